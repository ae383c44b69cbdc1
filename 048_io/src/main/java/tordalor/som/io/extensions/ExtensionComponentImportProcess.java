/*
 * Writes extension data back into the native model after the base structure has been imported,
 * reversing the export of the same container. Each entry's element reference is resolved through
 * the triple store to its native element, or to the display element for a specifying element.
 * Every name/value pair is then stored in that element's persistent extension under the entry's
 * extension ID. setExtension must supply the container first; if none is supplied, the import step
 * does nothing.
 */
package tordalor.som.io.extensions;

import seeme.commons.io.export.ImportException;
import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;

import tordalor.som.SOMException;
import tordalor.som.io.Triple;
import tordalor.som.model.core.Extensioncomponent;

/**
 * Importiert Erweiterungskomponenten (Zusatzinformationen), die nicht nativ in
 * SOM abgebildet werden, aus der ExtensionComponent-Datenstruktur.
 */
public class ExtensionComponentImportProcess extends AbstractImportProcessBase {

    /**
     * Set only through setExtension; it stays null when the imported model has no such block.
     */
    private Extensioncomponent jExtensionComponent;

    public ExtensionComponentImportProcess() {
        itsName = "ExtensionComponent";
    }

    @Override
    public void setExtension(Object extension) {
        // Anything other than an Extensioncomponent fails here with ClassCastException;
        // getDataType names the type that callers must pass.
        jExtensionComponent = (Extensioncomponent) extension;
    }

    @Override
    public void processImportAfterBaseStructure() throws ImportException, SOMException {
        if (jExtensionComponent != null) {
            for (Extensioncomponent.MExtensionComponent jExtension : jExtensionComponent.getMExtensionComponent()) {
                // The triple store is filled while the base structure is imported, which is why
                // this lookup runs in the after-base-structure phase.
                Triple triple = itsTripleStore.getBySomID(jExtension.getElementRef());
                Element smsVictim;

                // welches Ursprungselement?

                if (triple.getSmsElement() instanceof Specifing) {
                    Specifing spec = (Specifing) triple.getSmsElement();
                    smsVictim = spec.getDisplay();
                }
                else {
                    smsVictim = (Element) triple.getSmsElement();
                }

                // Extension-Inhalte durchgehen und (neu) speichern

                for (Extensioncomponent.MExtensionComponent.ElementExtension jElementExtension : jExtension.getElementExtension()) {
                    // The extension is fetched again for each pair using the same extension ID, so
                    // every pair of one entry lands in the same extension; an entry with no pairs
                    // writes nothing.
                    ElementExtension smsElementExtension = smsVictim.getExtensibleComponent().getPersistentElementExtension(jExtension.getExtensionID());
                    smsElementExtension.putValue(jElementExtension.getName(), jElementExtension.getValue());
                }
            }
        }
    }

    @Override
    public Class<? extends Object> getDataType() {
        return Extensioncomponent.class;
    }
}
