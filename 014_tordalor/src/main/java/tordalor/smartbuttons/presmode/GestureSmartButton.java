/*
 * A button whose caption is a one-character gesture. The constructor picks an icon from the
 * caption. A press passes through performOperation into doGestureAction, which dispatches on the
 * caption: snapshot navigation, hiding and unhiding, zoom, tool switching, a context menu,
 * scribbling, a mode change, or undo and redo. The "K" gesture instead acts in mousePressed by
 * installing a tracker. Every action reads the button set's shared event for the model and the
 * pointer position. Actions aimed at an element use getMostLikelyElements, which picks the closest
 * hit element per element kind in a fixed priority order.
 */
package tordalor.smartbuttons.presmode;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.ScribbleTracker;
import seeme.canvas.event.Tracker;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.BasicSmartButton;

public class GestureSmartButton extends BasicSmartButton {

	private static final Logger LOGGER = Logger
			.getLogger(GestureSmartButton.class);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used as the full width and height of the hit circle. A value of 20 therefore reaches 10
	 * units on each side of the pointer.
	 */
	private int hitSize ;

	/**
	 * @param buttonSet
	 * @param gesture
	 */
	public GestureSmartButton(GestureButtonSet buttonSet, String gesture) {

		super(buttonSet);
		
		setCaption(gesture);
		// Read once here. A later change to the setting does not affect buttons already built.
		hitSize = SeeMeContextFactory.getContext().getSeeMeSettings().getGestureTrackerHitRadius();
		
		// The icon is chosen by exact caption match. A caption not tested below leaves no image
		// set by this constructor.
		if (gesture.equals("<")) {
			setImage(SeeMeResourceGrabber.getAnyIcon("PreviousSnapshot.png")
					.getImage());
		} else {
			if (gesture.equals(">")) {
				setImage(SeeMeResourceGrabber.getAnyIcon("NextSnapshot.png")
						.getImage());
			} else {
				if (gesture.equals("^")) {
					setImage(SeeMeResourceGrabber.getAnyIcon("Ausblenden.png").getImage());
				} else {
					if (gesture.equals("V")) {
						setImage(SeeMeResourceGrabber.getAnyIcon("Einblenden.png").getImage());
					} else {
						if (gesture.equals("Z")) {
                            setImage(SeeMeResourceGrabber.getAnyIcon("ZoomToModel.png").getImage());
						} else {
							if(gesture.equals("O")){
								setImage(SeeMeResourceGrabber.getAnyIcon("Zoom.gif").getImage());
							}else{
								if(gesture.equals("P")){
									setImage(SeeMeResourceGrabber.getAnyIcon("Pan.gif").getImage());
								}else{
									if(gesture.equals("M")){
										setImage(SeeMeResourceGrabber.getAnyIcon("ContextMenu.gif").getImage());
									}else{
										if(gesture.equals("S")){
											setImage(SeeMeResourceGrabber.getAnyIcon("stift_rot16.gif").getImage());
										}else{
											if(gesture.equals("E")){
												setImage(SeeMeResourceGrabber.getAnyIcon("PresModeEnd.png").getImage());
											}else{
												if(gesture.equals("a")){
													setImage(SeeMeResourceGrabber.getAnyIcon("UnDo.gif").getImage());
												}else{
													if(gesture.equals("r")){
														setImage(SeeMeResourceGrabber.getAnyIcon("ReDo.gif").getImage());
													}else{
														if(gesture.equals("K")){
															setImage(SeeMeResourceGrabber.getAnyIcon("Comment.gif").getImage());
														}	
													}

												}
											}
	
										}
									}									
								}
							}	
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Only the "K" caption reacts on press: it deactivates the set and installs a tracker that
	 * adds a comment when the mouse is released. Other captions do nothing here.
	 */
	public void mousePressed(IDocMouseEvent e) {
		if(this.caption.equals("K")){

			
			buttonSet.deactivate();

			Controller controller = SeeMeContextFactory.getContext().getController();
			controller.setCurrentTracker(new Tracker(controller) {
				public void mouseReleased(IDocMouseEvent e) {
					// The target element is looked up at the button set's stored event position,
					// while the new comment is placed at the release position of e.
					Model model = buttonSet.event.getModel();
					Element element = model.getElementOnTarget(buttonSet.event.getX(), buttonSet.event.getY());
					
					// A comment is created only when an element is hit and its type may own
					// comments; a release on empty canvas does nothing.
					if(element!= null && ElementSet.getCommentParents().contains(element.getType())){
						String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
						IElementCreationMessage message = e.getModel().getMessageFactory().createCreateNewCommentMessageWithAlignment(element, newComment, e.getX(), e.getY(), 0, null);
						message.setShallBeRecorded(false);
						e.getModel().getMessageController().process(message);
						// The created element is opened in an in-place editor so the default
						// comment text, taken from the resource key, can be replaced right away.
						InPlaceEditor.createInPlaceEditorForNewElement((TextContainer)(message.getCreatedElement()));
					}
				}
			});
		}
	}


	@Override
	public void performOperation(IDocMouseEvent e) {
		// The action runs first, using the button set's event as it stood when the button was
		// pressed. The set is deactivated afterwards for every gesture.
		doGestureAction(caption);
		this.buttonSet.deactivate();
	}	
	
	/**
	 * führt die Aktion für eine gegebene Geste aus
	 * 
	 * @param gesture:
	 *            die Geste
	 */
	protected void doGestureAction(String gesture) {
		// A null caption does nothing. The checks below are independent ifs, but since the
		// captions differ, at most one of them matches.
		if (gesture == null)
			return;
		// Snapshot navigation builds its message with the event model's factory and processes it
		// through the same model's controller.
		if (gesture.equals("<")) {
			IMessage m = this.buttonSet.event.getModel().getMessageFactory().createShowPreviousSnapshotMessage();
			this.buttonSet.event.getModel().getMessageController().process(m);
		}
		
		if (gesture.equals(">")) {
			IMessage m = this.buttonSet.event.getModel().getMessageFactory().createShowNextSnapshotMessage();  
			this.buttonSet.event.getModel().getMessageController().process(m);
		}
		
		// Walks the candidates in priority order and hides the first one that is neither an
		// anchor-point inner mousehole nor a text container. The break limits the gesture to one
		// hidden element. For example, with candidates [anchor-point inner mousehole, relation],
		// the relation is hidden.
		if (gesture.equals("^")) {
			
			Vector<Element> victims = getMostLikelyElements(this.buttonSet.event.getPoint());
			if(victims.size() > 0){
				//hide most likely element except inner mouseholes of anchor points or text containers
				for (Element victim : victims) {
					if(!ElementTypes.isInnerMouseholeOfAnchorPoint(victim) && !ElementTypes.isTextContainer(victim)){

						if(ElementTypes.isTextContainer(victim)){
							TextContainer tc = (TextContainer) victim;
							if(tc.getSpecification().getKey().equals("NAME")){
								victim = victim.getParent();
							}
						}	
						
						// An inner mousehole is never hidden itself; its parent is. When that
						// parent is a segment line, the segment line's parent is hidden instead.
						if(ElementTypes.isInnerMousehole(victim)){
							victim = victim.getParent();

							if(ElementTypes.isSegmentLine(victim)){
								victim = victim.getParent();
							}

						}	
						
						IMessage m = new HideElementMessage(victim);
						this.buttonSet.event.getModel().getMessageController().process(m);
						break;						
					}
					
				}
			}
		}
		// When nothing is hit, the canvas connector becomes the sole candidate. The loop stops at
		// the first candidate that produces a message; candidates with nothing to show are
		// skipped.
		if (gesture.equals("V")) {
			Vector<Element> victims = getMostLikelyElements(this.buttonSet.event.getPoint());
			if(victims.size() == 0){
				victims.add(this.buttonSet.event.getModel().getCanvasConnector());
			}
			
			for (Element victim : victims) {

				// For an anchor-point inner mousehole or an outer mousehole, a show-step message
				// for the mousehole is sent only if its parent has hide steps.
				if(ElementTypes.isInnerMouseholeOfAnchorPoint(victim) || ElementTypes.isOuterMousehole(victim) ){ //falls inner mousehole, dann unhide parent(element), nicht parent(mousehole)
					if(!victim.getParent().getHidestepList().isEmpty()){
						LOGGER.info("InnerMousehole");
						IMessage m = new MakeShowStepMessage(victim);
						this.buttonSet.event.getModel().getMessageController().process(m);
						break;						
					}
				}else{
					// A LINK text container opens its link. Any other text container unhides its
					// parent, but only when that parent has hide steps.
					if(ElementTypes.isTextContainer(victim)){
						TextContainer tc = (TextContainer) victim;
						if(tc.getSpecification().getKey().equals("LINK")){
							LOGGER.info("Link");
							IMessage m = this.buttonSet.event.getModel().getMessageFactory().createShowLinkMessage(tc);
							this.buttonSet.event.getModel().getMessageController().process(m);
							break;
						}else{
							if(!tc.getParent().getHidestepList().isEmpty()){
								LOGGER.info("TC Parent");
								IMessage m = new UnhideNextElementMessage(tc.getParent(), false);
								this.buttonSet.event.getModel().getMessageController().process(m);
								break;	
							}
						}
					}else{
						// Other elements are unhidden only when their own hide-step list is
						// non-empty; otherwise the next candidate is tried.
						if(!victim.getHidestepList().isEmpty()){
							IMessage m = new UnhideNextElementMessage(victim, false);
							this.buttonSet.event.getModel().getMessageController().process(m);
							break;		
						}
					}
				}
			}
		}		
		
		if (gesture.equals("Z")) {
			SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(true);
		}
		
		if (gesture.equals("O")) {
			SeeMeContextFactory.getContext().getController().setCurrentTool((short) 46, false);
		}
		if (gesture.equals("P")) {
			SeeMeContextFactory.getContext().getController().setCurrentTool((short) 47, false);
		}		
		// The context menu opens for the top-priority candidate, or for the canvas connector when
		// nothing is hit.
		if (gesture.equals("M")) {
			Vector<Element> victims = getMostLikelyElements(this.buttonSet.event.getPoint());
			Element victim = this.buttonSet.event.getModel().getCanvasConnector();
			if(!victims.isEmpty()){
				victim = victims.elementAt(0);
			}
			SeeMePopupMenu.getInstance().display(this.buttonSet.event, victim);
		}		
		if(gesture.equals("S")){
			Controller controller = SeeMeContextFactory.getContext().getController();

			// The current tracker is read and handed to the scribble tracker before
			// setCurrentTracker replaces it.
			controller.setCurrentTracker(new ScribbleTracker(controller, Color.RED, controller.getCurrentTracker()));
			controller.setCanvasCursor(20);
		}

		// "E", "a" and "r" delegate to named controller actions rather than building messages.
		if (gesture.equals("E")) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.EditView", false);
		}
		if (gesture.equals("a")) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.UnDo", false);
		}
		if (gesture.equals("r")) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.ReDo", false);
		}			
	}

	/**
	 * Returns at most one element per kind, ordered: anchor-point inner mouseholes, links,
	 * modifiers, relations, inner mouseholes, mouseholes, connectors, basic elements. Callers
	 * iterate in this order, so earlier kinds win. The result is empty when nothing is hit.
	 * Because hitSize/2 is integer division, an odd size such as 15 spans from x-7 to x+8.
	 */
	private Vector<Element> getMostLikelyElements(Point2D.Double point) {
		Vector<Element> mostLikelyElements = new Vector<Element>();
		Model model = this.buttonSet.event.getModel();
		List<Element> elements = model.getAllVisibleElements();
		
		//dieser Oval umfasst alle berührten Objekte
		Ellipse2D.Double oval = new Ellipse2D.Double(point.getX()-hitSize/2,
				point.getY()-hitSize/2,
				hitSize,
				hitSize);
		Vector<Element> innerMouseholesOfAnchorPoint = new Vector<Element>();
		Vector<Element> innerMouseholes = new Vector<Element>();
		Vector<Relation> relations = new Vector<Relation>();
		Vector<Element> mouseholes = new Vector<Element>();
		Vector<Element> connectors = new Vector<Element>();
		Vector<Element> modifiers = new Vector<Element>();
		Vector<Element> basicElements = new Vector<Element>();
		Vector<Element> links = new Vector<Element>();

		// Each visible element other than the canvas connector lands in at most one group: the
		// first matching type test, in the order written. Relations are matched by intersection
		// points with the circle's bounding rectangle. Most other kinds are matched by the circle
		// meeting their bounds. Text containers count only when their key is LINK.
		for (Element el : elements) {
			
			
			if (!ElementTypes.isCanvasConnector(el)) {

				if (ElementTypes.isInnerMouseholeOfAnchorPoint(el)){//falls anchor point
					// Bounds are truncated to int by the casts, so an edge at 10.7 is tested as
					// 10.
					if(oval.intersects(new Rectangle((int)el.getBounds().getX(), (int)el.getBounds().getY(), (int)el.getBounds().getWidth(), (int)el.getBounds().getHeight())))
						innerMouseholesOfAnchorPoint.add((InnerMouseholeOfAnchorpoint) el);
				} else {
					if (ElementTypes.isRelation(el)) {
						Relation rel = (Relation) el;
						if (rel.getIntersectionPointsWithRectangle(oval.getBounds()).size() > 0)
							relations.add(rel);
					} else {
						if (ElementTypes.isInnerMousehole(el)) {
							if(oval.intersects(new Rectangle((int)el.getBounds().getX(), (int)el.getBounds().getY(), (int)el.getBounds().getWidth(), (int)el.getBounds().getHeight())))
								innerMouseholes.add((InnerMousehole) el);
						} else {
							if (ElementTypes.isMousehole(el)) {
								// From here on the rectangle is built from getX, getY, getWidth
								// and getHeight rather than from getBounds.
								if(oval.intersects(new Rectangle((int)el.getX(), (int)el.getY(), (int)el.getWidth(), (int)el.getHeight())))
									mouseholes.add((VaguenessMousehole) el);
							} else {
								if (ElementTypes.isConnector(el)) {
									if(oval.intersects(new Rectangle((int)el.getX(), (int)el.getY(), (int)el.getWidth(), (int)el.getHeight())))
										connectors.add((Connector) el);
								} else {
									if (ElementTypes.isRelationModifier(el)){
										if(oval.intersects(new Rectangle((int)el.getX(), (int)el.getY(), (int)el.getWidth(), (int)el.getHeight())))
											modifiers.add((Modifier) el);
									}else{
										if (ElementTypes.isElementModifier(el)){
											if(oval.intersects(new Rectangle((int)el.getX(), (int)el.getY(), (int)el.getWidth(), (int)el.getHeight())))
												modifiers.add((Modifier) el);
										}else{
											if (ElementTypes.isBasicModifier(el)){
												if(oval.intersects(new Rectangle((int)el.getX(), (int)el.getY(), (int)el.getWidth(), (int)el.getHeight())))
													modifiers.add((BasicModifier) el);
											}else{
												if (ElementTypes.isBasicElement(el)) {
													if(oval.intersects(new Rectangle((int)el.getX(), (int)el.getY(), (int)el.getWidth(), (int)el.getHeight())))
														basicElements.add((BasicElement) el);
												} else {
													if (ElementTypes.isTextContainer(el) && ((TextContainer)el).getSpecification().getKey().equals("LINK")){
														if(oval.intersects(new Rectangle((int)el.getX(), (int)el.getY(), (int)el.getWidth(), (int)el.getHeight())))
															links.add((TextContainer) el);
													}
												} 
											}
										} 
									}
								}
							}
						}
					}
				}
			}
		}
			// Each non-empty group contributes only its closest member, so the closest-element
			// helpers never receive an empty vector.
			if (innerMouseholesOfAnchorPoint.size() > 0)
				mostLikelyElements.add(getClosestElement(innerMouseholesOfAnchorPoint, oval));
			if (links.size() > 0)
				mostLikelyElements.add(getClosestElement(links, oval));
			if (modifiers.size() > 0)
				mostLikelyElements.add(getClosestElement(modifiers, oval));
			if (relations.size() > 0)
				mostLikelyElements.add(getClosestRelation(relations, oval));
			if (innerMouseholes.size() > 0)
				mostLikelyElements.add(getClosestElement(innerMouseholes, oval));
			if (mouseholes.size() > 0)
				mostLikelyElements.add(getClosestElement(mouseholes, oval));
			if (connectors.size() > 0)
				mostLikelyElements.add(getClosestElement(connectors, oval));
			if (basicElements.size() > 0)
				mostLikelyElements.add(getClosestElement(basicElements, oval));

			return mostLikelyElements;
			}
		

	/**
	 * 
	 * @param basicelements Liste alle Elemente, die berührt werden
	 * @param oval Beschreibt die Get Taste
	 * @return das Element, das am nahsten am Mittelpunkt der Get Taste liegt
	 */
	private Element getClosestElement(Vector<Element> basicelements, Ellipse2D oval) {
		// Requires a non-empty vector, since get(0) is read first. A child of the current best
		// always replaces it, so a nested element beats its parent regardless of distance.
		// Otherwise a strictly closer center to the circle's center wins, and ties keep the
		// earlier element. Example: with the circle centered at (100,100), A at (110,100) is 10
		// away and B at (103,104) is 5 away, so B is chosen.
		Element bestSoFar = basicelements.get(0);		// Referenz auf das erste Element
		Point2D bestPointSoFar = new Point2D.Double(bestSoFar.getBounds().getCenterX(), bestSoFar.getBounds().getCenterY());

		for (Element tmp : basicelements) {
			if(tmp.hasParent() && tmp.getParent() == bestSoFar){
				bestSoFar = tmp;
				bestPointSoFar = new Point2D.Double(tmp.getBounds().getCenterX(), tmp.getBounds().getCenterY());
			}else{
				if (new Point2D.Double(tmp.getBounds().getCenterX(), tmp.getBounds().getCenterY()).distance(new Point2D.Double(
						oval.getBounds().getCenterX(), 
						oval.getBounds().getCenterY())) < bestPointSoFar
						.distance(
								new Point2D.Double(
										oval.getBounds()
										.getCenterX(), 
										oval.getBounds()
										.getCenterY()))) {
					bestSoFar = tmp;
					bestPointSoFar = new Point2D.Double(tmp.getBounds().getCenterX(), tmp.getBounds().getCenterY());
				}
			}

		}
		return bestSoFar;
	}

	private Relation getClosestRelation(Vector<Relation> relations, Ellipse2D oval) {
		Relation bestSoFar = relations.get(0);
		// The first relation is known to have an intersection point, because only relations with
		// at least one point were collected.
		Point2D bestPointOfBestRelation = (Point2D) relations.get(0).getIntersectionPointsWithRectangle(oval.getBounds()).toArray()[0];
		Iterator iterator;

		// Every intersection point of every relation is compared with the circle's center. The
		// relation owning the strictly closest point wins, and on ties the earlier relation stays.
		for (Relation tmp : relations) {
			iterator = tmp.getIntersectionPointsWithRectangle(oval.getBounds()).iterator();
			while(iterator.hasNext()) {
				Point2D point = (Point2D.Double) iterator.next(); 
				if (point.distance(new Point2D.Double(oval.getCenterX(), oval.getCenterY())) < bestPointOfBestRelation.distance(new Point2D.Double(oval.getCenterX(), 
						oval.getCenterY())) ) {
					bestSoFar = tmp;
					bestPointOfBestRelation = point;
				}	
			} 	
		}
		return bestSoFar;
	}

	public boolean isPermeable() {
		return false;
	}		
	
}
