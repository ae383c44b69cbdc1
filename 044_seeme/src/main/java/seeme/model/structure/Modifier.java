/*
 * Builds a modifier element that sits either on a basic element or on a relation. The factories
 * look up the builder registered under the modifier's type key, and the main constructor has that
 * builder create every component and then applies size and colour defaults keyed by the same type.
 * The private constructors then place the modifier: on a role by an anchor angle, on other
 * elements by an x offset, and on a relation by a segment index plus a position within that
 * segment. Condition and uncertainty are kept as specifications under fixed keys, each shown by a
 * TextContainer. The waypoint notifications keep the stored segment index in step with waypoints
 * added to or removed from the relation.
 */
package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.geo.Bollard;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.presentable.PresentationOfModifier;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.utils.builder.IElementBuilder;

public class Modifier extends Element implements IModifier {
	
	private static final long serialVersionUID = 6384567437125390835L;
	private static final Logger LOGGER = Logger.getLogger(Modifier.class);
	public static final double VERSION = 2.0;
	private double serialVersion = VERSION;

	/**
	 * Resets the stored version to VERSION. readObject here only runs the default read, so a
	 * version read from the stream stays until this is called.
	 */
	public void actualiseSerialVersion() {
		serialVersion = VERSION;
	}

	public double getSerialVersion() {
		return serialVersion;
	}

	/**
	 * Erzeugt den Modifikator ohne Komponenten.
	 * @param idManager
	 */
	@SuppressWarnings("deprecated")
	protected Modifier(IdentifiableManagable idManager) {
		super(idManager);
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("created");
	}

	/**
	 * Erzeugt eine leere neue Modifier auf einem Element. Die Standardkonstruktion.
	 * (Es haengt von aussen ab, welche Position er einnimmt.)
	 * 
	 * @param parent
	 *            das Element, auf dem der Modifier liegt
	 * @param type Typ des Elements, über den die Builder im Klasse zum Erstellen der Komponenten bestimmt werden.
	 */
	protected Modifier(Element parent, String type, IElementBuilder aBuilder) {
		// Uses the parent's model as the id manager. The embedable component must be set before
		// the first embed(parent) call.
		this(parent.getModel());

		setAlignmentComponent(aBuilder.createAlignable(this));
		setEmbedableComponent(aBuilder.createEmbedable(this));
		embed(parent);
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(aBuilder.createDeleteable(this));
		setGeometricComponent(aBuilder.createGeometric(this));
		setHideableComponent(aBuilder.createHideable(this));
		setPositionable(aBuilder.createPositionable(this));
		setPresentation(aBuilder.createPresentation(this));
		//Zeichnen mit Parent aus !
		setAlwaysHideWithParent(true);
		setSnapshotComponent(aBuilder.createSnapshotable(this));
		setSnapshotBase();
        setCopyComponent(aBuilder.createCopyComponent(this));
        setPreviewComponent(new PreviewComponent(this));
                
        embed(parent);
        setAlwaysHideWithParent(true);
        setType(type);
		setInnerMousehole(new InnerMouseholeOfModifier(this));
		// Defaults setzen
		Defaults d = getModel().getDefaults();
		// Default keys are the property name plus "Of" plus the type, so the type
		// "RELATIONMODIFIER" reads "WidthOfRELATIONMODIFIER".
		setWidth(d.getDouble("WidthOf" + type));
		setHeight(d.getDouble("HeightOf" + type));
		setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
		setForegroundColor(d.getColor("ForegroundColorOf" + type));
		setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
		setBgColor2(d.getColor("SecondBackgroundColorOf" + type));
	}

