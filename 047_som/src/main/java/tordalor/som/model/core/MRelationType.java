package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for MRelationType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="MRelationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NORMAL"/>
 *     &lt;enumeration value="EMBED"/>
 *     &lt;enumeration value="UNSPEC"/>
 *     &lt;enumeration value="META"/>
 *     &lt;enumeration value="DOUBLE"/>
 *     &lt;enumeration value="INHERITANCE"/>
 *     &lt;enumeration value="AGGREGATION"/>
 *     &lt;enumeration value="REVERSED-NORMAL"/>
 *     &lt;enumeration value="REVERSED-AGGREGATION"/>
 *     &lt;enumeration value="REVERSED-INHERITANCE"/>
 *     &lt;enumeration value="REVERSED-META"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */

@XmlEnum
public enum MRelationType {

    /**
     * Each constant stores its exact XML string. fromValue() matches on that string, not on the
     * Java name.
     */
    NORMAL("NORMAL"),
    EMBED("EMBED"),
    UNSPEC("UNSPEC"),
    META("META"),
    DOUBLE("DOUBLE"),
    INHERITANCE("INHERITANCE"),
    AGGREGATION("AGGREGATION"),
    /**
     * A hyphen cannot appear in a Java identifier, so the XML spelling is mapped explicitly.
     * Without this annotation JAXB would expect "REVERSED_NORMAL".
     */
    @XmlEnumValue("REVERSED-NORMAL")
    REVERSED_NORMAL("REVERSED-NORMAL"),
    @XmlEnumValue("REVERSED-AGGREGATION")
    REVERSED_AGGREGATION("REVERSED-AGGREGATION"),
    @XmlEnumValue("REVERSED-INHERITANCE")
    REVERSED_INHERITANCE("REVERSED-INHERITANCE"),
    @XmlEnumValue("REVERSED-META")
    REVERSED_META("REVERSED-META");
    private final String value;

    MRelationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive search. For example, "REVERSED-META" gives REVERSED_META, but
     * "reversed-meta" throws. A null argument throws NullPointerException from v.toString() rather
     * than IllegalArgumentException.
     */
    public static MRelationType fromValue(String v) {
        for (MRelationType c : MRelationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
