/*
 * Lists the connector types, each written to XML by its constant name.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for mConnectorType.
 * 
 *
 */
@XmlEnum
public enum MConnectorType {

	XOR,
	OR,
	AND,
	SYNC,
	EMPTY,
	OPTIONAL;

    public String value() {
        return name();
    }

    /**
     * Unknown names throw IllegalArgumentException.
     */
    public static MConnectorType fromValue(String v) {
        return valueOf(v);
    }

}
