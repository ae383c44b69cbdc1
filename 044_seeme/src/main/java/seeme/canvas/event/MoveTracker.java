package seeme.canvas.event;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.DragEndMessage;
import seeme.controller.message.DragMoveMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.event.JustRepaintEvent;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Specificator;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Moves all selected elements around the document, if the left
 * mouse-button is draged with at least one selected element
 * underneath the mouse-cursor with the mouse-button pressed.
 */
class MoveTracker extends Tracker {

    private static final Logger LOGGER = Logger.getLogger(MoveTracker.class);

    private Tracker previousTracker;
	
	//	 Selected elemnts ordered, so special is in front and modifiers in the end
	private List<Element> selectedElements;
	private List<Divider> selectedDivider;
	private Set<Element> selected;
	private Set<Element> notSelected;
	
	private HashSet<Element> transElements;
	private boolean alreadyTrans;
	
	private Point2D.Double startPoint;
	private Point2D.Double movedUntilNow;
	
	private Rectangle2D.Double manualClipRect;
	private Rectangle2D.Double oldManualClipRect;
	private boolean firstBacksnap = false;
	
	// Variables for modifier de/re-snap handling
	private BasicModifier unsnappedModifier = null;
	private Modifier snappedModifier = null;
	
	
	/**
     * creates a MoveTracker
     * @param controller the Controller to register at
     * @param previousTracker the Tracker to restore when the move ends
     * @param selectedElements the list of all elements to move
     * @param selectedDivider the list of all divider to move
     * @param e the initiating event
     */
	MoveTracker(Controller controller, Tracker previousTracker, List<Element> selectedElements, List<Divider> selectedDivider, IDocMouseEvent e) {
		super(controller);
		this.previousTracker = previousTracker;
		movedUntilNow = new Point2D.Double();
		this.selectedElements = selectedElements;
		this.selectedDivider = selectedDivider;
		
		startPoint = e.getPoint();
		
		selected = new HashSet<>();

		notSelected = new HashSet<>();
		filter(e.getModel().getAllElements(), selectedElements);
		
		if (selectedElements.size() == 1) {
			// Get snapped Modifier for later handling
			if (selectedElements.get(0) instanceof Modifier)
				snappedModifier = (Modifier)selectedElements.get(0);
		}
		
		LOGGER.debug("MoveTracker created.");
	}

	
	/**
     * Sorts the elements of the two given lists into the members
     * of this class
     */
	private void filter(Collection<Element> allElements, Collection<Element> selection) {
		for (Element e : allElements) {
			if (selection.contains(e)) {
				// Text and cardinality containers are dropped only when more than one element is
				// selected, so a lone container can still be dragged by itself.
				if (isIgnoredIfNotOnlySelectedElement(e)
						&& selectedElements.size() > 1)
					selectedElements.remove(e);
				
				if (ElementTypes.isBasicElement(e)
						|| ElementTypes.isSuperModifier(e)
						|| ElementTypes.isBasicModifier(e)
						|| ElementTypes.isAnchorPoint(e))
					selected.add(e);
				
				// An anchor point on a specifier of a relation stays put when either end anchor of
				// that relation is selected, because the relation already carries it.
				if (ElementTypes.isAnchorPoint(e) // Wenn Anchor Point gemoved werden soll, wo die Relevant sich mit bewegen wird,
					&& ElementTypes.isSpecifier(e.getParent())) { // soll der Anchor Point nicht gemoved werden
					Specificator s = (Specificator) e.getParent();
					if (ElementTypes.isRelation(s.getParent())) {
						Relation r = (Relation) s.getParent();
						Model model = r.getModel();
						if (model.isInSelection(r.getAnchorPoint1()) || model.isInSelection(r.getAnchorPoint2()))
							selectedElements.remove(e);
					}
				}
				
				// An anchor point whose parent is also selected moves with the parent, so moving
				// it again would shift it twice.
				if (ElementTypes.isAnchorPoint(e) && e.getModel().isInSelection(e.getParent()))
					selectedElements.remove(e);
				
			} else if (ElementTypes.isBasicElement(e)
					|| ElementTypes.isSuperModifier(e)
					|| ElementTypes.isBasicModifier(e)) {
				notSelected.add(e);
				notSelected.add(e.getModel().getCanvasConnector());
			}
		}
	}
	
	
	/**
     * Calls the manager for the UNDO/REDO-management
     * and unsets itself
     * @param e the IDocMouseEvent that caused this
     */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		/*
		 * Process a DragEnd message.
		 */
		IMessage myMessage = new DragEndMessage();
		// DragEnd is processed first, and elements deleted during the drag are filtered out before
		// any positions are recorded.
		e.getModel().getMessageController().process(myMessage);
		
