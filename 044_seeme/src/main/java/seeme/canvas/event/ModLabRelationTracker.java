package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.layer.feedback.RelationComponent;
import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.Specificator;
import seeme.system.SeeMeContextFactory;

/**
 * Fachklasse zur Behandlung von Eingabe-Events beim Erstellen von einer an jedem Punkt neu Anfangenen Relation. Diese ist
 * zus&auml;tzlich mit der M&ouml;glichkeit zum Fallenlassen von freien Waypoints versehen.
 * 
**/
class ModLabRelationTracker extends AbstractRelationTracker {
	/**
	 * der statische Logger dieser Klasse zum Protokollieren von Fehlern und Ereignissen
	 */
	private static final Logger LOGGER = Logger.getLogger(ModLabRelationTracker.class);

	/**
	 * true, solange seit dem Start bzw. Zuruecksetzen noch keine Vorschau der Relation gezeichnet wurde.
	 */
	protected boolean firstMove;
	/**
	 * true, solange fuer den aktuellen Abschnitt der Relation noch keine Vorschau gezeichnet wurde.
	 */
	private boolean newPartFirstMove = true;
	/**
	 * speichert das letzte Event ab
	 */
	private IDocMouseEvent lastReleaseEvent = null;
	/**
	 * Collection der Waypoints und den die auf deren Position geschehenen Events
	 */
	private Hashtable<RelationPoint, IDocMouseEvent> waypointevents = new Hashtable<RelationPoint, IDocMouseEvent>();
	/**
	 * inRange: true, wenn der Klick nahe am letzten Klick liegt; abort: true wenn ein Abbruch gefordert wird
	 */
	private boolean inRange = false, abort = false;
	/**
	 * Definiert, ob der letzte Waypoint entfernt werden soll.
	 */
	private boolean removeLastWayPoint = false;
	/**
	 * True, wenn der letzte Waypoint entfernt wurde und daraufhin das feedback neu gezeichnet werden muss.
	 */
	private boolean waypointremoved = false;

	/**
	 * Ebene in der das Konnectorbild (Snapping) angezeigt wird. (Feedback)
	 */
	private CanvasLayer<LayerComponent> cl = null;

	/**
	 * Komponente des Konnectorbildes
	 */
	private RelationComponent rc = null;

	/**
	 * Zeigt das Top-Element an, ueber dem sich der Mauszeiger befindet
	 */
	private Element mouseOverElement;

	/**
	 * Instanziiert den neuen ModLabRealtionTracker mit dem uebergebenen Controller und der uebergebenen RelationFactory
	 * 
	 * @param controller
	 *            der Controller
	 * @param aFactory
	 *            die Relationfactory, welche als Model fuer die Instanziierungen von neuen Relationen genutzt wird
	 */
	ModLabRelationTracker(Controller controller, RelationFactories.RelationFactory aFactory) {
		super(controller, aFactory);
		firstMove = true;
		lastReleaseEvent = null;
		waypointevents = new Hashtable<RelationPoint, IDocMouseEvent>();
		LOGGER.debug("created.");
	}

	/**
	 * Resetet den Tracker in den Ursprungszustand, nachdem die Erstell-Nachricht verarbeitet wurde. Der Tracker ist
	 * wieder bereit zum Anlegen einer neuen Relation. Dabei werden ein UndoStep angelegt und das Model neu gezeichnet.
	 */
	private void reset(IDocMouseEvent e) {
		// Feedback on the hovered element must be cancelled while the canvas graphics are still
		// reachable, or the highlight stays on screen.
		if (mouseOverElement != null) {
			Transformation transformation = e.getCanvas().getTransformation();
			Graphics2D g2D = e.getCanvas().getGraphics();
			mouseOverElement.cancelFeedback(transformation, g2D);
			mouseOverElement = null;
		}
		bezugspunkt = null;
		newRelation = null;
		setInProgress(false);
		firstMove = true;
		newPartFirstMove = true;
		// An undo step is recorded only here, after a relation has been created. Aborting never
		// records one.
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
		e.getModel().repaint();
		lastReleaseEvent = null;
		waypointevents.clear();
		inRange = false;
		abort = false;
	}

