package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for MShrinkerEditModes.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="MShrinkerEditModes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="None"/>
 *     &lt;enumeration value="Hide"/>
 *     &lt;enumeration value="HideShrink"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum MShrinkerEditModes {

    /**
     * The XML values are mixed case and differ from the constant names, so every constant needs
     * its own mapping.
     */
    @XmlEnumValue("None")
    NONE("None"),
    @XmlEnumValue("Hide")
    HIDE("Hide"),
    @XmlEnumValue("HideShrink")
    HIDE_SHRINK("HideShrink");
    private final String value;

    MShrinkerEditModes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive match on the XML string: "HideShrink" gives HIDE_SHRINK, but "HIDE_SHRINK"
     * throws. A null argument throws NullPointerException.
     */
    public static MShrinkerEditModes fromValue(String v) {
        for (MShrinkerEditModes c : MShrinkerEditModes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
