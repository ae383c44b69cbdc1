/*
 * Maps the four font styles to the exact text JAXB writes and reads for them, and fromValue turns
 * that text back into a constant.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for mFontStyle.
 * 
 * 
 */
@XmlEnum
public enum MFontStyle {

    @XmlEnumValue("Plain")
    PLAIN("Plain"),
    @XmlEnumValue("Bold")
    BOLD("Bold"),
    @XmlEnumValue("Italic")
    ITALIC("Italic"),
    /**
     * The XML text is the single token "BoldItalic", with no separator, unlike the constant name.
     */
    @XmlEnumValue("BoldItalic")
    BOLD_ITALIC("BoldItalic");
    private final String value;

    MFontStyle(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares case-sensitively by linear search; text that is no constant's value ends in an
     * IllegalArgumentException carrying that text.
     */
    public static MFontStyle fromValue(String v) {
        for (MFontStyle c: MFontStyle.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
