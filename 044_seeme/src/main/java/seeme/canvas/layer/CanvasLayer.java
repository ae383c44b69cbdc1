package seeme.canvas.layer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import seeme.canvas.IInputController;
import seeme.canvas.LayerManager;
import seeme.canvas.event.DocKeyEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;

/**
 * A prioritised set of components that draws them in list order and passes mouse events to those
 * hit; non-permeable hits consume the event.
 */
public class CanvasLayer<T extends LayerComponent> implements IInputController {
	
	/**
	 * Both constructors override this default, so 10 is only a field default before construction.
	 */
	public int priority = 10;
	public static final int MUSBMainLayer = 11;
	public static final int MUSBButtonSetLayer = 30;
	public static final int VirtualKeyboardLayer = 100;
	public static final int MUSBFeedbackLayer = 20;
	public static final int MUSBClockFaceLayer = 40;

	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public CanvasLayer(){
		priority = 50;
	}
	
	public CanvasLayer(int priority){
		this.priority = priority;
	}
	
	/**
	 * The lock used to ensure concurrent access to the layer components.
	 * The lock has a read and write part.
	 */
	final protected ReadWriteLock LOCK = new ReentrantReadWriteLock(true);
	
	/**
	 * The list of components in the layer. Access is guarded by LOCK.
	 */
	final protected List<T> components = new LinkedList<T>();
	
	/**
	 * After a mouse release on a non-permeable subcomponent of the layer the following
	 * click is consumed. The state is reset on the next mouse press.
	 */
	protected boolean ignoreClicks = false;
	
	/**
	 * Enables or disables the layer! if disabled, no subcomponent can be influenced from via mouse and the
	 * layer will not be drawn
	 */
	private boolean visible = true;
	
	/**
	 * Describes whether the layer should be fed through components and printer or only through components!
	 */
	private boolean printed = false;
	
	/**
	 * In case a LayerComponent is not permeable until a mouse released is performed, it notifies the
	 * layer by this field.
	 */
	protected LayerComponent respondedToMousePressed = null; 
	
	/**
	 * The LayerManager the layer belongs to
	 */
	private LayerManager layerManager;

	/**
	 * The layer's name
	 */
	private String name;
	
	/**
	 * Decides whether the given coords are in document or in view coordinates
	 */
	protected boolean viewCoordinateSystem = false;
	
	
	
	/**
	 * Returns the layerManager assigned to the layer
	 */
	public LayerManager getLayerManager() {
		return layerManager;
	}
	public void init() {}

	
	/**
	 * Sets the layer's name
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	
	/**
	 * Setting visible to false makes layer disappear
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isVisible() {
		return visible;
	}


	/**
	 * Sets or un-sets the layer as being printable 
	 */
	public void setPrinted(boolean printed) {
		this.printed = printed;
	}
	public boolean isPrinted() {
		return printed;
	}
	
	public void setLayerManager(LayerManager layerManager) {
		this.layerManager = layerManager;
	}
	
	/**
	 * Sets whether the given coords are in view coordinates
	 */
	public void setViewCoordinateSystem(boolean vcs) {
		this.viewCoordinateSystem = vcs;
	}
	
	
	/**
	 * Draw layer if visible
	 */
	public void paint(Graphics g, Transformation trans) {
		if (!visible) return;
		
		Graphics2D g2d = (Graphics2D)g;
		Shape clip = g2d.getClip();
		for (LayerComponent comp : getAllComponents()) {
			// The clip is restored before each component so one component's clipping does not
			// affect the next.
			g2d.setClip(clip);
			comp.paint(g2d, trans);
		}
	}

	/**
	 * Appends the layer component at the end of the LayerComponent list if it is not allready contained!
	 */
	public void addLayerComponent(T comp) {
		if (comp == null) return;
		
		LOCK.writeLock().lock();
		try {
			// Adding the same component twice has no effect; null is ignored.
			if (!components.contains(comp)) {
				components.add(comp);				
			}
		} finally {
			LOCK.writeLock().unlock();
		}
	}
	
	/**
	 * Removes a component from the list of LayerComponents
	 */
	public void removeLayerComponent(T comp) {
		if (comp == null) return;
		
		LOCK.writeLock().lock();
		try {
			components.remove(comp);
		} finally {
			LOCK.writeLock().unlock();
		}
	}
	
	/**
	 * Returns all LayerComponents of the layer in the current order.
	 */
	public Collection<T> getAllComponents() {
		// Returns a copy taken under the read lock, so callers can iterate while components are
		// added or removed.
		Collection<T> result = Collections.emptyList();
		LOCK.readLock().lock();
		try {
			result = new LinkedList<T>(components);
		} finally {
			LOCK.readLock().unlock();
		}
		return result;
	}
	
	
	
	@Override
	public void abort() {}
	@Override
	public void delete(DocKeyEvent event) {}
	@Override
	public void mouseClicked(IDocMouseEvent e) {
		if (!visible) return;
		
		Point2D point = getClickedPoint(e);
		for (LayerComponent comp : getAllComponents()) {
			if (comp.isEnabled() && comp.isHit(point)) {
				comp.mouseClicked(e);
				
				if (!comp.isPermeable()) {
					e.consume();
				}
			}
		}
		
		// A click after releasing on a non-permeable component is consumed even when no component
		// is hit.
		if (ignoreClicks) {
			e.consume();
		}
	}

