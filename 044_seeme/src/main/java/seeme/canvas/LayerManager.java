/*
 * Holds the canvas layers in two lists: one drawn above the canvas and kept sorted by priority,
 * one drawn behind it in the order the layers were added. The paint and print methods draw both
 * lists, and getBounds measures them. Each AWT mouse event is wrapped in a DocMouseEvent and
 * offered to the front layers from last to first, and the controller gets it only if no layer
 * consumed it. An optional MouseFilter is switched on or off at each press from the settings; drag
 * and release events also pass through it. All list changes, painting and dispatch share one lock,
 * so a layer list never changes while it is being painted or dispatched.
 */
package seeme.canvas;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeSettings;

public class LayerManager implements MouseListener, MouseMotionListener, MouseWheelListener {
	
	private static final Logger LOGGER = Logger.getLogger(LayerManager.class);
	/**
	 * Guards both layer lists, the filter state and the whole of each dispatch; any method that
	 * touches the lists takes it.
	 */
	private final Object LOCK = new Object();
	/**
	 * Created on the first press with the filter setting on, and stopped and dropped on the first
	 * press with it off.
	 */
	private MouseFilter mouseFilter = null;
	
	/**
	 * Sorted by ascending priority, so the last entry is painted on top and is offered mouse
	 * events first.
	 */
	private List<CanvasLayer<? extends LayerComponent>> layerList = new ArrayList<CanvasLayer<? extends LayerComponent>>();
	private List<CanvasLayer<? extends LayerComponent>> layerListBehindCanvas = new ArrayList<CanvasLayer<? extends LayerComponent>>();
	private IInputController controller;
	private MainView view;
	private boolean mouseFilterActive = false;
	private boolean filterTempEnabled = true;
	private boolean layerListBehindCanvasShouldBeHandled = true;
	
	@Resource
	private SeeMeSettings seeMeSettings;
	
	public boolean isLayerListBehindCanvasShouldBeHandled() {
		return layerListBehindCanvasShouldBeHandled;
	}
	
	public void setLayerListBehindCanvasShouldBeHandled(boolean layerListBehindCanvasShouldBeHandled) {
		this.layerListBehindCanvasShouldBeHandled = layerListBehindCanvasShouldBeHandled;
	}
	
	public void init() {
		
	}
	
	public void setController(IInputController controller) {
		this.controller = controller;
	}
	
	public void paintLayers(Graphics g, Transformation trans) {
		synchronized (LOCK) {
			for(CanvasLayer<? extends LayerComponent> layer : layerList) {
				layer.paint(g, trans);
			}
		}
	}
	
	/**
	 * Like paintLayers, but skips layers whose isPrinted is false.
	 */
	public void printLayers(Graphics g, Transformation trans) {
		synchronized (LOCK) {
			for(CanvasLayer<? extends LayerComponent> layer : layerList) {
				if(layer.isPrinted()) {
					layer.paint(g, trans);
				}
			}
		}
	}
	
	public void paintLayersBehindCanvas(Graphics g, Transformation trans) {
		synchronized (LOCK) {
			for(CanvasLayer<? extends LayerComponent> layer : layerListBehindCanvas) {
				layer.paint(g, trans);
			}
		}
	}
	
	public void printLayersBehindCanvas(Graphics g, Transformation trans) {
		synchronized (LOCK) {
			for(CanvasLayer<? extends LayerComponent> layer : layerListBehindCanvas) {
				if(layer.isPrinted()) {
					layer.paint(g, trans);
				}
			}
		}
	}
	
	/**
	 * Swaps in a new list instead of emptying the old one, so views returned earlier by
	 * getLayerList keep showing the old layers; no removedFromLayerManager callbacks are made.
	 */
	public void clearLayerList() {
		synchronized (LOCK) {
			layerList = new ArrayList<CanvasLayer<? extends LayerComponent>>();
		}
	}
	
	public void clearLayerListBehindCanvas() {
		synchronized (LOCK) {
			layerListBehindCanvas = new ArrayList<CanvasLayer<? extends LayerComponent>>();
		}
	}
	