	private Modifier(Model model, String type, double x, double y,
			BasicElement el, IElementBuilder aBuilder) {
		// Starts out on the canvas connector, and is embedded in el only at the end of this
		// constructor.
		this(model.getCanvasConnector(), type, aBuilder);

		// temp is read only in the non-role branch, and only its x value is used there.
		Point2D temp = el.getAlignmentPointPosition(6);
		/*
		 * Falls der Anker für die Modifier Rolle ist, wird die Position nicht
		 * bezughmend auf das Zentrum des Parents berechnet, sondern relativ zum
		 * Ankerpunkt
		 */
		if (ElementTypes.isRole(el)) {
			double ang = el.getAnchorAngle(el.getAnchorPoint(new Point2D.Double(x,
					y)));
			// Angles below PI are mirrored to 2*PI minus the angle. For example, ang = PI/2 gives
			// val 0.5, which becomes 1.5*PI. Angles of PI or more are kept unchanged.
			double val = ang / Math.PI;
			if (val < 1) {
				ang = (2 - val) * Math.PI;
			}
			getPresentation().setAnchorAngle(ang);
		} else {
			// Stores the horizontal offset from the alignment point: x = 120 with temp.x = 100
			// stores 20. The y coordinate is ignored.
			setVektorSumCentre(Double.valueOf(x - temp.getX()));
		}
		embed(el);
	}

	private Modifier(Model model, String type, double x, double y, Relation rel, IElementBuilder b) {
		this(model.getCanvasConnector(), type, b);
		
		// The bollard supplies the segment index and the lambda (position within the segment) for
		// the click point, and these become the modifier's placement on the relation.
		Bollard bollard = rel.getRelationBollard(new Point2D.Double(x, y));
        setSegmentIndex(bollard.index);
        setVektorSumCentre(bollard.lambda);
		embed(rel);
	}

    /**
     * Always replace (instead of kill and create new) to keep relations.
     */
    @Override
    public void setCondition(String condition) {
        // When a condition already exists, its TextContainer is detached, the specification is
        // replaced, and the same container is bound to the new specification, so the container on
        // screen stays the same.
        if (containsSpecificationWithKey("CONDITION")) {
        	Specifing spec = getSpecification("CONDITION");
            TextContainer tc = spec.getDisplay();
            spec.setDisplay(null);
            deleteSpecificationWithKey("CONDITION");
            addSpecification("CONDITION", condition);
            spec = getSpecification("CONDITION");
            tc.setSpecification(spec);
        } else {
            addSpecification("CONDITION", condition);
            // The first condition gets a new container at the modifier's own position, using the
            // "FontOfName" font key.
            TextContainer.createTextContainer(this, getX(), getY(), getSpecification("CONDITION"), "FontOfName");
        }
    }

    @Override
    public Specifing getCondition() {
        Specifing erg = null;
            if (containsSpecificationWithKey("CONDITION"))
                erg = getSpecification("CONDITION");
        return erg;
    }

    @Override
    public boolean hasCondition() {
        return containsSpecificationWithKey("CONDITION");
    }

    @Override
    public void setUncertainty(String uncertainty) {
        // If no condition exists, set an empty one and remove it after adding the uncertainty.
        boolean n = false;
        if (!hasCondition()) {
            setCondition("");
            n = true;
        }
        if (containsSpecificationWithKey("UNCERTAINTY")) {
        	Specifing spec = getSpecification("UNCERTAINTY");
            TextContainer tc = spec.getDisplay();
            spec.setDisplay(null);
            deleteSpecificationWithKey("UNCERTAINTY");
            addSpecification("UNCERTAINTY", uncertainty);
            spec = getSpecification("UNCERTAINTY");
            tc.setSpecification(spec);
        } else {
            addSpecification("UNCERTAINTY", uncertainty);
            // Places the uncertainty to the right of the condition text. For example, x 50 plus a
            // condition width of 30 gives 80.
            TextContainer.createTextContainer(this, getX() + getSpecification("CONDITION").getDisplay().getWidth(), getY(), getSpecification("UNCERTAINTY"), "FontOfName");
        }
        // Removes only the placeholder condition added above; a condition that already existed is
        // kept.
        if (n)
            deleteSpecificationWithKey("CONDITION");
    }

    @Override
    public Specifing getUncertainty() {
        Specifing erg = null;
            if (containsSpecificationWithKey("UNCERTAINTY"))
                erg = getSpecification("UNCERTAINTY");
        return erg;
    }

    @Override
    public boolean hasUncertainty() {
        return containsSpecificationWithKey("UNCERTAINTY");
    }

