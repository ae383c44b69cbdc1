/*
 * Copies the persistent extensions stored on native elements into one Extensioncomponent and
 * appends it to the exported model's extensions. It visits every base element and every relation
 * except EMBED relations, each with its attributes, segments and specifying elements, then every
 * comment, connector and free text, and finally the environment. For each visited SOM ID,
 * createExtensionComponentForElement resolves the native element through the triple store and adds
 * one entry per extension key, with one name/value child per stored key. initProcess must run
 * before processExport0, because it creates the container that the per-element calls fill.
 */
package tordalor.som.io.extensions;

import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;

import tordalor.som.model.core.Extensioncomponent;
import tordalor.som.model.core.MAttribute;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MComment;
import tordalor.som.model.core.MConnector;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MRelationType;
import tordalor.som.model.core.MSegment;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MText;

/**
 * Exportiert Erweiterungskomponenten (Zusatzinformationen), die nicht nativ in
 * SOM abgebildet werden, als ExtensionComponent-Datenstruktur.
 */
public class ExtensionComponentExportProcess extends AbstractExportProcessBase {

    /**
     * Shared across one export run: created in initProcess, filled by each
     * createExtensionComponentForElement call, and attached to the model's extensions at the end
     * of processExport0.
     */
    private Extensioncomponent jExtensionComponent;

    public ExtensionComponentExportProcess() {
        itsName = "ExtensionComponent";
    }

    @Override
    public int getComplexity() {
        // Fixed weight of 1 for this step; the geometric export, which walks every triple, returns
        // 10.
        return 1;
    }

    @Override
    public void initProcess() {
        // A fresh container on each init, so entries from an earlier run are not carried into the
        // next one.
        jExtensionComponent = getObjectFactory().createExtensioncomponent();
    }

    @Override
    public void processExport0() {
        // iteriere durch die Referenzen der SOM-Daten und erzeuge analoge Informationen
        // in der neuen Datenstruktur

        ///////////////////////////////////////////////////////////////////////////////////////////
        // MBaseElement und Untereinträge (Attribute, Segmente, spezifizierende Elemente)

        for (MBaseElement jBE : getExportProcess().getExportedJModel().getMBaseElement()) {
            // The owner is handled before its attributes, segments and specifying elements, so its
            // extension entries come first in the output list.
            createExtensionComponentForElement(jBE.getSomID());
            for (MAttribute jAttr : jBE.getMAttribute()) {
                createExtensionComponentForElement(jAttr.getSomID());
            }
            for (MSegment jSeg : jBE.getMSegment()) {
                createExtensionComponentForElement(jSeg.getSomID());
            }
            for (MSpecifyingElement jSpec : jBE.getMSpecifyingElement()) {
                createExtensionComponentForElement(jSpec.getSomID());
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // MRelation und Untereinträge (Attribute, Segmente, spezifizierende Elemente)
        // (Einbettungen werden übersprungen)

        for (MRelation jRel : getExportProcess().getExportedJModel().getMRelation()) {
            // An EMBED relation is skipped together with all of its attributes, segments and
            // specifying elements, so none of them get extension entries.
            if (!jRel.getType().equals(MRelationType.EMBED)) {
                createExtensionComponentForElement(jRel.getSomID());
                for (MAttribute jAttr : jRel.getMAttribute()) {
                    createExtensionComponentForElement(jAttr.getSomID());
                }
                for (MSegment jSeg : jRel.getMSegment()) {
                    createExtensionComponentForElement(jSeg.getSomID());
                }
                for (MSpecifyingElement jSpec : jRel.getMSpecifyingElement()) {
                    createExtensionComponentForElement(jSpec.getSomID());
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Kommentare

        for (MComment jCom : getExportProcess().getExportedJModel().getMComment()) {
            // Comments, connectors and free texts have no child entries here; only their own SOM
            // ID is visited.
            createExtensionComponentForElement(jCom.getSomID());
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Verbinder

        for (MConnector jCon : getExportProcess().getExportedJModel().getMConnector()) {
            createExtensionComponentForElement(jCon.getSomID());
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Freitexte

        for (MText jText : getExportProcess().getExportedJModel().getMText()) {
            createExtensionComponentForElement(jText.getSomID());
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Bereich

        createExtensionComponentForElement(getExportProcess().getExportedJModel().getMEnvironment().getSomID());

        ///////////////////////////////////////////////////////////////////////////////////////////

        getExportProcess().getExportedJModel().getExtensions().getAny().add(jExtensionComponent);

    }

    /**
     * Iteriert durch alle Komponenten eines nativen SMS-Elementes und erzeugt für gespeicherte
     * Erweiterungen entsprechende Exportelemente.
     *
     * @param somID SOM-ID der exportierten Daten.
     */
    private void createExtensionComponentForElement(String somID) {

        // Originalelement

        seeme.model.structure.Element victim;
        // Every visited SOM ID must already have a triple. A specifying element keeps its
        // extensions on its display element, so that element is read; anything else is cast to
        // Element and fails with ClassCastException if it is not one.
        if (getExportProcess().getTripleStore().getBySomID(somID).getSmsElement() instanceof Specifing)
            victim = ((Specifing) getExportProcess().getTripleStore().getBySomID(somID).getSmsElement()).getDisplay();
        else
            victim = (seeme.model.structure.Element) getExportProcess().getTripleStore().getBySomID(somID).getSmsElement();

        // Komponentenlisten sowie Erweiterungs-IDs sammeln

        for (String extensionComponentKey : victim.getExtensibleComponent().getPersistentExtensions()) {
            // Extension IDs come from the element's persistent extensions only; an element without
            // any adds nothing to the output.
            ElementExtension extension = victim.getExtensibleComponent().getPersistentElementExtension(extensionComponentKey);

            // One entry per extension ID, tying the SOM ID to the extension ID. It is added to the
            // list before its values are filled in, and an extension with no keys still leaves an
            // empty entry.
            Extensioncomponent.MExtensionComponent mExtensionComponent = new Extensioncomponent.MExtensionComponent();
            mExtensionComponent.setElementRef(somID);
            mExtensionComponent.setExtensionID(extensionComponentKey);
            jExtensionComponent.getMExtensionComponent().add(mExtensionComponent);

            // durch die Schlüssel und deren Inhalt iterieren

            for (String extensionKey : extension.getKeys()) {
                // Example: an extension whose keys are a and b yields one entry with two children,
                // (a, value of a) and (b, value of b), in key iteration order.
                String value = extension.getValue(extensionKey);

                Extensioncomponent.MExtensionComponent.ElementExtension mElementExtension = new Extensioncomponent.MExtensionComponent.ElementExtension();
                mElementExtension.setName(extensionKey);
                mElementExtension.setValue(value);
                mExtensionComponent.getElementExtension().add(mElementExtension);
            }
        }
    }
}
