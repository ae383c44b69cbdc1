/*
 * Keeps one visual component per rated element on its own printed canvas layer. refresh scans
 * every element of the main view's model and collects those with at least one rating. When
 * accumulation is allowed here and enabled in RatingVisualsManager, it also collects each such
 * element's basic-element ancestors up to the canvas connector. It drops components for elements
 * no longer collected and creates missing ones by reflection. It then updates bounds and the
 * displayed count on every kept component.
 */
package tordalor.rating.visual;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingInfo;
import tordalor.rating.visual.components.RatingVisualComponent;

public class VisualManager {

	private static final Logger LOGGER = Logger.getLogger(VisualManager.class);

	private CanvasLayer<LayerComponent> visualLayer;
	private Map<Element, RatingVisualComponent> visualComponents;
	private boolean akkumulating = false;
	/**
	 * Must have a public constructor taking a single Element, as refresh creates components
	 * through it.
	 */
	private Class<? extends RatingVisualComponent> componentClass;
	private RatingVisualsManager rvm;

	public VisualManager(String name, boolean akkumulating, Class<? extends RatingVisualComponent> componentClass,
			RatingVisualsManager rvm) {
		visualLayer = new CanvasLayer<LayerComponent>();
		visualLayer.setPrinted(true);
		visualLayer.setName(name);

		this.akkumulating = akkumulating;
		this.componentClass = componentClass;

		visualComponents = new HashMap<Element, RatingVisualComponent>();

		this.rvm = rvm;
	}

	public CanvasLayer<LayerComponent> getVisualLayer() {
		return visualLayer;
	}

	public void refresh() {
		List<Element> elements = SeeMeContextFactory.getContext().getMainView().getModel().getAllElements();
		List<Element> ratedElements = new ArrayList<Element>();

		// get all elements that need to be displayed
		for (Element element : elements) {
			if (RatingInfo.getRatingInfo(element).getRatingCount() > 0) {
				ratedElements.add(element);

				// add all parent elements to list
				if (akkumulating && rvm.isAkkumulationActive()) {
					Element parent = element.getParent();
					// Walks up until the canvas connector and adds only basic elements. The
					// contains check stops a parent shared by several rated children from being
					// added twice.
					while (!ElementTypes.isCanvasConnector(parent)) {
						if (ElementTypes.isBasicElement(parent) && !ratedElements.contains(parent)) {
							ratedElements.add(parent);
						}
						parent = parent.getParent();
					}
				}
			}
		}

		// remove all visual components of unrated elements
		List<Element> deletedElems = new ArrayList<>();
		for (Element elem : visualComponents.keySet()) {
			if (!ratedElements.contains(elem)) {
				deletedElems.add(elem);
			}
		}
		for (Element elem : deletedElems) {
			visualLayer.removeLayerComponent(visualComponents.remove(elem));
		}

		// add new visual components and/or update existing
		for (Element element : ratedElements) {

			int rating = RatingInfo.getRatingInfo(element).getRatingCount();

			// Adds the counts of every element returned by getAllChilds. For example, an unrated
			// parent whose children have 2 and 3 ratings shows 5.
			if (akkumulating && rvm.isAkkumulationActive()) {
				for (Element child : element.getAllChilds()) {
					rating += RatingInfo.getRatingInfo(child).getRatingCount();
				}
			}

			// create visual component if it is not there
			if (!visualComponents.containsKey(element)) {

				// Any reflection failure is logged and no component is created for that element.
				try {
					java.lang.Class<?>[] parameterTypes = new Class[1];
					parameterTypes[0] = Element.class;
					Object[] initargs = new Object[1];
					initargs[0] = element;

					RatingVisualComponent newComponent = componentClass.getConstructor(parameterTypes)
							.newInstance(initargs);

					visualComponents.put(element, newComponent);
					visualLayer.addLayerComponent(newComponent);
				} catch (IllegalArgumentException e) {
					LOGGER.error(e, e);
				} catch (SecurityException e) {
					LOGGER.error(e, e);
				} catch (InstantiationException e) {
					LOGGER.error(e, e);
				} catch (IllegalAccessException e) {
					LOGGER.error(e, e);
				} catch (InvocationTargetException e) {
					LOGGER.error(e, e);
				} catch (NoSuchMethodException e) {
					LOGGER.error(e, e);
				}

			}

			RatingVisualComponent vc = visualComponents.get(element);
			// Runs for new and existing components alike, so moved elements and changed counts are
			// picked up on every refresh.
			vc.checkBounds();
			vc.setRating(rating);
		}
	}

}
