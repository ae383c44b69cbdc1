package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for MSpecifyingElementType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="MSpecifyingElementType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ENTITY"/>
 *     &lt;enumeration value="MODIFIER"/>
 *     &lt;enumeration value="VAGUENESS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum MSpecifyingElementType {

    /**
     * The XML value equals the constant name, so a rename breaks existing documents.
     */
    ENTITY,
    MODIFIER,
    VAGUENESS;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for unknown text and
     * NullPointerException for null.
     */
    public static MSpecifyingElementType fromValue(String v) {
        return valueOf(v);
    }

}