	/**
	 * Behandlung von Mausdruecken - hier ohne Wirkung
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {

	}

	/**
	 * Behandlung des Doppelklicks auf ein Element: der Endpunkt der Relation wird an diesem Element verankert.
	 * 
	 * @param hitElement
	 *            das getroffene Element
	 * @param e
	 *            IDocMouseEvent mit Informationen ueber Ort und Art des Events
	 * @param point
	 *            der Punkt, an dem verankert werden soll
	 */
	private void doubleClicked(Element hitElement, IDocMouseEvent e, Point2D.Double point) {
		anchorRelationEndPoint(e, hitElement, point);
	}

	/**
	 * Keine Aktion; die Vorschau wird beim Ziehen und Loslassen der Maus gezeichnet.
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
	}

	/**
	 * Click sequence: a release farther than 25 screen pixels from the previous release starts the
	 * relation or adds a waypoint. A near release up and to the left aborts the whole relation. A
	 * near release left and downwards removes the last waypoint. Any other near release is treated
	 * as a double click that ends the relation.
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (newRelation != null) { //es ist schon eine Relation gestartet
			setInProgress(false);
		} else {
			setInProgress(true); //Erst der erste Klick
		}
		drawRelationReleasePositionFeedback(e);
		if (lastReleaseEvent != null) {
			Point lastEventPointOnScreen = new Point(lastReleaseEvent.getMouseEvent().getXOnScreen(), lastReleaseEvent
					.getMouseEvent().getYOnScreen());
			Point eventPointOnScreen = new Point(e.getMouseEvent().getXOnScreen(), e.getMouseEvent().getYOnScreen());
			// The distance is measured in screen coordinates, so the 25-pixel tolerance does not
			// change with zoom. For example, releases at (100,100) and (115,120) are exactly 25
			// apart and count as in range.
			inRange = (lastEventPointOnScreen.distance(eventPointOnScreen)) <= 25;
		} else {
			inRange = false;
		}

		//Überprüfung, ob Abbruch gefordert ist
		if (inRange) {
			// Only moving left sets a flag here. A near release to the right or straight below
			// leaves abort and removeLastWayPoint false, which ends the relation as a double
			// click.
			boolean left = (lastReleaseEvent.getX() - e.getX()) > 0;
			if (left) {
				// An equal y counts as "not up", so a release directly to the left removes a
				// waypoint instead of aborting.
				boolean up = (lastReleaseEvent.getY() - e.getY()) > 0;
				if (up) {
					abort = true; //Darauf sofort einen Abbruch der gesamten Relation
					removeLastWayPoint = false;
				} else {
					abort = false; //Darauf muss der letzte Waypoint gelöscht werden
					removeLastWayPoint = true;
				}
			}
		} else {
			abort = false;
			removeLastWayPoint = false;
		}

		if (lastReleaseEvent != null) {
			//Prüfung, ob ein Waypoint gesetzt werden soll
			if (!inRange) {
				startRelationOrAddWayPoint(e);
				lastReleaseEvent = e;
			} else if (abort) {
				abort();
			} else if (removeLastWayPoint) {
				// The removed point maps to the event that created it. Stepping back makes that
				// event the new reference for the next in-range check.
				RelationPoint rp = removeLastWayPoint();
				lastReleaseEvent = waypointevents.get(rp);
				//abbrechen, falls an den ersten Waypoint zurückgekehrt wurde
				if (lastReleaseEvent == null) {
					// Only the first anchor point was stored without an earlier event, so a null
					// here means the user has stepped back to the start.
					abort();
				}
			} else { //Doppelclick

				// The range check passed, so lastReleaseEvent is not null. A relation must already
				// have been started by the earlier release.
				Point2D.Double ap1 = new Point2D.Double(newRelation.getAnchorPoint1().getX(), newRelation.getAnchorPoint1()
						.getY());
				Point2D.Double p = lastReleaseEvent.getPoint();
				// A double click less than 10 model units from the start point is ignored, so no
				// zero-length relation is finished.
				if (ap1.distance(p) >= 10) { //Doppelclick nahe am Startpunkt beendet die Relation nicht
					//Endpunkt des Elements auswaehlen (ermitteln, auf welchem Element der Mausklick 
					//stattfindet und dann auf den diesem Element am Naechsten liegenden Punkt springen
					Element hitElement = getHitElement(e, p);
					p = getGridController().griddifyPoint(p);
					// The relation being drawn is under the cursor itself and must not become its
					// own anchor target.
					if (hitElement != null && hitElement == newRelation)
						hitElement = null;

					if ((hitElement != null) && (hitElement.isAnchorable() || ElementTypes.isRelation(hitElement)))
					{
						p = getGridController().griddifyAnchorPoint(lastReleaseEvent.getPoint(), hitElement);
						doubleClicked(hitElement, lastReleaseEvent, p);
					} else {
						newRelation.removeLastWayPoint(); //Entfernt den zuletzt hinzugefügten Waypoint
						//AnchorPoint2 wird auf die Position des Klicks verschoben
						newRelation.getAnchorPoint2().setX(p.getX());
						newRelation.getAnchorPoint2().setY(p.getY());
						defineAndProcessCreateRelMessage(newRelation);
						// The relation has been handed off by defineAndProcessCreateRelMessage, so
						// the tracker state must be cleared before the next click.
						reset(e);
					}
				}
			}
		} else {
			startRelationOrAddWayPoint(e);
			lastReleaseEvent = e;
		}
		// The next feedback pass must not erase a release marker that this release has not yet
		// drawn.
		newPartFirstMove = true; //damit nun der erste Aufschrieb nach dem Loslassen klappt
		drawRelationCreationFeedback(e, false);
		// These flags apply to a single release only and are cleared whether or not they were
		// used.
		removeLastWayPoint = false;
		abort = false;
		e.getModel().repaint();
	}

	/**
	 * Behandelt das Verschieben der Maus unter gleichzeitig gedrueckter Taste
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		drawRelationCreationFeedback(e, false);
		if (newRelation != null)
			setInProgress(false);
	}

	/**
	 * Initiale Beginnung oder Erweiterung der Relation um Waypoint.
	 * 
	 * @param e
	 *            das Ereignis welches die Aktion ausloeste
	 */
	private void startRelationOrAddWayPoint(IDocMouseEvent e) {
		Point2D.Double p;
		// The first click fixes bezugspunkt, the reference point for shift-constrained segments. A
		// later click with shift down snaps the point from that reference.
		if (newRelation == null) {
			p = e.getPoint();
			if (bezugspunkt == null)
				bezugspunkt = p;
		} else {

			if (e.isShiftDown()) {
				p = RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
			} else {
				p = e.getPoint();
			}
		}

		Element hitElement = getHitElement(e, p);

		p = getGridController().griddifyPoint(p);

		// die gezeichnete Relation selbst zaehlt nicht als getroffenes Element
		if (hitElement != null && hitElement == newRelation)
			hitElement = null;

		if ((hitElement != null) && (hitElement.isAnchorable() || ElementTypes.isRelation(hitElement))) {
			// Startpunkt am getroffenen Element auswaehlen und auf den diesem Element am Naechsten liegenden Punkt springen
			p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
			if (newRelation == null) {
				// The last ID is stored before the relation is created, so abort() can remove
				// everything created after it.
				e.getModel().storeLastID();
				newRelation = createRelation(e.getModel());

				// A specifier cannot supply an anchor point, so the relation starts freely at the
				// click position.
				if (!ElementTypes.isSpecifier(hitElement)) {
					AnchorPoint2D startAnchorPoint = hitElement.getAnchorPoint(p);
					newRelation.getAnchorPoint1().setAnchorAngle(hitElement.getAnchorAngle(p));
					newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
					newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());
					newRelation.getAnchorPoint1().setSpecified(hitElement.isBorderHit(p));
					newRelation.getAnchorPoint1().embed(hitElement, startAnchorPoint.getX(), startAnchorPoint.getY()); // Anchor wird eingebettet
					// The alignment side is only set when the border itself was hit.
					if (newRelation.getAnchorPoint1().isSpecified()) {
						int alignment = hitElement.whichAlignmentSide((newRelation.getAnchorPoint1().getPosition()));
						newRelation.getAnchorPoint1().setAlignment(alignment);
					}
				} else { // Def. fuer Specifier!
					newRelation.getAnchorPoint1().setX(p.getX());
					newRelation.getAnchorPoint1().setY(p.getY());
					newRelation.getAnchorPoint1().setSpecified(false);
				}
				newRelation.getAnchorPoint2().setX(p.getX());
				newRelation.getAnchorPoint2().setY(p.getY());
				newRelation.getAnchorPoint2().setSpecified(false);
			} else if (e.getClickCount() > 1) { // DoppelClick, also Ankerung
				doubleClicked(hitElement, e, p);
			} else {
				newRelation.addWayPoint(p);

				waypointevents.put(newRelation.getRelationPointContainer().getBefore(
						newRelation.getRelationPointContainer().getLast()), e);
				bezugspunkt = p;
			}
		} else {
			// kein verankerbares Element getroffen: Relation frei beginnen bzw. freien Waypoint setzen
			if (newRelation == null) {
				e.getModel().storeLastID();
				newRelation = createRelation(e.getModel());

				newRelation.getAnchorPoint1().setX(p.getX());
				newRelation.getAnchorPoint1().setY(p.getY());
				newRelation.getAnchorPoint1().setSpecified(false);

				if (newRelation.getAnchorPoint1().getParent() instanceof BasicElement
						|| newRelation.getAnchorPoint1().getParent() instanceof CanvasConnector) {
					newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
					newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
				}

				newRelation.getAnchorPoint2().setX(p.getX());
				newRelation.getAnchorPoint2().setY(p.getY());
				newRelation.getAnchorPoint2().setSpecified(false);

				if (newRelation.getAnchorPoint2().getParent() instanceof BasicElement
						|| newRelation.getAnchorPoint2().getParent() instanceof CanvasConnector) {
					newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
					newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
				}

				//Hier werden zum ersten mal die Punkte in der Liste der Events gebucht
				waypointevents.put(newRelation.getAnchorPoint1(), e);
			} else if (e.getClickCount() > 1) { // Hier anhalten und die Relation Beenden 

				// The first click of the double click already added a waypoint at this spot.
				newRelation.removeLastWayPoint(); //den trotz Doppelclick hinzugefuegten Waypoint entfernen

				if (e.isShiftDown()) {
					Point2D.Double start = newRelation.getRelationPointContainer().getPenultimate().getPosition();
					Point2D.Double end = e.getPoint();
					p = RelationLayoutter.calculateCorrectEnd(start, end);
				}

				newRelation.getAnchorPoint2().setX(p.getX());
				newRelation.getAnchorPoint2().setY(p.getY());

				defineAndProcessCreateRelMessage(newRelation);
				reset(e);
			} else { //Fügt den Waypoint ein
				newRelation.addWayPoint(p);

				// Das Event wird dem Punkt vor dem letzten Punkt zugewiesen
				waypointevents.put(newRelation.getRelationPointContainer().getBefore(
						newRelation.getRelationPointContainer().getLast()), e);
				bezugspunkt = p;
			}
		}
	}

	/**
	 * Verankert den Endpunkt der neuen Relation am getroffenen Element. Bei einer Relation wird dazu deren Specificator
	 * verwendet bzw. neu angelegt, bei einem Specificator dieser selbst, sonst der Ankerpunkt des Elements.
	 * 
	 * @param e
	 *            IDocMouseEvent mit Informationen ueber Ort und Art des Events
	 * @param hitElement
	 *            das getroffene Element
	 * @param point
	 *            der Punkt, an dem verankert werden soll
	 */
	private void anchorRelationEndPoint(IDocMouseEvent e, Element hitElement, Point2D.Double point) {
		Point2D.Double p = point;
		newRelation.removeLastWayPoint(); //den trotz Doppelclick hinzugefuegten Waypoint entfernen

		if (ElementTypes.isRelation(hitElement)) {
			Relation hitRelation = (Relation) hitElement;
			Specificator specificator;
			if (hitRelation.hasSpecificator()) {
				specificator = hitRelation.getSpecificator();
				// AnchorPoint2 is embedded at the specificator's old position, and then the
				// specificator moves to AnchorPoint2's coordinates.
				double ap2_x = newRelation.getAnchorPoint2().getX();
				double ap2_y = newRelation.getAnchorPoint2().getY();
				newRelation.getAnchorPoint2().embed(specificator, specificator.getX(), specificator.getY());
				specificator.setX(ap2_x);
				specificator.setY(ap2_y);
			} else {
				specificator = new Specificator(hitRelation);
				double ap2_x = newRelation.getAnchorPoint2().getX();
				double ap2_y = newRelation.getAnchorPoint2().getY();
				specificator.setX(ap2_x);
				specificator.setY(ap2_y);
				newRelation.getAnchorPoint2().embed(specificator, ap2_x, ap2_y); // Anchor wird eingebettet
			}
			// The base point is recalculated after the specificator moves so it stays attached to
			// the hit relation.
			specificator.calcBasePointPosition();
			defineAndProcessCreateRelMessage(newRelation);
			reset(e);
		} else {
			if (ElementTypes.isSpecifier(hitElement)) { //der Specifier wird nicht verschoben
				Specificator specificator = (Specificator) hitElement;
				newRelation.getAnchorPoint2().embed(specificator, specificator.getX(), specificator.getY());
				defineAndProcessCreateRelMessage(newRelation);
				reset(e);
			} else {
				if (e.isShiftDown()) {
					Point2D.Double start = newRelation.getRelationPointContainer().getPenultimate().getPosition();
					Point2D.Double end = e.getPoint();
					p = RelationLayoutter.calculateCorrectEnd(start, end);
				}
				AnchorPoint2D endAnchorPoint = hitElement.getAnchorPoint(p); //hier wird ermittelt, auf welchem Punkt der Maus-Click stattfindet
				// If the element returns no anchor point, nothing is created and the tracker is
				// not reset. The relation stays in progress.
				if (endAnchorPoint != null) {
					newRelation.getAnchorPoint2().setAnchorAngle(hitElement.getAnchorAngle(p));
					newRelation.getAnchorPoint2().setX(endAnchorPoint.getX());
					newRelation.getAnchorPoint2().setY(endAnchorPoint.getY());
					newRelation.getAnchorPoint2().setSpecified(hitElement.isBorderHit(p));
					newRelation.getAnchorPoint2().embed(hitElement, endAnchorPoint.getX(), endAnchorPoint.getY());
					// EndPoint wird eingebettet
					if (newRelation.getAnchorPoint2().isSpecified()) {
						Point2D position = newRelation.getAnchorPoint2().getPosition();
						int alignment = hitElement.whichAlignmentSide(position);
						newRelation.getAnchorPoint2().setAlignment(alignment);
					} else {
						// For an unspecified end, the side comes from where the segment from the
						// neighbouring point crosses the element.
						Point2D position = newRelation.getAnchorPoint2().getNextRelationPoint().getPosition();
						int alignment = hitElement.whichAlignmentSideCut(p, position);
						newRelation.getAnchorPoint2().setAlignment(alignment);
					}
					if (!newRelation.getAnchorPoint1().isSpecified()) {
						// Index 2 is read from the point container; this needs at least three
						// points after the waypoint has been removed.
						Point2D position = newRelation.getRelationPointContainer().getAt(2).getPosition();
						int alignment = newRelation.getAnchorPoint1().getParent().whichAlignmentSideCut(p, position);
						newRelation.getAnchorPoint1().setAlignment(alignment);
					}
					defineAndProcessCreateRelMessage(newRelation);
					reset(e);
				}
			}
		}
	}

	/**
	 * Zeichnet die Vorschau der neuen Relation bis zur aktuellen Mausposition sowie das Feedback des Elements unter dem
	 * Mauszeiger.
	 * 
	 * @param e
	 *            das Maus-Event mit der Position der Maus und der View
	 * @param inRange
	 *            wird nicht ausgewertet
	 */
	private void drawRelationCreationFeedback(IDocMouseEvent e, boolean inRange) {
		// The inRange parameter is shadowed and never read here.
		Transformation transformation = e.getCanvas().getTransformation();
		Graphics2D g2D = e.getCanvas().getGraphics();
		Point2D.Double p;

		if ((bezugspunkt != null) && e.isShiftDown()) {
			p = RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
		} else {
			p = e.getPoint();
		}

		Element hitElement = getHitElement(e, p);

		p = getGridController().griddifyPoint(p);
		// Near an element, the point snaps to an anchor grid position, which overrides the
		// shift-constrained point computed above.
		if (hitElement != null) {
			p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
			//Nachfolgendes soll verhindern, dass die Relation auf sich selbst gesetzt werden kann

			if (hitElement != newRelation) {
				if ((hitElement != mouseOverElement) && (mouseOverElement != null)) {
					mouseOverElement.cancelFeedback(transformation, g2D);
				}
				// Inner mouseholes are never taken as the hovered element and get no feedback.
				if (!(hitElement instanceof InnerMousehole)) {
					mouseOverElement = hitElement;
					mouseOverElement.drawRelationFeedback(p, transformation, g2D);
				}
			}
		} else {
			if (mouseOverElement != null) {
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
		}
		if (newRelation != null) { //Sonst wird keine neue Relation bearbeitet
			if (waypointremoved) { //Dann soll es wieder von Vorne los gehen
				newPartFirstMove = true;
				firstMove = true;
			}
			// The preview is redrawn with the same call to erase it, which relies on an XOR-style
			// drawScheme. It is skipped on the first move because nothing has been drawn yet.
			if (!firstMove) {
				newRelation.drawScheme(transformation, g2D, false);
			} //Das löscht immer die vorherige Vorschau
			// drawRelationReleaseScheme toggles the marker, so calling it again removes the marker
			// of the previous frame.
			if (!newPartFirstMove) {
				drawRelationReleaseScheme(newRelation, transformation);
			}
			if (e.isShiftDown()) {
				Point2D.Double start = newRelation.getRelationPointContainer().getPenultimate().getPosition();
				Point2D.Double end = new Point2D.Double(p.getX(), p.getY());
				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}
			// Right after a waypoint removal, AnchorPoint2 keeps the removed point's position
			// instead of jumping to the mouse.
			if (!waypointremoved) {
				newRelation.getAnchorPoint2().setX(p.getX());
				newRelation.getAnchorPoint2().setY(p.getY());
			} //Es darf bei zurückkehren keine Aktualisierung der Position stattfinden
			newRelation.drawScheme(transformation, g2D, false);
			drawRelationReleaseScheme(newRelation, transformation);
			waypointremoved = false;
			newPartFirstMove = false;
			firstMove = false;
		}
	}

	/**
	 * Zeichnet beim Loslassen der Maus die Markierung der neuen Relation.
	 * 
	 * @param e
	 *            das Maus-Event, welches die Position der Maus erfasst, und das View-Element
	 */
	private void drawRelationReleasePositionFeedback(IDocMouseEvent e) {
		Transformation transformation = e.getCanvas().getTransformation();
		e.getCanvas().getGraphics();
		if (newRelation != null) { //Sonst wird keine neue Relation bearbeitet	
			drawRelationReleaseScheme(newRelation, transformation);
		}
	}

	/**
	 * Behandelt das explizite vorzeitige Beenden des Relation Building. Eine begonnene Relation wird geloescht und der
	 * Tracker zurueckgesetzt.
	 * 
	 */
	@Override
	public void abort() {
		if (newRelation != null) {
			if (mouseOverElement != null) {
				Transformation transformation = getController().getView().getTransformation();
				Graphics2D g2D = getController().getView().getGraphics();
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
			bezugspunkt = null;
			newRelation.delete(); //loescht die Relation
			newRelation = null;
			setInProgress(false);
			firstMove = true;
			// IDs assigned since storeLastID are released along with the deleted relation.
			getController().getModel().removeIdentifiablesAfterLastID();
			getController().getModel().repaint();
		}
		abort = false;
		inRange = false;
		lastReleaseEvent = null;
		waypointremoved = false;
	}

	/**
	 * Entfernt den letzten Waypoint. Um dies vollstaendig und korrekt zu tun, setzt auch den AnchorPoint2 auf den neuen
	 * Wert. Wurde kein Waypoint entfernt, dann ist nichts geschehen.
	 * 
	 * @return der entfernte Waypoint oder null
	 */
	public RelationPoint removeLastWayPoint() {
		RelationPoint rp = null;
		if (newRelation != null) {
			rp = newRelation.removeLastWayPoint();
			waypointremoved = true;
		}
		// This also logs when no relation exists, because rp stays null in that case.
		if (rp == null) {
			LOGGER.warn("RelationPoint ist null");
			return rp;
		}
		newRelation.getAnchorPoint2().setX(rp.getX());
		newRelation.getAnchorPoint2().setY(rp.getY());
		return rp;
	}

	/**
	 * Blendet die Markierung des vorletzten Punktes der Relation in der Feedback-Ebene ein bzw. beim naechsten Aufruf
	 * wieder aus.
	 * 
	 */
	public void drawRelationReleaseScheme(Relation currentrel, Transformation transformation) {
		RelationPointContainer rpc = currentrel.getRelationPointContainer();
		// The marker goes on the second-to-last point, which is the last fixed point before
		// AnchorPoint2. This needs at least two points.
		int i = rpc.getNumberOfRelationPoints() - 2;
		Point2D.Double p1 = new Point2D.Double(rpc.getAt(i).getX(), rpc.getAt(i).getY());
		p1 = transformation.toView2D(p1);

		// Each call alternates between adding and removing the marker, so calls must come in pairs
		// to leave the layer empty.
		if (cl == null) {
			cl = FeedbackLayerFactory.getFeedbackLayer();
			rc = new RelationComponent(p1);
			cl.addLayerComponent(rc);
		} else {
			cl.removeLayerComponent(rc);
			cl = null;
		}

	}

}
