package seeme.model.structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.model.IElement;
import seeme.commons.profile.IProfile;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.extensible.ExtensibleComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.identifiable.IdentifiableComponent;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.snapshotable.Snapshotable;
import seeme.model.structure.utils.builder.BuilderUtil;

/**
 * Base of everything drawn in a model. An element is a composite: it knows its model, its type,
 * its parent and its children, and hands all behaviour to exchangeable components (positioning,
 * embedding, hiding, snapshots, attributes, geometry, presentation ...), which the concrete
 * classes install in their constructors.
 */
public class Element implements IElement, Identifiable, Cloneable {

	private static final long serialVersionUID = 3421905742213373917L;
	private static final Logger LOGGER = Logger.getLogger(Element.class);

	/**
	 * While false, relations keep their embedding when their ends move (e.g. during a paste).
	 */
	protected static boolean embeddingsCanChangeAutomatically = true;

	private Model model;
	private String type;
	private Element parent;
	private Vector<Element> childs = new Vector<Element>();
	private boolean deleted;
	private OuterMousehole outerMousehole;
	/** Result of the last error check: 0 means no error, see {@link #computeErrorCode()}. */
	private transient int errorCode;

	private IdentifiableComponent identifiableComponent;
	private ExtensibleComponent extensibleComponent = new ExtensibleComponent();
	private Alignable alignmentComponent;
	private EmbedableComponent embedableComponent;
	private AttributeComponent attributeComponent;
	private AnchorableComponent anchorableComponent;
	private Hideable hideableComponent;
	private DeleteableComponent deleteableComponent;
	private Positionable positionable;
	private Snapshotable snapshotComponent;
	private CopyComponent copyComponent;
	private PreviewComponent previewComponent;
	private Geometric geometricComponent;
	private Presentation presentation;

	/**
	 * Creates an element without components and registers it with the id manager (normally its
	 * model); old classes kept for reading old files pass null.
	 */
	public Element(IdentifiableManagable idManager) {
		// With a null manager the element has no identity, and getID and getUUID return null.
		if (idManager != null) {
			createNewIdentifiableComponent(idManager);
		}
	}

	/* ---------------------------------------------------------------- */
	/* model, type, identity                                            */
	/* ---------------------------------------------------------------- */

	public Model getModel() {
		return model;
	}

