/*
 * Maps the four divider kinds to their XML text, for example HORIZONTAL_SWIMLANE to
 * "HorizontalSwimlane"; the stored value field backs both value and fromValue.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for mDividerType.
 * 
 * 
 */
@XmlEnum
public enum MDividerType {

    @XmlEnumValue("Divider")
    DIVIDER("Divider"),
    @XmlEnumValue("HorizontalSwimlane")
    HORIZONTAL_SWIMLANE("HorizontalSwimlane"),
    @XmlEnumValue("VerticalSwimlane")
    VERTICAL_SWIMLANE("VerticalSwimlane"),
    @XmlEnumValue("Rectangle")
    RECTANGLE("Rectangle");
    private final String value;

    MDividerType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares against the stored text, not the constant name, so "HORIZONTAL_SWIMLANE" is
     * rejected with IllegalArgumentException while "HorizontalSwimlane" matches.
     */
    public static MDividerType fromValue(String v) {
        for (MDividerType c: MDividerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
