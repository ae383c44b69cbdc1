/*
 * Maps the three font alignments to the exact text JAXB writes and reads for them, and fromValue
 * turns that text back into a constant.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for mFontAlignment.
 * 
 * 
 */
@XmlEnum
public enum MFontAlignment {

    @XmlEnumValue("Left")
    LEFT("Left"),
    @XmlEnumValue("Center")
    CENTER("Center"),
    @XmlEnumValue("Right")
    RIGHT("Right");
    private final String value;

    MFontAlignment(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares case-sensitively by linear search, so "left" matches nothing; any unmatched text
     * ends in an IllegalArgumentException carrying that text.
     */
    public static MFontAlignment fromValue(String v) {
        for (MFontAlignment c: MFontAlignment.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
