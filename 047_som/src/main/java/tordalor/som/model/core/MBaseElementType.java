/*
 * Lists the base element types, each written to XML by its constant name.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for mBaseElementType.
 * 
 * 
 */
@XmlEnum
public enum MBaseElementType {

    MBE,
    ENTITY,
    ROLE,
    ACTIVITY,
    MODIFIER;

    public String value() {
        return name();
    }

    /**
     * Exact match only; unknown text throws IllegalArgumentException.
     */
    public static MBaseElementType fromValue(String v) {
        return valueOf(v);
    }

}
