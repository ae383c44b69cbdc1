package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.gui.SeeMeActions;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Connector;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * Handler of mouse events for moving objects
 */
public class SemanticTrackerWithTextSelection extends Tracker {

	
	private static final Logger LOGGER = Logger.getLogger(SemanticTracker.class);
	boolean variante3 = false;
	Element lastSelectedElement = null;
	Element currentSelectedElement = null;
	IDocMouseEvent lastEvent;
	/*
	 *  Timers, state and time for debouncing-mechanism 
	 */
	protected static final int BOUNCE_FREE_DELAY = 200;
	protected Timer mousePressedTimer;
	protected boolean mousePressedLocked = false;
	protected Timer mouseReleasedTimer;
	protected boolean mouseReleasedLocked = false;
	protected Timer mouseClickedTimer;
	protected boolean mouseClickedLocked = false;

	/* If true, clicks behave like clicks with the SHIFT-KEY pressed (additive selection) */
	public boolean smartSelection = false;
	
	private boolean moveEl, moveAnchorPoint, moveWayPoint, resizeElementOnDrag;
	private boolean keepCurrentSelection = false;
	/* True if the last selection click was performed with SHIFT (or smart selection) */
	private boolean lastSelectionWasShiftDown = false;
	/* True if one of the most likely elements was already selected after a shift selection */
	private boolean mostLikelyIsInSetAfterShift = false;

	int resizeKnobIndex = 0;
	/* Element that was pressed last in mousePressed */
	private Element element;
	private boolean dividerSelected, dividerSegmentSelected;
	private boolean wasDragged;
	/* Dividers to move on drag */
	List<Divider> selectedDividerList;
	/* Elements selected when divider was hit to drag it and add all elements to the
	 * move operation if the drag operation starts. */
	Vector<Element> elementsSelectedWhenDividerWasHit;
	DividerSegment selectedDividerSegment;
	private boolean dividerWasSelectedBefore;
	/* Diameter in pixel of the hit circle for semantic clicks */
	private int hitSize=25;
	/* Treshold for moving operation on drag */
	private int moveTreshold=-1;
	/* Needed for switching between the elements that are most probably clicked
	 * for multiple clicks at the same spot */
	private int clickAgainCount = 0;
	/* Indicates that the semantic click can be used for selecting objects or
	 * switching between most probable elements. */
	private boolean semanticClickingIsActive=false;
	/* Used to make decision between first or multiple click semantic action */
	private boolean firstSemanticClick=false;
	/* If true, the selection is handled in mouseReleased */
	private boolean handleElementSelectionStateOnRelease = false;
	/* Next element to select for clickAgain when performing a selecting (and deselecting operation) */
	private Element nextSmartElement=null;
	/* Last element to select for clickAgain when performing a selecting (and failed deselecting operation) */
	private Element lastSmartElement=null;
	/* Position of old semantic click */
	private Point lastClick;
	/* Vector of most likely selected elements */
	Vector<Element> currentMostLikelyElements;
	private IDocMouseEvent currentEvent;
	private static boolean semanticClicking;
	
	private SelectTrackerFeedback rectFeedback;

	/**
	 * Creates a Tracker with the given controller.
	 * 
	 * @param aController reference to the controller
	 */
	protected SemanticTrackerWithTextSelection(Controller aController) {
		super(aController);
	}

