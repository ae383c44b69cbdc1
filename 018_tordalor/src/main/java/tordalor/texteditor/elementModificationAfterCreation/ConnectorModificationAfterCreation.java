/*
 * Finishes a connector created from a typed text piece. It sets the connector's type from the
 * piece's text type, then either moves the connector to a free spot or reports its creation in the
 * status bar. Finally it attaches the piece's comment, links the piece and the element, and
 * repaints the model.
 */
package tordalor.texteditor.elementModificationAfterCreation;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

import tordalor.texteditor.TextEditorFrame;
import tordalor.texteditor.TypedTextPiece;

public class ConnectorModificationAfterCreation extends ElementModificationAfterCreation {

    public ConnectorModificationAfterCreation(TypedTextPiece ttp) {
        super(ttp);
    }

    @Override
    public void elementCreated(TextEditorFrame texteditor, Element element) {
        // Unlike the base class, this applies no name, autosize or vagueness. A non-connector only
        // gets a stderr message, and all the later steps still run.
        if (ElementTypes.isConnector(element)) {
            element.setType(typedTextPiece.getTextType());
        } else {
            System.err.println("Elementtyp ist nicht Konnektor sondern " + element.getType() + ". Der Typ des Konnektors kann nicht gesetzt werden!");
        }

        if (texteditor.getSeemeTextDocument().optionAutomaticElementCreation) {
            moveToFreeArea(element);
        } else {
            texteditor.statusInfo.setText("Das Element wurde angelegt.");
            texteditor.pane.setToolTipText(null);
        }
        setComment(texteditor, element, true);
        notifyTexteditor(texteditor, element);

        element.getModel().repaint();
    }

}
