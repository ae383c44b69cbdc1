/*
 * Builds card type descriptions from two static tables of English and German names keyed by type
 * ID. getAllSeeMeCardTypeDescriptions creates one fresh description per known type through
 * createCardTypeDescription.
 */
package tordalor.brainstorming.impl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Fabrik für die Erzeugung von Beschreibungen von Karten-Typen
 */
public class SeeMeCardTypeDescriptionFactory {

    private static final String KEY_ENGLISH = "en";
    private static final String KEY_GERMAN = "de";

    /**
     * Filled once in the static block and only read afterwards; both tables hold the same five
     * keys.
     */
    private static Map<String, String> ENGLISH = new HashMap<>();
    private static Map<String, String> GERMAN = new HashMap<>();

    static {
        ENGLISH.put("ACTIVITY", "Activity");
        ENGLISH.put("ENTITY", "Entity");
        ENGLISH.put("ROLE", "Role");
        ENGLISH.put("METABASICELEMENT", "Meta-BasicElement");
        ENGLISH.put("BASICMODIFIER", "Modifier");
        GERMAN.put("ACTIVITY", "Aktivität");
        GERMAN.put("ENTITY", "Entität");
        GERMAN.put("ROLE", "Rolle");
        GERMAN.put("METABASICELEMENT", "Meta-BasisElement");
        GERMAN.put("BASICMODIFIER", "Modifier");
    }

    /**
     * Looks the type up in both tables, so "ROLE" gives {en=Role, de=Rolle}; an unknown type still
     * gets both language keys, mapped to null.
     */
    public static SeeMeCardTypeDescription createCardTypeDescription(String type) {
        SeeMeCardTypeDescription desc = new SeeMeCardTypeDescription();
        desc.setTypeId(type);
        HashMap<String, String> l = new HashMap<>();
        l.put(KEY_ENGLISH, ENGLISH.get(type));
        l.put(KEY_GERMAN, GERMAN.get(type));
        desc.setLocalizedNames(l);
        return desc;
    }

    /**
     * Returns a new list on each call, in a fixed order starting with METABASICELEMENT.
     */
    public static List<SeeMeCardTypeDescription> getAllSeeMeCardTypeDescriptions() {
        List<SeeMeCardTypeDescription> l = new LinkedList<>();
        l.add(createCardTypeDescription("METABASICELEMENT"));
        l.add(createCardTypeDescription("ACTIVITY"));
        l.add(createCardTypeDescription("ENTITY"));
        l.add(createCardTypeDescription("ROLE"));
        l.add(createCardTypeDescription("BASICMODIFIER"));
        return l;
    }

}