		selectedElements = filterDeletedElements(selectedElements);
		
		Model model = e.getModel();

		if (SeeMeContextFactory.getContext().getSeeMeSettings().isOptionErrorCheck()) {
			List<Element> can = model.getAllVisibleElements();

			for (int i = 0; i < can.size(); i++) {
				can.get(i).computeErrorCode();
			}
		}

		// x and y run in parallel with selectedElements: index i holds the final position of
		// element i. Point-placed elements take the pointer position.
		List<Number> x = new Vector<Number>();
		List<Number> y = new Vector<Number>();
		for (int i = 0; i < selectedElements.size(); i++) {
			Element el = selectedElements.get(i);
			if (isMovedToPoint(el)) {
				x.add(e.getX());
				y.add(e.getY());
			} else {
				x.add(el.getX());
				y.add(el.getY());
			}
			if (ElementTypes.isAnchorPoint(el)) {
				el.embedIfPossible();
			}
		}

		if (!selectedElements.isEmpty()) {
			IMessage message =
				new SetPositionsMessage(selectedElements, x, y, false);

			model.getMessageController().process(message);
			message.setFinished(true);

			// For a single free modifier the snap target under the release point decides whether
			// it is deleted, turned back into the original, or turned into a modifier of a new
			// parent.
			if (selectedElements.size() == 1 && ElementTypes.isBasicModifier(selectedElements.get(0))) {
				
				BasicModifier toSnap = (BasicModifier)selectedElements.get(0);
				Element newParent = SnapModifierUtils.getSnapForElement(e.getPoint(), toSnap, this,
																e.getCanvas().getTransformation());
				if (snappedModifier != null) {
					 // If modifier was snapped at start of the drag
					if (newParent == null) {
						// Modifier was unsnapped. So just delete the old parent modifier
						toSnap.setTransparent(false);
						SnapModifierUtils.deleteElement(snappedModifier);
						snappedModifier = null;
					}
					else if (newParent != null && newParent.equals(snappedModifier.getParent())) {
						// If the unsnapped modifier was moved back to it's parent have it rebirth as a modifier
						Point2D.Double moveVector = SnapModifierUtils.reroll(snappedModifier, unsnappedModifier,
																	e.getPoint(), e.getCanvas().getTransformation());
						snappedModifier.move(moveVector.x, moveVector.y);
						// Clean up
						unsnappedModifier = null;
					}
					else if (newParent != null && !newParent.equals(snappedModifier.getParent())) {
						/*
						 * The modifier was either unsnapped and snapped to a new point or it was just
						 * snapped to somewhere else. Just delete the old parent and handle as a basic modifier
						 */
						boolean conversionAllowed = true;
						// If the new parent is a relation and the relation has a modifier child
						// do not convert
						if(ElementTypes.isRelation(newParent)) {
							for(Element child : newParent.getChilds()) {
								if (ElementTypes.isModifier(child))
									conversionAllowed = false;
							}
						}
						if (conversionAllowed) {
							SnapModifierUtils.createModifierFromBasicModifier(unsnappedModifier, newParent, e.getCanvas().getTransformation());
							SnapModifierUtils.deleteElement(unsnappedModifier);
							SnapModifierUtils.deleteElement(snappedModifier);
						}
						else {
							toSnap.setTransparent(false);
							SnapModifierUtils.deleteElement(snappedModifier);
							snappedModifier = null;
						}
					}
				}
				else if (newParent != null) {
					// Modifier was created by dragging out of a basic modifier so lets create
					// and opaque modifier here
					boolean conversionAllowed = true;
					// If the new parent is a relation and the relation has a modifier child
					// do not convert
					if(ElementTypes.isRelation(newParent)) {
						for(Element child : newParent.getChilds()) {
							if (ElementTypes.isModifier(child))
								conversionAllowed = false;
						}
					}
					if (conversionAllowed) {
						SnapModifierUtils.createModifierFromBasicModifier(toSnap, newParent, e.getCanvas().getTransformation());
						SnapModifierUtils.deleteElement(toSnap);
					}
				}
			}
		}