	/**
	 * Determines, which point shall decide, whether a layer responds to the event!
	 * If the layer shall receive clicks or relocations in the view coordinate
	 * system, the subclass shall recognize this attribute and use the view/original
	 * point instead.
	 * 
	 * @param e The event which should be computed
	 * @return The point which shall be used to decide, whether the layer should react to this point
	 */
	protected Point2D getClickedPoint(IDocMouseEvent e) {
		Point2D.Double point = new Point2D.Double();
		if (viewCoordinateSystem) {
			point.setLocation(e.getOriginalPoint());			
		} else {
			point.setLocation(e.getPoint());			
		}
		return point;
	}
	
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (!visible) return;
		
		Point2D point = getClickedPoint(e);
		for (LayerComponent comp : getAllComponents()) {
			if (comp.isEnabled() && comp.isHit(point)) {
				comp.mouseDragged(e);

				if (!comp.isPermeable()) {
					e.consume();
				}
			}
		}
		
		// The component that took the press gets every drag until release, even when the pointer
		// leaves it, and it may get the drag twice when it is also hit.
		if (respondedToMousePressed != null) {
			respondedToMousePressed.mouseDragged(e);
			e.consume();
		}
	}

	
	@Override
	public void mouseEntered(IDocMouseEvent event) {}
	@Override
	public void mouseExited(IDocMouseEvent event) {}

	
	Point2D lastMovePoint;
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		if (!visible) return;
		
		Point2D point = getClickedPoint(e);

		// The first move after creation has no previous point, so no enter or exit is sent for it.
		if (lastMovePoint != null) {
			// enter and exit events are always processed
			for (LayerComponent comp : getAllComponents()) {
				if (!comp.isEnabled()) continue;
				
				if (!comp.isHit(lastMovePoint) && comp.isHit(point)) {
					comp.mouseEntered(e);
				}
				if (comp.isHit(lastMovePoint) && !comp.isHit(point)) {
					comp.mouseExited(e);
				}
			}
		}
		
		lastMovePoint = point;

		for (LayerComponent comp : getAllComponents()) {
			if (comp.isEnabled() && comp.isHit(point)) {
				comp.mouseMoved(e);

				if (!comp.isPermeable()) {
					e.consume();
				}
			}
		}
	}

	
	@Override
	public void mousePressed(IDocMouseEvent e) {
		if (!visible) return;
		
		// The click flag set on the last release is cleared here, at the start of each press.
		ignoreClicks = false;
		Point2D point = getClickedPoint(e);
		for (LayerComponent comp : getAllComponents()) {
			if (comp.isEnabled() && comp.isHit(point)) {
				comp.mousePressed(e);

				if (!comp.isPermeable()) {
					// When several non-permeable components are hit, the last one in list order
					// keeps the drag.
					respondedToMousePressed = comp;
					e.consume();
				}
			}
		}
	}

	
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (!visible) return;
		
		// Cleared before dispatch, so drags after release no longer go to the pressed component.
		respondedToMousePressed = null;
		Point2D point = getClickedPoint(e);
		for (LayerComponent comp : getAllComponents()) {
			if (comp.isEnabled() && comp.isHit(point)) {
				comp.mouseReleased(e);

				if (!comp.isPermeable()) {
					e.consume();
					ignoreClicks = true;
				}
			}
		}
	}

	@Override
	public void mouseWheelMoved(IDocMouseEvent event) {}

	
	/**
	 * Clears all the components in the layer
	 */
	public void clear() {
        LOCK.writeLock().lock();
        try {
            components.clear();
        } finally {
        	LOCK.writeLock().unlock();
        }
	}
	
	/**
	 * Removes all components of a certain class
	 * @param clazz The class of the components which should be removed
	 */
	public void removeLayerComponents(Class<? extends T> clazz, boolean strict) {
		// strict compares class names exactly and leaves subclasses in place; otherwise instances
		// of subclasses are removed too.
		final String className = clazz.getName();
			
        LOCK.writeLock().lock();
        try {
        	
        	Iterator<T> iter = components.iterator();
        	while (iter.hasNext()) {
        		T lc = iter.next();
        		
        		if (strict) {
        			// don't remove subclasses
        			if (lc.getClass().getName().equals(className)) {
        				iter.remove();
        			}
        		} else {
        			// remove subclasses
        			
        			if (clazz.isInstance(lc)) {
        				iter.remove();
        			}
        		}
        	}
        } finally {
        	LOCK.writeLock().unlock();
        }
	}
	
	
	/**
	 * Appends another component behind another specific component.
	 */
	public void addLayerComponentAfter(T component, T relative) {
		LOCK.writeLock().lock();
		try {
			// If relative is not in the list, indexOf gives -1 and the component goes to the
			// front; duplicates are not checked here.
			components.add(components.indexOf(relative)+1, component);
		} finally {
			LOCK.writeLock().unlock();
		}
	}
	
	/**
	 * Appends another component in front of another specific component.
	 */
	public void addLayerComponentBefore(T component, T relative) {
		LOCK.writeLock().lock();
		try {
			// If relative is not in the list, indexOf gives -1 and add throws
			// IndexOutOfBoundsException.
			components.add(components.indexOf(relative), component);
		} finally {
			LOCK.writeLock().unlock();
		}
	}
	
}
