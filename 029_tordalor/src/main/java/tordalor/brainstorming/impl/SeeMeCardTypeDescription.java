/*
 * Holder of a card type's ID and its display names keyed by language code, filled by
 * SeeMeCardTypeDescriptionFactory.
 */
package tordalor.brainstorming.impl;

import de.privinia.brainstorming.IBrainstormingCardTypeDescription;

import java.util.Map;

/**
 * Beschreibung eines Karten-Typs
 */
public class SeeMeCardTypeDescription implements IBrainstormingCardTypeDescription {

    private String typeId;
    private Map<String, String> localizedNames;

    public String getTypeId() {
        return typeId;
    }

    public Map<String, String> getLocalizedNames() {
        return localizedNames;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Stores the given map itself, so later changes to it show through getLocalizedNames.
     */
    public void setLocalizedNames(Map<String, String> localizedNames) {
        this.localizedNames = localizedNames;
    }

}
