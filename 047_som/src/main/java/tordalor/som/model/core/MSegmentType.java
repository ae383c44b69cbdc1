package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for MSegmentType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="MSegmentType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="HORIZONTAL"/>
 *     &lt;enumeration value="VERTICAL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum MSegmentType {

    /**
     * The XML value is the constant name itself, so renaming a constant changes the accepted XML.
     */
    HORIZONTAL,
    VERTICAL;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for unknown text and
     * NullPointerException for null.
     */
    public static MSegmentType fromValue(String v) {
        return valueOf(v);
    }

}
