/*
 * Maps the two divider text positions to their XML text, LEFT_TOP to "LeftTop" and BOTTOM_RIGHT to
 * "BottomRight".
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for mDividerTextPosition.
 * 
 * 
 */
@XmlEnum
public enum MDividerTextPosition {

    @XmlEnumValue("LeftTop")
    LEFT_TOP("LeftTop"),
    @XmlEnumValue("BottomRight")
    BOTTOM_RIGHT("BottomRight");
    private final String value;

    MDividerTextPosition(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Does a linear, case-sensitive match on the stored text; any other text throws
     * IllegalArgumentException carrying the input, and a null input ends at v.toString() with
     * NullPointerException.
     */
    public static MDividerTextPosition fromValue(String v) {
        for (MDividerTextPosition c: MDividerTextPosition.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
