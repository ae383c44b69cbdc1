/*
 * Adds a free text to an element. execute creates a FREETEXT specification that holds the text,
 * wraps it in a text container at the stored position using the headline font key, then sets the
 * alignment and applies the given format. The container, not the owning element, is what
 * getCreatedElement returns and what markEffectedElementsAsNormal makes visible.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Specialized message for creating a freetext with User defined setup for
 * alignment, position, and color.
 * <p/>
 * 
 * 
 */
public class CreateFreeTextMessageWithAlignment extends Message implements IElementCreationMessage {

    /**
     * UID for serialization
     */
    private static final long serialVersionUID = 5888377622909644113L;
    private Element element;
    private Specifing spec;
    private double X;
    private double Y;
    private String text;
    private int fontAlignment;
    private TextContainer tlc;
    private boolean formatIndi;
    private TextFormatValue tfv;

    public CreateFreeTextMessageWithAlignment(Element element, String text, double X, double Y, int fontAlignment,
            TextFormatValue tfv) {
        this.element = element;
        this.X = X;
        this.Y = Y;
        this.text = text;
        this.fontAlignment = fontAlignment;
        this.tfv = tfv;
        // The text itself is added to the description after a space.
        setDescription(getResourceGrabber().getText("newFreeText")+" "+text);
    }

    public boolean execute() {
        spec = element.getAttributeComponent().createSpecification("FREETEXT", text);
        tlc = TextContainer.createTextContainer(element, X, Y, spec, "FontOfHeadline");
        tlc.setFormatIndependent(formatIndi);
        tlc.setFontAlignment(fontAlignment);
        applyFormat(tlc, tfv);
        return true;
    }

    public void replay() {
        Element oelement = element;
        // The owner is looked up again by ID so that the new specification and container attach to
        // the instance in the current model; tlc keeps the container from this run.
        Long id = ((Identifiable) oelement).getID();
        element = (Element) model.getIdentifiable(id);
        execute();
        element = oelement;

    }

    public Element getCreatedElement() {
        return tlc;
    }

    public void markEffectedElementsAsNormal() {
        tlc.setTransparent(false);
    }

}