		// Every divider segment of the model is recorded, not only the selected ones. When elements
		// were moved too, the last two recorded messages are then merged into one macro so element
		// and divider moves undo as a single step.
		if (!selectedDivider.isEmpty()) {
			List<Double> x1Pos = new ArrayList<Double>();
			List<Double> y1Pos = new ArrayList<Double>();
			List<Double> x2Pos = new ArrayList<Double>();
			List<Double> y2Pos = new ArrayList<Double>();
			List<Divider> divList = model.getDividerList();
			for (Divider div : divList) {
				List<DividerSegment> divSegList = div.getDividerSegments();
				for (DividerSegment divSeg : divSegList) {
					x1Pos.add(divSeg.getX1());
					y1Pos.add(divSeg.getY1());
					x2Pos.add(divSeg.getX2());
					y2Pos.add(divSeg.getY2());
				}
			}
			IMessage message2 =
					this.getMessageFactory(e.getModel()).createSetDividerSegmentsPositionMessage(model, x1Pos, y1Pos, x2Pos, y2Pos);
			e.getModel().getMessageController().process(message2);
			message2.setFinished(true);
			if (!selectedElements.isEmpty()) {
				int index = model.getMessageRecorder().getCurrentIndex();
				String desc = SeeMeResourceGrabber.getText("setElementAndDividerPosition");
				model.getMessageRecorder().createMakroWithDescription(index - 1, index, desc, false);
			}
		
		}
		
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
		// A null clip rectangle repaints the whole model.
		model.repaint(manualClipRect == null ? null : manualClipRect.getBounds());
		model.updateAfterMove(selectedElements);
		getController().setCurrentTracker(previousTracker);
		
		if (transElements != null)
			for (Element se : transElements)
				se.setTransparent(false);
		
