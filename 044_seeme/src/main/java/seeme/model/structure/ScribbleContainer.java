/*
 * Wraps a Scribble as a model element whose position and size follow the scribble. setScribble is
 * the single entry point for the field. An absolute scribble sets the element's bounds from its
 * absolute bounds and is then stored relative to them, while a relative one is stored as given.
 * Adding strokes and merging convert back to absolute with the current bounds, change the strokes,
 * and pass the result through setScribble again so the bounds are re-derived.
 */
package seeme.model.structure;

import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.utils.builder.IElementBuilder;

public class ScribbleContainer extends BasicElement {

    private static final long serialVersionUID = 4570013434525090121L;
    private static final Logger LOGGER = Logger.getLogger(ScribbleContainer.class);
    /**
     * Stays null until setScribble is called; correctBounds and addAbsoluteStrokeToScribble
     * dereference it.
     */
    private Scribble scribble = null;

    public static ScribbleContainer createScribbleContainer(Element aParent, Scribble aScribble) {
        // The builder is looked up under the same type key that the constructor later assigns with
        // setType.
        IElementBuilder builder = (IElementBuilder) ModelContextFactory.getContext() //
                .getElementBuilders().get("SCRIBBLECONTAINER");
        ScribbleContainer scribcont = new ScribbleContainer(aParent, builder);
        scribcont.setScribble(aScribble);
        return scribcont;
    }

    protected ScribbleContainer(Element parent, IElementBuilder aFactory) {
        super(parent.getModel(), aFactory);

        //init Components
        setEmbedableComponent(aFactory.createEmbedable(this));
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(aFactory.createDeleteable(this));
        setGeometricComponent(aFactory.createGeometric(this));
        setHideableComponent(aFactory.createHideable(this));
        setPositionable(aFactory.createPositionable(this));
        setSnapshotComponent(aFactory.createSnapshotable(this));
        setAlignmentComponent(aFactory.createAlignable(this));
        setCopyComponent(aFactory.createCopyComponent(this));

        embed(parent);
        setAlwaysHideWithParent(true);
        setPresentation(aFactory.createPresentation(this));
        setType("SCRIBBLECONTAINER");
        setSnapshotBase();
        LOGGER.debug("created.");
    }

    public Scribble getScribble() {
        return scribble;
    }

    public void correctBounds() {
        // A relative scribble is made absolute with the current bounds and passed back through
        // setScribble, which re-derives the bounds from the absolute result and stores it relative
        // again; an absolute one is left untouched.
        if (scribble.isRelative()) {
            Scribble transformScrib = (scribble.transformToAbsolute(getBounds()));
            setScribble(transformScrib);
        }
    }

    public void setScribble(Scribble scribble) {
        if (scribble.isAbsolute()) {
            // first set the bounds from the absolute scribble
            Rectangle2D.Double bounds = scribble.getAbsBounds();
            // The element's position and size are taken from the scribble's absolute bounds before
            // the scribble is made relative to them.
            setPosition(bounds.getX(), bounds.getY());
            setWidth(bounds.getWidth());
            setHeight(bounds.getHeight());
            // now store the scribble relative to these bounds
            this.scribble = scribble.transformToRelative();
        } else {
            // A relative scribble is kept as given, and the current bounds stay unchanged.
            this.scribble = scribble;
        }
    }

    public void addAbsoluteStrokeToScribble(ScribbleStroke absStroke) {
        Rectangle2D.Double bounds = this.getBounds();
        // Converting to absolute first puts the new stroke in the same coordinate space as the
        // existing ones; setScribble then re-derives the bounds from the absolute result.
        Scribble absScrib = scribble.transformToAbsolute(bounds);
        absScrib.addStroke(absStroke);
        this.setScribble(absScrib);
    }

    public void mergeWith(ScribbleContainer second) {
        ScribbleContainer first = this;
        // The second container's strokes are mapped with its own bounds and added one at a time,
        // so this container's bounds are re-derived once per stroke; the second container itself
        // is not changed here.
        Scribble secondabs = second.scribble.transformToAbsolute(second.getBounds());
        for (ScribbleStroke s : secondabs.getStrokes()) {
            first.addAbsoluteStrokeToScribble(s);
        }
    }

}
