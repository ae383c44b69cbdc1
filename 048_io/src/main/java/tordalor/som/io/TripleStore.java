/*
 * Keeps a registry that ties each sms model element to its JAXB counterpart and a shared somID
 * string, held as one Triple indexed by three hash maps. Export and import code register pairs
 * through associate and later resolve either side, or the id, through the getBy lookups, which
 * throw IllegalStateException when nothing is registered. The two-argument associate derives the
 * id itself and rejects elements or ids already in use. The three-argument form takes a given id
 * and writes it back into the sms element.
 */
package tordalor.som.io;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.Validate;

import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.identifiable.Identifiable;

import tordalor.som.DuplicateSOMIDException;
import tordalor.som.SOMBadModelException;
import tordalor.som.model.core.MRelation;

public class TripleStore {
    /**
     * A Triple is stored here under its somID and in the two maps below under each of its non-null
     * elements, so all three maps hold the same Triple instances.
     */
    private final Map<String, Triple> somID2Triple = new HashMap<>();
    private final Map<Object, Triple> smsElement2Triple = new HashMap<>();
    private final Map<Object, Triple> jElement2Triple = new HashMap<>();

    /**
     * Returns the live key view of the map, so it reflects later associations; obtainID uses it
     * for its duplicate test.
     */
    public Set<String> getAllSomIDs() {
        return somID2Triple.keySet();
    }

    public Triple getBySomID(String aSomID) throws IllegalStateException, IllegalArgumentException {
        Validate.notNull(aSomID, "aSomID == null");
        Triple triple = somID2Triple.get(aSomID);
        if (triple == null) {
            throw new IllegalStateException("somID " + aSomID + " wurde noch nicht vergeben.");
        }
        return triple;
    }

    public Triple getByJaxbElement(Object aJaxbElement) throws IllegalStateException, IllegalArgumentException {
        Validate.notNull(aJaxbElement, "aJaxbElement == null");
        Triple triple = jElement2Triple.get(aJaxbElement);
        if (triple == null) {
            throw new IllegalStateException("jElement " + aJaxbElement + " wurde noch nicht verwendet.");
        }
        return triple;
    }

    public Triple getBySmsElement(Object aSmsElement) throws IllegalStateException, IllegalArgumentException {
        Validate.notNull(aSmsElement, "aSmsElement == null");
        Triple triple = smsElement2Triple.get(aSmsElement);
        if (triple == null) {
            throw new IllegalStateException("smsElement " + aSmsElement + " (UUID: " + ((Element)aSmsElement).getUUID() + ") wurde noch nicht verwendet.");
        }
        return triple;
    }

    /**
     * Either side may be null, but not both. Validate.isTrue throws IllegalArgumentException when
     * either element already has a Triple.
     */
    public Triple associate(Object smsElement, Object jElement) throws IllegalArgumentException, DuplicateSOMIDException, SOMBadModelException {
        String uuid;
        Triple triple;
        if (smsElement == null && jElement == null) {
            throw new IllegalArgumentException("jElement == null && smsElement == null");
        }
        triple = null;
        if (smsElement != null) {
            triple = smsElement2Triple.get(smsElement);
            Validate.isTrue(triple == null, "Triple " + triple + " soll mit " + smsElement + " ueberschrieben werden!");
        }
        if (jElement != null) {
            triple = jElement2Triple.get(jElement);
            Validate.isTrue(triple == null, "Triple " + triple + " soll mit " + jElement + " ueberschrieben werden!");
        }
        // The id is taken before the ElementExtension rewrite below, because obtainID needs the
        // original extension and the MHead or MTail type of jElement to choose which stored id to
        // read.
        uuid = obtainID(smsElement, jElement);
        // For an ElementExtension the Triple keeps no sms element, and a head or tail is keyed by
        // its anchor point. Later lookups must therefore use the anchor point, not the MHead or
        // MTail; a plain MRelation stays as the key.
        if (smsElement instanceof ElementExtension) {
            smsElement = null;
            if (jElement instanceof MRelation.MHead) {
                MRelation.MHead mHead = (MRelation.MHead) jElement;
                jElement = mHead.getMAnchorPoint();
            } else if (jElement instanceof MRelation.MTail) {
                MRelation.MTail mTail = (MRelation.MTail) jElement;
                jElement = mTail.getMAnchorPoint();
            }
        }
        triple = new Triple(uuid, smsElement, jElement);
        if (smsElement != null) {
            smsElement2Triple.put(smsElement, triple);
        }
        if (jElement!= null) {
            jElement2Triple.put(jElement, triple);
        }
        // obtainID has already thrown DuplicateSOMIDException for an id in use, so this put never
        // replaces an entry.
        somID2Triple.put(triple.getSomID(), triple);
        return triple;
    }

