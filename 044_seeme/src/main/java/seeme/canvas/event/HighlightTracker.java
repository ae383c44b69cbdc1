package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet_AllElements;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.WayPoint;

/**
 * <P>
 * Zeigt temporaere Auswahl-Rechtecke an Elementen an fuer die Technik der Staffette
 * 
 * <P>
 * OPERATING ON: Canvas<BR>
 * 
 */
class HighlightTracker extends Tracker {

	/**
	 * Tracker that highlights the element under the pointer after a hover delay; the highlight is
	 * removed on leaving the element or on release.
	 */
	private final static Logger LOGGER = Logger.getLogger(HighlightTracker.class);
	
	/**
	 * Delay in millisecond, before highlighting an element
	 */
	private final static int DELAY = 500;

	/**
	 * Previous element, stored for removing the selection feedback.
	 */
	private Element previousHitElement;

	/**
	 * Delay timer for highlighting.
	 */
	protected Timer currentTimer;

	/**
	 * Constructor.
	 * 
	 * @param aController
	 *            The controller for which this tracker is working.
	 */
	HighlightTracker(Controller aController) {
		super(aController);
	}

	/**
	 * Cancels any current drawed selection feedback.
	 * 
	 * @param e the mouse event providing the canvas
	 */
	private void reset(IDocMouseEvent e) {
		Transformation transformation = e.getCanvas().getTransformation();
		Graphics2D g2D = e.getCanvas().getGraphics();
		// cancel any draw feedback
		if (previousHitElement != null) {
			// Feedback is cancelled on the stored element, which may be the translated owner
			// rather than the element that was hit.
			previousHitElement.cancelFeedback(transformation, g2D);
			previousHitElement = null;
		}
	}

	/**
	 * Displays the selection feedback of elements under the current mouse 
	 * pointer after a specific delay.
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		Transformation transformation = e.getCanvas().getTransformation();
		Graphics2D g2D = e.getCanvas().getGraphics();

		List<Element> hitElements = e.getModel().getAllElementOnTarget(e.getX(), e.getY(),
				new ElementSet_AllElements());

		Element hitElement;
		if (hitElements.isEmpty()) {
			hitElement = null;
		} else {
			// get first element
			hitElement = hitElements.get(0);
		}

		if (hitElement != null) {
			// an element was hit
			if (translateHitElement(hitElement) != previousHitElement) {
				// different hit element
				// stop delay timer
				if (currentTimer != null) {
					currentTimer.stop();
					currentTimer = null;
				}
				// cancel selection feeback of previous element (if not already canceled)
				if (previousHitElement != null) {
					previousHitElement.cancelFeedback(transformation, g2D);
				}
				// no selection feebback for inner mousehole
				if (!(hitElement instanceof InnerMousehole)) {
					// start timer for showing selection feedback
					currentTimer = new Timer(DELAY, new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent ae) {
							highlightElement();
						}
					});
					currentTimer.setRepeats(false);
					// Store the element before starting, because the timer callback reads this
					// field when it fires.
					previousHitElement = translateHitElement(hitElement);
					currentTimer.start();
				}
			} else { // hitElement == previousHitElement
				// A stopped timer means the feedback was reset, so it is rearmed while the pointer
				// stays on the same element.
				if (currentTimer == null) {
					if (!(hitElement instanceof InnerMousehole)) {
						// restart timer for showing selection feedback
						currentTimer = new Timer(DELAY, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								highlightElement();
							}
						});
						currentTimer.setRepeats(false);
						previousHitElement = translateHitElement(hitElement);
						currentTimer.start();
					}
				} // else: timer is running, no need to restart it
			}
		} else {
			// no element with mouse pointer hovering
			// stop delay timer
			if (currentTimer != null) {
				currentTimer.stop();
				currentTimer = null;
			}
			// cancel drawn selection feedback of previous element (if not already canceled)
			if (previousHitElement != null) {
				previousHitElement.cancelFeedback(transformation, g2D);
				previousHitElement = null;
			}
		}
	}

	/**
	 * Cancels any selection feedback when the mouse button is released.
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		reset(e);
	}	
	
	
	/**
	 * Displays the selection feedback of the element.
	 */
	private void highlightElement() {
		// Runs on the Swing timer thread, with no event available, so the view comes from the
		// controller.
		Transformation transformation = getController().getView().getTransformation();
		Graphics2D g2D = getController().getView().getGraphics();
		LOGGER.debug("highlightElement:"+previousHitElement);
		if (previousHitElement != null) {
			previousHitElement.drawSelectFeedback(transformation, g2D);
		}
	}

	/**
	 * Returns translated hit element for returning better results
	 * of selection feedback than containing child elements.
	 * 
	 * @param hitElement the element under the mouse pointer
	 * @return the element whose selection feedback is shown
	 */
	private static Element translateHitElement(Element hitElement){
		Element ret = hitElement;
		// A text container that is the only visible text child of its parent is replaced by that
		// parent.
		if (ElementTypes.isTextContainer(hitElement)) {
			// This collection is narrowed in place by retainAll.
			Collection<Element> d = hitElement.getParent().getAllSpecialChilds(
					"TEXTCONTAINER");
			d.retainAll(hitElement.getParent().getVisibleChilds());
			if (d.size() == 1 && d.contains(hitElement)) {
				ret = hitElement.getParent();
			}
		}
		// Anchor points are shown as their specifier parent or, failing that, as their relation;
		// way points as their relation.
		if (ElementTypes.isAnchorPoint(hitElement)) {
			Element parent = hitElement.getParent();
			if (ElementTypes.isSpecifier(parent)) {
				ret = parent;
			} else {
				ret = ((AnchorPoint) hitElement).getRelation();
			}
		} else if (ElementTypes.isWayPoint(hitElement)) {
			ret = ((WayPoint) hitElement).getRelation();
		}
		LOGGER.debug(hitElement+"\n -> "+ret);
		return ret;
	}

	@Override
	public boolean isHardLocked() {
		return true;
	}

}