	protected void setModel(Model model) {
		this.model = model;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public IdentifiableComponent getIdentifiableComponent() {
		return identifiableComponent;
	}

	/**
	 * Gives the element a new identity of the given manager and registers it there; a model as
	 * manager becomes the element's model (e.g. for a pasted copy).
	 */
	public void createNewIdentifiableComponent(IdentifiableManagable idManager) {
		// Only a Model manager sets the model; with any other manager the model stays as it was.
		if (idManager instanceof Model) {
			this.model = (Model) idManager;
		}
		identifiableComponent = new IdentifiableComponent(this, idManager);
	}

	public void deleteIdentifiableComponent() {
		if (identifiableComponent != null) {
			// A second call finds null and does nothing.
			identifiableComponent.delete();
			identifiableComponent = null;
		}
	}

	@Override
	public Long getID() {
		return identifiableComponent != null ? identifiableComponent.getID() : null;
	}

	@Override
	public String getUUID() {
		return identifiableComponent != null ? identifiableComponent.getUUID() : null;
	}

	public ExtensibleComponent getExtensibleComponent() {
		// Deserialization does not run the field initializer, so a stream without this field
		// leaves it null; it is created on first use.
		if (extensibleComponent == null) {
			extensibleComponent = new ExtensibleComponent();
		}
		return extensibleComponent;
	}

	public void setExtensibleComponent(ExtensibleComponent extensibleComponent) {
		this.extensibleComponent = extensibleComponent;
	}

	public boolean isCanvasConnector() {
		return false;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/* ---------------------------------------------------------------- */
	/* tree                                                             */
	/* ---------------------------------------------------------------- */

	@Override
	public Element getParent() {
		return parent;
	}

	/**
	 * Only sets the reference; embedding into a parent goes through {@link #embed(Element)}.
	 */
	public void setParent(Element parent) {
		// Neither the old nor the new parent's child list is changed, so calling this alone leaves
		// parent and children disagreeing.
		this.parent = parent;
	}

	public boolean hasParent() {
		return parent != null;
	}

	/** The direct children in the order they were embedded. */
	public Vector<Element> getChilds() {
		// The live vector: changing it changes the tree without touching the children's parent
		// references.
		return childs;
	}

	public void addChild(Element child) {
		// Each child is kept once, compared with equals, even if added twice.
		if (!childs.contains(child)) {
			childs.add(child);
		}
	}

	public boolean removeChild(Element child) {
		// Leaves the child's parent reference as it is; deembed clears both sides.
		return childs.remove(child);
	}

	public boolean hasChilds() {
		return !childs.isEmpty();
	}

	/** The direct children that are visible. */
	public Vector<Element> getVisibleChilds() {
		Vector<Element> v = new Vector<Element>();
		for (Element child : childs) {
			if (child.isVisible()) {
				v.add(child);
			}
		}
		return v;
	}

	/** Shows or hides this element together with all its descendants. */
	public void setVisibleWithChilds(boolean visible) {
		setVisible(visible);
		// getAllChilds includes hidden descendants, so every one of them gets the new visibility.
		for (Element child : getAllChilds()) {
			child.setVisible(visible);
		}
	}

	/** The ancestors, from the parent up to the canvas connector. */
	public List<Element> getAllParents() {
		// Excludes this element; for the canvas connector the list is empty.
		List<Element> v = new ArrayList<Element>();
		Element p = getParent();
		while (p != null) {
			v.add(p);
			p = p.getParent();
		}
		return v;
	}

	/**
	 * An element is plain if nothing but its own parts (texts, mouseholes, segments, anchor
	 * points, modifiers) is embedded in it; only then can it be sized to its text.
	 */
	public boolean isPlainElement() {
		for (Element child : childs) {
			// Only these three kinds make an element non-plain; segments, texts, mouseholes and
			// anchor points do not.
			if (child instanceof BasicElement || child instanceof Connector || child instanceof CommentContainer) {
				return false;
			}
		}
		return true;
	}

	/** The horizontal segment lines embedded in this element. */
	public List<Segment> getSegmentChilds() {
		List<Segment> v = new ArrayList<Segment>();
		for (Element child : childs) {
			// VerticalSegment instances are also Segments and are left out here.
			if (child instanceof Segment && !(child instanceof VerticalSegment)) {
				v.add((Segment) child);
			}
		}
		return v;
	}

	/**
	 * Checks whether a segment line fits at the given distance below the top border: it must keep
	 * the minimal segment distance to the bottom border and to every segment already there.
	 * Returns the distance to use, or 0 if there is no room.
	 */
	public double enoughSpaceForSegment(double distance) {
		double min = seeme.model.util.ModelUtils.getMinimalSegmentDistance();
		// E.g. with a minimal distance of 10 and a height of 50, only distances 10 to 40 pass the
		// border test.
		if (distance < min || distance > getHeight() - min) {
			return 0;
		}
		for (Segment seg : getSegmentChilds()) {
			// A segment already at 25 then rules out every distance strictly between 15 and 35; 15
			// and 35 themselves still fit.
			if (Math.abs(seg.getDistance() - distance) < min) {
				return 0;
			}
		}
		return distance;
	}

	/** Depth used to order the drawing: the deeper, the later an element is drawn. */
	public int getDrawDepth() {
		// Overridable hook; DrawingSequence sorts by this value first.
		return getDepth();
	}

	/** All descendants, depth first, each parent before its children. */
	public Vector<Element> getAllChilds() {
		Vector<Element> v = new Vector<Element>();
		// Walks a copy of the child list, so a change to the children during the walk does not
		// throw ConcurrentModificationException.
		for (Element child : new ArrayList<Element>(childs)) {
			v.add(child);
			v.addAll(child.getAllChilds());
		}
		return v;
	}

	/** All visible descendants; the children of a hidden element are not visited. */
	public Vector<Element> getAllVisibleChilds() {
		Vector<Element> v = new Vector<Element>();
		for (Element child : new ArrayList<Element>(childs)) {
			// A hidden child is skipped together with its whole subtree, even if parts of it are
			// marked visible.
			if (child.isVisible()) {
				v.add(child);
				v.addAll(child.getAllVisibleChilds());
			}
		}
		return v;
	}

	/** The direct children of the given type. */
	public Vector<Element> getSpecialChilds(String aType) {
		Vector<Element> v = new Vector<Element>();
		for (Element child : childs) {
			// A null aType throws NullPointerException; a child with a null type never matches.
			if (aType.equals(child.getType())) {
				v.add(child);
			}
		}
		return v;
	}

	/** The first direct child of the given type, or null. */
	public Element getSpecialChild(String aType) {
		for (Element child : childs) {
			if (aType.equals(child.getType())) {
				return child;
			}
		}
		return null;
	}

	/** All descendants of the given type. */
	public Vector<Element> getAllSpecialChilds(String aType) {
		Vector<Element> v = new Vector<Element>();
		for (Element child : getAllChilds()) {
			if (aType.equals(child.getType())) {
				v.add(child);
			}
		}
		return v;
	}

	/** The relations with an anchor point on this element or on one of its descendants. */
	public List<Relation> getAllRelations() {
		// The set lists a relation once even if several anchor points in this subtree belong to
		// it, and keeps the order in which relations were found.
		Set<Relation> v = new LinkedHashSet<Relation>(getRelations());
		for (Element child : getAllChilds()) {
			v.addAll(child.getRelations());
		}
		return new ArrayList<Relation>(v);
	}

	/** The relations that have an anchor point on this element. */
	@Override
	public List<Relation> getRelations() {
		List<Relation> v = new ArrayList<Relation>();
		for (AnchorPoint ap : getAnchorPoints()) {
			Relation r = ap.getRelation();
			// Anchor points without a relation are skipped, and a relation with two anchor points
			// here is listed once.
			if (r != null && !v.contains(r)) {
				v.add(r);
			}
		}
		return v;
	}

	/** The anchor points embedded directly in this element. */
	public List<AnchorPoint> getAnchorPoints() {
		List<AnchorPoint> v = new ArrayList<AnchorPoint>();
		for (Element child : childs) {
			if (child instanceof AnchorPoint) {
				v.add((AnchorPoint) child);
			}
		}
		return v;
	}

	/** The anchor points embedded in this element or in any descendant. */
	public List<AnchorPoint> getAllAnchorPoints() {
		List<AnchorPoint> v = new ArrayList<AnchorPoint>();
		for (Element child : getAllChilds()) {
			if (child instanceof AnchorPoint) {
				v.add((AnchorPoint) child);
			}
		}
		return v;
	}

	/** Number of ancestors up to the canvas connector, which has depth 0. */
	@Override
	public int getDepth() {
		// Walks the parent chain to its end: a direct child of the canvas connector has depth 1.
		int depth = 0;
		Element e = getParent();
		while (e != null) {
			depth++;
			e = e.getParent();
		}
		return depth;
	}

	/** True if e is this element or one of its ancestors. */
	public boolean isAncestorOrSelf(Element e) {
		Element p = this;
		while (p != null) {
			// Compares references, not equals.
			if (p == e) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}

	public Vector<VerticalSegment> getVerticalSegmentChilds() {
		Vector<VerticalSegment> v = new Vector<VerticalSegment>();
		for (Element child : childs) {
			if (child instanceof VerticalSegment) {
				v.add((VerticalSegment) child);
			}
		}
		return v;
	}

	/* ---------------------------------------------------------------- */
	/* embedding                                                        */
	/* ---------------------------------------------------------------- */

	public EmbedableComponent getEmbedableComponent() {
		return embedableComponent;
	}

	public void setEmbedableComponent(EmbedableComponent embedableComponent) {
		this.embedableComponent = embedableComponent;
	}

	public boolean hasEmbedableComponent() {
		return embedableComponent != null;
	}

	/**
	 * Moves this element into the given parent. Without an embedable component only the tree
	 * references are changed.
	 */
	public void embed(Element newParent) {
		// With a component, the component does the whole embedding; the else branch only keeps
		// parent and child list in step.
		if (hasEmbedableComponent()) {
			getEmbedableComponent().embed(newParent);
		} else {
			// Removed from the old parent first, so the element is never in two child lists; a
			// null newParent leaves it detached.
			if (parent != null) {
				parent.removeChild(this);
			}
			parent = newParent;
			if (newParent != null) {
				newParent.addChild(this);
			}
		}
	}

	public void embed(Element newParent, Point2D position) {
		embed(newParent, position.getX(), position.getY());
	}

	/** Embeds this element into newParent and places it at (x, y). */
	public void embed(Element newParent, double x, double y) {
		// Embedded first, so the new parent is in place when the position is applied.
		embed(newParent);
		setPosition(x, y);
	}

	/** Takes this element out of its parent without embedding it elsewhere. */
	public void deembed() {
		// Unlike embed, this bypasses the embedable component and only changes the tree
		// references.
		if (parent != null) {
			parent.removeChild(this);
			parent = null;
		}
	}

	/** Embeds this element into the element that lies under it, if any accepts it. */
	public void embedIfPossible() {
		if (hasEmbedableComponent()) {
			getEmbedableComponent().embedIfPossible();
		}
	}

	public static boolean isEmbeddingsCanChangeAutomatically() {
		return embeddingsCanChangeAutomatically;
	}

	/**
	 * Static, so the switch affects every model in the JVM at once. Nothing here resets it, so a
	 * caller that clears it has to set it back.
	 */
	public static void setEmbeddingsCanChangeAutomatically(boolean b) {
		embeddingsCanChangeAutomatically = b;
	}

	/* ---------------------------------------------------------------- */
	/* components                                                       */
	/* ---------------------------------------------------------------- */

	public Alignable getAlignmentComponent() {
		return alignmentComponent;
	}

	public void setAlignmentComponent(Alignable alignmentComponent) {
		this.alignmentComponent = alignmentComponent;
	}

	public AttributeComponent getAttributeComponent() {
		return attributeComponent;
	}

	public void setAttributeComponent(AttributeComponent attributeComponent) {
		this.attributeComponent = attributeComponent;
	}

	public boolean hasAttributableComponent() {
		return attributeComponent != null;
	}

	public AnchorableComponent getAnchorableComponent() {
		return anchorableComponent;
	}

	public void setAnchorableComponent(AnchorableComponent anchorableComponent) {
		this.anchorableComponent = anchorableComponent;
	}

	public boolean hasAnchorableComponent() {
		return anchorableComponent != null;
	}

	/** Relations can be attached only to elements with an anchorable component. */
	public boolean isAnchorable() {
		return hasAnchorableComponent() && getAnchorableComponent().isAnchorable();
	}

	public Hideable getHideableComponent() {
		return hideableComponent;
	}

	public void setHideableComponent(Hideable hideableComponent) {
		this.hideableComponent = hideableComponent;
	}

	public boolean hasHideableComponent() {
		return hideableComponent != null;
	}

	public DeleteableComponent getDeleteableComponent() {
		return deleteableComponent;
	}

	public void setDeleteableComponent(DeleteableComponent deleteableComponent) {
		this.deleteableComponent = deleteableComponent;
	}

	public Positionable getPositionable() {
		return positionable;
	}

	public void setPositionable(Positionable positionable) {
		this.positionable = positionable;
	}

	public Snapshotable getSnapshotComponent() {
		return snapshotComponent;
	}

	public void setSnapshotComponent(Snapshotable snapshotComponent) {
		this.snapshotComponent = snapshotComponent;
	}

	public boolean hasSnapshotComponent() {
		return snapshotComponent != null;
	}

	public CopyComponent getCopyComponent() {
		return copyComponent;
	}

	public void setCopyComponent(CopyComponent copyComponent) {
		this.copyComponent = copyComponent;
	}

	public boolean hasCopyComponent() {
		return copyComponent != null;
	}

	public PreviewComponent getPreviewComponent() {
		return previewComponent;
	}

	public void setPreviewComponent(PreviewComponent previewComponent) {
		this.previewComponent = previewComponent;
	}

	public boolean hasPreviewComponent() {
		return previewComponent != null;
	}

	public Geometric getGeometricComponent() {
		return geometricComponent;
	}

	public void setGeometricComponent(Geometric geometricComponent) {
		this.geometricComponent = geometricComponent;
	}

	public Presentation getPresentation() {
		return presentation;
	}

	public void setPresentation(Presentation presentation) {
		this.presentation = presentation;
	}

	/* ---------------------------------------------------------------- */
	/* position and size (kept by the presentation)                     */
	/* ---------------------------------------------------------------- */

	@Override
	public double getX() {
		// These getters need a presentation. Only getColorDepth, isTransparent and isVisible
		// tolerate its absence.
		return getPresentation().getX();
	}

	@Override
	public double getY() {
		return getPresentation().getY();
	}

	@Override
	public double getWidth() {
		return getPresentation().getWidth();
	}

	@Override
	public double getHeight() {
		return getPresentation().getHeight();
	}

	@Override
	public Point2D.Double getPosition() {
		return new Point2D.Double(getX(), getY());
	}

	/** Moves the element (with its children) so that its upper left corner lies at (x, y). */
	public void setPosition(double x, double y) {
		getPositionable().setPosition(x, y);
	}

	public void setPosition(Point2D p) {
		setPosition(p.getX(), p.getY());
	}

	/**
	 * Keeps the current y and goes through the positioning component, so children move as with
	 * setPosition.
	 */
	public void setX(double x) {
		setPosition(x, getY());
	}

	public void setY(double y) {
		setPosition(getX(), y);
	}

	/** Moves the element (with its children) by the given distance. */
	public void move(double dx, double dy) {
		getPositionable().move(dx, dy);
	}

	public void setWidth(double width) {
		getPresentation().setWidth(width);
	}

	public void setHeight(double height) {
		getPresentation().setHeight(height);
	}

	public double getMinimalWidth() {
		return getPresentation().getMinimalWidth();
	}

	public void setMinimalWidth(double minimalWidth) {
		getPresentation().setMinimalWidth(minimalWidth);
	}

	public double getMinimalHeight() {
		return getPresentation().getMinimalHeight();
	}

	public void setMinimalHeight(double minimalHeight) {
		getPresentation().setMinimalHeight(minimalHeight);
	}

	public Rectangle2D.Double getBounds() {
		// A new rectangle on every call; changing it does not move or resize the element.
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}

	/** The bounds including everything the element shows (e.g. text beyond its border). */
	public Rectangle2D.Double getVisibleBounds() {
		return getPresentation().getVisibleBounds();
	}

	public Rectangle2D.Double getResizeAreaBounds() {
		return getBounds();
	}

	public Point2D.Double getCenter() {
		// E.g. x = 10 and width = 100 give a centre x of 60.
		return new Point2D.Double(getX() + getWidth() / 2, getY() + getHeight() / 2);
	}

	/** Only segment lines lie at a distance in their parent; see {@link Segment}. */
	public double getDistance() {
		return 0;
	}

	/** Left end of a horizontal line through this element at distance d below its top. */
	public Point2D.Double getStartPoint(double d) {
		return getGeometricComponent().getStartPoint(d);
	}

	/** Right end of a horizontal line through this element at distance d below its top. */
	public Point2D.Double getEndPoint(double d) {
		return getGeometricComponent().getEndPoint(d);
	}

	/**
	 * Moves the element by (dx, dy) without the checks of {@link #move(double, double)}; the
	 * sets tell which elements are moved along (selected) and which stay (not selected).
	 */
	public void moveFast(double dx, double dy, Set<Element> selected, Set<Element> notSelected) {
		getPositionable().moveFast(dx, dy, selected, notSelected);
	}

	/** Can the element be moved by (dx, dy)? */
	public boolean isMoveable(double dx, double dy) {
		return getPositionable().isMoveable(dx, dy);
	}

	/** Resizes the element by moving the edge(s) of the given resize knob (1 to 8) by (dx, dy). */
	public void resize(double dx, double dy, int knob) {
		getPositionable().resize(dx, dy, knob);
	}

	public boolean isResizeable(double dx, double dy, int knob) {
		return getPositionable().isResizeable(dx, dy, knob);
	}

	public boolean isResizeableInXDirection(double dx, double dy, int knob) {
		return getPositionable().isResizeableInXDirection(dx, dy, knob);
	}

	public boolean isResizeableInYDirection(double dx, double dy, int knob) {
		return getPositionable().isResizeableInYDirection(dx, dy, knob);
	}

	/**
	 * Resizes as far as possible and tells whether the requested size was reached (children or
	 * text may keep the element larger).
	 */
	public boolean resizeAsExpected(double dx, double dy, int knob) {
		return getPositionable().resizeAsExpected(dx, dy, knob);
	}

	public int getAlignment() {
		return getAlignmentComponent().getAlignment();
	}

	/** Sets the alignment code (text alignment, or the side an anchor point points at). */
	public void setAlignment(int alignment) {
		getAlignmentComponent().setAlignment(alignment);
	}

	/**
	 * Error check: an element sticking out of its parent (other than the canvas connector) gets
	 * error code 1, otherwise 0.
	 */
	public void computeErrorCode() {
		errorCode = 0;
		Element p = getParent();
		// Elements without a presentation are not checked. Rectangle2D.contains is true for a
		// child lying exactly on the border.
		if (p != null && !p.isCanvasConnector() && p.getPresentation() != null && getPresentation() != null
				&& !p.getBounds().contains(getBounds())) {
			// E.g. a parent at (0, 0) of 100 x 50 and a child at (90, 10) of 20 x 10 give 1. A
			// child with zero width or height also gets 1, since contains rejects empty
			// rectangles.
			errorCode = 1;
		}
	}

	/**
	 * errorCode is transient, so a deserialized element reports 0 until computeErrorCode runs
	 * again.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/* ---------------------------------------------------------------- */
	/* presentation: colours, visibility, drawing                       */
	/* ---------------------------------------------------------------- */

	public Color getForegroundColor() {
		return getPresentation().getForegroundColor();
	}

	public void setForegroundColor(Color color) {
		getPresentation().setForegroundColor(color);
	}

	public Color getBgColor1() {
		return getPresentation().getBgColor1();
	}

	public void setBgColor1(Color color) {
		getPresentation().setBgColor1(color);
	}

	public Color getBgColor2() {
		return getPresentation().getBgColor2();
	}

	public void setBgColor2(Color color) {
		getPresentation().setBgColor2(color);
	}

	@Override
	public int getColorDepth() {
		// Without a presentation an element sorts as colour depth 0.
		return getPresentation() != null ? getPresentation().getColorDepth() : 0;
	}

	@Override
	public boolean isTransparent() {
		return getPresentation() != null && getPresentation().isTransparent();
	}

	public void setTransparent(boolean transparent) {
		getPresentation().setTransparent(transparent);
	}

	public boolean isVisible() {
		// Without a presentation an element counts as invisible and is left out of the
		// visible-children lists.
		return getPresentation() != null && getPresentation().isVisible();
	}

	public void setVisible(boolean visible) {
		getPresentation().setVisible(visible);
	}

	public void draw(Transformation t, Graphics2D g, IProfile profile) {
		getGeometricComponent().draw(t, g, profile);
	}

	/** Draws the element with the given transparency (percent). */
	public void drawTransparent(Transformation t, Graphics2D g, IProfile profile, int transparencyGrade) {
		getPresentation().drawTransparent(t, g, profile, transparencyGrade);
	}

	/* ---------------------------------------------------------------- */
	/* geometry                                                         */
	/* ---------------------------------------------------------------- */

	public GeneralPath getShape(Transformation t) {
		return getGeometricComponent().getShape(t);
	}

	public boolean isHit(Point2D p) {
		return getGeometricComponent().isHit(p);
	}

	public boolean contains(Point2D p) {
		return getGeometricComponent().contains(p);
	}

	public boolean contains(Rectangle2D r) {
		return getGeometricComponent().contains(r);
	}

	public boolean contains(Element e) {
		return getGeometricComponent().contains(e);
	}

	public AnchorPoint2D getAnchorPoint(Point2D referencePoint) {
		return getGeometricComponent().getAnchorPoint(referencePoint);
	}

	/** The point of the outline at the given position parameter (e.g. an angle). */
	public AnchorPoint2D getAnchorPoint(double parameterPosition) {
		return getGeometricComponent().getAnchorPoint(parameterPosition);
	}

	public Point2D.Double getAlignmentPointPosition(int alignmentPointIndex) {
		return getGeometricComponent().getAlignmentPointPosition(alignmentPointIndex);
	}

	public boolean isBorderHit(Point2D p) {
		return getGeometricComponent().isBorderHit(p);
	}

	public boolean intersects(Rectangle2D r) {
		return getGeometricComponent().intersects(r);
	}

	public int whichAlignmentSide(Point2D referencePoint) {
		return getGeometricComponent().whichAlignmentSide(referencePoint);
	}

	public int whichAlignmentSideCut(Point2D testPoint, Point2D otherGeoCenter) {
		return getGeometricComponent().whichAlignmentSideCut(testPoint, otherGeoCenter);
	}

	public int whichResizeKnob(Point2D mousePosition) {
		return getGeometricComponent().whichResizeKnob(mousePosition);
	}

	/** Index of the resize knob at (x, y); see {@link #whichResizeKnob(Point2D)}. */
	public int getResizeButtonIndex(double x, double y) {
		return whichResizeKnob(new Point2D.Double(x, y));
	}

	public double getOrthogonalOutlineAngle(Point2D startPoint) {
		return getGeometricComponent().getOrthogonalOutlineAngle(startPoint);
	}

	public Collection<Point2D.Double> getIntersectionPointsWithRectangle(Rectangle rectangle) {
		return getGeometricComponent().getIntersectionPointsWithRectangle(rectangle);
	}

	public void drawRelationFeedback(Point2D p, Transformation t, Graphics2D g) {
		getGeometricComponent().drawRelationFeedback(p, t, g);
	}

	public void drawEmbedFeedback(Transformation t, Graphics2D g) {
		getGeometricComponent().drawEmbedFeedback(t, g);
	}

	public void drawSelectFeedback(Transformation t, Graphics2D g) {
		getGeometricComponent().drawSelectFeedback(t, g);
	}

	/** Removes what the feedback methods drew. */
	public void cancelFeedback(Transformation t, Graphics2D g) {
		getGeometricComponent().cancelFeedback(t, g);
	}

	/** The angle of the outline at the given point (e.g. an anchor point of the outline). */
	public double getAnchorAngle(Point2D point) {
		return getGeometricComponent().getAnchorAngle(point);
	}

	/* ---------------------------------------------------------------- */
	/* hiding                                                           */
	/* ---------------------------------------------------------------- */

	public boolean isAlwaysHideWithParent() {
		return hasHideableComponent() && getHideableComponent().isAlwaysHideWithParent();
	}

	public void setAlwaysHideWithParent(boolean alwaysHideWithParent) {
		if (hasHideableComponent()) {
			getHideableComponent().setAlwaysHideWithParent(alwaysHideWithParent);
		}
	}

	public InnerMousehole getInnerMousehole() {
		return hasHideableComponent() ? getHideableComponent().getInnerMousehole() : null;
	}

	public void setInnerMousehole(InnerMousehole innerMousehole) {
		// Unlike the null-tolerant queries around it, these setters and hide(Hidestep) need a
		// hideable component installed.
		getHideableComponent().setInnerMousehole(innerMousehole);
	}

	public boolean hasInnerMousehole() {
		return getInnerMousehole() != null;
	}

	public OuterMousehole getOuterMousehole() {
		return outerMousehole;
	}

	public void setOuterMousehole(OuterMousehole outerMousehole) {
		this.outerMousehole = outerMousehole;
	}

	public boolean hasOuterMousehole() {
		return getOuterMousehole() != null;
	}

	public HidestepList getHidestepList() {
		return getHideableComponent().getHidestepList();
	}

	public void setHidestepList(HidestepList hsl) {
		getHideableComponent().setHidestepList(hsl);
	}

	public Hidestep getHidingHidestep() {
		return hasHideableComponent() ? getHideableComponent().getHidingHidestep() : null;
	}

	public void setHidingHidestep(Hidestep hs) {
		getHideableComponent().setHidingHidestep(hs);
	}

	public boolean hasHidingHidestep() {
		return getHidingHidestep() != null;
	}

	public boolean isHidden() {
		return hasHideableComponent() && getHideableComponent().isHidden();
	}

	public void hide(Hidestep hs) {
		getHideableComponent().hide(hs);
	}

	/** Hides this element (with its children) in a new step of the model. */
	public void hide() {
		// Goes through the model, which must be set, so that hiding is recorded as a new step
		// there.
		getModel().hide(this);
	}

	/** Hides only this element in a new step of the model; its relations stay. */
	public void hideExclusive() {
		getModel().hideExclusive(this);
	}

	/** Hides only this element in the given step; its relations stay. */
	public void hideExclusive(Hidestep hs) {
		getHideableComponent().hideExclusive(hs);
	}

	/* ---------------------------------------------------------------- */
	/* snapshots                                                        */
	/* ---------------------------------------------------------------- */

	/** Tells the snapshot component which model keeps the snapshots. */
	public void setSnapshotBase() {
		if (hasSnapshotComponent()) {
			getSnapshotComponent().setSnapshotBase();
		}
	}

	public void makeSnapshot(String name, Map<Object, Object> crt) {
		getSnapshotComponent().makeSnapshot(name, crt);
	}

	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		getSnapshotComponent().restoreSnapshot(name, crt);
	}

	public void deleteSnapshot(String name) {
		getSnapshotComponent().deleteSnapshot(name);
	}

	public boolean existsForElement(String name) {
		return hasSnapshotComponent() && getSnapshotComponent().existsForElement(name);
	}

	public boolean hasSameParentAsInSnapshot(String name) {
		return getSnapshotComponent().hasSameParentAsInSnapshot(name);
	}

	/** Removes every reference to elem from the snapshots of this element. */
	public void removeSnapshotReferences(Element elem) {
		if (hasSnapshotComponent()) {
			getSnapshotComponent().removeSnapshotReferences(elem);
		}
	}

	public void setSnapshotBase(Model sbase) {
		if (hasSnapshotComponent()) {
			getSnapshotComponent().setSnapshotBase(sbase);
		}
	}

	public Enumeration<String> getSnapshotNames() {
		return getSnapshotComponent().getSnapshotNames();
	}

	/* ---------------------------------------------------------------- */
	/* attributes                                                       */
	/* ---------------------------------------------------------------- */

	public Specifing getName() {
		return getSpecification("NAME");
	}

	public boolean hasName() {
		return containsSpecificationWithKey("NAME");
	}

	/**
	 * A shown name changes through its text container, so the size follows the text; a new name
	 * gets its container as the builders make it.
	 */
	public void setName(String name) {
		// Three cases: no name yet gets a name with a container, a shown name changes its text so
		// the size follows, and a name without a display only changes its value.
		if (!hasName()) {
			BuilderUtil.insertName(this, name);
		} else if (getName().hasDisplay()) {
			getName().getDisplay().setText(name);
		} else {
			getName().setValue(name);
		}
	}

	public Specifing getSpecification(String key) {
		return hasAttributableComponent() ? getAttributeComponent().getSpecification(key) : null;
	}

	public boolean containsSpecificationWithKey(String key) {
		return hasAttributableComponent() && getAttributeComponent().containsSpecificationWithKey(key);
	}

	public void addSpecification(Specifing spec) {
		getAttributeComponent().addSpecification(spec);
	}

	public void addSpecification(String key, String value) {
		getAttributeComponent().addSpecification(key, value);
	}

	public void deleteSpecification(Specifing spec) {
		getAttributeComponent().deleteSpecification(spec);
	}

	public void deleteSpecificationWithKey(String key) {
		getAttributeComponent().deleteSpecificationWithKey(key);
	}

	public Collection<Specifing> getAllSpecifications() {
		if (!hasAttributableComponent()) {
			// A fresh empty list, so adding to it changes nothing on the element.
			return new ArrayList<Specifing>();
		}
		return getAttributeComponent().getAllSpecifications();
	}

	/** Is there a specification with this key and value? */
	public boolean containsSpecification(String key, String value) {
		return hasAttributableComponent() && getAttributeComponent().containsSpecification(key, value);
	}

	/** Is there a specification (of any key) with this value? */
	public boolean containsSpecificationWithValue(String value) {
		return hasAttributableComponent() && getAttributeComponent().containsSpecificationWithValue(value);
	}

	public Specifing getComment() {
		return getSpecification("COMMENT");
	}

	public void setComment(String comment) {
		// An existing comment only gets a new value; no comment container is made here.
		if (containsSpecificationWithKey("COMMENT")) {
			getComment().setValue(comment);
		} else {
			addSpecification("COMMENT", comment);
		}
	}

	/** The vagueness mousehole embedded in this element, or null. */
	public VaguenessMousehole getVagueness() {
		// The type string must match the class: a child of type VAGUENESSMOUSEHOLE that is not a
		// VaguenessMousehole throws ClassCastException.
		return (VaguenessMousehole) getSpecialChild("VAGUENESSMOUSEHOLE");
	}

	public boolean hasVagueness() {
		return getVagueness() != null;
	}

	/** Sizes the element to its name. */
	public void autosizeNow() {
		// Without a displayed name nothing is resized.
		if (hasName() && getName().getDisplay() != null) {
			getName().getDisplay().autosizeNow();
		}
	}

	/** Text container of a cardinality; only anchor points and connectors have one. */
	public TextContainer getCardinalityContainer() {
		return null;
	}

	/* ---------------------------------------------------------------- */
	/* deleting                                                         */
	/* ---------------------------------------------------------------- */

	/**
	 * Lets the components release the element (relations, snapshots, attributes ...) and marks
	 * it as deleted.
	 */
	public void delete() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("delete() " + print());
		}
		// The flag is set even without a deleteable component. The element is not taken out of its
		// parent here.
		if (deleteableComponent != null) {
			deleteableComponent.delete();
		}
		deleted = true;
	}