    /**
     * All three values are required here, and existing entries under the same keys are replaced
     * without any duplicate check.
     */
    public Triple associate(Object smsElement, Object jElement, String somID) throws IllegalArgumentException {
        if (smsElement == null || jElement == null || somID == null) {
            throw new IllegalArgumentException("jElement == null && smsElement == null && somID == null");
        }
        Triple triple = new Triple(somID, smsElement, jElement);
        somID2Triple.put(somID, triple);
        smsElement2Triple.put(smsElement, triple);
        jElement2Triple.put(jElement, triple);

        // Copies the id into the sms element so the model carries the same id. Canvas connectors
        // are skipped, and a Specifing receives it on its display.
        if (smsElement instanceof Element && !(smsElement instanceof CanvasConnector)) {
            Element el = (Element)smsElement;
            el.getIdentifiableComponent().setUUID(somID);
        } else if (smsElement instanceof Specifing) {
            Specifing spec = (Specifing)smsElement;
            spec.getDisplay().getIdentifiableComponent().setUUID(somID);
        }
        return triple;
    }


    protected String obtainID(final Object smsElement, final Object jElement) throws DuplicateSOMIDException, SOMBadModelException  {
        String ret;
        // Tested first, so a canvas connector always gets the shared SOMUtils.SOMID_ENV id; the
        // duplicate test at the end then rejects a second canvas connector in the same store.
        if (smsElement instanceof Element && ElementTypes.isCanvasConnector((Element)smsElement)) {
            ret = SOMUtils.SOMID_ENV;
        } else if(smsElement instanceof Identifiable) {
            Identifiable identifiable = (Identifiable)smsElement;
            ret = identifiable.getUUID();
            if (ret == null) {
                ret = createID();
            }

        } else if (smsElement instanceof Specifing) {
            Specifing specifing = (Specifing)smsElement;
            if (specifing.hasDisplay()) {
                if (specifing.getDisplay().getUUID() == null) {
                     ret = createID();
                } else {
                    ret = specifing.getDisplay().getUUID();
                }
            } else {
                ret = createID();
            }
        } else if (smsElement instanceof ElementExtension) {
            // An extension's id depends on which relation part jElement is: a non-empty stored
            // tailID, headID or relationID is reused, and an empty one yields a new id. Any other
            // jElement raises SOMBadModelException.
            ElementExtension smsElEx = (ElementExtension)smsElement;

            if (jElement instanceof MRelation.MTail) {
                if (!smsElEx.getValue("tailID").equals("")) {
                    ret = smsElEx.getValue("tailID");
                } else {
                    ret = createID();
                }

            } else if (jElement instanceof MRelation.MHead) {
                if (!smsElEx.getValue("headID").equals("")) {
                    ret = smsElEx.getValue("headID");
                } else {
                    ret = createID();
                }
            } else if (jElement instanceof MRelation) {
                if (!smsElEx.getValue("relationID").equals("")) {
                    ret = smsElEx.getValue("relationID");
                } else {
                    ret = createID();
                }
            } else {
                throw new SOMBadModelException("Keinen passenden SOM-Container f\u00fcr die ElementExtension " + smsElEx + " gefunden.");
            }
        } else {
            // Also reached when smsElement is null, so a JAXB-only association always gets a new
            // random id.
            ret = createID();
        }
        if (getAllSomIDs().contains(ret)) {
            throw new DuplicateSOMIDException("Doppelte somID " + ret + " f\u00fcr Element " + smsElement + " gefunden. " +
                    "Element wird \u00fcbersprungen.");
        }
        return ret;
    }

    protected String createID() {
        return UUID.randomUUID().toString();
    }
}
