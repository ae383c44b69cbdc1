/*
 * Records the creation of a comment container under a parent element at a given position, with a
 * font alignment and text format, as a message that can be executed and replayed. The constructor
 * only stores the inputs. execute builds a COMMENT specification, places a container for it, sets
 * the alignment and applies the format, then keeps the container for getCreatedElement. replay
 * runs the same steps on the element with the parent's ID in this message's model and then puts
 * back the original parent and element references.
 */
package seeme.controller.message;

import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

/**
 * A comment is created with the given font alignment and the passed
 * text format value.
 */
public class CreateNewCommentMessageWithAlignment extends Message implements IElementCreationMessage
{
    private static final Logger LOGGER = Logger.getLogger(CreateNewCommentMessageWithAlignment.class);
    private static final long serialVersionUID = 2982969736017135379L;
    protected Element element = null;
    private Element parent;
    private String commenttext;
    private double xpos = 0;
    private double ypos = 0;
    private int fontAlignment = 0;
    @Deprecated
    private Vector<?> usedRemoteIDs;
    private TextFormatValue tfv;

    public CreateNewCommentMessageWithAlignment(Element parent, String commenttext, double x, double y, int fontAlignment, TextFormatValue tfv)
    {
        super();
        this.parent = parent;
        this.commenttext = commenttext;
        this.xpos = x;
        this.ypos = y;
        this.tfv = tfv;
        this.fontAlignment = fontAlignment;
        setDescription(getResourceGrabber().getText("newComment"));
    }

    public boolean execute()
    {
        // The comment text becomes a COMMENT specification made through the parent's attribute
        // component. The container built next shows that specification at xpos, ypos.
        Specifing spec = parent.getAttributeComponent().createSpecification("COMMENT", commenttext);
        TextContainer tc = CommentContainer.createCommentContainer(parent, xpos, ypos, spec);
        // The alignment is set on the finished container rather than passed to the factory, and
        // the stored TextFormatValue is applied after it.
        tc.setFontAlignment(fontAlignment);
        applyFormat(tc, tfv);
        element = tc;

        return true;
    }

    public Element getCreatedElement()
    {
        return element;
    }

    public void replay()
    {
        // Saving both references lets replay work on another model's parent. Once the originals
        // are restored, the element created during replay is no longer held by this message.
        Element oelement = element;
        Element oparent = parent;
        Long id = ((Identifiable) parent).getID();
        parent = (Element) model.getIdentifiable(id.longValue());
        execute();
        element = oelement;
        parent = oparent;
    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        // Needs execute to have run first, because element starts as null.
        element.setTransparent(false);
    }
}