	/**
	 * Copies this element into the copy reference table (original to copy); the list holds all
	 * elements copied together, so references among them are kept.
	 */
	public Element copy(Map<Object, Object> crt, List<Element> copiedElements) {
		return getCopyComponent().copy(crt, copiedElements);
	}

	/** Pastes this (copied) element into the given model; see {@link #copy(Map, List)}. */
	public Element paste(Map<Object, Object> crt, List<Element> pastedElements, Model aModel) {
		return getCopyComponent().paste(crt, pastedElements, aModel);
	}

	/** Moves the relations attached to this element onto its parent. */
	public void deembedRelations() {
		if (hasAnchorableComponent()) {
			getAnchorableComponent().deembedRelations();
		}
	}

	/**
	 * A detached working copy, e.g. to compute a changed outline without touching the element:
	 * it has no parent and no children, and its own copies of presentation, geometry and
	 * positioning component, which work on the copy. All other components are shared.
	 */
	@Override
	public Object clone() {
		try {
			// A shallow copy: model, type, identity and all other components are shared, so the
			// copy reports the same ID and UUID.
			Element e = (Element) super.clone();
			// Cleared, so the copy is in no tree and changes to its children never reach the
			// original.
			e.parent = null;
			e.childs = new Vector<Element>();
			if (presentation != null) {
				e.presentation = (Presentation) presentation.clone();
				// The cloned presentation would otherwise still work on the original element.
				e.presentation.setKompositum(e);
			}
			// Copied only if the component is a Kompositum; otherwise the copy shares it with the
			// original.
			if (geometricComponent instanceof Kompositum) {
				e.geometricComponent = (Geometric) ((Kompositum) geometricComponent).copyFor(e);
			}
			if (positionable instanceof Kompositum) {
				e.positionable = (Positionable) ((Kompositum) positionable).copyFor(e);
			}
			return e;
		} catch (CloneNotSupportedException ex) {
			// Cannot happen while the class implements Cloneable.
			throw new IllegalStateException(ex);
		}
	}

	/* ---------------------------------------------------------------- */
	/* printing                                                         */
	/* ---------------------------------------------------------------- */

	/** Short description for log messages: class name, type and name. */
	public String print() {
		// Before setType is called the type prints as "null".
		String s = getClass().getSimpleName() + "(" + getType();
		if (hasName()) {
			s = s + " '" + getName().getValue() + "'";
		}
		return s + ")";
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// Deserialization does not run field initializers, so a stream without this field leaves
		// it null.
		if (childs == null) {
			childs = new Vector<Element>();
		}
	}
}