    public static Modifier createElementModifier(Model m, double x, double y,
			BasicElement el) {
    	// The same key selects the builder, becomes the type, and prefixes the default keys.
    	IElementBuilder builder = (IElementBuilder) ModelContextFactory.getContext().getElementBuilders().get("ELEMENTMODIFIER");
		Modifier md = new Modifier(m, "ELEMENTMODIFIER", x, y, el, builder);
        return md;
	}

    public static Modifier createRelationModifier(Model model, double x,
            double y, Relation rel) {
    	
		IElementBuilder builder = (IElementBuilder) ModelContextFactory.getContext().getElementBuilders().get("RELATIONMODIFIER");
		
		Modifier md = new Modifier(model, "RELATIONMODIFIER", x, y, rel, builder);
        return md;
    }

	/**
	 * For relation modifiers this value is the position within the segment; for element modifiers
	 * it is the x offset set in the constructor.
	 */
	public void setVektorSumCentre(Double v) {
		getPresentation().setPercentageOfModifierCenterInSegmentValue(v);
	}
	
	@Override
	public PresentationOfModifier getPresentation() {
		// Throws ClassCastException if the builder created any other presentation type.
		return (PresentationOfModifier) super.getPresentation();
	}

    public double getVektorSumCentre() {
        return getPresentation().getPercentageOfModifierCenterInSegment();
    }

    public void setVektorArea(Point2D v) {
        getPresentation().setVektorArea(v);
    }

    public Point2D getVektorArea() {
        return getPresentation().getVektorArea();
    }

	public RelationPoint getAlignPoint1() {
		return getPresentation().getAlignPoint1();
	}

	public RelationPoint getAlignPoint2() {
		return getPresentation().getAlignPoint2();
	}

    public void setSegmentIndex(Integer segmentIndex) {
        getPresentation().setSegmentIndex(segmentIndex);
    }

	public int getSegmentIndex() {
		return getPresentation().getSegmentIndex();
	}
	
    public Point2D.Double getVektorCentre() {
        return getPresentation().getModifierCenterPosition();
    }

	@Override
	public Rectangle2D.Double getResizeAreaBounds() {
		return getPresentation().getResizeAreaBounds();
	}

	/**
	 * Shifts the segment index down when a waypoint at or before it is removed. For example,
	 * segment 2 with index 1 removed becomes segment 1.
	 */
	public void wayPointDeletedNotification(int index) {
		if (index <= getSegmentIndex()) {
			setSegmentIndex(getSegmentIndex() - 1);
		}
	}

	public void wayPointAddedNotification(int index) {
		if (index <= getSegmentIndex()) {
			setSegmentIndex(getSegmentIndex() + 1);
		}
	}
    /**
     * Relation.insertWayPointAt passes the start index of the split segment and the distance of
     * the new waypoint from that segment's first point. If the split happens on the modifier's own
     * segment and the distance is no more than the stored value, the modifier moves to the
     * following segment and keeps only the remainder. For example, segment 1 with value 40 and a
     * waypoint at distance 15 becomes segment 2 with value 25.
     */
    public void wayPointAddedNotification(int index, double differenz) {
        if (index < getSegmentIndex())
            setSegmentIndex(getSegmentIndex() + 1);
        if (index == getSegmentIndex())
            if (differenz <= getPresentation().getPercentageOfModifierCenterInSegmentValue()) {
                setSegmentIndex(getSegmentIndex() + 1);
                setVektorSumCentre(Double.valueOf(getPresentation().
                		getPercentageOfModifierCenterInSegmentValue() - differenz));
            }
    }

	@Override
	public Vector<VerticalSegment> getVerticalSegmentChilds() {
		return getEmbedableComponent().getVerticalSegmentChilds();
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
	}
	
	// Einfacher Builderzugriff
	public IElementBuilder getBuilder() {
    	// Looks up the builder by the current type, so it returns null if no builder is registered
    	// under that type.
    	return (IElementBuilder) ModelContextFactory.getContext().getElementBuilders().get(this.getType());
	}

}