	/**
	 * Selects the element where the mouse click has occured. Deselects all
	 * other selected elements, if shift isn't pressed. Starts a rubberband
	 * selection.
	 * 
	 * @param e the event
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {
		// Check bounce-free-options and react
		boolean executeHandling = true;
		// Debouncing: while locked, further presses are dropped until the single-shot timer fires
		// after the configured lock time.
		if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
			if (mousePressedLocked) {
				executeHandling = false;
			}
			else {
				// When timer-element is installed, limit this functionality by this timer now
				mousePressedTimer = new Timer(SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeLockTimeMillis(),
						   			new ActionListener() {
							   public void actionPerformed(ActionEvent ae) {
								   unlockMousePressed();
								   if (SeeMeContextFactory.getContext().getSeeMeSettings()
													.getBounceFreeOptionMousePressedLocksMouseReleased()
									)
										unlockMouseReleased();
							   }
						   });
				mousePressedTimer.setRepeats(false);

				// Optionally a press also locks the release, and the press timer unlocks both
				// together.
				if (SeeMeContextFactory.getContext().getSeeMeSettings()
						.getBounceFreeOptionMousePressedLocksMouseReleased()
						)
					mouseReleasedLocked = true;
				mousePressedLocked = true;
				mousePressedTimer.start();
			}
		}
		// Proceed
		if (executeHandling) {

			Model model;
			// Move is assumed until a branch below decides otherwise; the fields after it reset
			// the state of the previous gesture.
			moveEl = true;
			moveTreshold =
				SeeMeContextFactory.getContext().getSeeMeSettings().
					getMoveTreshold();
			elementsSelectedWhenDividerWasHit = new Vector<Element>();
			selectedDividerList = new ArrayList<Divider>();
			selectedDividerSegment = null;
			dividerSelected = false;
			dividerSegmentSelected = false;
			dividerWasSelectedBefore = false;
			wasDragged = false;
			resizeElementOnDrag = false;
			// "rectangular" feedback for selecting elements
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());
			model = e.getModel();
			/* >> Identify resize knob that was hit to switch operational mode. */
			resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());
			
			// This flag must be reset on every new mouse click
			this.firstSemanticClick = false;
	
			// If a divider is hit
			if (model.isDividerHit(e.getPoint())) {
				// Get hit divider
				Divider hitDiv = model.getHitDivider(e.getPoint());
				
	            // A divider drawn on top wins over elements, so no element is pressed and the
	            // divider can be dragged.
	            if (hitDiv.isDrawOnTop()) {
		            element = null;
	            } else {
			        element = model.getElementOnTarget(e.getX(), e.getY());
	            }

			}
			else if (!e.isShiftDown() && !e.isButton3_Right() && smartSelection==false) {
				// Reset due to interfering with smart selection loop logic

		    	semanticClickingIsActive=false;

		    	// Select closest element and remember all that are met
			    if (getMostLikelyElements(e.getPoint(), e).size()>0) {

			    	if (lastClick==null) {
			    		lastClick=new Point (0,0);
			    	}
			    	
			        /* False if the last click was a shift click and one of the hit
			         * elements is already selected. */
			        boolean continueSelection=true;
			        
			        // After a shift click, a plain click on an element that is already selected
			        // keeps the selection instead of starting semantic cycling; the flag is
			        // consumed here.
			        if (lastSelectionWasShiftDown) {
			            lastSelectionWasShiftDown=false;
			            boolean containsOne=false;
			        	// The candidate list is recomputed on every call; the calls here and below
			        	// give the same result for the same point and model.
			        	for (Element el: getMostLikelyElements(e.getPoint(), e)) {
			        		if (model.getAllSelectedElements().contains(el)) {
			        			containsOne=true;
			        		}
			        	}
			        	if (containsOne) {
			        		continueSelection=false;
			        	} else {
			        		continueSelection=true;
			        	}

			        	mostLikelyIsInSetAfterShift=containsOne;
			        }

			        if (continueSelection) {

				    	semanticClickingIsActive=true;
				        // A click within a 20 pixel wide circle around the previous press counts
				        // as clicking the same spot again and cycles through the candidates
				        // instead of starting a new semantic click.
				        Ellipse2D trefferkreis = new Ellipse2D.Double(lastClick.x-10, lastClick.y-10, 20.0, 20.0);

				    	
				    	// A new spot: pick a fresh candidate list; the else branch below advances
				    	// clickAgainCount through the stored list.
				    	if (!trefferkreis.contains(e.getPoint())) {
				    		firstSemanticClick=true;

					    	/*
							 * Avoid switching elements if multi-element is already behind
							 * the currently pressed element (identity id). Cycle only between
							 * already selected elements.
							 */
					    	boolean keepSelectionBySameElementPressed = false;
					    	for (Element el: getMostLikelyElements(e.getPoint(), e)) {
					    		if (model.getAllSelectedElements().contains(el)) {
					    			keepSelectionBySameElementPressed=true;
				    	    		element = el;
					    		}
					    	}

					    	// Save elements that the mouse is above of in it's vicinity
				    		currentMostLikelyElements = getMostLikelyElements(e.getPoint(), e);

				    		// An already selected candidate was pressed: keep it for the drag and
				    		// select the next candidate on release, e.g. with two candidates and
				    		// the first selected, index 1 is chosen.
				    		if (keepSelectionBySameElementPressed && currentMostLikelyElements.contains(element)) {

				    			// keep element there, increase clickAgainCount (and indicate the deletion of the selection on Release)
				    			this.firstSemanticClick = false;
				    			
				    			// indexOf is compared with 0 only, so a selected candidate at
				    			// index 1 or higher leaves nextSmartElement at the first
				    			// candidate.
				    			int currentCAindex = currentMostLikelyElements.indexOf(element);
					    		clickAgainCount = 0;
					    		// increment (two element selected, element 1 matchs, so use element 2)
					    		if (currentCAindex == clickAgainCount && currentMostLikelyElements.size()>1) {
					    			clickAgainCount++;
					    		}
					    		nextSmartElement=currentMostLikelyElements.get(clickAgainCount);
				    		} else if (keepCurrentSelection && currentMostLikelyElements.contains(element)) {
				    			// Store new click position in vector at currently selected element position (local drag-logic)
				    			clickAgainCount = currentMostLikelyElements.indexOf(element);
						    } else if (currentMostLikelyElements.size()>0) {
				    			// Reset currentMostLikelyElements for a drag operation
						    	element = currentMostLikelyElements.get(0);
						    	clickAgainCount=0;
						    	// Check if selected and prevent selection and advance if possible
					    		if (model.isInSelection(element) && currentMostLikelyElements.size()>1) {
					    			element=currentMostLikelyElements.get(1);
					    			clickAgainCount++;
					    		}
					    	} else {
					    		element = null;
					    	}
				    	} else if (!keepCurrentSelection && currentMostLikelyElements!=null) {
				    		/*
				    		 * Ok, now more than two elements in the selection-area are possible
				    		 */

							// Automatically get last possible element
				    		if (clickAgainCount==(currentMostLikelyElements.size()-1)) {
				    			this.lastSmartElement=this.nextSmartElement;
				    			this.nextSmartElement=null;
				    			clickAgainCount++;
				    		} else {
				    			/* Wrap around when the index has run past the end of the list */
					    		if (clickAgainCount>(currentMostLikelyElements.size()-1)) {
					    			clickAgainCount=-1;
					    			element=this.lastSmartElement;
					    		}
				    			clickAgainCount++;
				    			nextSmartElement=currentMostLikelyElements.get(clickAgainCount);
				    		}
				    	}
			        }
			    } else {

			    	Element debugelem=model.getElementOnTarget(e.getX(),e.getY());
			    	LOGGER.debug("Nicht erkanntes Element:" + debugelem);
			    	element = null;
			    }

			    // Set lastClick to new mouse press position
			    lastClick=new Point((int) e.getPoint().x, (int) e.getPoint().y);

			} else {

		        element = model.getElementOnTarget(e.getX(), e.getY());
		        semanticClickingIsActive=false;

		        /*
		         * Remember the shift click so that the next semantic click can
		         * check whether one of its elements is already selected.
		         */
	        	if (e.isShiftDown() || smartSelection==true) {
	        		lastSelectionWasShiftDown=true;
	        	}
			}

			if (element == null) {				
				// set context menu "comment" disabled as nothing is selected
				SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
			} else {
				
				// disable or enable element-specific context menu entries
				if ( (
					ElementTypes.isBasicElement(element)
					|| ElementTypes.isEntityOnRelation(element)
					|| ElementTypes.isConnector(element) 
					|| ElementTypes.isModifier(element)
					|| ElementTypes.isRelation(element)
					)
				) {
					SeeMeActions.getSeeMeAction("action.Comment").setEnabled(SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
				} else {
					SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);			
				}
			}

			this.handleElementSelectionStateOnRelease = false;

			if (e.isButton1_Left() || element!=null) {
				// During cycling the selection is decided on release, so a drag can still move the
				// current selection unchanged.
				if (semanticClickingIsActive && this.firstSemanticClick==false) {
					
					if (resizeKnobIndex  > 0) {
						resizeElementOnDrag = true;
			        }
					
					if (element!=null) {
						/* Selection is handled on release */
						if (!e.isControlDown()) {
				        	this.handleElementSelectionStateOnRelease=true;
				        }
					} else {

						/* Nothing hit: no move operation */
						  moveEl = false;
						  moveAnchorPoint = false;
						  moveWayPoint = false;
						  if (!e.isShiftDown() && smartSelection==false) {
							// Prüfe, ob ein Divider getroffen wurde
							boolean anyDividerHit = false;
							for (Divider div: e.getModel().getDividerList()) {
						        if (div.getGeometric().isHit(e.getPoint())) {
						        	anyDividerHit = true;
						        }
							}
							if (anyDividerHit == false) {
								model.deselectElements();
							}
							else {
								// Remember the selection before clearing it, so that a drag
								// starting on a divider can still move these elements together
								// with it.
								elementsSelectedWhenDividerWasHit = new Vector<Element>();
								elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
								model.deselectElements();
							}
						  }
					}
					
				} else {
					if (resizeKnobIndex  > 0) {
				        // Resize
				        resizeElementOnDrag = true;
				    } else if (element!=null) {

				    	/* handle selection properly */
				    	if (!e.isControlDown()) {
				    		handleSelectionStateOfElements(e, model, element);
				        }
				    } else {
						  moveEl = false;
						  moveAnchorPoint = false;
						  if (!e.isShiftDown() && smartSelection==false) {
							// Prüfe, ob ein Divider getroffen wurde
							boolean anyDividerHit = false;
							for (Divider div: e.getModel().getDividerList()) {
						        if (div.getGeometric().isHit(e.getPoint())) {
						        	anyDividerHit = true;
						        }
							}
							if (anyDividerHit == false) {
								model.deselectElements();
							}
							else {
								elementsSelectedWhenDividerWasHit = new Vector<Element>();
								elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
								model.deselectElements();
							}
						  }
					}
				}
			} // end if left
			
			// A right click on empty canvas clears the selection before the context menu opens.
			if (e.isButton3_Right() && element == null
				&& !e.getModel().isDividerHit(e.getPoint())) {
				model.deselectElements();
			}				

			model.repaint();

			// Reset after each press; set to true by mouseDragged when it hands over to another
			// tracker.
			keepCurrentSelection=false;
		}
	}

	/**
	 * Handles the selection of dividers by click, updates the context menu
	 * actions and completes a pending smart selection.
	 * 
	 * @param e the event
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		/*
		 * Handle blocking of intermediate mouse behaviour
		 */
		boolean executeHandling = true;
		if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
			if (mouseReleasedLocked) {
				executeHandling = false;
			}
			else {
				// When timer-element is installed, limit this functionality by this timer now
				mouseReleasedTimer = new Timer(SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeLockTimeMillis(),
						   			new ActionListener() {
							   public void actionPerformed(ActionEvent ae) {
								   unlockMouseReleased();
							   }
						   });
				mouseReleasedTimer.setRepeats(false);
	
				mouseReleasedLocked = true;
				mouseReleasedTimer.start();
			}
		}
		// Proceed
		if (executeHandling) {
			// A plain click on empty space or on a divider without dragging changes divider
			// selection here, as mousePressed leaves it to the release.
			if (e.isButton1_Left() && element==null && !wasDragged) {
				
				ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
				ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
				ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();
				
				// Set context menu "delete" disabled if no element is selected
		 		if (e.getModel().getAllSelectedElements().isEmpty()) {
		 			SeeMeActions.getSeeMeAction("action.Delete").setEnabled(false);
		 		}
				
				// The states are recorded before the dividers are cleared, so the toggling below
				// can compare old and new state.
				for (Divider div: e.getModel().getDividerList()) {
					if (div.isAnySelected()) {
						anySelectedDiv.add(div);
						if (div.isAllSelected()) {
							allSelectedDiv.add(div);
						}
					}
					for (DividerSegment divSeg: div.getDividerSegments()) {
						if (divSeg.isSelected()) {
							selectedDivSeg.add(divSeg);
						}
					}
					// Selection by click should always select only the clicked item and set into
					// a defined state (full- or single-selected)
					if (e.isShiftDown() == false && smartSelection==false) {
						div.setSelected(false); 
					}
				}

				for (Divider div: e.getModel().getDividerList()) {
			        if (div.getGeometric().isHit(e.getPoint())) {
			        	if (e.isShiftDown() == false && smartSelection==false) {
			        		e.getModel().deselectElements();
			        	}
			        	for (DividerSegment divSeg: div.getDividerSegments()) {
				        	if (divSeg.getGeometric().isHit(e.getPoint())) {
				        		// Clicking a fully selected divider narrows it to the clicked
				        		// segment; a shift click deselects it.
				        		if (allSelectedDiv.contains(div)) {
				        			if (e.isShiftDown() == false && smartSelection==false) {
					        			divSeg.setSelected(true);
				        			}
				        			else {
				        				div.setSelected(false);
				        			}
				        		}
				        		else if (!anySelectedDiv.contains(div)){
				        			div.setSelected(true);
				        		}
				        		else if (selectedDivSeg.contains(divSeg)) {
					        		if (e.isShiftDown() == false && smartSelection==false) {
					        			div.setSelected(true);
				        			}
					        		else {
					        			div.setSelected(false);
					        		}
				        		}
				        		else {
				        			if (e.isShiftDown() == false && smartSelection==false) {
					        			divSeg.setSelected(true);
				        			}
				        			else {
				        				div.setSelected(false);
				        			}
				        		}
				        	}
				        }
			        }
				}
			}

			// Set context menu "delete" enabled if divider is selected
			if (e.getModel().isAnyDividerSelected()) {
				SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
			}
			
			
			// disable or enable element-specific context menu entries
			SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(
				this.substitutionPossible (e)
				);
			SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(
				this.unsubstitutionPossible (e)
				);

			// Completes the semantic selection deferred from mousePressed; a null next element
			// clears the selection.
			if (this.handleElementSelectionStateOnRelease) {
				element=this.nextSmartElement;
				handleSelectionStateOfElements(e, e.getModel(), this.nextSmartElement);
			}
			this.stopRectFeedback();
	
			e.getModel().repaint();
		}
	}

	/**
	 * Shows the context menu on a right click and marks the elements connected
	 * to a hit divider on a left click.
	 * 
	 * @param e the event
	 */
	@Override
	public void mouseClicked(IDocMouseEvent e) {
		/*
		 * Handle blocking of intermediate mouse behaviour
		 */
		boolean executeHandling = true;
		if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
			if (mouseClickedLocked) {
				executeHandling = false;
			}
			else {
				// When timer-element is installed, limit this functionality by this timer now
				mouseClickedTimer = new Timer(SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeLockTimeMillis(),
						   			new ActionListener() {
							   public void actionPerformed(ActionEvent ae) {
								   unlockMouseClicked();
							   }
						   });
				mouseClickedTimer.setRepeats(false);
	
				mouseClickedLocked = true;
				mouseClickedTimer.start();
			}
		}
		// Proceed
		if (executeHandling) {
			// Despite the name this is the current selection; the popup targets its first element.
			Collection<Element> hitElementsList = e.getModel().getAllSelectedElements();
			if (hitElementsList != null) {
				if (e.isButton3_Right() && !e.isShiftDown() && !e.isControlDown() && smartSelection==false) {
					
					if (!e.getModel().isDividerHit(e.getPoint())) {
						if (hitElementsList.isEmpty() == false) {
							Element hitElement = hitElementsList.iterator().next();
							// Alt with a selected text container swaps the selection to its parent
							// before the menu opens.
							if ((e.isAltDown())
									&& (ElementTypes.isTextContainer(hitElement))
								) {
								// swap current selection states
								e.getModel().deselectElement(hitElement);
								hitElement = hitElement.getParent();
								e.getModel().setSelectedElement(hitElement);
								lastSelectedElement=this.currentSelectedElement;
								this.currentSelectedElement=this.element;
							}

							SeeMePopupMenu.getInstance().display(e, hitElement);
						}
						else {
							SeeMePopupMenu.getInstance().display(e, e.getModel().getCanvasConnector());
						}
							
					}
					else {
						Divider div = e.getModel().getHitDivider(e.getPoint());
						if (!e.getModel().getSelectedDividers().contains(div)) {
							e.getModel().deselectAllDividers();
						}
						div.setSelected(true);
						Point p = e.getMouseEvent().getPoint();
						// The popup position is snapped to the grid only along the axis the hit
						// segment can move in.
						for (DividerSegment divSeg: div.getDividerSegments()) {
				        	if (divSeg.getGeometric().isHit(new Point2D.Double(p.x,p.y))) {
				        		if (divSeg.isVertical()) {
				        			p.y = getGridController().griddifyPoint(p).y;
				        		}
				        		else {
				        			p.x = getGridController().griddifyPoint(p).x;
				        		}
				        	}
						};
						if (!hitElementsList.isEmpty()) {
							SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div, e.getModel().getAllSelectedElements());
						
						}
						else {
							markElementsConnectedToDivider(div);
							SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div, e.getModel().getAllSelectedElements());
						}
					}
				}
	
				if (e.isButton1_Left() && e.getClickCount() <= 1 && !e.isShiftDown()
							&& !e.isControlDown()
							&& smartSelection==false
							) {
					if (e.getModel().isDividerHit(e.getPoint())) {
						Divider div = e.getModel().getHitDivider(e.getPoint());
						if (hitElementsList.isEmpty()) {
							markElementsConnectedToDivider(div);
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a resize, move or divider tracker once the move threshold is
	 * exceeded, otherwise extends the rubberband selection.
	 * 
	 * @param e the event
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e) {

		// Divider selection for a drag that starts on a divider; runs only on the first drag event
		// because wasDragged is then set.
		if (e.isButton1_Left() && element==null && !wasDragged) {
			
			ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
			ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
			ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();
			
			for (Divider div: e.getModel().getDividerList()) {
				if (div.isAnySelected()) {
					anySelectedDiv.add(div);
					if (div.isAllSelected()) {
						allSelectedDiv.add(div);
					}
				}
				for (DividerSegment divSeg: div.getDividerSegments()) {
					if (divSeg.isSelected()) {
						selectedDivSeg.add(divSeg);
					}
				}
			}

			// Selection by click should always select only the clicked item and set into
			// a defined state (full- or single-selected)
			if (anySelectedDiv.size() == 1 && e.isShiftDown() == false && smartSelection==false) {
				e.getModel().deselectAllDividers(); 
			}
			
			for (Divider div: e.getModel().getDividerList()) {
		        if (div.getGeometric().isHit(e.getPoint())) {
		        	for (DividerSegment divSeg: div.getDividerSegments()) {
			        	if (divSeg.getGeometric().isHit(e.getPoint())) {
			        		if (allSelectedDiv.contains(div)) {
			        			div.setSelected(true);
			        			dividerSelected = true;
			        			dividerWasSelectedBefore = true;
			        			selectedDividerList.add(div);
			        		}
			        		else if (!anySelectedDiv.contains(div)){
			        			div.setSelected(true);
			        			dividerSelected = true;
			        			selectedDividerList.add(div);
			        		}
			        		else if (selectedDivSeg.contains(divSeg)) {
			        			divSeg.setSelected(true);
			        			dividerWasSelectedBefore = true;
			        			dividerSegmentSelected = true;
			        			selectedDividerSegment = divSeg;
			        		}
			        		else {
			        			div.setSelected(true);
			        			dividerSelected = true;
			        			selectedDividerList.add(div);
			        		}
				        }
			        }
		        }
			}
		}
		
		// Collect all currently selected dividers
		selectedDividerList = new ArrayList<Divider>();
		for (Divider div: e.getModel().getDividerList()) {
			if (div.isAnySelected()) {
				selectedDividerList.add(div);
			}
		}
			
		
		
		if (rectFeedback == null) {
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());
		}

		// The distance is measured in view coordinates from the press point, so the threshold does
		// not change with zoom.
		double aktdist = Math.abs(e.getOriginalPoint().distance(e.getCanvas().
			getTransformation().toView(new Point2D.Double(
				rectFeedback.getX(), rectFeedback.getY())))
			);

		// Below the threshold nothing happens, so a slightly shaky click stays a click.
		if (aktdist > moveTreshold) {
			// Let only allow a certain threshold before direct drawing
			// starts to give users a hint to select object instead of another
			// action if they push the mouse button slightly while clicking
			// (which happening very often!).

			if (resizeElementOnDrag) {
				// resizetracker(s) should here be initiated with current selection
				getController().setCurrentTracker(new ResizeTracker(
					getController(), this, e.getModel().getAllSelectedElements(),
						resizeKnobIndex, e));
				
				keepCurrentSelection=true;
				stopRectFeedback();
			} else if (moveEl) {
				// Let's MoveTracker also start with selected elements
				if (moveAnchorPoint) {
					getController().setCurrentTracker(new AnchorPointTracker(
						getController(), this, (AnchorPoint)element, e));
				} else if (moveWayPoint) {
					getController().setCurrentTracker(new WayPointMoveTracker(
						getController(), this, (WayPoint)element, e));
				} else {
					
					/* If the name text container of the previously selected element is
					 * selected and the previous element is still under the last click,
					 * move the previous element instead.
					 */

					if (variante3 && semanticClicking==false && lastSelectedElement!=null && currentSelectedElement!=null) {
						if (((ElementTypes.isTextContainer(this.currentSelectedElement)) && (!ElementTypes.isTextContainer(this.lastSelectedElement)))) {
							Specifing ss=this.lastSelectedElement.getSpecification("NAME");
							if (ss!=null) {
								TextContainer tc = ss.getDisplay() ;
								if (tc.equals(currentSelectedElement)) {
									if (e.getModel().getAllElementOnTarget(this.lastEvent.getX(), this.lastEvent.getY()).contains(this.lastSelectedElement)) {
										e.getModel().deselectElements();
										e.getModel().setSelectedElement(this.lastSelectedElement);
										this.currentSelectedElement=this.lastSelectedElement;
									}
								}
							}
						}
					}

					getController().setCurrentTracker(new MoveTracker(
						getController(), this, e.getModel().getAllSelectedElements(), selectedDividerList, e));
				}
				keepCurrentSelection=true;
				stopRectFeedback();
				

			}
			else if (dividerWasSelectedBefore && !elementsSelectedWhenDividerWasHit.isEmpty()) {
				e.getModel().setSelectedElements(elementsSelectedWhenDividerWasHit);
				getController().setCurrentTracker(new MoveTracker(
						getController(), this, elementsSelectedWhenDividerWasHit, selectedDividerList, e));
				keepCurrentSelection=true;
				stopRectFeedback();
			}
			else if (dividerSelected) {
				getController().setCurrentTracker(new DividerMoveTracker(
						getController(), this, selectedDividerList, e));
				keepCurrentSelection=true;
				stopRectFeedback();
			}
			else if (dividerSegmentSelected) {
				getController().setCurrentTracker(new DividerSegmentMoveTracker(
						getController(), this, selectedDividerSegment, e));
				keepCurrentSelection=true;
				stopRectFeedback();
			} else {
				autoScroll(e);

				rectFeedback.setSecondCorner(e.getPoint());
				rectFeedback.setAutoBroom(false);
	
				e.getModel().repaint();
				Rectangle2D selectionBounds = rectFeedback.getBounds2D();
				// The rubberband replaces the selection unless shift or smart selection adds to
				// it.
				if (e.isShiftDown() == false && smartSelection==false) {
					e.getModel().deselectElements();
					e.getModel().deselectAllDividers();
				}
				e.getModel().selectElements(selectionBounds);
				e.getModel().selectDividers(selectionBounds);
			}
		}
		// Set after the first drag event so that mouseReleased and mouseDragged skip the
		// click-style divider handling.
		wasDragged = true;
	}


	@Override
	public void mouseMoved(IDocMouseEvent e) {
	    int type = 0;
	    int index = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
	    Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());

	    /*
	     * Ignore the resize knob if the element can't be resized this way
	     */
	    if (element != null && !element.isResizeable(0d, 0d, index))
	    	index = 0;
	    switch (index) {
	    	case 1: type = 5;
	    		break;
	    	case 2: type = 3;
	    		break;
	    	case 3: type = 4;
			break;
	    	case 4: type = 2;
			break;
	    	case 5: type = 5;
			break;
	    	case 6: type = 3;
			break;
	    	case 7: type = 4;
			break;
	    	case 8: type = 2;
			break;
    		default: 
	    		if (element != null) {
	    			if (e.getModel().isInSelection(element)) {
	    				/* If element is in Selection, check if it is movable 
	    				* to adapt cursor */
	    				if (element.isHit(e.getPoint())) {
	    					/* Element of the selection is selectable and it is also hit,
	    					 * now change the cursor by type of Element */
	    					
	    					if (ElementTypes.isRelationPoint(element)) {
	    						Relation li =  ((RelationPoint)element).getRelation();
	    						// A relation point of a selected relation shows the default
	    						// cursor, since the whole relation would move.
	    						if (e.getModel().isInSelection((Element)li)) {
	    							type = 0;
	    						} else {
	    							type = 1;
	    						}
	    					} else if (!element.isMoveable(0d, 0d)) {
	    						// Nicht verschiebbar, aber selektiert: Standardmauszeiger
	    							type = 0;
	    					} else {
	    						// verschiebbar
	    						type = 1;
	    					}
	    				} else {
	    					type = 0;
	    				}
            		} else {
            			// Element nicht selektiert
            			type = 0;
            		}
            	} else {
            		type = 0;
            	}
            	break;
		}

		if (type == 0) {
			// Default cursor of the canvas
			type = 23;
		}
	    getController().setCanvasCursor(type);
			
	}

	/**
	 * Updates the selection of the model for a click on the given element,
	 * depending on the pressed modifier keys, and prepares the move
	 * operations for a following drag.
	 */
	private 
	void handleSelectionStateOfElements(IDocMouseEvent evt, Model model,
			Element element) {
        // The move flags are recomputed for each click; only the plain-click branch enables
        // moving.
        moveEl = false;
		moveAnchorPoint = false;
		moveWayPoint = false;
		if (element == null) {
			model.deselectElements();
		} else if ( evt.isShiftDown() == false && smartSelection==false ) {
			if (evt.isAltDown()) {
				if ( ElementTypes.isRelationPoint(element) ||
					 ElementTypes.isTextContainer(element)  ) {

					// select parent (if not already selected)
					if (model.isInSelection(element.getParent())) {
						moveEl = true;
					} else {
						model.deselectElements();
						model.addElement(element.getParent());
					}
				} else {
					// Nothing happens as user clicked with pressed alt key on an element
					// that has no parent unlike a relation point
				}
			} else {
				// An element kept after a shift selection is not reselected, so the
				// multi-selection survives for the drag.
				if ( model.isInSelection(element) ||
						mostLikelyIsInSetAfterShift
			    ) {
					/*
					 * Element is already selected or was kept after a shift selection:
					 * only remember it as the current one
					 */
					this.lastEvent=this.currentEvent;
					this.currentEvent=evt;
					lastSelectedElement=this.currentSelectedElement;
					this.currentSelectedElement=element;
					mostLikelyIsInSetAfterShift=false;
				} else if (semanticClickingIsActive==false && ElementTypes.isTextContainer(element)) {
					// Texts on the canvas and comments are selected on their own, as they have no
					// element to delegate to.
					if (ElementTypes.isCanvasConnector(element.getParent()) || ElementTypes.isComment(element)) {
						model.setSelectedElement(element);
						// Saving swap state for better handling of "alt+rechter Mausklick für Kontextmenü"
						lastSelectedElement=this.currentSelectedElement;
						this.currentSelectedElement=element;				
					} else {
						// Clicking a name, condition or uncertainty selects the parent first; a
						// second click on it then selects the text alone.
						if (((TextContainer) element).getSpecification()
								.getKey().equals("NAME")
								|| ((TextContainer) element)
										.getSpecification().getKey()
										.equals("CONDITION")
								|| ((TextContainer) element)
										.getSpecification().getKey().equals(
												"UNCERTAINTY")) {

							if (element.getParent() != null) {
								if (!model.isInSelection(element.getParent())) {
									model.setSelectedElement(element.getParent());
									// Saving swap state for better handling of "alt+rechter Mausklick für Kontextmenü"							
									lastSelectedElement=this.currentSelectedElement;
									this.currentSelectedElement=element.getParent();
									this.lastEvent=this.currentEvent;
									this.currentEvent=evt;
									if (model.isInSelection(element)) {
										model.deselectElement(element);
									}
								} else {
									model.setSelectedElement(element);
									// Saving swap state for better handling of "alt+rechter Mausklick für Kontextmenü"
									lastSelectedElement=this.currentSelectedElement;
									this.currentSelectedElement=element;
									this.lastEvent=this.currentEvent;
									this.currentEvent=evt;
									if (model.isInSelection(element.getParent())) {
										model.deselectElement(element.getParent());
									}
								}
							}
						} else {
							model.setSelectedElement(element);
							// Saving swap state for better handling of "alt+rechter Mausklick für Kontextmenü"							
							lastSelectedElement=this.currentSelectedElement;
							this.currentSelectedElement=element;
							this.lastEvent=this.currentEvent;
							this.currentEvent=evt;
						}
					}
				} else {
					model.deselectAllDividers();

					// Default handling for selection for open x/y-positions
					model.setSelectedElement(element);
					
					// Selection state must be saved independently from tracker.
					lastSelectedElement=this.currentSelectedElement;
					this.currentSelectedElement=element;
					this.lastEvent=this.currentEvent;
					this.currentEvent=evt;

					// A selected relation takes its waypoints along, and each anchor point whose
					// parent is selected, so they move together.
					if (ElementTypes.isRelation(element)) {
						
						if (model.isInSelection(((Relation)element).getAnchorPoint1().getParent())) {
							model.addElement(((Relation)element).getAnchorPoint1());
						}
						if (model.isInSelection(((Relation)element).getAnchorPoint2().getParent())) {
							model.addElement(((Relation)element).getAnchorPoint2());
						}
						
						Collection<WayPoint> wp = ((Relation)element)
								.getWayPoints();
						Iterator<WayPoint> wayPointIterator = wp
								.iterator();
						while (wayPointIterator.hasNext()) {
							model.addElement((Element) wayPointIterator
									.next());
						}
					}
				}

				// Buttons of a preview container

				boolean previewCloseOperationDone = false;
				if (ElementTypes.isPreviewContainer(element)) {
					// Prüfe, ob es sich um eine Preview-Anwendung handelt
					// Trefferprüfung mit Buttons
					PreviewContainer pc = (PreviewContainer) element;
					
					// Zoom (+)
					if (pc.getZoomButtonBigger()
							.contains((int) (evt.getPoint().x * evt.getCanvas().getZoom())
						, (int) (evt.getPoint().y * evt.getCanvas().getZoom()))) {
						if (pc.isVisible()) {
							double zf = pc.getPresentation().getZoomfactor();
							zf += 0.1;
							pc.getPresentation().setZoomfactor(zf);
						}
					}

					// Zoom (-)
					if (pc.getZoomButtonSmaller()
							.contains((int) (evt.getPoint().x * evt.getCanvas().getZoom())
						, (int) (evt.getPoint().y * evt.getCanvas().getZoom()))) {
						if (pc.isVisible()) {
							double zf = pc.getPresentation().getZoomfactor();
							if (zf - 0.1 > 0.05) zf -= 0.1;
							pc.getPresentation().setZoomfactor(zf);
						}
					}

					// Close
					if (pc.getCloseButton()
							.contains((int) (evt.getPoint().x * evt.getCanvas().getZoom())
						, (int) (evt.getPoint().y * evt.getCanvas().getZoom()))) {
						if (pc.isVisible()) {
							pc.setVisible(false);
							previewCloseOperationDone = true;
						}
					}
				}
				// Closing the preview must not start a move of the now hidden container.
				if (previewCloseOperationDone==false) {
					moveEl = true;
				}

				// A waypoint clicked on a selected relation becomes the only selection, so that it
				// can be dragged alone.
				if (ElementTypes.isWayPoint(element) &&
						model.isInSelection( ((RelationPoint)element).
							getRelation())
						) {
					/*
					 * Select the waypoint alone instead of its relation
					 */

					model.deselectElement(((RelationPoint)element).getRelation());
					model.setSelectedElement(element);
					// Saving swap state for better handling of "alt+rechter Mausklick für Kontextmenü"							
					lastSelectedElement=this.currentSelectedElement;
					this.currentSelectedElement=element;
					this.lastEvent=this.currentEvent;
					this.currentEvent=evt;
				}				
				// Waypoints and anchor points use their own trackers only when they are the single
				// selected element.
				if (ElementTypes.isWayPoint(element) &&
				    model.isInSelection(element) &&
				    moveEl && model.getAllSelectedElements().size() == 1) {
				  moveWayPoint = true;
				}
				if (ElementTypes.isAnchorPoint(element) &&
					model.isInSelection(element) &&
					moveEl && model.getAllSelectedElements().size() == 1) {
					moveAnchorPoint = true;
				}
			}
		} else {
			/*
			 * SHIFT-Klick: Selektion des Elements umschalten
			 */
			if (evt.isAltDown()) {
				// Toggle the selection of the parent
				if ( ElementTypes.isRelationPoint(element) ||
					 ElementTypes.isTextContainer(element)  ) {

					// deselect or select parent
					if (model.isInSelection(element.getParent())) {
						model.deselectElement(element.getParent());
					} else {
						model.addElement(element.getParent());
					}
				} else {
					// Nothing happens as user clicked with pressed alt key on an element
					// that has no parent unlike a relation point
				}
			} else {
				// Shift clicking a selected text container whose parent is selected deselects the
				// parent instead.
				if (model.isInSelection(element) ) {
					if (ElementTypes.isTextContainer(element)) {

						if (model.isInSelection(element.getParent())) {
							model.deselectElement(element.getParent());
						} else {
							model.deselectElement(element);
						}
					} else {
						model.deselectElement(element);
					}
				} else {
					if (ElementTypes.isTextContainer(element)) {

						if (model.isInSelection(element.getParent())) {
							model.addElement(element);
						} else {
							model.addElement(element.getParent());
						}
					} else {
						model.addElement(element);
						// A shift-added relation always takes both anchor points and all
						// waypoints, regardless of the parents' selection.
						if (ElementTypes.isRelation(element)) {
							model.addElement(((Relation)element).getAnchorPoint1());
							model.addElement(((Relation)element).getAnchorPoint2());

							Collection wp = ((Relation)element).getWayPoints();
							Iterator wayPointIterator = wp.iterator();
							while (wayPointIterator.hasNext()) {
								model.addElement((Element)wayPointIterator.next());
							}
						}
					}
				}
				// end else-part of alt-operation
			}
		}
	}

	/**
	 * Collects the visible elements within the hit circle around the given
	 * point, ordered by element type and, within one type, by depth of
	 * embedding. A directly hit text container is moved behind its parent.
	 * 
	 * @param point center of the hit circle
	 * @param e the event
	 * @return the most likely meant elements
	 */
	
	private Vector<Element> getMostLikelyElements(Point2D.Double point, IDocMouseEvent e) {
		Vector<Element> mostLikelyElements = new Vector<Element>();
		Model model = e.getModel();
		List<Element> elements = model.getAllVisibleElements();
		// The hit circle has diameter hitSize centred on the point; with hitSize 25, hitSize / 2
		// is 12 in integer division, so the circle spans from x-12 to x+13.
		Ellipse2D.Double oval = new Ellipse2D.Double(point.getX() - (hitSize / 2),
				point.getY() - (hitSize / 2), hitSize, hitSize);

		// Säckchen für die Elemente als Vektor abgelegter Übersprungelemente
		Vector<Element> names = new Vector<Element>();
		Vector<Element> comments = new Vector<Element>();
		Vector<Element> attributes = new Vector<Element>();
		Vector<Element> innerMouseholesOfAnchorPoint = new Vector<Element>();
		Vector<Element> innerMouseholes = new Vector<Element>();
		Vector<Element> segmentLines = new Vector<Element>();
		Vector<Element> connectors = new Vector<Element>();
		Vector<Element> relationPoints = new Vector<Element>();
		Vector<Element> relations = new Vector<Element>();
		Vector<Element> mouseholes = new Vector<Element>();
		Vector<Element> modifiers = new Vector<Element>();
		Vector<Element> entityOnRelation = new Vector<Element>();
		Vector<Element> basicElements = new Vector<Element>();
		Vector<Element> links = new Vector<Element>();
		Vector<Element> previewContainer = new Vector<Element>();

		for (Element el: elements) {
			// The canvas connector is never offered as a semantic hit.
			if (!(ElementTypes.isCanvasConnector(el))) {
				// ************************* Attributes and Comments ************************************
				if (ElementTypes.isTextContainer(el) && 
					(((TextContainer)el).getSpecification().getType().equals("SEEMEATTRIBUTE") ||
					((TextContainer)el).getSpecification().getType().equals("CARDINALITY") ||
					((TextContainer)el).getSpecification().getType().equals("CONDITION") ||
					((TextContainer)el).getSpecification().getType().equals("UNCERTAINTY") ) && 
					oval.intersects(new java.awt.Rectangle((int) (el.getBounds().getX()),
							(int) (el.getBounds().getY()),
							(int) (el.getBounds().getWidth()),
							(int) (el.getBounds().getHeight())))) {
					attributes.add((TextContainer) el);
				}
				// A cardinality container that is also a text container with type "CARDINALITY" is
				// added to attributes twice.
				if((ElementTypes.isCardinalityContainerOfElement(el) || ElementTypes.isCardinalityContainerOfRelation(el)) && oval.intersects(new java.awt.Rectangle((int) (el.getBounds().getX()),
						(int) (el.getBounds().getY()),
						(int) (el.getBounds().getWidth()),
						(int) (el.getBounds().getHeight())))) {
					attributes.add(el);
				}
				if (ElementTypes.isTextContainer(el) && 
					((TextContainer)el).getSpecification().getKey().equals("COMMENT") && 
					oval.intersects(new java.awt.Rectangle((int) (el.getBounds().getX()),
							(int) (el.getBounds().getY()),
							(int) (el.getBounds().getWidth()),
							(int) (el.getBounds().getHeight())))) {

					comments.add((TextContainer) el);
				}
				
				// ************************** Previews *****************************
				if (ElementTypes.isPreviewContainer(el) && 
					((TextContainer)el).getSpecification().getKey().equals("PREVIEW") && 
					oval.intersects(new java.awt.Rectangle((int) (el.getBounds().getX()),
							(int) (el.getBounds().getY()),
							(int) (el.getBounds().getWidth()),
							(int) (el.getBounds().getHeight())))) {

					previewContainer.add((TextContainer) el);
				}
				
				// ************************* Rest ****************************************
				if (ElementTypes.isInnerMouseholeOfAnchorPoint(el)) {
					if (oval.intersects(new java.awt.Rectangle((int) (el.getBounds().getX()),
								(int) (el.getBounds().getY()),
								(int) (el.getBounds().getWidth()),
								(int) (el.getBounds().getHeight())))) {
						innerMouseholesOfAnchorPoint.add((InnerMouseholeOfAnchorpoint) el);
					}
				} else {
					// Connectors are only registered here if they are not
					// inner mouseholes of anchor points
					if (ElementTypes.isConnector(el)) {
						
						if (oval.intersects(new java.awt.Rectangle((int)el.getX(),
								(int)el.getY(),
								(int)el.getWidth(), 
								(int)el.getHeight()))) {
							connectors.add((Connector)el);
						}
					}
				}
				if (ElementTypes.isSegmentLine(el)) {
					Segment seg = (Segment) el;
					// check element for collision with the hit circle
					if (Math.round(seg.getY())!=Math.round(seg.getParent().getBounds().getY()+seg.getParent().getBounds().getHeight())) {
						if (oval.intersects(new java.awt.Rectangle ((int) (seg.getBounds().getX()),
								(int) (seg.getBounds().getY()),
								(int) (seg.getBounds().getWidth()),
								(int) (seg.getBounds().getHeight())))) {
							segmentLines.add((Segment)seg);
						}
					}
				}
				if (ElementTypes.isVerticalSegmentLine(el)) {
					VerticalSegment seg = (VerticalSegment) el;
					// check element for collision with the hit circle
					if (oval.intersects(new java.awt.Rectangle ((int) (seg.getBounds().getX()),
							(int) (seg.getBounds().getY()),
							(int) (seg.getBounds().getWidth()),
							(int) (seg.getBounds().getHeight())))) {
							segmentLines.add((VerticalSegment)seg);
					}
				}
				if (ElementTypes.isRelationPoint(el)) {
					RelationPoint relPoint = (RelationPoint) el;
					// Relation points count only if their position lies inside the circle, not
					// when their bounds merely touch it.
					if (oval.contains(new Point2D.Double(relPoint.getX(), relPoint.getY()))) {
						relationPoints.add(el);
					}
				} else {

					if (ElementTypes.isRelation(el)) {
						Relation rel = (Relation) el;
						// Relations are tested against the circle's bounding rectangle, so hits in
						// its corners outside the circle also count.
						if (rel.getIntersectionPointsWithRectangle(oval.getBounds()).size() > 0) {
							relations.add(rel);
						}
					} else {
						// Holes
						if (ElementTypes.isInnerMousehole(el)) {
							if (oval.intersects(new java.awt.Rectangle((int) (el.getBounds().getX()),
										(int) (el.getBounds().getY()),
										(int) (el.getBounds().getWidth()),
										(int) (el.getBounds().getHeight())))) {
								innerMouseholes.add((InnerMousehole) el);
							}
						} else if (ElementTypes.isMousehole(el)) {
							if (oval.intersects(new java.awt.Rectangle((int)el.getX() , 
																	  (int)el.getY() , 
																	  (int)el.getWidth(), 
																	  (int)el.getHeight()))) {
								mouseholes.add((VaguenessMousehole)el);
							}
						} else {
							// Modifiers

							// Enums
							if (ElementTypes.isRelationModifier(el)
									|| ElementTypes.isElementModifier(el)) {
								if (oval.intersects(new java.awt.Rectangle((int)el.getX() , 
																		  (int)el.getY() , 
																		  (int)el.getWidth(), 
																		  (int)el.getHeight()))) {
									modifiers.add((Modifier)el);
								}
							} else {
								// Aggregates of Aggregates, Entities, ...
								if (ElementTypes.isEntityOnRelation(el)) {
									if (oval.intersects(new java.awt.Rectangle((int)el.getX() , 
																			  (int)el.getY() , 
																			  (int)el.getWidth(), 
																			  (int)el.getHeight()))) {
										entityOnRelation.add((EntityOnRelation)el);
									}
								} else if (ElementTypes.isBasicModifier(el)) {
									if (oval.intersects(new java.awt.Rectangle((int)el.getX() , 
																			  (int)el.getY() , 
																			  (int)el.getWidth(), 
																			  (int)el.getHeight()))) {
										modifiers.add((BasicModifier)el);
									}
								} else if (ElementTypes.isBasicElement(el)) {
									if (oval.intersects(new java.awt.Rectangle((int)el.getX() , 
																			  (int)el.getY() , 
																			  (int)el.getWidth(), 
																			  (int)el.getHeight()))) {
										basicElements.add((BasicElement)el);
									}
								}
							}
						}
					}
				}
			
				// Texte am unteren Ende verarbeitet
				if (ElementTypes.isTextContainer(el)) {
					
					// Names are collected last and appended at the end of the list, so a name is
					// only reached after all other nearby elements have been cycled through.
					if (((TextContainer) el).getSpecification().getKey().equals("NAME") && oval.intersects(new java.awt.Rectangle((int) (el.getBounds().getX()),
							(int) (el.getBounds().getY()),
							(int) (el.getBounds().getWidth()),
							(int) (el.getBounds().getHeight())))) {

						names.add((TextContainer) el);
					}
				} else {
					// This branch is only reached for non text containers, so its isTextContainer
					// test is always false and links is never filled here.
					if (ElementTypes.isTextContainer(el) && 
							((TextContainer)el).getSpecification().getKey().equals("LINK") && 
							oval.intersects(new java.awt.Rectangle((int)el.getX() , 
																  (int)el.getY() , 
																  (int)el.getWidth(), 
																  (int)el.getHeight()))) {
						links.add((TextContainer) el);
					}
				}
			}
		}

		// The order of these blocks fixes the cycling order for repeated clicks: comments first,
		// then previews, attributes, inner mouseholes of anchor points, links, connectors,
		// modifiers, relation points, segment lines, relations, mouseholes, entities on relations,
		// basic elements, and names last.
		if (comments.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(comments, oval));
		}
		if (previewContainer.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(previewContainer, oval));
		}
		if (attributes.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(attributes, oval));
		}
		if (innerMouseholesOfAnchorPoint.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(innerMouseholesOfAnchorPoint, oval));
		}
		if (links.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(links, oval));
		}
		if (connectors.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(connectors, oval));
		}
		if (modifiers.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(modifiers, oval));
		}
		if (relationPoints.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(relationPoints, oval));
		}
		if (segmentLines.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(segmentLines, oval));
		}
		if (relations.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(relations, oval));
		}
		if (innerMouseholes.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(innerMouseholes, oval));
		}
		if (mouseholes.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(mouseholes, oval));
		}
		if (entityOnRelation.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(entityOnRelation, oval));
		}
		if (basicElements.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(basicElements, oval));
		}
		if (names.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(names, oval));
		}

		Element direktGetroffenesElement = model.getElementOnTarget(point.x, point.y);
		if (direktGetroffenesElement!=null && ElementTypes.isTextContainer(direktGetroffenesElement)) {
			Element parentDesDirektGetroffenen = direktGetroffenesElement.getParent();
			mostLikelyElements.remove(direktGetroffenesElement);
			// The directly hit text container is moved to just behind its parent; if the parent is
			// not in the list, indexOf returns -1 and the container goes to the front, index 0.
			mostLikelyElements.add(mostLikelyElements.indexOf(parentDesDirektGetroffenen)+1, direktGetroffenesElement);
		}

		return mostLikelyElements;
	}

	
	/**
	 * Stable insertion sort by descending depth of embedding: an element goes before the first one
	 * with a smaller depth, so deeper (more nested) elements come first and equal depths keep
	 * their collection order.
	 */
	private Vector<Element> bringElementsInOrderForClickAgain(Vector<Element> elements, Ellipse2D oval) {
		Vector<Element> resultElements = new Vector<Element>();
		for (Element tmp: elements) {
			if (resultElements.size()==0) {
				resultElements.add(tmp);
			} else {
				boolean done=false;
				for (Element tmp2: resultElements) {
					// Both values are recomputed for every comparison, which makes the sort
					// quadratic in depth walks; the lists are limited to elements within the hit
					// circle.
					int edv=getEDValue(getDepthOfEmbedding(tmp), getDistanceToElementCenter(tmp, oval));
					int edv2=getEDValue(getDepthOfEmbedding(tmp2), getDistanceToElementCenter(tmp2, oval));
					if (edv > edv2) {
						resultElements.add(resultElements.indexOf(tmp2), tmp); // insert before tmp2
						done=true;
						break;
					}
				}
				if (!done) {
					resultElements.add(tmp);
				}
			}
		}
		return resultElements;
	}

	/* Number of ancestors of the element */
	private int getDepthOfEmbedding(Element element) {
		int tiefe=0;
		while (element.hasParent()) {
			element=element.getParent();
			tiefe++;
		}
		return tiefe;
	}

	/* Distance from the element's center to the point */
	private int getDistanceToElementCenter(Element element, Point point) {
		return (int) (new Point2D.Double(element.getBounds().getCenterX(),element.getBounds().getCenterY())).distance(point);
	}
	/* dito, measured to the center of the oval */
	private int getDistanceToElementCenter(Element element, Ellipse2D oval) {
		return getDistanceToElementCenter(element, new Point((int)oval.getCenterX(), (int)oval.getCenterY()));
	}
	
	/* Only the depth of embedding is used for the ordering */
	private int getEDValue(int tiefe, int distance) {

		// The distance is passed in but ignored, so elements of the same depth are never reordered
		// by how close they are to the click.
		return tiefe;
	}

	private void stopRectFeedback() {
		if (rectFeedback != null)
			rectFeedback.stop();
		rectFeedback = null;
	}
	
	private boolean substitutionPossible (IDocMouseEvent e) {
		// allows substitution
		if (e.getModel().getAllSelectedElements().size() == 2) {
			for (Relation rel : e.getModel().getAllRelations()) {
				if (e.getModel().getAllSelectedElements().
						contains(rel.getAnchorPoint1().getParent()) && 
						e.getModel().getAllSelectedElements().
						contains(rel.getAnchorPoint2().getParent()) && 
						!ElementTypes.isSubstitutionRelation(rel) &&
						rel.isVisible()) {
					return true;
				}
			}
		}
		return false;
	}
	private boolean unsubstitutionPossible (IDocMouseEvent e) {
		for (Element el : e.getModel().getAllSelectedElements()) {
			if (ElementTypes.isSubstitutionRelation(el)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Enables normal (release) mouse behaviour ("freeing" (locked/not locked) until this point of time)
	 */
	private void unlockMousePressed() {
		mousePressedLocked = false;
	}
	/**
	 * Enables normal (release) mouse behaviour ("freeing" (locked/not locked) until this point of time)
	 */
	private void unlockMouseClicked() {
		mouseClickedLocked = false;
	}
	/**
	 * Enables normal (release) mouse behaviour ("freeing" (locked/not locked) until this point of time)
	 */
	private void unlockMouseReleased() {
		mouseReleasedLocked = false;
	}
	
	/**
	 * Replaces the selection with the divider's connected elements.
	 */
	private void markElementsConnectedToDivider(Divider div) {
		List<Element> elements = div.getConnectedElements();
		List<Element> selectedElements = new ArrayList<Element>();
		for (Element element: elements) {
			selectedElements.add(element);
		}
		getController().getModel().setSelectedElements(selectedElements);
		getController().getModel().repaint();
	}
}