		alreadyTrans = false;
	}
	
	
	/**
     * Moves the selected elements, as long as the mouse moves
     * with pressed left mouse-button
     * @param e the IDocMouseEvent that caused this call
     */
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		selectedElements = filterDeletedElements(selectedElements);
		
		// Transparency is switched on once per drag, and only for elements that were opaque;
		// transElements remembers them so mouseReleased restores exactly those and leaves elements
		// that were already transparent alone.
		if (! alreadyTrans) {
			transElements = new HashSet<>();
			
			for (Element se : selectedElements) {
				for (Element ch : se.getAllChilds())
					if (! ch.isTransparent()) {
						ch.setTransparent(true);
						transElements.add(ch);
					}

				if (! se.isTransparent()) {
					se.setTransparent(true);
					transElements.add(se);
				}
			}

			alreadyTrans = true;
		}

		autoScroll(e);
			
		Point2D.Double newPoint = e.getPoint();

		// The first drag event seeds the previous clip rectangle with the pre-move area, so the
		// first repaint also clears where the selection started.
		if (oldManualClipRect == null) {
			HashSet<Relation> visitedRels = new HashSet<>();

			for (int i = 0; i < selectedElements.size(); i++) {
				Element se = selectedElements.get(i);
				oldManualClipRect = unionClipRect(se, oldManualClipRect, visitedRels);
			}
		}

		double x, y;
		if (e.isButton3_Right()) {
			if (Math.abs(startPoint.x - newPoint.x) > Math.abs(startPoint.y - newPoint.y)) {
				// Right-button drags are locked to the dominant axis. Example: start (100,100),
				// pointer (130,110), moved so far (20,5): x = 130-120 = 10 and y = -5, which pulls
				// the earlier vertical offset back to zero.
				x = newPoint.x - (startPoint.x + movedUntilNow.x);
				y = -movedUntilNow.y;
			} else {
				// Undoes any horizontal offset already applied so the selection returns to the
				// start column when the vertical axis dominates.
				x = -movedUntilNow.x;
				y = newPoint.y - (startPoint.y + movedUntilNow.y);
			}
		} else {
			x = newPoint.x - (startPoint.x + movedUntilNow.x);
			y = newPoint.y - (startPoint.y + movedUntilNow.y);
		}

		Point2D.Double moveByVector = new Point2D.Double(x, y);

		Rectangle gridBounds = null;
		for (int i = 0; i < selectedElements.size(); i++) {
			Element el = selectedElements.get(i);

			Rectangle2D.Double newBounds;
			// Connectors enter the grid bounds as a zero-sized point at their centre, so snapping
			// aligns the centre rather than an edge.
			if (ElementTypes.isConnector(el)) {
				newBounds = new Rectangle2D.Double(el.getX() + el.getWidth() / 2, el.getY() + el.getHeight() / 2, 0, 0);
			} else if (ElementTypes.isTextContainer(el)) {
				Rectangle2D.Double o = el.getVisibleBounds();
				// Inflate the Rectangle to be sure to snap to / span over near elements from top, bottom, left and right
				newBounds = new Rectangle2D.Double(o.x - 6.0,
						o.y - 6.0,
						o.width + 12.0,
						o.height + 12.0);
			} else {
				newBounds = el.getVisibleBounds();
			}
			if (gridBounds == null) {
				gridBounds = newBounds.getBounds();
			} else {
				gridBounds = gridBounds.union(newBounds.getBounds());
			}
		}
		// Skip the grid when dragging with the right mouse-button and nothing selected
		if(!(e.isButton3_Right() && selectedElements.isEmpty()))
		getGridController().griddifyRectangle(gridBounds, moveByVector);

		// movedUntilNow must grow by the griddified vector, not the raw one; otherwise the next
		// drag computes its delta against a position the elements never reached.
		movedUntilNow.x += moveByVector.x;
		movedUntilNow.y += moveByVector.y;

		Rectangle2D.Double newManualClipRect = null;
		Set<Relation> visitedRels = new HashSet<>();

		/*
		 * If the modifier is being dragged around and not snapped
		 */
		if (selectedElements.size() == 1 && ElementTypes.isBasicModifier(selectedElements.get(0))) {
			BasicModifier modifier = (BasicModifier)selectedElements.get(0);
			Element snapElement = SnapModifierUtils.getSnapForElement(e.getPoint(), modifier, this, e.getCanvas().getTransformation());

			if (snapElement != null) {
				Point2D.Double snapPoint = SnapModifierUtils.getSnapPoint(modifier, snapElement, e.getPoint(), e.getCanvas().getTransformation());
				modifier.setPosition(snapPoint.x, snapPoint.y);
			} else { // No snap point was found so just move the modifier

				if(firstBacksnap) {
					modifier.setPosition(e.getPoint().getX() - modifier.getWidth()/2, e.getPoint().getY() - modifier.getHeight()/2);
					firstBacksnap = false;
				}
                modifier.moveFast(moveByVector.x, moveByVector.y, selected, notSelected);
			}
			newManualClipRect = unionClipRect(modifier, newManualClipRect, visitedRels);

		} // If the previously snapped modifier is being dragged all over the screen
		else if ( selectedElements.size() == 1 && (ElementTypes.isElementModifier(selectedElements.get(0)) || ElementTypes.isRelationModifier(selectedElements.get(0)))) {

			if (SnapModifierUtils.canUnsnap(snappedModifier, e.getPoint(), e.getCanvas().getTransformation())) {
				// The copy is created only once per drag; later events keep moving the same copy.
				if (unsnappedModifier == null) {
					snappedModifier.setVisible(false);

					for(Element child : snappedModifier.getAllChilds()) {
						child.setVisible(false);
					}
					Point2D.Double newLocation = new Point2D.Double();
					newLocation.x = e.getX()-snappedModifier.getWidth()/2;
					newLocation.y = e.getY()-snappedModifier.getHeight()/2;
					
					unsnappedModifier = SnapModifierUtils.createBasicModifierFromModifier(snappedModifier, newLocation);
					unsnappedModifier.setTransparent(true);
					
					selectedElements.clear();
					selectedElements.add(unsnappedModifier);
				}
				List<Element> move = new ArrayList<>();
				move.add(unsnappedModifier);
				IMessage myMessage = new DragMoveMessage(move, e.getX(), e.getY());
				e.getModel().getMessageController().process(myMessage);
				newManualClipRect = unionClipRect(unsnappedModifier, newManualClipRect, visitedRels);	
			}
			else {
				if (!snappedModifier.isVisible())
					snappedModifier.setVisible(true);
				if (unsnappedModifier != null){
					SnapModifierUtils.deleteElement(unsnappedModifier);
					unsnappedModifier = null;
					selectedElements.clear();
					selectedElements.add(snappedModifier);
				}
				IMessage myMessage = new DragMoveMessage(selectedElements, e.getX(), e.getY());
				e.getModel().getMessageController().process(myMessage);
				Point2D.Double p = getGridController().griddifyModifierPoint(e.getPoint(), snappedModifier.getParent());
				snappedModifier.moveFast(p.getX(), p.getY(), selected, notSelected);	
				newManualClipRect = unionClipRect(snappedModifier, newManualClipRect, visitedRels);	
			}
		}

		/*
		 * Modifiers unsnapped, moved modifier and supermodifier might also have been
		 * moved
		 */
		else {
			int i = 0;
			// A DragMoveMessage is processed for every element, and the loop stops as soon as one
			// reports alignment, so elements after that point are not moved and do not add to the
			// clip rectangle on this event.
			while (i < selectedElements.size()) {
				Element se = selectedElements.get(i);

				IMessage myMessage = new DragMoveMessage(selectedElements, e.getX(), e.getY());
				e.getModel().getMessageController().process(myMessage);
				if (((DragMoveMessage)myMessage).isWasAligned()) {
					break;
				}

				if (se != null && se.isMoveable(moveByVector.getX(), moveByVector.getY())) {
					// Modifiers, specifiers and entities on relations are placed at the pointer
					// position, snapped against their parent, instead of moved by the delta. A
					// modifier whose parent is selected is left alone because it rides with the
					// parent.
					if (isMovedToPoint(se)) {
						if (ElementTypes.isEntityOnRelation(se)) { // relation vom relation
							Point2D.Double p = getGridController().griddifyAnchorPoint(e.getPoint(), se.getParent());
							se.moveFast(p.getX(), p.getY(), selected, notSelected);
						} else if (ElementTypes.isElementModifier(se) || ElementTypes.isRelationModifier(se)){
							if (!selectedElements.contains(se.getParent())){
								Point2D.Double p = getGridController().griddifyModifierPoint(e.getPoint(), se.getParent());
								se.moveFast(p.getX(), p.getY(), selected, notSelected);	
							}
						} else {
							se.moveFast(e.getX(), e.getY(), selected, notSelected);
						}
					} else {
						se.moveFast(moveByVector.getX(), moveByVector.getY(), selected, notSelected);
					}
				}
				newManualClipRect = unionClipRect(se, newManualClipRect, visitedRels);
				++i;
			}
		}

		// The repaint area is the union of where the selection was on the previous event and where
		// it is now, so both the old and new images get redrawn.
		if (newManualClipRect != null && oldManualClipRect != null) {
			if (manualClipRect == null)
				manualClipRect = new Rectangle2D.Double();
			Rectangle2D.union(newManualClipRect, oldManualClipRect, manualClipRect);
		}

		// Stored before the padding below, so the padding of each event is not carried into the
		// next union.
		oldManualClipRect = newManualClipRect;

		// Widens by 5 on every side, e.g. (10,10,40,20) becomes (5,5,50,30), to cover outlines and
		// handles drawn just outside visible bounds.
		if (manualClipRect != null) {
			manualClipRect.x -= 5;
			manualClipRect.y -= 5;
			manualClipRect.width += 10;
			manualClipRect.height += 10;
		}

		e.getModel().repaint(manualClipRect == null ? null : manualClipRect.getBounds());
		
		// Swimlane dividers move only across their own orientation: vertical ones horizontally,
		// horizontal ones vertically.
		for (Divider div : selectedDivider) {
			if (div.isVertSwimlane()) {
				div.getPositionable().move(moveByVector.getX(), 0);
			} else if (div.isHorizSwimlane()) {
				div.getPositionable().move(0, moveByVector.getY());
			} else {
				div.getPositionable().move(moveByVector.getX(), moveByVector.getY());
			}
		}

		e.getModel().fireModelChanged(new JustRepaintEvent(e.getModel()));
	}

	
	/**
	 * Checks whether the given element has to be ignored, if the
	 * there are elements for this Tracker, but their aren't
	 * only elements that should be ignored selected. (so the
	 * element is not a single selected element)
     * @param e the Element to check
     * @return true, if the element should be ignored, false otherwise
     */
	private boolean isIgnoredIfNotOnlySelectedElement(Element e) {
		boolean d = (ElementTypes.isTextContainer(e)
						&& selectedElements.contains(e.getParent()))
					|| ElementTypes.isCardinalityContainerOfElement(e)
					|| ElementTypes.isCardinalityContainerOfRelation(e);
		
		if (ElementTypes.isTextContainer(e)
				&& ((TextContainer) e).getSpecification().getKey().equals("FREETEXT"))
			d = false;
		
		return d;
	}

	
	/**
	 * Checks whether the given element has to be moved
	 * to the position of the current mouse event
     * @param se the Element to check
     * @return true, if the element has to be moved to the current mouse
     *         cursor position, false otherwise
     */
	private boolean isMovedToPoint(Element se) {
		return ElementTypes.isElementModifier(se)
			|| ElementTypes.isRelationModifier(se)
			|| ElementTypes.isSpecifier(se)
			|| ElementTypes.isEntityOnRelation(se);
	}

	
	/**
     * Calculates the union of the given clipRect with the bounds of elem,
     * if it is a Relation, or a Waypoint or an Anchorpoint, it adds its relation
     * to the union. Childs of elem that are comments, or TextContainers,
     * or Modifiers, or CardinalityContainers will be treated like elem.
     * Relations that are already in visitedRels will be ignored.
     * @param elem the element, which affects the bounds
     * @param clpRct the old clipRect as Rectangle to add elem to
     * @param visitedRels Set<Relation> of already visited Relations
     * @return the new clipRect as Rectangle
     */
	private Rectangle2D.Double unionClipRect(Element elem, Rectangle2D.Double clpRct,
	                                         Set<Relation> visitedRels) {

		Rectangle2D.Double clipRect = clpRct;
		if (ElementTypes.isRelation(elem)) {
			clipRect = calcRelationBounds((Relation)elem, clipRect, visitedRels);
		} else
		if (ElementTypes.isWayPoint(elem)
		    || ElementTypes.isAnchorPoint(elem)) {
			clipRect = calcRelationBounds(((RelationPoint)elem).getRelation(), clipRect, visitedRels);
		} else {
			if (clipRect != null) {
				Rectangle2D.union(elem.getVisibleBounds(), clipRect, clipRect);
			} else {
				clipRect = elem.getVisibleBounds();
			}
		}
		List<Element> childs = elem.getAllChilds();

		for (Element child : childs) {
			if (ElementTypes.isWayPoint(child)
			    || ElementTypes.isAnchorPoint(child)) {
				clipRect = calcRelationBounds(((RelationPoint)child).getRelation(), clipRect, visitedRels);
			} else if (
			    ElementTypes.isComment(child)
			    || ElementTypes.isTextContainer(child)
			    || ElementTypes.isModifier(child)
			    || ElementTypes.isCardinalityContainerOfElement(child)
			    || ElementTypes.isCardinalityContainerOfRelation(child)) {
				// Assumes clipRect is non-null at this point, which holds because elem's own
				// bounds were added above.
				Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
			}
		}

		return clipRect;
	}


	/**
     * Calculates the union of the given clipRect with relrect,
     * Relations in visitedRels will be ignored.
     * @param rel the Relation to add
     * @param clpRct the old clipRect as Rectangle to add rel to
     * @param visitedRels the Relations that will be ignored
     * @return the new clipRect as Rectangle
     */
	private Rectangle2D.Double calcRelationBounds(Relation rel, Rectangle2D.Double clpRct,
	                                              Set<Relation> visitedRels) {
		Rectangle2D.Double clipRect = clpRct;

		// Set.add returns false for a relation already seen, so revisits return the rectangle
		// unchanged.
		if (! visitedRels.add(rel))
			return clipRect;

		if (clipRect != null) {
			Rectangle2D.union(rel.getBounds(), clipRect, clipRect);
		} else {
			clipRect = rel.getBounds();
		}

		List<Element> childs = rel.getAllChilds();

		for (Element child : childs) {
			if (ElementTypes.isSpecifier(child)) { // Specs
				Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
				List<Element> specChilds = child.getSpecialChilds("ANCHORPOINT");

				for (Element specChild : specChilds) { // Anchorpoint
					// Relations attached through anchor points on a specifier are included,
					// because they are redrawn when the specifier moves.
					clipRect = calcRelationBounds(((AnchorPoint)specChild).getRelation(), clipRect, visitedRels); // relation vom anchorpoint
				}
			} else if (child.isVisible()) { // Kinder vom Relation
				clipRect = unionClipRect(child, clipRect, visitedRels);
			}
		}

		return clipRect;
	}
	
	/**
	 * Returns a new list with all elements of the given list that are not deleted
	 */
	private List<Element> filterDeletedElements(List<Element> unfilteredList) {
		List<Element> kuenstlerSchlumpf = new ArrayList<Element>();
		for (Element e : unfilteredList) {
			if (!e.isDeleted())
				kuenstlerSchlumpf.add(e);
		}
		return kuenstlerSchlumpf;
	}
	
	public void setFirstBacksnap(boolean firstBacksnap) {
		this.firstBacksnap = firstBacksnap;
	}
}
