/*
 * Shows an already built link specification in a new text container of an element, colors it with
 * the model's default link foreground color and then applies the caller's format.
 */
package seeme.controller.message;

import java.awt.Color;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;

/**
 * Message for creating a Link.<p>
 * <br>
 * The link is displayed in a new text container of the given element.
 *
 */
public class CreateLinkMessage extends Message {
    /**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -6665275236710480517L;
	private Element element;
    private Specifing spec;
    private double X;
    private double Y;
    private TextFormatValue tfv;

    public CreateLinkMessage(Element element, Specifing spec, double x, double y, String text, TextFormatValue tfv) {
        this.element = element;
        this.spec = spec;
        this.X = x;
        this.Y = y;
        this.tfv = tfv;
        // The text parameter is used only in the description; the displayed content comes from
        // spec.
        setDescription(getResourceGrabber().getText("createLink")+" "+text);
    }

    public boolean execute() {
        TextContainer tc = TextContainer.createTextContainer(element, X, Y, spec, "FontOfLink");
        Color col = (tc.getModel().getDefaults()).getColor("FGColorOfLink");
        tc.setTextColor(col);       
        applyFormat(tc, tfv);
        return true;
            
    }

    public void replay() {
        Element oelement = element;
        // Replay looks up the owner by ID so that the container lands on the current instance,
        // then restores the original reference; spec itself is reused unchanged.
        Long id = element.getID();
        element = (Element) model.getIdentifiable(id);
        execute();
        element = oelement;
    }

    public void markEffectedElementsAsNormal() {
        // Transparency is cleared through the specification's display, since execute keeps no
        // reference to the container it creates.
        spec.getDisplay().setTransparent(false);
    }
    
    public LinkSpecification getLink() {
        return ((LinkSpecification) spec);
    }

}
