/*
 * Holds a diagram's element tree, rooted at a canvas connector, along with its dividers, the views
 * that show it and the listeners told of its changes. Most of the work goes to helper managers for
 * selection, snapshots, hiding, relation updates, deletion, shrinking and identifiers. Drawing
 * collects the visible children that meet the clip and sorts them, then paints in layers: lower
 * dividers, elements, on-top dividers, then comments and preview containers again with selected
 * ones last. The element selection wrappers copy the selection before delegating and fire a
 * SelectionEvent only when the set differs afterwards. Views and the listener list are transient
 * and are rebuilt lazily by recoverTransientFields. On deserialisation, readObject queues a patch
 * that upgrades the tree step by step from the stored serialVersion to VERSION.
 */
package seeme.model.structure;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.io.serialization.IPatch;
import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.profile.IProfile;
import seeme.controller.MessageController;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.event.ModelChangeListener;
import seeme.model.event.ModelEvent;
import seeme.model.event.SelectionEvent;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.backsnap.BacksnapManager;
import seeme.model.structure.copyandpaste.CopyComponentOfCommentContainer;
import seeme.model.structure.deleteable.DeleteManager;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.hideable.HideManager;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.identifiable.IdentifiableManager;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.structure.snapshotable.Snapshot;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.SnapshotComponentOfAnchorpoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfModifier;
import seeme.model.structure.snapshotable.SnapshotComponentOfRelation;
import seeme.model.structure.snapshotable.SnapshotManagement;
import seeme.model.structure.snapshotable.SnapshotManager;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Instances of this class store a number of drawable objects. It also maintains
 * a list of views into which these objects are drawn visually.
 * 
 * <p>
 * The drawable objects are attached to the so called {@link #canvasConnector}.
 * Changes of the model are propagated synchronously to the registered
 * {@link ModelChangeListener}s.
 */

public abstract class BasicModel implements Serializable, SelectionForModel, SnapshotManagement, IdentifiableManagable {

    /**
     * Fixed so that serialised models keep matching this class across recompiles; changing it
     * makes existing streams fail to deserialise with an InvalidClassException.
     */
    private static final long serialVersionUID = -1193366620921970963L;

    private static final Logger LOGGER = Logger.getLogger(BasicModel.class);

    /**
     * Current model format. For a real model, the queued patch rejects a stored serialVersion
     * above this value, runs every upgrade step whose threshold lies above the stored value, and
     * then stores this value.
     */
    public static final double VERSION = 5.7;
    /**
     * Serialised with the model, so after defaultReadObject it holds the format the stream was
     * written in, while new instances start at VERSION. Example: a stream carrying 5.2 runs the
     * steps for 5.3, 5.4, 5.5, 5.6 and 5.7, and skips 5.2 and below.
     */
    private double serialVersion = VERSION;

    /**
     * View centre stored in whole pixels: setStoredScreenPosition writes it and restorePosition
     * applies it. Until a view stores its own centre, it is (5000, 5000).
     */
    private Point screenPosition = new Point(5000, 5000);

    /**
     * Zoom stored together with screenPosition; it stays 1.0 until a view with a centre is stored.
     */
    private double screenZoom = 1.0;

    /**
     * Root of the element tree: getAllElements and getAllVisibleElements put it first, and draw
     * and the bounds methods start their walks from it.
     */
    private CanvasConnector canvasConnector;

    /**
     * Source of per-type default values; the upgrade step for versions below 1.4 replaces it and
     * then reads the keys WidthOf<type> and HeightOf<type> from it.
     */
    private Defaults defaults;

    /**
     * Transient, so it is null after deserialisation until recoverTransientFields runs; every
     * method that touches it calls that method first.
     */
    private transient List<IView> views = new ArrayList<IView>();

    /**
     * Transient like views; ModelChangeListeners are lost on serialisation and must be registered
     * again.
     */
    private transient EventListenerList listenerList = new EventListenerList();

    /**
     * Holds the actual element selection; the wrappers in this class compare its contents before
     * and after each call to decide whether to fire.
     */
    private final SelectionComponentForModel selectionComponentForModel;

    @Deprecated
    private Object alManager;

    /**
     * Created once in the constructor; the snapshot wrappers delegate to it and fire
     * SnapshotEvents themselves.
     */
    private final SnapshotManager snapshotManager;

    /**
     * Created once in the constructor; every hide and show method delegates to it.
     */
    private final HideManager hideManager;

    /**
     * Created once in the constructor; the updateRelations and updateAfter methods delegate to it,
     * or only log a warning when it is null.
     */
    private final BacksnapManager backsnapManager;

    /**
     * Transient, so it reads false after deserialisation; setSaveSafe repaints only when the value
     * actually changes.
     */
    private transient boolean saveSafe = false;

    /**
     * May be null. getShrinkManager creates one on demand, while hasShrinkManager tests without
     * creating. Assign it through setShrinkManager so that message controller registration stays
     * in step.
     */
    protected ShrinkManager shrinkManager;

    /**
     * Transient and created lazily by getDeleteManager, so it is rebuilt after deserialisation;
     * use the getter rather than the field.
     */
    private transient DeleteManager deleteManager;

    /**
     * May be null; every identifiable wrapper then does nothing or returns null. The upgrade step
     * for versions below 2.01 replaces it.
     */
    protected IdentifiableManager identifiableManager = null;

    @Deprecated
    private final String webdavLocation = null;

    /**
     * Gates the whole upgrade block of the deserialisation patch; readObject forces it to true for
     * streams with serialVersion at or below 3.2.
     */
    protected boolean realModel = true;

    /**
     * Can be null after deserialisation, so read it through getDividerList, which installs an
     * empty list on demand.
     */
    private List<Divider> dividerList;

    /**
     * Controls whether the deserialisation patch runs the version checks, upgrade steps and final
     * updateRelations.
     */
    public boolean isRealModel() {
        return realModel;
    }

    /**
     * Every manager receives this instance cast to Model, so a concrete subclass that is not a
     * Model throws a ClassCastException here. Defaults are set first, before any helper is built.
     */
    protected BasicModel() {
        this.setDefaults(new Defaults());
        identifiableManager = new IdentifiableManager((Model) this);
        canvasConnector = new CanvasConnector((Model) this);
        // Gives the root element its NAME specification right after creation.
        canvasConnector.addSpecification("NAME", "CanvasConnector");
        selectionComponentForModel = new SelectionComponentForModel((Model) this);
        snapshotManager = new SnapshotManager((Model) this);
        hideManager = new HideManager((Model) this);
        backsnapManager = new BacksnapManager((Model) this);
        dividerList = new ArrayList<Divider>();
    }

    public CanvasConnector getCanvasConnector() {
        return this.canvasConnector;
    }

    public void setCanvasConnector(CanvasConnector canvasConnector) {
        this.canvasConnector = canvasConnector;
    }

    /** liefert alle Elemente dieses Models */
    public List<Element> getAllElements() {
        // Works on a fresh copy of the connector's children, so callers can change the list, or
        // delete elements while iterating it, without disturbing the tree. The connector itself is
        // inserted at index 0.
        List<Element> v = new ArrayList<Element>(getCanvasConnector().getAllChilds());
        v.add(0, getCanvasConnector());
        return v;
    }

    /** liefert alle sichtbaren Elemente dieses Models */
    public List<Element> getAllVisibleElements() {
        // Inserts the connector at index 0 of the list returned by getAllVisibleChilds directly,
        // without copying it here.
        List<Element> v = getCanvasConnector().getAllVisibleChilds();
        v.add(0, getCanvasConnector());
        return v;
    }

    /**
     * Returns all relations of this model.
     * 
     * @return a list of relations of this model or <code>null</code>
     */
    public List<Relation> getAllRelations() {
        // Callers that iterate the result directly assume a connector is present.
        if (getCanvasConnector() != null) {
            return getCanvasConnector().getAllRelations();
        } else
            return null;
    }

    public Defaults getDefaults() {
        return defaults;
    }

    public void setDefaults(Defaults defaults) {
        this.defaults = defaults;
    }

    /**
     * Draws all visible objects of this model on the specified graphics object.
     * <p>
     * Presentations of Elements are called with the {@link #draw draw()}-Method.
     * 
     */
    public synchronized void draw(final Graphics2D graphics2D, final Transformation transformation,
            final IProfile profile, Rectangle boundsView) {
        // Ermittle zu zeichnende Elemente
        if (boundsView == null) {
            // When no target bounds are given, the graphics clip is used; without a clip, the
            // whole model bounds are mapped to view space. boundsView is only handed on to the
            // dividers.
            if (graphics2D.getClipBounds() != null) {
                boundsView = graphics2D.getClipBounds();
            } else {
                boundsView = transformation.toView(this.getBounds());
            }
        }
        // Kept separate from boundsView because it drives the culling of elements in
        // getDrawSequence, which expects view coordinates.
        Rectangle clipRect = graphics2D.getClipBounds();
        if (clipRect == null) {
            // Without a clip, the canvas connector's bounds are used, mapped to view space so that
            // getDrawSequence can map them back to document space.
            clipRect = new Rectangle(transformation.toView(getCanvasConnector().getBounds()));
        }
        // Already filtered to visible children meeting the clip and sorted by DrawingSequence, so
        // paint order follows the list.
        final List<Element> allVisibleChilds = getDrawSequence(getCanvasConnector(), clipRect,
                transformation, profile);
        Iterator<Element> sequence;
        sequence = allVisibleChilds.iterator();

        // Dividers not marked draw-on-top are painted first, under every element, and only when a
        // connected element is visible or they have none. On-top dividers are set aside for later.
        List<Divider> dividerOnTopList = new ArrayList<Divider>();
        for (Divider d : getDividerList()) {
            if (!d.isDrawOnTop()) {
                if (d.isAnyConnectedElementsVisibleOrEmpty()) {
                    d.drawTransparent(transformation, graphics2D, profile, this, boundsView);
                }
            } else {
                dividerOnTopList.add(d);
            }
        }
        // Zeichnen
        final List<Element> commentsOnTopList = new ArrayList<Element>();
        while (sequence.hasNext()) {
            final Element element = sequence.next();
            if (ElementTypes.isComment(element) || ElementTypes.isPreviewContainer(element)) {
                commentsOnTopList.add(element);
            }
            // Transparent elements use the grade from the current model context settings; opaque
            // ones use the normal draw call.
            if (element.isTransparent()) {
                element.drawTransparent(transformation, graphics2D, profile,
                        ModelContextFactory.getContext().getModelSettings()
                                .getTransparencyGrade());
            } else {
                element.draw(transformation, graphics2D, profile);
            }
        }

        // On-top dividers are painted over all elements, with the same visibility rule as the
        // lower ones.
        for (Divider d : dividerOnTopList) {
            if (d.isDrawOnTop() && d.isAnyConnectedElementsVisibleOrEmpty()) {
                d.drawTransparent(transformation, graphics2D, profile, this, boundsView);
            }
        }

        // Selected comments are held back and painted in a final pass, so they overlay unselected
        // comments and preview containers.
        List<Element> selectedcommentsOnTopList = new ArrayList<Element>();
        for (Element e : commentsOnTopList) {
            if (getAllSelectedElements().contains(e)) {
                selectedcommentsOnTopList.add(e);
            } else {
                if (e.isTransparent()) {
                    e.drawTransparent(transformation, graphics2D, profile,
                            ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
                } else {
                    e.draw(transformation, graphics2D, profile);
                }
            }
        }

        for (Element e : selectedcommentsOnTopList) {
            if (e.isTransparent()) {
                e.drawTransparent(transformation, graphics2D, profile,
                        ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
            } else {
                e.draw(transformation, graphics2D, profile);
            }
        }
        // Sector markers are drawn last. hasShrinkManager is used rather than getShrinkManager so
        // that drawing never creates a manager.
        if (hasShrinkManager()) {
            getShrinkManager().drawSectors(graphics2D, transformation);
        }
    }

    /**
     * Liegt das Element (einschließlich Rand) im vorgegebenen Bereich? Elemente ohne Präsentation
     * gelten als sichtbar.
     * 
     * @param element
     *            Element
     * @param clipRect
     *            Bereich
     * @param profile
     *            Profil
     * @return true wenn sichtbar
     */
    private boolean checkClipRect(final Element element, final Rectangle2D clipRect,
            final IProfile profile) {
        // Both rectangles must be in document coordinates; an element with no presentation is
        // always kept.
        if (element.getPresentation() == null)
            return true;
        return element.getPresentation().getVisibleBoundsPlusBorder(profile).intersects(clipRect);
    }

    /**
     * Gibt eine Liste von Elementen zurück, die auf eine bestimmte Art zu zeichnen sind. Zuerst
     * werden alle sichtbaren Elemente ermittelt, die innerhalb des übergebenen Bereiches liegen
     * (Relationen werden nie von diesem Test ausgeschlossen). Die Sortierung der Liste erfolgt
     * mittels des {@link DrawingSequence} Vergleichsoperators.
     * 
     * @param startElement
     *            Element
     * @param clipRect
     *            Bereich
     * @param transformation
     *            Transformation
     * @param profile
     *            Profil
     * @return sortierte Liste von Elementen
     */
    private List<Element> getDrawSequence(final Element startElement, final Rectangle clipRect,
            final Transformation transformation, final IProfile profile) {
        // Element bounds are in document coordinates, so the view clip is mapped back before
        // testing; draw builds the view clip from document bounds for this reason.
        final Rectangle2D clipRectDoc = transformation.toDocument(clipRect);
        // The returned list is pruned in place and then sorted, so it is both the filter result
        // and the paint order.
        final List<Element> visibleElements = startElement.getAllVisibleChilds();
        final Iterator<Element> veIterator = visibleElements.iterator();
        while (veIterator.hasNext()) {
            final Element e = veIterator.next();
            // Removal goes through the iterator so the list can shrink while it is walked;
            // relations skip the clip test and are always kept.
            if (!ElementTypes.isRelation(e) && !this.checkClipRect(e, clipRectDoc, profile)) {
                veIterator.remove();
            }
        }
        // Later entries are painted over earlier ones, so the comparator decides which elements
        // appear on top.
        Collections.sort(visibleElements, new DrawingSequence());
        return visibleElements;
    }

    /**
     * Fordert alle zugeordneten Views zum Neuzeichnen auf.
     * 
     */
    public void repaint() {
        // Recovering first keeps a freshly deserialised model from failing on a null view list.
        // Iterating over a copy lets a view register or unregister itself during triggerRepaint.
        this.recoverTransientFields();
        for (final IView v : new ArrayList<IView>(this.views)) {
            v.triggerRepaint();
        }
    }

    /**
     * Fordert alle zugeordneten Views zum Neuzeichnen des übergebenen Bereiches auf.
     * 
     * @param dirtyRect
     *            View-Bereich
     */
    public void repaint(final Rectangle dirtyRect) {
        this.recoverTransientFields();
        // A null area falls back to a full repaint of every view.
        if (dirtyRect == null) {
            this.repaint();
        } else {
            for (final IView v : new ArrayList<IView>(this.views)) {
                v.triggerRepaint(dirtyRect);
            }
        }
    }

    /**
     * Trägt eine View in eine interne Liste ein. Bereits vorhandene View's werden zunächst aus der
     * Liste entfernt und an die letzte Stelle eingetragen.
     * 
     * @param aView
     *            View
     */
    public void addView(final IView aView) {
        // Validation runs before any state is touched, so a null view leaves the list unchanged.
        Validate.notNull(aView, "Parameter 'aView' darf nicht null sein.");
        this.recoverTransientFields();
        // Removing before adding keeps each view once and moves an existing one to the end;
        // setModel is called even when the view was already registered.
        this.views.remove(aView);
        this.views.add(aView);
        aView.setModel((Model) this);
    }

    /**
     * Entfernt die übergebene View.
     * 
     * @param aView
     *            View
     * @return <code>true</code> Wenn die besagte View gefunden und entfernt wurde, andersfalls
     *         <code>false</code>
     */
    public boolean removeView(final IView aView) {
        this.recoverTransientFields();
        // The view is detached even when it was not registered; the return value only reports
        // whether it was in the list.
        aView.setModel(null);
        return this.views.remove(aView);
    }

    /**
     * Liefert alle in dieses Model eingetragenen View's.
     * 
     * @return Liste von Views
     */
    public List<IView> getAllViews() {
        // Returns the live list, not a copy, so changes made by callers go straight into the
        // model's view registry.
        this.recoverTransientFields();
        return this.views;
    }

    /**
     * Returns the first registered view that is an instance of the given type, or null. The
     * unchecked cast is covered by the isInstance test.
     */
    public <T extends IView> T getView(final Class<T> type) {
        this.recoverTransientFields();
        final List<IView> views = this.getAllViews();
        for (final IView view : views) {
            if (type.isInstance(view))
                return (T) view;
        }
        return null;
    }

    /**
     * Setzt den Mittelpunkt aller Views auf die übergebene Position.
     * 
     * @param aPosition
     *            View-Position
     */
    public void setViewCenter(final Point2D.Double aPosition) {
        // Each registered view is re-centred on the same point, in registration order.
        List<IView> views = getAllViews();
        for (IView view : views) {
            view.setViewCenter(aPosition);
        }
    }

    /**
     * Speichert die Position der gegebenen View.
     * 
     * @param aView
     *            View
     */
    public void setStoredScreenPosition(final IView aView) {
        // Coordinates are truncated toward zero by the int cast; for example, a centre of (120.9,
        // -3.7) is stored as (120, -3). When the view reports no centre, neither position nor zoom
        // changes.
        Validate.notNull(aView, "Parameter 'aView' must not be null.");
        final Point2D.Double pos = aView.getViewCenter();
        if (pos != null) {
            this.screenPosition = new Point((int) pos.getX(), (int) pos.getY());
            this.screenZoom = aView.getTransformation().getZoom();
        }
    }

    public void restorePosition(final IView aView) {
        // Zoom is applied before the centre, and the stored integer position is widened back to
        // doubles.
        aView.setZoom(this.screenZoom);
        aView.setViewCenter(new Point2D.Double(this.screenPosition.x, this.screenPosition.y));
    }

    /**
     * Rekonstruiert nicht serialisierte Membervariabeln.
     * 
     */
    protected synchronized void recoverTransientFields() {
        // Synchronized so that two threads that both see null cannot install two different lists.
        // readObject also calls this at its end.
        if (this.views == null) {
            this.views = new ArrayList<IView>();
        }
        if (this.listenerList == null) {
            this.listenerList = new EventListenerList();
        }
    }

    public void addChangeListener(final ModelChangeListener l) {
        // Recovery comes first because the listener list is null right after deserialisation.
        this.recoverTransientFields();
        // Bereits eingetragenen Listener zuerst entfernen, damit er nur einmal vorkommt.
        this.listenerList.remove(ModelChangeListener.class, l);
        this.listenerList.add(ModelChangeListener.class, l);
    }

    public void removeChangeListener(final ModelChangeListener l) {
        this.recoverTransientFields();
        this.listenerList.remove(ModelChangeListener.class, l);
    }

    public void fireModelChanged(final ModelEvent event) {
        this.recoverTransientFields();
        // getListeners returns a new array, so listeners may register or unregister during
        // notification. The loop runs from last to first, so the most recently added listener
        // hears first; re-adding a listener moves it to the front of that order.
        final ModelChangeListener[] listeners = this.listenerList.getListeners(ModelChangeListener.class);
        for (int i = listeners.length - 1; i > -1; i--) {
            // Notification is synchronous; an exception from one listener stops the rest from
            // being called.
            listeners[i].modelChanged(event);
        }
    }

    public void fireModelChanged() {
        // Sends a plain ModelEvent without selection or snapshot details.
        this.fireModelChanged(new ModelEvent((Model) this));
    }

    //
    // ---------------------------------- Delegationsmethoden ----------------------------------
    // Methoden für die Handhabung der Selection wurden ausgelagert in SelectionComponentForModel.
    //

    @Override
    public void setSelectedElement(final Element el) {
        // A set copy is taken before delegating, so the comparison sees the old state. Order is
        // ignored, so a change that only reorders the selection fires nothing.
        final Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
        this.selectionComponentForModel.setSelectedElement(el);
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void addElement(final Element el) {
        // Adding an element that is already selected leaves the set equal, so no event is fired.
        final Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
        this.selectionComponentForModel.addElement(el);
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void selectElements(final Rectangle2D rect) {
        // Rectangle selection fires only when the rectangle actually changed which elements are
        // selected.
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        this.selectionComponentForModel.selectElements(rect);
        final Set<Element> sel2 = new HashSet<Element>(this.getAllSelectedElements());
        if (!sel.equals(sel2)) {
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
        }
    }

    public void selectTextContainer(final Rectangle2D rect) {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // Same before-and-after comparison, limited to text containers in the rectangle.
        this.selectionComponentForModel.selectTextContainer(rect);
        final Set<Element> sel2 = new HashSet<Element>(this.getAllSelectedElements());
        if (!sel.equals(sel2)) {
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
        }
    }

    public void selectDividers(final Rectangle2D rect) {
        boolean dirty = false;
        for (Divider div : this.getDividerList()) {
            // A divider is selected only when its bounds lie strictly inside the rectangle on all
            // four sides. Example: with a rectangle of (0,0,100,100) and divider bounds of
            // (10,10,90,90), the right edge is 100, and 100 > 100 is false, so the divider is not
            // selected.
            if (rect.getX() < div.getGeometric().getBounds().getX()
                    && rect.getY() < div.getGeometric().getBounds().getY()
                    && rect.getX() + rect.getWidth() > div.getGeometric().getBounds().getX()
                            + div.getGeometric().getBounds().getWidth()
                    && rect.getY() + rect.getHeight() > div.getGeometric().getBounds().getY()
                            + div.getGeometric().getBounds().getHeight()) {
                // Marked dirty only when the divider was not already fully selected. The event
                // carries the element selection, not the dividers.
                dirty |= !div.isAllSelected();
                div.setSelected(true);
            }
        }
        if (dirty) {
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
        }
    }

    @Override
    public void setSelectedElements(final List<Element> vec) {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // Replaces the whole selection; passing the same elements in another order fires nothing.
        this.selectionComponentForModel.setSelectedElements(vec);
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void selectAll() {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // No event when everything was already selected.
        this.selectionComponentForModel.selectAll();
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void invertSelection() {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // Inverting can only leave the set unchanged when every candidate is handled
        // symmetrically, for example an empty candidate set.
        this.selectionComponentForModel.invertSelection();
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void addElements(final List<Element> vec) {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        this.selectionComponentForModel.addElements(vec);
        // Unlike the HashSet comparisons, isEqualCollection compares how often each element
        // occurs. If the selection list holds an element twice, it differs from the set copy and
        // an event fires.
        if (!CollectionUtils.isEqualCollection(sel, this.getAllSelectedElements()))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    public void deselectAllDividers() {
        boolean dirty = false;
        // Dirty when any divider had some or all of its parts selected; every divider is cleared
        // whatever its previous state.
        for (Divider div : this.getDividerList()) {
            dirty |= div.isAnySelected() || div.isAllSelected();
            div.setSelected(false);
        }
        if (dirty) {
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
        }
    }

    @Override
    public void deselectElements() {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // Fires only when something was selected before.
        this.selectionComponentForModel.deselectElements();
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void deselectElements(final double x, final double y) {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // Removes the selection under the given point; no event when nothing there was selected.
        this.selectionComponentForModel.deselectElements(x, y);
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void deselectElement(final Element el) {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // Deselecting an element that is not selected fires nothing.
        this.selectionComponentForModel.deselectElement(el);
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public void deselectElements(final List<Element> vec) {
        final Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        // Same comparison pattern for a list of elements.
        this.selectionComponentForModel.deselectElements(vec);
        if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements())))
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
    }

    @Override
    public List<Element> getAllSelectedElements() {
        // draw and getBoundsSelected both read the selection through this method.
        return this.selectionComponentForModel.getAllSelectedElements();
    }

    @Override
    public boolean isInSelection(final Element el) {
        return this.selectionComponentForModel.isInSelection(el);
    }

    @Override
    public boolean isSelectionEmpty() {
        return this.selectionComponentForModel.isSelectionEmpty();
    }

    @Override
    public Element getFirstElement() {
        return this.selectionComponentForModel.getFirstElement();
    }

    @Override
    public Element getElementOnTarget(final double x, final double y, final ElementSet elementSet) {
        return this.selectionComponentForModel.getElementOnTarget(x, y, elementSet);
    }

    @Override
    public Element getElementOnTarget(final double x, final double y) {
        return this.selectionComponentForModel.getElementOnTarget(x, y);
    }

    @Override
    public List<Element> getAllElementOnTarget(final double x, final double y, final ElementSet elementSet) {
        return this.selectionComponentForModel.getAllElementOnTarget(x, y, elementSet);
    }

    @Override
    public List<Element> getAllElementOnTarget(final double x, final double y) {
        return this.selectionComponentForModel.getAllElementOnTarget(x, y);
    }

    @Override
    public int getElbowIndexTouched(final double x, final double y) {
        return this.selectionComponentForModel.getElbowIndexTouched(x, y);
    }

    @Override
    public int getResizeKnobHitIndex(final double x, final double y) {
        return this.selectionComponentForModel.getResizeKnobHitIndex(x, y);
    }

    @Override
    public List<Element> createSelectionOfElementsWithAttribute(final String attrib,
            final String attributeValue) {
        // The create methods only compute element lists; this class fires no SelectionEvent for
        // them.
        return this.selectionComponentForModel.createSelectionOfElementsWithAttribute(attrib,
                attributeValue);
    }

    @Override
    public List<Element> createSelectionOfAllElements() {
        return this.selectionComponentForModel.createSelectionOfAllElements();
    }

    @Override
    public List<Element> createSelectionOfElementsWithElementType(final String type) {
        return this.selectionComponentForModel.createSelectionOfElementsWithElementType(type);
    }

    @Override
    public List<Element> createSelectionOfElementsWithName(final String name) {
        return this.selectionComponentForModel.createSelectionOfElementsWithName(name);
    }

    @Override
    public List<Element> createWITHOUTSelection(final List<Element> sel1, final List<Element> sel2) {
        // Set operations on two given lists are delegated; the current selection is not passed in
        // here.
        return this.selectionComponentForModel.createWITHOUTSelection(sel1, sel2);
    }

    @Override
    public List<Element> createORSelection(final List<Element> sel1, final List<Element> sel2) {
        return this.selectionComponentForModel.createORSelection(sel1, sel2);
    }

    @Override
    public List<Element> createANDSelection(final List<Element> sel1, final List<Element> sel2) {
        return this.selectionComponentForModel.createANDSelection(sel1, sel2);
    }

    @Override
    public void makeSnapshot(final String name, final IView aView) {
        // The event is fired only after the manager returns, so listeners see the new snapshot; an
        // exception from the manager skips the event.
        this.snapshotManager.makeSnapshot(name, aView);
        this.fireModelChanged(new SnapshotEvent((Model) this, 2, name));

    }

    @Override
    public void restoreSnapshot(final String name) {
        // Restores the named snapshot, then reports it with the same event code that
        // restoreSnapshot with a visibility flag and the next and previous methods use.
        this.snapshotManager.restoreSnapshot(name);
        this.fireModelChanged(new SnapshotEvent((Model) this, 4, name));
    }

    @Override
    public void restoreSnapshot(final String name, final boolean visible) {
        // Passes the visibility flag through; the event is the same as for the one-argument
        // restore.
        this.snapshotManager.restoreSnapshot(name, visible);
        this.fireModelChanged(new SnapshotEvent((Model) this, 4, name));
    }

    @Override
    public boolean exists(final String name) {
        return this.snapshotManager.exists(name);
    }

    @Override
    public void deleteSnapshot(final String name) {
        // The event is fired after the manager has removed the snapshot.
        this.snapshotManager.deleteSnapshot(name);
        this.fireModelChanged(new SnapshotEvent((Model) this, 1, name));
    }

    @Override
    public void removeSnapshotReferences(final Element elem) {
        // Fires no event, unlike the other snapshot changes.
        this.snapshotManager.removeSnapshotReferences(elem);
    }

    @Override
    public Set<String> getAllSnapshots() {
        return snapshotManager.getAllSnapshots();
    }
    
    @Override
    public List<String> getAllSnapshotsSorted() {
        return snapshotManager.getAllSnapshotsSorted();
    }
    
    public void reorderItemUp(int index) {
        // The index goes straight to the manager, and no event is fired for a reorder.
        snapshotManager.reorderItemUp(index);
    }
    
    public void reorderItemDown(int index) {
        // Mirror of reorderItemUp, also without an event.
        snapshotManager.reorderItemDown(index);
    }

    public SnapshotManager getSnapshotManager() {
        return this.snapshotManager;
    }

    public DeleteManager getDeleteManager() {
        // Created on first use, which also rebuilds it after deserialisation, since the field is
        // transient.
        if (this.deleteManager == null) {
            this.deleteManager = new DeleteManager((Model) this);
        }
        return this.deleteManager;
    }

    /** Diese Methode sollte generell zum löschen benutzt werden */
    public void deleteElements(final List<Element> elems) {
        // Deselecting goes straight to the selection component, so no SelectionEvent is fired. It
        // runs before deletion so that removed elements do not stay selected.
        this.selectionComponentForModel.deselectElements(elems);
        this.getDeleteManager().deleteElements(elems);
    }

    public void deleteWithoutChilds(final List<Element> elements) {
        // Same order as deleteElements: deselect without an event, then delete through the
        // manager.
        this.selectionComponentForModel.deselectElements(elements);
        this.getDeleteManager().deleteWithoutChilds(elements);
    }

    public HideManager getHideManager() {
        return this.hideManager;
    }

    public boolean hasHideManager() {
        // Only the list-based hide methods check this; the single-element ones call the manager
        // directly.
        return (getHideManager() != null);
    }

    public void hide(final Element element) {
        this.getHideManager().hide(element);
    }

    
    public void shrinkUpdateAfterFastHide(Model m) {
        this.getHideManager().shrinkUpdateAfterFastHide(m);
    }

    
    public void hideFast(final Element element) {
        this.getHideManager().hideFast(element);
    }

    public void hide(final Element element, final Hidestep hs) {
        this.getHideManager().hide(element, hs);
    }

    public void hideSelected(final List<Element> selected) {
        // The false flag hides the given elements; hideNotSelected passes true for the opposite
        // effect.
        this.getHideManager().hideSelected(false, selected);
    }

    public void hideNotSelected(final List<Element> selected) {
        // Same manager call as hideSelected with the flag inverted.
        this.getHideManager().hideSelected(true, selected);
    }

    public void hideEmbedded(final Element element, final boolean withRelations, final boolean withAttributes) {
        this.getHideManager().hideEmbedded(element, withRelations, withAttributes);
    }

    public void hideComments(final Element element, final boolean allLevels) {
        this.getHideManager().hideComments(element, allLevels);
    }

    public void showComments(final Element element, final boolean allLevels) {
        this.getHideManager().showComments(element, allLevels);
    }

    public void hideAttributes(final Element element, final boolean allLevels) {
        this.getHideManager().hideAttributes(element, allLevels);
    }

    public void showAttributes(final Element element, final boolean allLevels) {
        this.getHideManager().showAttributes(element, allLevels);
    }

    public void hideRelations(final Element element, final boolean allLevels, final boolean withAP) {
        this.getHideManager().hideRelations(element, allLevels, withAP);
    }

    public void unhideRelations(final Element element, final boolean allLevels, final boolean withAP) {
        this.getHideManager().unhideRelations(element, allLevels, withAP);
    }

    public void hideSuperElement(final Element element, final boolean withRelations) {
        this.getHideManager().hideSuperElement(element, withRelations);
    }

    public void unhideElement(final Element e) {
        this.getHideManager().unhideElement(e);
    }

    
    public void unhideElementFast(final Element e) {
        this.getHideManager().unhideElementFast(e);
    }

    public void unhideElementExclusive(final Element e) {
        this.getHideManager().unhideElement(e);
    }

    public void hideExclusive(final Element element) {
        this.getHideManager().hideExclusive(element);
    }

    
    public void hideFastExclusive(final Element element) {
        this.getHideManager().hideFastExclusive(element);
    }

    public void makeShowStep(final Mousehole mh) {
        // Takes a mousehole; the overload below takes a hidestep.
        this.getHideManager().makeShowStep(mh);
    }

    public void makeShowStep(final Hidestep hs) {
        this.getHideManager().makeShowStep(hs);
    }

    
    public void makeFastShowStep(final Hidestep hs) {
        this.getHideManager().makeFastShowStep(hs);
    }

    public void makeShowStepWithRelations(final Hidestep hs) {
        this.getHideManager().makeShowStepWithRelations(hs);
    }

    
    public void makeFastShowStepWithRelations(final Hidestep hs) {
        this.getHideManager().makeFastShowStepWithRelations(hs);
    }

    
    public void expandAllAndShrinkAfterFastShowSteps() {
        this.getHideManager().expandAllAndShrinkAfterFastShowSteps();
    }

    /**
     * Does nothing, without warning, when there is no hide manager.
     */
    public void hide(final List<Element> v) {
        if (hasHideManager()) {
            this.getHideManager().hide(v);
        }
    }

    public void hideButShowLeast(final List<Element> v) {
        // Guarded like hide(List).
        if (hasHideManager()) {
            this.getHideManager().hideButShowLeast(v);
        }
    }

    public void unhideAllSubelements(final Element e) {
        this.getHideManager().unhideAllSubelements(e);
    }

    public void unhideFastAllSubelements(final Element e) {
        this.getHideManager().unhideFastAllSubelements(e);
    }

    public BacksnapManager getBacksnapManager() {
        return this.backsnapManager;
    }

    private boolean hasBacksnapManager() {
        // Guards every relation update below.
        return getBacksnapManager() != null;
    }

    public void updateRelations() {

        // Without a backsnap manager, nothing is updated; a new Exception is built only so the
        // warning records the call stack, and nothing is thrown.
        LOGGER.debug("updateRelations()");
        if (hasBacksnapManager()) {
            getBacksnapManager().updateRelations();
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception(
                    "nur ein callstack. keine Exception"));
        }
    }

    public void updateRelations(final Element element) {

        if (hasBacksnapManager()) {
            // Same guard and warning as updateRelations, for a single element.
            getBacksnapManager().updateRelations(element);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception(
                    "nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterShow(final Hidestep hs) {
        if (hasBacksnapManager()) {
            // Updates relations after the given hidestep is shown, with the same fallback warning.
            getBacksnapManager().updateAfterShow(hs);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception(
                    "nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterResize(final Element element) {
        if (hasBacksnapManager()) {
            // Updates relations after a single element is resized; the list overload below does
            // the same for many.
            getBacksnapManager().updateAfterResize(element);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception(
                    "nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterResize(final List<Element> elements) {
        if (hasBacksnapManager()) {
            getBacksnapManager().updateAfterResize(elements);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception(
                    "nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterMove(final Element element) {
        if (hasBacksnapManager()) {
            // Updates relations after a single element is moved, with the same fallback warning.
            getBacksnapManager().updateAfterMove(element);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception(
                    "nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterMove(final List<Element> elements) {
        if (hasBacksnapManager()) {
            // Same fallback as the single-element move update.
            getBacksnapManager().updateAfterMove(elements);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception(
                    "nur ein callstack. keine Exception"));
        }
    }

    public Rectangle2D.Double getBounds() {

        // Starts from the visible elements, including the connector, filtered by the model-bounds
        // element set, then widens the result by every divider.
        Collection<Element> elements = getAllVisibleElements();
        Rectangle2D.Double actRect = getBoundsOfElements(elements, ElementSet.getElementSet_ModelBounds());

        for (Divider div : getDividerList()) {
            actRect = getBoundsOfDivider(div, actRect);
        }

        for (Divider div : getDividerList()) {
            actRect = getBoundsOfDivider(div, actRect);
        }
        // An empty result becomes a zero rectangle at the origin, so callers never receive null.
        if (actRect == null) {
            actRect = new Rectangle2D.Double(0, 0, 0, 0);
        }
        return actRect;
    }

    public Rectangle2D.Double getBoundsSelected() {

        // Uses the current selection with all element types; only dividers whose parts are all
        // selected widen the result.
        Collection<Element> elements = getAllSelectedElements();
        Rectangle2D.Double actRect = getBoundsOfElements(elements, new ElementSet_AllElements());

        for (Divider div : getDividerList()) {
            if (div.isAllSelected()) {
                actRect = getBoundsOfDivider(div, actRect);
            }

        }

        for (Divider div : getDividerList()) {
            if (div.isAllSelected()) {
                actRect = getBoundsOfDivider(div, actRect);
            }

        }
        // With nothing selected, this returns a zero rectangle at the origin.
        if (actRect == null) {
            actRect = new Rectangle2D.Double(0, 0, 0, 0);
        }
        return actRect;
    }

    /**
     * Erweitert das Rechteck um den Divider. Swimlanes erweitern nur ein bereits vorhandenes
     * Rechteck in einer Richtung.
     */
    private Rectangle2D.Double getBoundsOfDivider(final Divider div, Rectangle2D.Double actRect) {
        // A horizontal swimlane only stretches an existing rectangle vertically to the divider's
        // top. Example: a rectangle of (100,100,50,50) and a swimlane with y 20 give add(100,20),
        // which yields (100,20,50,130).
        Rectangle2D.Double divBounds = div.getBounds();
        if (div.isHorizSwimlane()) {
            if (actRect != null) {
                actRect.add(actRect.getX(), divBounds.getY());
            }
        } else if (div.isVertSwimlane()) {
            // A vertical swimlane only stretches the rectangle horizontally to the divider's left
            // x; with a null rectangle, swimlanes leave it null.
            if (actRect != null) {
                actRect.add(divBounds.getX(), actRect.getY());
            }
        } else if (actRect == null) {
            // Other dividers start a new rectangle when none exists yet; setRect copies the
            // values, so later add calls do not change the divider's own bounds.
            actRect = new Rectangle2D.Double();
            actRect.setRect(divBounds);
        } else {
            actRect.add(divBounds);
        }
        return actRect;
    }

    /**
     * Ermittelt das umschließende Rechteck aller Elemente, deren Typ in der Elementmenge
     * enthalten ist. Liefert <code>null</code>, wenn kein Element gültige Koordinaten hat.
     */
    private Rectangle2D.Double getBoundsOfElements(final Collection<Element> c,
            final ElementSet modelBoundsElementSet) {
        Iterator<Element> elements = c.iterator();
        // Upper limit for accepted element origins and for the running edges.
        double MAX_BOUNDS = 100000.0;
        boolean firstElement = true;
        double xLinksold = 0.0;
        double yObenold = 0.0;
        double xRechtsold = 0.0;
        double yUntenold = 0.0;
        double xLinks = 0.0;
        double yOben = 0.0;
        double xRechts = 0.0;
        double yUnten = 0.0;
        while (elements.hasNext()) {
            Element e = elements.next();
            // Elements whose type is not in the set are skipped completely, including the edge
            // clamping below.
            if (modelBoundsElementSet.contains(e.getType())) {
                Rectangle2D.Double eBounds = e.getVisibleBounds();
                // An element counts only when its top-left lies strictly between 0 and MAX_BOUNDS
                // on both axes; one at x = 0 is ignored.
                if (eBounds.getX() > 0.0 && eBounds.getX() < MAX_BOUNDS && eBounds.getY() > 0.0
                        && eBounds.getY() < MAX_BOUNDS) {
                    // The first accepted element seeds all four edges; later ones only widen them.
                    if (firstElement) {
                        xLinks = eBounds.getX();
                        yOben = eBounds.getY();
                        xRechts = xLinks + eBounds.getWidth();
                        yUnten = yOben + eBounds.getHeight();
                        firstElement = false;
                    } else {
                        xLinks = Math.min(eBounds.getX(), xLinks);
                        yOben = Math.min(eBounds.getY(), yOben);
                        xRechts = Math.max(eBounds.getWidth() + eBounds.getX(), xRechts);
                        yUnten = Math.max(eBounds.getHeight() + eBounds.getY(), yUnten);
                    }
                }
                // After each element of a matching type, any edge outside [0, 100000] is reset to
                // its last in-range value. Example: first (10,10,20,20) gives a right edge of 30;
                // next (99990,10,100,10) gives max 100090, which is reset to 30, while the left
                // edge stays 10.
                if (!(xLinks < 0.0) && !(xLinks > 100000.0)) {
                    xLinksold = xLinks;
                } else {
                    xLinks = xLinksold;
                }
                if (!(xRechts < 0.0) && !(xRechts > 100000.0)) {
                    xRechtsold = xRechts;
                } else {
                    xRechts = xRechtsold;
                }
                if (!(yOben < 0.0) && !(yOben > 100000.0)) {
                    yObenold = yOben;
                } else {
                    yOben = yObenold;
                }
                if (!(yUnten < 0.0) && !(yUnten > 100000.0)) {
                    yUntenold = yUnten;
                } else {
                    yUnten = yUntenold;
                }
            }
        }
        // Returns null when no element passed the origin test, which getBounds and
        // getBoundsSelected turn into a zero rectangle.
        if (!firstElement) {
            return new Rectangle2D.Double(xLinks, yOben, xRechts - xLinks, yUnten - yOben);
        }
        return null;
    }

    public String print() {
        // Takes Object's class-name and hash string and keeps the text after the last dot, without
        // its final character. Example: "seeme.model.structure.Model@1a2b3c" becomes
        // "Model@1a2b3".
        String s = super.toString();
        s = s.substring(s.lastIndexOf('.') + 1, s.length() - 1);
        return s;
    }

    @Override
    public void registerIdentifiable(final Identifiable i) {

        // Every identifiable wrapper below does nothing, or returns null, when no manager is set.
        if (identifiableManager != null) {
            identifiableManager.registerIdentifiable(i);
        }
    }

    @Override
    public Identifiable getIdentifiable(final long id) {
        if (identifiableManager != null) {
            return identifiableManager.getIdentifiable(id);
        } else {
            return null;
        }
    }

    @Override
    public Identifiable getIdentifiable(final String aUUID) {
        if (identifiableManager != null) {
            return identifiableManager.getIdentifiable(aUUID);
        } else {
            return null;
        }
    }

    @Override
    public Identifiable removeIdentifiable(final Identifiable i) {
        if (identifiableManager != null) {
            return identifiableManager.removeIdentifiable(i);
        } else {
            return null;
        }
    }

    @Override
    public void storeLastID() {
        // Delegates only when a manager is present.
        if (identifiableManager != null) {
            identifiableManager.storeLastID();
        }
    }

    @Override
    public void removeIdentifiablesAfterLastID() {
        if (identifiableManager != null) {
            identifiableManager.removeIdentifiablesAfterLastID();
        }

    }

    @Override
    public String registerUUID(final Identifiable anIdentifiable) {
        if (identifiableManager != null) {
            return identifiableManager.registerUUID(anIdentifiable);
        } else {
            return null;
        }
    }

    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Only the first model read in the current patch context becomes the root object; nested
        // models do not replace it.
        if (PatchCollector.getContext().getRootObject() == null) {
            PatchCollector.getContext().setRootObject(this);
        }
        // Restores the non-transient fields, including serialVersion and realModel, so the checks
        // after it see the stored values.
        ois.defaultReadObject();
        // Streams at or below 3.2 are always treated as real models, so the upgrade block runs for
        // them.
        if (this.serialVersion <= 3.2) {
            this.realModel = true;
        }

        // The patch is queued with PatchCollector and not run here. It reads the tree, the
        // managers and serialVersion when the collector runs it. With back references, objects
        // reached from here may not be completely read while readObject runs.
        PatchCollector.add(new IPatch() {

            // Has three outcomes: if the parent is null, nothing happens; if the parent is
            // deleted, the mousehole is deleted; if the parent is live and its hideable component
            // lacks an inner mousehole, this one is linked. The from prefix only labels the log
            // lines.
            private void checkAndHandleInnerMousehole(final InnerMousehole e, final String from) {
                Element parent = e.getParent();
                if (parent != null) {

                    if (parent.isDeleted()) {
                        LOGGER.info(from
                                + "Fehler gefunden: Parent von InnerMousehole bereits gelöscht.");
                        getDeleteManager().deleteElement(e);
                        LOGGER.info(from + "Korrektur: Lösche InnerMousehole .");
                    } else if (parent.hasHideableComponent()
                            && parent.getHideableComponent().getInnerMousehole() == null) {
                        LOGGER.info(from + "Referenz von Segment.HideableComponent auf InnerMousehole fehlt.");
                        parent.getHideableComponent().setInnerMousehole(e);
                        LOGGER.info(from + "Korrektur: Referenz auf InnerMousehole erzeugt.");
                    }
                }
            }

            
            public void patch() throws IOException, ClassNotFoundException {
                // Records whether the 3.5 step already renamed relation types, so the trailing
                // rename after the upgrade block does not run again.
                boolean aggrelcorrected = false;
                // Non-real models skip the version check, every upgrade step, the serialVersion
                // update and updateRelations; only the trailing rename can reach them.
                if (realModel) {
                // A stream written with a higher format than VERSION is rejected with an
                // IOException thrown from the patch.
                if (serialVersion > VERSION) {
                    throw new IOException(
                            "File has been edited with a newer version of the programm. Sorry, the file can't be read. "
                                    + "BasicModel.serialVersion = " + serialVersion + ", BasicModel.VERSION = "
                                    + VERSION);
                } else {
                    // Below 1.0, every SPECIFIER child is cast to Specificator and gets an inner
                    // mousehole.
                    if (serialVersion < 1.0) {
                        final List<Element> specificators = getCanvasConnector().getAllSpecialChilds("SPECIFIER");
                        final Iterator<Element> e = specificators.iterator();
                        while (e.hasNext()) {
                            final Specificator specificator = (Specificator) e.next();
                            specificator.createInnerMousehole();
                            LOGGER.debug("Spezifikator hat noch kein InnerMousehole. Update durchgeführt.");
                        }
                    }

                    // Below 1.1, relations without a SPECIFIER child get one. The new object is
                    // not stored here; the getSpecificator call that follows reads it back from
                    // the relation to hide it along with a hidden relation.
                    if (serialVersion < 1.1) {
                        final Iterator<Relation> relations = getAllRelations().iterator();
                        while (relations.hasNext()) {
                            final Relation relation = (Relation) relations.next();
                            if (relation.getSpecialChilds("SPECIFIER").isEmpty()) {
                                new Specificator(relation);
                                if (relation.hasHidingHidestep()) {
                                    relation.getSpecificator().hide(relation.getHidingHidestep());
                                }
                                LOGGER.debug("Erzeuge Spezifikator für " + relation);
                            }
                        }
                    }
                    // Below 1.4, defaults are replaced, waypoints are restored, and each
                    // relation's hideable and snapshot components are upgraded with 1.2.
                    if (serialVersion < 1.4) {
                        setDefaults(new Defaults());
                        final List<Relation> relations = getAllRelations();
                        for (final Relation relation : relations) {
                            relation.restoreWaypointPositions();
                            ((HideableComponentOfRelation) relation.getHideableComponent())
                                    .versionUpdate(1.2);
                            ((SnapshotComponentOfRelation) relation.getSnapshotComponent())
                                    .versionUpdate(1.2);
                        }
                    }
                    // Depends on the previous step having just replaced defaults: every mousehole
                    // type gets its width and height from the WidthOf and HeightOf keys built from
                    // its type.
                    if (serialVersion < 1.4) {
                        final Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext()) {
                            final Element element = (Element) elements.next();
                            if (ElementTypes.isInnerMousehole(element)
                                    || ElementTypes.isOuterMousehole(element)
                                    || ElementTypes.isVaguenessMousehole(element)) {
                                element.setWidth(defaults.getDouble("WidthOf" + element.getType()));
                                element.setHeight(defaults.getDouble("HeightOf" + element.getType()));
                            }
                        }
                    }
                    // Below 1.5, every modifier gets a new inner mousehole, replacing whatever it
                    // had.
                    if (serialVersion < 1.5) {
                        final Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isModifier(element)) {
                                element.setInnerMousehole(new InnerMouseholeOfModifier(element));
                            }
                        }
                    }

                    // Below 2.01, the identifiable manager is replaced before the loop, so every
                    // element builds its new identifiable component after the swap.
                    if (serialVersion < 2.01) {
                        identifiableManager = new IdentifiableManager((Model) BasicModel.this);
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = (Element) elems.next();
                            element.createNewIdentifiableComponent(BasicModel.this);
                        }
                    }
                    // Below 3.2, each named snapshot of an anchor point is swapped for the result
                    // of versionUpdate on it.
                    if (serialVersion < 3.2) {
                        // Austauschen der Snapshots bei Ankerpunkten
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = (Element) elems.next();
                            if (element instanceof AnchorPoint) {
                                AnchorPoint ap = (AnchorPoint) element;
                                Enumeration<String> apsnapnames = ap.getSnapshotNames();
                                while (apsnapnames.hasMoreElements()) {
                                    String key = (String) apsnapnames.nextElement();
                                    ((SnapshotComponentOfAnchorpoint) ap.getSnapshotComponent())
                                            .exchangeSnapshot(key, ((SnapshotComponentOfAnchorpoint) ap.getSnapshotComponent())
                                                    .versionUpdate(ap.getSnapshotComponent().getSnapshot(key)));
                                }
                            }
                        }
                    }
                    // Below 3.5, the relation type AGREGATIONRELATION is renamed to
                    // AGGREGATIONRELATION, and the flag records that the trailing rename is not
                    // needed.
                    if (serialVersion < 3.5) {
                        Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext()) {
                            Element element = (Element) elements.next();
                            if (element instanceof Relation) {
                                Relation rel = (Relation) element;
                                String type = rel.getType();
                                if (type.equals("AGREGATIONRELATION")) {
                                    rel.setType("AGGREGATIONRELATION");
                                }
                            }
                        }
                        aggrelcorrected = true;// wird in diesem Fall schon erledigt
                    }
                    // Below 3.6, every comment container gets a new copy component.
                    if (serialVersion < 3.6) {
                        Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext()) {
                            Element element = (Element) elements.next();
                            if (element instanceof CommentContainer) {
                                CommentContainer cc = (CommentContainer) element;
                                cc.setCopyComponent(new CopyComponentOfCommentContainer(cc));
                            }
                        }
                    }
                    // Below 3.7, each modifier's snapshot component is replaced by a
                    // SnapshotComponentOfModifier carrying over every named snapshot; when the old
                    // component is null, the new one starts empty.
                    if (serialVersion < 3.7) {
                        Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext()) {
                            Element element = (Element) elements.next();
                            if (element instanceof Modifier) {
                                Modifier m = (Modifier) element;
                                SnapshotComponent sc = (SnapshotComponent) m.getSnapshotComponent();
                                SnapshotComponentOfModifier scom = new SnapshotComponentOfModifier(m);
                                if (sc != null) {
                                    Enumeration<String> snames = sc.getSnapshotNames();
                                    while (snames.hasMoreElements()) {
                                        String sn = snames.nextElement();
                                        scom.addSnapshot(sn, sc.getSnapshot(sn));
                                    }
                                }
                                m.setSnapshotComponent(scom);
                            }
                        }
                    }
                    // Below 5.0, relations with a NaN coordinate on either anchor point are
                    // collected first and deleted in one call after the walk, so the relation list
                    // is not changed while it is iterated.
                    if (serialVersion < 5.0) {
                        List<Element> ve = new ArrayList<Element>();
                        Iterator<Relation> relations = getAllRelations().iterator();
                        while (relations.hasNext()) {
                            Relation relation = relations.next();
                            if (Double.isNaN(relation.getAnchorPoint1().getX())
                                    || Double.isNaN(relation.getAnchorPoint1().getY())
                                    || Double.isNaN(relation.getAnchorPoint2().getX())
                                    || Double.isNaN(relation.getAnchorPoint2().getY())) {
                                ve.add(relation);
                            }
                        }

                        if (!ve.isEmpty()) {
                            getDeleteManager().deleteElements(ve);
                        }

                        // A second pass runs after the relation deletion and removes text
                        // containers whose name and type are both null.
                        List<Element> velems2 = new ArrayList<Element>();
                        Iterator<Element> allelems = getAllElements().iterator();
                        while (allelems.hasNext()) {
                            Element elem = (Element) allelems.next();
                            if (elem instanceof TextContainer && elem.getName() == null
                                    && elem.getType() == null) {
                                velems2.add(elem);
                                LOGGER.info("Lösche TextContainer:" + elem);
                            }
                        }
                        if (!velems2.isEmpty()) {
                            getDeleteManager().deleteElements(velems2);
                        }
                    }
                    // Below 5.1, modifiers whose snapshot component has any other class get a new
                    // empty SnapshotComponentOfModifier; unlike the 3.7 step, no snapshots are
                    // copied.
                    if (serialVersion < 5.1){
                        Iterator<Element> elems = getAllElements().iterator();
                        while(elems.hasNext()){
                            Element element = (Element) elems.next();
                            if (ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)){
                                Snapshotable sc = element.getSnapshotComponent();
                                if (!(sc instanceof SnapshotComponentOfModifier)){
                                    LOGGER.info("SnapshotComponent gefunden bei :" + element);
                                    element.setSnapshotComponent(new SnapshotComponentOfModifier(element));
                                }
                            }
                        }
                    }
                    // Below 5.2, five passes repair attribute links, container references and
                    // preview structures. Each pass fetches a fresh copy of getAllElements, so
                    // deletions in one pass are seen by the next and do not disturb the running
                    // iterator.
                    if (serialVersion < 5.2){
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()){
                            Element element = (Element) elems.next();
                            if (ElementTypes.isTextContainer(element)){
                                TextContainer tc = (TextContainer) element;
                                Specifing speci = tc.getSpecification();
                                if (AttributeTypes.isLink(speci.getKey())){
                                    // A link specification whose container is not its parent's
                                    // attribute component is repaired. If the parent's component
                                    // lacks the specification, it is added there; otherwise only
                                    // the specification's container pointer is redirected.
                                    if (tc.getParent().getAttributeComponent() != speci.getMyContainer()){
                                        LOGGER.error("Fehler entdeckt: Linkspezifikation verweist auf externe Komponente");
                                        if (!tc.getParent().getAttributeComponent().containsSpecification(speci)){
                                            LOGGER.info("Korrekturvariante 1 durchgeführt.");
                                            tc.getParent().getAttributeComponent().addSpecification(speci);
                                        } else {
                                            LOGGER.info("Korrekturvariante 2 durchgeführt.");
                                            speci.setMyContainer(tc.getParent().getAttributeComponent());
                                        }
                                    }
                                }
                            }
                        }
                        // Any specification of a basic element that points to another container is
                        // redirected to the component that holds it.
                        elems = getAllElements().iterator();
                        while (elems.hasNext()){
                            Element element = (Element) elems.next();
                            if (ElementTypes.isBasicElement(element)){
                                AttributeComponent ac = element.getAttributeComponent();
                                Collection<Specifing> allspecs = ac.getAllSpecifications();
                                int i = 0;
                                for (Specifing speci : allspecs){
                                    i++;
                                    if (ac != speci.getMyContainer()){
                                        LOGGER.error("---------------------------------");
                                        LOGGER.error("Fehler entdeckt: Linkspezifikation verweist auf externe Komponente");
                                        LOGGER.error("Enthaltende AC:" + ac + "   referenzierte AC:" 
                                                + speci.getMyContainer());
                                        LOGGER.error("Element:" + element.getName().getValue());
                                        LOGGER.error("Korrektur: SpecificationContainer-Referenz auf aktuelle AttributeComponent setzen");
                                        LOGGER.error("---------------------------------");
                                        speci.setMyContainer(ac);
                                    }
                                }
                            }
                        }
                        // A text container is deleted when its specification's display does not
                        // point back to it.
                        elems = getAllElements().iterator();
                        while (elems.hasNext()){
                            Element element = (Element) elems.next();
                            if (ElementTypes.isTextContainer(element)){
                                TextContainer tc = (TextContainer) element;
                                Specifing speci = tc.getSpecification();
                                if (speci.getDisplay() != tc){
                                    LOGGER.info("----------------------------------------------------------");
                                    LOGGER.info("Fehler: SpecificationReferenz und TC stimmen nicht überein (keine Bidirektionalität)");
                                    LOGGER.info("TextContainer aus Modell:" + tc);
                                    LOGGER.info("Specification key:" + speci.getKey() + " value:" + speci.getValue());
                                    LOGGER.info("Specification.Display:" + speci.getDisplay());
                                    LOGGER.info("Korrektur: Textcontainer aus alter Previewstruktur wird gelöscht ");
                                    getDeleteManager().deleteElement(tc);
                                    LOGGER.info("----------------------------------------------------------");
                                }
                            }
                        }
                        // Every basic element gets a new preview component, replacing any previous
                        // one.
                        elems = getAllElements().iterator();
                        while (elems.hasNext()){
                            Element element = (Element) elems.next();
                            if (ElementTypes.isBasicElement(element)){
                                element.setPreviewComponent(new PreviewComponent(element));
                            }
                        }
                        // A COMMENT value starting with the run of bars is removed, by deleting
                        // its display when there is one, or by removing the entry directly from
                        // the attribute list.
                        elems = getAllElements().iterator();
                        while (elems.hasNext()){
                            Element element = (Element) elems.next();
                            if (ElementTypes.isBasicElement(element)){
                                Collection<Specifing> specs = element.getAttributeComponent().getAllSpecifications();
                                for (Specifing spec : specs){
                                    if (spec.getKey().equals("COMMENT") && spec.getValue().startsWith("|||||")){
                                        LOGGER.info("Model:" + element.getModel() + " - Element:" + element + "   Fehler entdeckt: Alte Previewstruktur vorhanden");
                                        if (spec.hasDisplay()){
                                            LOGGER.info("Korrektur1: Altes Preview löschen");
                                            getDeleteManager().deleteElement(spec.getDisplay());
                                        }else{
                                            LOGGER.info("Korrektur2: Eintrag aus Attributliste entfernen");
                                            element.getAttributeComponent().removeIntern(spec);
                                        }
                                    } 
                                }
                            }
                        }
                    }
                    // Below 5.3, the sector lists are reconnected to the shrink manager when one
                    // exists. Then every inner mousehole reachable directly, through hidesteps, or
                    // through snapshot hidesteps is checked and repaired.
                    if (serialVersion < 5.3) {
                        if (hasShrinkManager()) {
                            // Deserialisierung
                            getShrinkManager().getVerticalSectorList().setShrinkManager(
                                    getShrinkManager());
                            getShrinkManager().getHorizontalSectorList().setShrinkManager(
                                    getShrinkManager());
                        }

                        SnapshotManager sm = getSnapshotManager();
                        List<String> snapshotnames = sm.getAllSnapshotsSorted();
                        // Snapshot names are fetched once; with no snapshots, the per-element
                        // snapshot walk is skipped.
                        boolean snapsAreEmpty = CollectionUtils.isEmpty(snapshotnames);
                        List<Element> allelems = getAllElements();
                        String fromref = "Embedable-check:";
                        for (Element e : allelems) {
                            if (e instanceof InnerMousehole) {
                                fromref = "Embedable-check:";
                                checkAndHandleInnerMousehole((InnerMousehole) e, fromref);
                            }
                            if (e.hasHideableComponent()) {
                                HidestepList hsl = e.getHideableComponent().getHidestepList();
                                // Hidesteps and compositions are copied before iterating, because
                                // the check may delete an element and change the lists it came
                                // from.
                                List<Hidestep> hidesteps = new ArrayList<Hidestep>();
                                hidesteps.addAll(hsl.getHidesteps());
                                for (Hidestep hs : hidesteps) {
                                    List<Element> composits = new ArrayList<Element>();
                                    composits.addAll(hs.getCompositionsOfPresentations());
                                    for (Element komp : composits) {
                                        if (komp instanceof InnerMousehole) {
                                            fromref = "Hideable-check:";
                                            checkAndHandleInnerMousehole((InnerMousehole) komp, fromref);
                                        }
                                    }
                                }
                            }
                            if (!snapsAreEmpty && e.hasSnapshotComponent()) {
                                for (String sname : snapshotnames) {
                                    if (e.getSnapshotComponent().existsForElement(sname)) {
                                        Snapshot snap = e.getSnapshotComponent().getSnapshot(sname);
                                        HidestepList hsl = snap.getHidestepList();
                                        if (hsl != null) {
                                            List<Hidestep> hidesteps = new ArrayList<Hidestep>();
                                            hidesteps.addAll(hsl.getHidesteps());
                                            for (Hidestep hs : hidesteps) {
                                                List<Element> composits = new ArrayList<Element>();
                                                composits.addAll(hs.getCompositionsOfPresentations());
                                                for (Element komp : composits) {
                                                    if (komp instanceof InnerMousehole) {
                                                        fromref = "Snapshot-check:";
                                                        checkAndHandleInnerMousehole(
                                                                (InnerMousehole) komp, fromref);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Below 5.4, element and relation modifiers get a new preview component.
                    if (serialVersion < 5.4) {
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = (Element) elems.next();
                            if (ElementTypes.isElementModifier(element)
                                    || ElementTypes.isRelationModifier(element)) {
                                element.setPreviewComponent(new PreviewComponent(element));
                            }
                        }
                    }
                    // Below 5.5, each preview component is pointed back to its own element. A
                    // relation point nested in another relation point is embedded again at its
                    // current position.
                    if (serialVersion < 5.5) {
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = (Element) elems.next();
                            if (ElementTypes.isElementModifier(element)
                                    || ElementTypes.isRelationModifier(element)
                                    || ElementTypes.isBasicElement(element)
                                    || ElementTypes.isBasicModifier(element)) {
                                PreviewComponent pc = element.getPreviewComponent();
                                if (pc != null && pc.getKompositum() != element) {
                                    pc.setKompositum(element);
                                }
                            }
                            if (ElementTypes.isRelationPoint(element)) {
                                Element parent = element.getParent();
                                if (ElementTypes.isRelationPoint(parent)) {
                                    element.embed(parent, element.getX(), element.getY());
                                }
                            }
                        }
                    }
                    // Below 5.6, the snapshot manager is initialised when its sorted list is
                    // empty, and every specification display shows its key.
                    if (serialVersion < 5.6){
                        if (snapshotManager.isSortedSnapShotsEmpty()){
                            snapshotManager.init();
                        }
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()){
                            Element element = (Element) elems.next();
                            Iterator<Specifing> specs = element.getAllSpecifications().iterator();
                            while (specs.hasNext()){
                                Specifing s = specs.next();
                                if (s.hasDisplay()){
                                    s.getDisplay().setKeyVisible(true);
                                }
                            }
                        }
                    }
                    // Below 5.7, every key of the element's persistent extension gets the suffix
                    // #0 with its value unchanged. Example: a key of a becomes a#0.
                    if(serialVersion < 5.7)
                    {  
                        Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext())
                        {
                            // Keys and values are copied into lists before clear, because the key
                            // set read from the extension could be emptied by it.
                            ArrayList<String> keyList = new ArrayList<String>();
                            ArrayList<String> valueList = new ArrayList<String>();
                            Element element = elements.next();
                            ElementExtension extension = element.getExtensibleComponent().getPersistentElementExtension("tordalor.rating.RatingInfo");
                            //Alle alten Keys auf verschiedenen Haltestellen sollen auf der ersten Haltestelle gespeichert werden.   
                            Set<String> keys;             
                            if (extension.getKeys().size() != 0)
                            {
                                keys = extension.getKeys();
                                for(String s : keys)
                                {
                                    keyList.add(s+"#"+"0");
                                    valueList.add(extension.getValue(s));
                                }
                                extension.clear();
                                for(int i=0;i< keyList.size();i++)
                                {
                                    extension.putValue(keyList.get(i), valueList.get(i));
                                }
                            }

                             
                        }
                    }
                    // Set after all steps, so the trailing 3.2 check sees the current format and a
                    // later run of the patch finds nothing to upgrade.
                    serialVersion = VERSION;  
                    
                    //Sind noch keine Schriftarten gesetzt (kein Name mit FontOfName),
                    //werden die Schriftarten je nach Schlüssel vergeben.
                    Iterator<Element> elems = getAllElements().iterator();
                    // The search stops at the first named element whose display already uses
                    // FontOfName; the fonts are then assumed to be set.
                    boolean gefunden = false;
                    while (elems.hasNext() && !gefunden) {
                    	Element element = (Element) elems.next();
                    	if (element.hasName()){
                    		Specifing spec = element.getName();
                    		if (spec.getDisplay() != null){
                    			TextContainer tc = spec.getDisplay();
                    			if (tc.getFontType().equals("FontOfName"))
                    				gefunden = true;
                    		}
                    	}
                    }
                    // Without such a display, every displayed specification gets a font by key.
                    // The tests run in order: NAME, then COMMENT, then non-standard keys, then
                    // FREETEXT, and any other standard key gets FontOfSystem.
                    if (!gefunden){
                    	elems = getAllElements().iterator();
                    	while (elems.hasNext() && !gefunden) {
                        	Element element = (Element) elems.next();
                        	Iterator<Specifing> specs = element.getAllSpecifications().iterator();
                        	while (specs.hasNext()) {
                        		Specifing spec = specs.next();
                        		if (spec.getDisplay() != null){
                        			TextContainer tc = spec.getDisplay();
                        			if (spec.getKey().equals("NAME"))
                        				tc.setFontType("FontOfName");
                        			else if (spec.getKey().equals("COMMENT"))
                        				tc.setFontType("FontOfComment");
                        			else if (!AttributeTypes.isStandardAttribute(spec.getKey()))
                        				tc.setFontType("FontOfAttribute");
                        			else if (spec.getKey().equals("FREETEXT"))
                        				tc.setFontType("FontOfHeadline");
                        			else tc.setFontType("FontOfSystem");
                        		}
                        	}
                        }
                    }
                    // Runs once all upgrade steps and font assignment are done, so relation
                    // geometry is computed on the repaired tree.
                    updateRelations();
                }
            }
                // For a real model, serialVersion was already set to VERSION, so this only applies
                // to non-real models below 3.2 that skipped the upgrade block.
                if (serialVersion < 3.2 && !aggrelcorrected) {
                    Iterator<Element> elements = getAllElements().iterator();
                    while (elements.hasNext()) {
                        Element element = (Element) elements.next();
                        if (element instanceof Relation) {
                            Relation rel = (Relation) element;
                            String type = rel.getType();
                            if (type.equals("AGREGATIONRELATION")) {
                                rel.setType("AGGREGATIONRELATION");
                            }
                        }
                    }
                }
             }
        });
        // Rebuilds views and the listener list right away, before the queued patch runs.
        recoverTransientFields();
    }

    @Override
    public String toString() {
        // Extends Object's identity string with the stored format and the realModel flag.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString())
            .append("; serialVersion: ")
            .append(this.serialVersion)
            .append("; realModel: ")
            .append(this.realModel);
        return sb.toString();
    }

    
    public void printInfo() {
        LOGGER.info("BasicModelInfo:" + this.toString());
    }

    public ShrinkManager getShrinkManager() {
        // Creation goes through setShrinkManager, so the new manager is registered with the
        // message controller. After this call, hasShrinkManager returns true.
        if (shrinkManager == null) {
            setShrinkManager(new ShrinkManager((Model) this));
            LOGGER.debug("Neuer Shrinkmanager erzeugt.");
        }
        return shrinkManager;
    }

    public void setShrinkManager(final ShrinkManager shrinkManager) {
        // A missing controller only logs a warning; the manager is then swapped without any
        // listener registration.
        MessageController messageController = getMessageController();
        if (messageController == null) {
            LOGGER.warn("Model hat keinen MessageController.");
        }
        // Checking hasShrinkManager first means getShrinkManager only returns the current manager
        // here and never creates one. The old manager is removed as a listener before the field
        // changes.
        if (hasShrinkManager() && messageController != null) {
            messageController.removeListener(getShrinkManager());
        }
        this.shrinkManager = shrinkManager;
        // Passing null removes the old listener and registers nothing.
        if (hasShrinkManager() && messageController != null) {
            messageController.addListener(getShrinkManager());
        }
    }

    /**
     * Subclasses supply the controller; setShrinkManager tolerates a null result.
     */
    protected abstract MessageController getMessageController();

    public boolean hasShrinkManager() {
        return shrinkManager != null;
    }

    public void deactivateShrinkmanager(){
        // Order matters: every element is unhidden quickly, sectors are expanded, relations are
        // updated for all elements, and only then is the manager dropped and unregistered.
        if (hasShrinkManager()){         
            unhideFastAllSubelements(getCanvasConnector());
            getShrinkManager().expandAllAndShrink();
            updateAfterResize(getAllElements());
            setShrinkManager(null);
        }
    }

    public boolean shrinkManagerIsActive() {
        // Returns false without a manager, and does not create one.
        boolean result = false;
        if (hasShrinkManager()) {
            result = getShrinkManager().isShrinkerActive();
        }
        return result;
    }

    public List<Divider> getDividerList() {
        // Installs an empty list when the field is null, which also covers models read from a
        // stream that holds no list.
        if (dividerList == null) {
            dividerList = new ArrayList<Divider>();
        }
        return dividerList;
    }

    public List<Divider> getSelectedDividers() {
        // Includes partly selected dividers; getBoundsSelected instead uses only fully selected
        // ones.
        List<Divider> selDivs = new ArrayList<Divider>();
        for (Divider div : getDividerList()) {
            if (div.isAnySelected()) {
                selDivs.add(div);
            }
        }
        return selDivs;
    }

    public List<DividerSegment> getHorizontalDividerSegments() {
        // Collects the non-vertical segments of every divider, in list order.
        List<DividerSegment> hordiv = new ArrayList<DividerSegment>();
        for (Divider div : getDividerList()) {
            for (DividerSegment divSeg : div.getDividerSegments()) {
                if (!divSeg.isVertical()) {
                    hordiv.add(divSeg);
                }
            }
        }
        return hordiv;
    }

    public List<DividerSegment> getVerticalDividerSegments() {
        // Counterpart to getHorizontalDividerSegments for vertical segments.
        List<DividerSegment> vertdiv = new ArrayList<DividerSegment>();
        for (Divider div : getDividerList()) {
            for (DividerSegment divSeg : div.getDividerSegments()) {
                if (divSeg.isVertical()) {
                    vertdiv.add(divSeg);
                }
            }
        }
        return vertdiv;
    }

    public void addDivider(final Divider div) {
        // No duplicate check is made, so adding the same divider twice draws it twice.
        getDividerList().add(div);
    }

    public void removeDivider(final Divider div) {
        getDividerList().remove(div);
    }

    public boolean isDividerHit(final Point2D.Double p) {
        // True as soon as any divider's geometry reports a hit at the point.
        for (Divider div : getDividerList()) {
            if (div.getGeometric().isHit(p)) {
                return true;
            }
        }
        return false;
    }

    public Divider getHitDivider(final Point2D.Double point) {
        for (Divider div : getDividerList()) {
            // Returns the first hit in list order, so earlier dividers win where dividers overlap.
            if (div.getGeometric().isHit(point)) {
                return div;
            }
        }
        return null;
    }

    public boolean isAnyDividerSelected() {
        for (Divider div : getDividerList()) {
            if (div.isAnySelected()) {
                return true;
            }
        }
        return false;
    }

    public void connectSelectedDividerAndElement() {
        for (Divider div : getDividerList()) {
            // The connections of each divider with any selected part are replaced by the current
            // element selection; with no elements selected, those dividers lose all their
            // connections.
            if (div.isAnySelected()) {
                div.clearConnectedElements();
                for (Element el : getAllSelectedElements()) {
                    div.addConnectedElement(el);
                }
            }
        }
    }

    public void initDividerList() {
        // Discards every divider without firing an event or repainting.
        dividerList = new ArrayList<Divider>();
    }

    public void setSaveSafe(boolean saveSafe) {
        // Repaints only when the flag actually changes; repeated calls with the same value do
        // nothing.
        if (this.saveSafe != saveSafe) {
            this.saveSafe = saveSafe;
            repaint();
        }
    }

    public boolean isSaveSafe() {
        return saveSafe;
    }
    
    public void showNextSnapshot() {
        // The manager chooses the snapshot, and its returned name goes into the event.
        String name = getSnapshotManager().showNextSnapshot();
        this.fireModelChanged(new SnapshotEvent((Model) this, 4, name));
    }
    
    public void showPreviousSnapshot() {
        // Mirror of showNextSnapshot, stepping backwards.
        String name = getSnapshotManager().showPreviousSnapshot();
        this.fireModelChanged(new SnapshotEvent((Model) this, 4, name));
    }
}
