/*
 * Lists the anchor point types, each written to XML by its constant name.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for mAnchorPointType.
 * 
 * 
 */
@XmlEnum
public enum MAnchorPointType {

    NORMAL,
    UNSPEC,
    FORCE,
	SPEC;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive, so "force" throws IllegalArgumentException.
     */
    public static MAnchorPointType fromValue(String v) {
        return valueOf(v);
    }

}
