package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Tracker zum Positionieren der Modifier
 * 
 * 
 */
public class ModifierTracker extends ElementCreationTracker {
	/**
	 * der statische Logger dieser Klasse zum Protokollieren von Fehlern und Ereignissen
	 */
	private static final Logger LOGGER = Logger.getLogger(ModifierTracker.class);

	/**
	 * Instanz der Transformationsklasse
	 */
	private Transformation transformation;

	/**
	 * Instanz der G2D-Klasse
	 */
	private Graphics2D g2D;

	/**
	 * Zeigt das Element an, ueber dem sich der Mauszeiger befindet
	 */
	private Element mouseOver;

	/**
	 * Instanziiert den neuen Modifier Tracker mit dem uebergebenen Controller
	 */
	ModifierTracker(Controller controller) {
		super(controller);
		transformation = controller.getView().getTransformation();
		g2D = controller.getView().getGraphics();
		controller.setCanvasCursor(8);
		LOGGER.debug("created.");
	}

	/**
	 * Erzeugt einen neuen Modifier an der angegebenen Stelle. Dies ist nur der Fall, wenn das getroffene Element (bzw.
	 * der Canvas-Connector) ein Kandidat fuer einen Modifier ist.
	 * 
	 * @param e
	 *            das IDocMouseEvent
	 * @return neu erzeugtes Element oder null
	 */
	@Override
	protected Element createElement(IDocMouseEvent e) {
		// Empty canvas falls back to the canvas connector, so a basic modifier can be placed
		// outside any element.
		Element hitElement = e.getModel().getElementOnTarget(e.getX(), e.getY());
		if (hitElement == null) {
			hitElement = e.getModel().getCanvasConnector();
		}

		boolean candidate = isCandidate(hitElement);
		IElementCreationMessage message;
		// Type is checked in order: relation, then basic element, then any other candidate. Each
		// of these uses its own creation message.
		if (candidate && (ElementTypes.isRelation(hitElement))) {
			Point2D.Double p = getGridController().griddifyModifierPoint(e.getPoint(), hitElement);
			double x = p.getX();
			double y = p.getY();
			message = new CreateRelationModifierMessage(hitElement, x, y);
		} else if (candidate && (ElementTypes.isBasicElement(hitElement))
				&& ElementSet.getElementSet("ELEMENTMODIFIER").contains(hitElement.getType()) && !hasModifier(hitElement)) {
			Point2D.Double p = getGridController().griddifyModifierPoint(e.getPoint(), hitElement);
			double x = p.getX();
			double y = p.getY();
			message = new CreateElementModifierMessage(hitElement, x, y);
		} else if (candidate) {
			// This grid-snaps the mouse event itself, so the e.getX() and e.getY() values read
			// below are already snapped.
			getGridController().griddifyMouseEvent(e.getMouseEvent());
			double x = e.getX();
			double y = e.getY();
			message = new CreateBasicModifierMessage(x, y);
		} else {
			message = null;
		}

		Element newElement;
		if (message != null) {
			e.getModel().getMessageController().process(message);
			// An undo step is recorded only when a message was actually processed.
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
			newElement = message.getCreatedElement();
		} else {
			newElement = null;
		}
		return newElement;
	}

	/**
	 * Prueft, ob an dem Element ein Modifier angelegt werden darf.
	 * 
	 * @param aElement
	 *            das zu pruefende Element
	 * @return true, wenn das Element einen Modifier aufnehmen kann
	 */
	protected boolean isCandidate(Element aElement) {
		if (aElement == null) {
			return false;
		}

		//Die Stellen, an denen Modifizierer zugelassen sind
		boolean relationMod = (ElementTypes.isRelation(aElement)
				&& ElementSet.getElementSet("RELATIONMODIFIER").contains(aElement.getType()) && !hasModifier(aElement)); //Sofern die Relation noch keinen Modifier hat
		boolean elementMod = (ElementTypes.isBasicElement(aElement)
				&& ElementSet.getElementSet("ELEMENTMODIFIER").contains(aElement.getType()) && !hasModifier(aElement));
		// Basic modifiers skip the hasModifier check, so an element in BASICMODIFIER can receive
		// several.
		boolean basicMod = (ElementTypes.isBasicElement(aElement) && ElementSet.getElementSet("BASICMODIFIER").contains(
				aElement.getType()));
		// The non-short-circuit OR evaluates all three checks; the result equals a logical OR.
		boolean ret = relationMod | elementMod | basicMod;
		return ret;
	}

	private boolean hasModifier(Element hitElement) {
		for (Element child : hitElement.getChilds()) {
			if (ElementTypes.isModifier(child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ueberprueft, ob sich der Mauszeiger ueber einem gueltigen Element fuer einen Modifier befindet, und zeichnet in
	 * diesem Fall das Feedback des Elements.
	 * 
	 * @param e
	 *            das Event, welches den Maus-Move verursacht
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		Element elem = e.getModel().getElementOnTarget(e.getX(), e.getY());
		if (elem != null) {
			// Feedback is only redrawn when the hovered element changes, which avoids flicker on
			// every move.
			if (elem != mouseOver) {
				if (mouseOver != null) {
					mouseOver.cancelFeedback(transformation, g2D);
				}

				// A non-candidate under the cursor leaves the previous mouseOver set even though
				// its feedback was cancelled.
				if (isCandidate(elem)) {
					mouseOver = elem;
					mouseOver.drawRelationFeedback(e.getPoint(), transformation, g2D);
				}
			}
		} else {
			if (mouseOver != null) {
				mouseOver.cancelFeedback(transformation, g2D);
			}
			mouseOver = null;
		}

	}

	/**
	 * Entfernt beim Druecken der Maus das Feedback des Elements unter dem Mauszeiger
	 * 
	 * @param e
	 *            das Event, welches den PressAction aufrief
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {
		if (mouseOver != null) {
			mouseOver.cancelFeedback(transformation, g2D);
		}
		mouseOver = null;
	}

}