	/**
	 * Ignores null and layers already in the list, so a layer is never added twice.
	 */
	public void addLayer(CanvasLayer<? extends LayerComponent> layer) {
		synchronized (LOCK) {
			if(layer == null || layerList.contains(layer)) {
				return;
			}
			if(layerList.isEmpty()) {
				layerList.add(layer);
				layer.setLayerManager(this);
			} else {
				// keep the list sorted by ascending priority: insert before the first layer with a higher one
				Iterator<CanvasLayer<? extends LayerComponent>> it = layerList.iterator();
				// Stays true until a layer with a strictly higher priority is found. For
				// priorities [1, 3, 5], a new layer of priority 3 stops at 5, gets index 2 and
				// gives [1, 3, new, 5]. An equal priority therefore lands after existing ones, and
				// a priority of 7 finds nothing higher and is appended.
				boolean higher = true;
				int index = 0;
				while (it.hasNext() && higher) {
					CanvasLayer<? extends LayerComponent> lc = it.next();
					if(lc.getPriority() > layer.getPriority()) {
						index = layerList.indexOf(lc);
						higher = false;
					}
				}
				if(!higher) {
					layerList.add(index, layer);
				} else {
					layerList.add(layer);
				}
				layer.setLayerManager(this);
			}
			if (layer instanceof ILayerManagerAware) {
				ILayerManagerAware lma = (ILayerManagerAware)layer; 
				lma.addedToLayerManager(this);
			}
		}
	}
	
	/**
	 * Appends without any priority sort, and unlike addLayer it does not call setLayerManager on
	 * the layer.
	 */
	public void addLayerBehindCanvas(CanvasLayer<? extends LayerComponent> layer) {
		synchronized (LOCK) {
			if(layer == null || layerListBehindCanvas.contains(layer)) {
				return;
			}
			layerListBehindCanvas.add(layer);
			if (layer instanceof ILayerManagerAware) {
				ILayerManagerAware lma = (ILayerManagerAware)layer; 
				lma.addedToLayerManager(this);
			}
		}
	}
	
	/**
	 * The callback fires only when the layer was actually in the list, so removing an unknown
	 * layer does nothing.
	 */
	public void removeLayer(CanvasLayer<? extends LayerComponent> layer) {
		synchronized (LOCK) {
			if(layer == null) {
				return;
			}
			if (layerList.remove(layer)) {
				if (layer instanceof ILayerManagerAware) {
					ILayerManagerAware lma = (ILayerManagerAware)layer; 
					lma.removedFromLayerManager(this);
				}
			}
		}
	}
	
	public void removeLayerBehindCanvas(CanvasLayer<? extends LayerComponent> layer) {
		synchronized (LOCK) {
			if(layer == null) {
				return;
			}
			if (layerListBehindCanvas.remove(layer)) {
				if (layer instanceof ILayerManagerAware) {
					ILayerManagerAware lma = (ILayerManagerAware)layer; 
					lma.removedFromLayerManager(this);
				}
			}
		}
	}
	
	/**
	 * Returns a read-only view of the current list, not a copy; it reflects later adds and removes
	 * until clearLayerList replaces the list.
	 */
	public List<CanvasLayer<? extends LayerComponent>> getLayerList() {
		return Collections.unmodifiableList(layerList);
	}
	
	public List<CanvasLayer<? extends LayerComponent>> getLayerListBehindCanvas() {
		return Collections.unmodifiableList(layerListBehindCanvas);
	}
	
	public void setView(MainView aView) {
		view = aView;
	}
	
