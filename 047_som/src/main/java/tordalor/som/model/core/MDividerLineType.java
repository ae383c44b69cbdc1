/*
 * Maps each divider line style to its capitalised XML text, such as SOLID to "Solid", and keeps
 * that text in value for lookups both ways.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for mDividerLineType.
 * 
 * 
 */
@XmlEnum
public enum MDividerLineType {

    @XmlEnumValue("Solid")
    SOLID("Solid"),
    @XmlEnumValue("Dotted")
    DOTTED("Dotted"),
    @XmlEnumValue("Dashed")
    DASHED("Dashed");
    private final String value;

    MDividerLineType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive match, so "Dotted" gives DOTTED while
     * "dotted" falls through to IllegalArgumentException.
     */
    public static MDividerLineType fromValue(String v) {
        for (MDividerLineType c: MDividerLineType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