	public void mouseClicked(MouseEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mouseClicked: " + e);
			// The filter only touches the event when it was switched on at the last press.
			if(mouseFilterActive && mouseFilter != null) {
				e = mouseFilter.filterEvent(e, true);
			}
			DocMouseEvent event = createMouseEvent(e);
	
			// topmost layer first; the controller only gets the event if no layer consumed it
			IInputController c = null;
			// Dispatch walks a copied array, so a handler that adds or removes layers during the
			// loop does not disturb it. Storing the layers in an IInputController array requires
			// every layer to implement that interface.
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if (c != null) {
					c.mouseClicked(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mouseClicked(event);
		}
	}
	
	/**
	 * Both the view and its model come from getView, so an event from a MainView source is tied to
	 * that view rather than to the one set through setView.
	 */
	private DocMouseEvent createMouseEvent(MouseEvent e) {
		return new DocMouseEvent(e, getView(e), getView(e).getModel());
	}
	
	public void mousePressed(MouseEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mousePressed: " + e);
			// The settings are read again on each press, so toggling the option takes effect at
			// the next press. While setFilterTempEnabled(false) is in force, the filter is held
			// inactive but is not stopped.
			if(filterTempEnabled) {
				mouseFilterActive = seeMeSettings.getActivateMouseFilter();
				if(mouseFilterActive) {
					if(mouseFilter == null) {
						mouseFilter = new MouseFilter();
					}
				} else {
					if(mouseFilter != null) {
						mouseFilter.stop();
						mouseFilter = null;
					}
				}
			} else {
				mouseFilterActive = false;
			}
			if(mouseFilterActive) {
				mouseFilter.filterEvent(e, true);
			}
			DocMouseEvent event = createMouseEvent(e);
			
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			IInputController c = null;
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if(c != null) {
					c.mousePressed(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mousePressed(createMouseEvent(e));
		}	
	}

	public void mouseReleased(MouseEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mouseReleased: " + e);
			// Any continuous drag is ended on release whenever a filter exists, even one that is
			// currently inactive.
			if(mouseFilter != null) {
				mouseFilter.stopContinuousDrag();
				if(mouseFilterActive) {
					e = mouseFilter.filterEvent(e, false);
				}
			}
			DocMouseEvent event = createMouseEvent(e);
			
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			IInputController c = null;
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if(c != null) {
					c.mouseReleased(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mouseReleased(event);
		}	
	}

	public void mouseEntered(MouseEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mouseEntered: " + e);
			DocMouseEvent event = createMouseEvent(e);
			
			IInputController c = null;
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if(c != null) {
					c.mouseEntered(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mouseEntered(event);
		}
	}

	public void mouseExited(MouseEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mouseExited: " + e);
			DocMouseEvent event = createMouseEvent(e);
			
			IInputController c = null;
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if(c != null) {
					c.mouseExited(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mouseExited(event);
		}
	}

	public void mouseDragged(MouseEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mouseDragged: " + e);
			// The first filtered drag event starts a continuous drag with this manager as the
			// receiver; later drags only filter, and mouseReleased ends it.
			if(mouseFilterActive && mouseFilter != null) {
				e = mouseFilter.filterEvent(e, false);
				if(!mouseFilter.isContinuousDrag()) {
					mouseFilter.startContinuousDrag(e, this);
				}
			}
			DocMouseEvent event = createMouseEvent(e);
	
			IInputController c = null;
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if(c != null) {
					c.mouseDragged(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mouseDragged(event);
		}	
	}

	public void mouseMoved(MouseEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mouseMoved: " + e);
			DocMouseEvent event = createMouseEvent(e);
	
			IInputController c = null;
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if(c != null) {
					c.mouseMoved(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mouseMoved(event);
		}	
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		synchronized (LOCK) {
			LOGGER.debug("mouseWheelMoved: " + e);
			DocMouseEvent event = createMouseEvent(e);
	
			IInputController c = null;
			IInputController[] responderArray = layerList.toArray(new IInputController[0]);
			for(int i = responderArray.length; i>0; i--) {
				c = responderArray[i-1];
				if(c != null) {
					c.mouseWheelMoved(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
			getController().mouseWheelMoved(event);
		}	
	}

	private IInputController getController() {
		return controller;
	}

	/**
	 * Falls back to the view set through setView when the event did not come from a MainView.
	 */
	private MainView getView(MouseEvent e) {
		Object source = e.getSource();
		if(source instanceof MainView) {
			return (MainView)source;
		}
		return view;
	}

	/**
	 * Setting false keeps the filter inactive from now on, because mousePressed skips the
	 * settings. Setting true marks it active at once, and the next press rereads the setting.
	 */
	public void setFilterTempEnabled(boolean b) {
		filterTempEnabled = b;
		mouseFilterActive = b;
	}

	/**
	 * Combines the extents of every component in the visible layers of both lists. For components
	 * spanning x 10..50 and 30..80, minX is 10, maxX is 80 and the width is 70. With no visible
	 * component, minX stays at Double.MAX_VALUE and the width comes out as negative infinity.
	 */
	public Rectangle2D getBounds() {
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		synchronized (LOCK) {
			for(CanvasLayer<? extends LayerComponent> layer : layerList) {
				if(!layer.isVisible()) continue;
				for(LayerComponent component : layer.getAllComponents()) {
					minX = Math.min(minX, component.getMinX());
					maxX = Math.max(maxX, component.getMaxX());
					minY = Math.min(minY, component.getMinY());
					maxY = Math.max(maxY, component.getMaxY());
				}
			}
			for(CanvasLayer<? extends LayerComponent> layer : layerListBehindCanvas) {
				if(!layer.isVisible()) continue;
				for(LayerComponent component : layer.getAllComponents()) {
					minX = Math.min(minX, component.getMinX());
					maxX = Math.max(maxX, component.getMaxX());
					minY = Math.min(minY, component.getMinY());
					maxY = Math.max(maxY, component.getMaxY());
				}
			}
		}
		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Lets a layer react when addLayer, addLayerBehindCanvas, removeLayer or
	 * removeLayerBehindCanvas actually adds it to or removes it from a list. The callbacks run
	 * while the lock is held.
	 */
	public interface ILayerManagerAware {
		void addedToLayerManager(LayerManager layerManager);
		void removedFromLayerManager(LayerManager layerManager);
	}

}
