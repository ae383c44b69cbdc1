package seeme.canvas.event;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeActions;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * Selection tracker for the canvas: decides on press whether a later drag hands over to a resize,
 * move, anchor point, way point, divider or divider segment tracker, or draws a rubber band that
 * selects text containers and dividers.
 */
public class TextSelectionTracker extends Tracker {

  private static final Logger LOGGER = Logger.getLogger(TextSelectionTracker.class);

  boolean variante3 = false;
  
  Element lastSelectedElement = null;
  Element currentSelectedElement = null;

  IDocMouseEvent lastEvent;
  
  TextSelectionTracker(Controller controller) {
    super(controller);
    LOGGER.debug("created.");
  }

  /**
   * Damit dieser Tracker bei einem shift click weiss, wenn ein Element evtl. in der Selektionsmenge ist, obwohl noch
   * nicht klar ist, ob ueberhaupt moved wird beim shift klick
   */
  public boolean smartSelection = false;

  private boolean moveEl; //Tracker stecken in anderen!?!

  private boolean  moveAnchorPoint;

  private boolean  moveWayPoint;

  private boolean resizeElementOnDrag;

  private boolean mostLikelyIsInSetAfterShift = false;

  int resizeKnobIndex = 0;

  private boolean autoBroomed = false;

  private Element element;

  // linear divider
  private boolean dividerSelected;

  private boolean dividerSegmentSelected;

  private boolean wasDragged;

  List<Divider> selectedDividerList;

  Vector<Element> elementsSelectedWhenDividerWasHit;

  DividerSegment selectedDividerSegment;

  private boolean dividerWasSelectedBefore;  
  
  private int moveTreshold = -1;

  private boolean handleElementSelectionStateOnRelease = false;
  private Element nextSmartElement = null;

  private SelectTrackerFeedback rectFeedback;

  Vector<Element> currentMostLikelyElements;

  private IDocMouseEvent currentEvent;

  @Override
  public void mousePressed(IDocMouseEvent e) {
    LOGGER.info("Mouse Pressed");
	    
    moveEl = true;
    moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
    elementsSelectedWhenDividerWasHit = new Vector<Element>();
    selectedDividerList = new ArrayList<Divider>();
    selectedDividerSegment = null;
    dividerSelected = false;
    dividerSegmentSelected = false;
    dividerWasSelectedBefore = false;
    wasDragged = false;
    resizeElementOnDrag = false;
    rectFeedback = new SelectTrackerFeedback();
    rectFeedback.start(e.getPoint());

    Model model = e.getModel();

    resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());
    // Element is only looked up when no divider is hit; on a divider hit it is cleared.
    if (!model.isDividerHit(e.getPoint())) {
      element = model.getElementOnTarget(e.getX(), e.getY());
    } else {
      element = null;
    }

    handleElementSelectionStateOnRelease = false;

    // A right click on an element also enters this branch, so it selects the element just as a
    // left click would.
    if (e.isButton1_Left() || element != null) {
      // Resize knob indices start at 1; 0 or below means no knob was hit.
      if (resizeKnobIndex > 0) {
        resizeElementOnDrag = true;
      } else if (element != null
          && (ElementTypes.isTextContainer(element)
              || ElementTypes.isCardinalityContainerOfElement(element) 
              || ElementTypes.isCardinalityContainerOfRelation(element))) {
          // With Control held the selection is left unchanged on press.
          if (!e.isControlDown()) {
          handleSelectionStateOfElements(e, model, element);
        }
      } else {
        moveEl = false;
        moveAnchorPoint = false;

        // A plain left click on empty canvas clears the selection; if it lands on a divider, the
        // previous element selection is kept in elementsSelectedWhenDividerWasHit so a drag can
        // still move those elements together with the divider.
        if (!e.isShiftDown() && !smartSelection) {
          // hit divider only
          boolean anyDividerHit = false;
          for (Iterator iter = e.getModel().getDividerList().iterator(); iter.hasNext();) {
            Divider div = (Divider) iter.next();

            if (div.getGeometric().isHit(e.getPoint())) {
              anyDividerHit = true;
            }

          }
          if (!anyDividerHit) {
            model.deselectElements();
          }

          else {
            // A fresh vector is made so the list handed to a later MoveTracker is not shared with
            // the model's selection.
            elementsSelectedWhenDividerWasHit = new Vector<Element>();
            elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
            model.deselectElements();
          }
        }
      }
    }


    // rechte Maustaste nur dann Selektion aufheben, wenn auf keiner Elementen
    // Haltepunkt etc. geklickt wurde
    if (e.isButton3_Right() && element == null && !e.getModel().isDividerHit(e.getPoint())) {

      model.deselectElements();

    }
    model.repaint();

  }

  @Override
  public void mouseReleased(IDocMouseEvent e) {
    // unite selected divider segments to divider if all segments are
    // selected;

    if (e.isButton1_Left() && element == null && !wasDragged) {
      ArrayList <Divider> anySelectedDiv = new ArrayList<Divider>();
      ArrayList <Divider> allSelectedDiv = new ArrayList<Divider>();
      ArrayList <DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();

      // The Delete action is disabled before divider selection is rebuilt; it is turned back on
      // below if any divider is still selected.
      if (e.getModel().getAllSelectedElements().isEmpty()) SeeMeActions.getSeeMeAction("action.Delete").setEnabled(false);

      // check if and how many dividers has been selected; all to false;
      for (Iterator iter = e.getModel().getDividerList().iterator(); iter.hasNext();) {
        Divider div = (Divider) iter.next();

        if (div.isAnySelected()) {
          anySelectedDiv.add(div);
          if (div.isAllSelected())
            allSelectedDiv.add(div);
        }

        // store selected divider segments
        for (Iterator iteratorSegments = div.getDividerSegments().iterator(); iteratorSegments.hasNext();) {
          DividerSegment divSeg = (DividerSegment) iteratorSegments.next();
          if (divSeg.isSelected())
            selectedDivSeg.add(divSeg);
        }
        if (!e.isShiftDown() && !smartSelection)
          div.setSelected(false);
      }

      // now reselect the dividers and the segments
      for (Iterator iter = e.getModel().getDividerList().iterator(); iter.hasNext();) {
        Divider div = (Divider) iter.next();

        if (div.getGeometric().isHit(e.getPoint())) {

          if (!e.isShiftDown() && !smartSelection)
            e.getModel().deselectElements();

          for (Iterator iteratorSegments = div.getDividerSegments().iterator(); iteratorSegments.hasNext();) {
            DividerSegment divSeg = (DividerSegment) iteratorSegments.next();
            if (divSeg.getGeometric().isHit(e.getPoint())) {

              if (allSelectedDiv.contains(div)) {
                // all segments of this divider are selected, so the
                // next hit segment will be selected only
                if (!e.isShiftDown() && !smartSelection)
                  divSeg.setSelected(true);
                else
                  div.setSelected(false);
              }

              else if (!anySelectedDiv.contains(div))
                // no segment of this divider is selected, so this
                // first hitted segment has to set selected; i.e. the
                // whole divider will be selected
                div.setSelected(true);
              else if (selectedDivSeg.contains(divSeg))
                // some segments are already selected, but this hitted
                // segment is selected
                if (!e.isShiftDown() && !smartSelection)
                  div.setSelected(true);
                else
                  div.setSelected(false);
              else
              // some segments are already selected, but this hitted
              // segment is NOT selected
              if (!e.isShiftDown() && !smartSelection)
                divSeg.setSelected(true);
              else
                div.setSelected(false);
            }
          }
        }
      }

    }

    if (e.getModel().isAnyDividerSelected()) {
      SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
    }

    // RelConnect needs exactly two selected elements with a visible non-substitution relation
    // between them; RelDisConnect needs a selected substitution relation.
    SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(substitutionPossible(e));
    SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(unsubstitutionPossible(e));

    //bei smartSelection wird grup nun gr++ und obwohl schon die ganze Menge selektiert war, wird die
    //Selektion abgewählt. Das wollen wir auf der Basis verhindern, wenn der KLick wohl eigentlich nicht
    //zum Droppen dienen sollte.
    if (handleElementSelectionStateOnRelease) {
      //Wir greifen noch schnell das nächste Element, denn zwischenzeitlich sollten einige mousemoves
      //stattgefunden haben, das Element auf dem KLick auch verändert haben. Trotzdem wollen wir die Abwahl
      //auf das ursprünglich veranlasste Element anwenden. Ob es Seiteneffekte geben kann, wissen wir nicht.
      element = nextSmartElement;
      handleSelectionStateOfElements(e, e.getModel(), nextSmartElement);
    }

    // Ends the rubber band whether or not a drag took place.
    stopRectFeedback();

    e.getModel().repaint();

  }

  @Override
  public void mouseClicked(IDocMouseEvent e) {
	// This is the selection, not the element under the pointer, so both context menus and double
	// clicks act on the first selected element.
	Collection<Element> hitElementsList = e.getModel().getAllSelectedElements();
    if (hitElementsList != null) {
      // A plain right click opens a context menu; a modifier key or smartSelection suppresses it.
      if (e.isButton3_Right() && !e.isShiftDown() && !e.isControlDown() && !smartSelection) {
        // if a divider is on the pointer
        if (e.getModel().isDividerHit(e.getPoint())) {

          Divider div = e.getModel().getHitDivider(e.getPoint());

          //nur das Divider wird selektiert, nicht die verbundenen Elemente invertiert
          if (!e.getModel().getSelectedDividers().contains(div)) {
            e.getModel().deselectAllDividers();
          }

          div.setSelected(true);

          Point p = e.getMouseEvent().getPoint();

          // fuer Kontextmenue
          // find out which segment is hit to differ, what kind of
          // division wish is given
          for (Iterator segIter = div.getDividerSegments().iterator(); segIter.hasNext();) {
            DividerSegment divSeg = (DividerSegment) segIter.next();
            if (divSeg.getGeometric().isHit(new Point2D.Double(p.x, p.y))) {

              if (divSeg.isVertical()) {
                p.y = getGridController().griddifyPoint(p).y;
              } else {
                p.x = getGridController().griddifyPoint(p).x;
              }

            }
          }

          // With no element selected, the divider's connected elements are selected first, so the
          // menu is given a non-empty set in both branches.
          if (!hitElementsList.isEmpty()) {
            SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div, e.getModel().getAllSelectedElements());
          } else {
            markElementsConnectedToDivider(div);
            SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div, e.getModel().getAllSelectedElements());
          }
        } else {
          // show context menu of the selected element, otherwise of the canvas
          if (!hitElementsList.isEmpty()) {
            Element hitElement = (Element)hitElementsList.iterator().next();
            // Alt on a text container moves the selection and the menu to its parent.
            if(e.isAltDown() && ElementTypes.isTextContainer(hitElement)) {
            	e.getModel().deselectElement(hitElement);
            	hitElement = hitElement.getParent();
            	e.getModel().setSelectedElement(hitElement);
            	lastSelectedElement = currentSelectedElement;
            	currentSelectedElement = element;
            }
            SeeMePopupMenu.getInstance().display(e, hitElement);
          }
          else {
            SeeMePopupMenu.getInstance().display(e, e.getModel().getCanvasConnector());
          }
        }
      }

      if (e.isButton1_Left()) {
        // A double click edits the text container under the pointer if there is one, otherwise
        // acts on the first selected element; the local flag is always false and does not change
        // the result.
        if (e.getClickCount() > 1) { //double click
          boolean doubleclickselection = false;

          Model model = e.getModel();

          element = model.getElementOnTarget(e.getX(), e.getY());
          if (!doubleclickselection && element != null
              && ElementTypes.isTextContainer(element)) {
            displayEditDialogForElementOnDoubleClick(element, e);
          }  else if (!doubleclickselection && !hitElementsList.isEmpty()) {
        	  Element g = (Element)hitElementsList.iterator().next();
        	  // Double-clicking a relation adds a way point at the pointer and records its own
        	  // undo step.
        	  if (ElementTypes.isRelation(g)) {
                  IMessage message = getMessageFactory(e.getModel()).createCreateRelationWaypointMessage(g, e.getX(), e.getY());
                  e.getModel().getMessageController().process(message);
                  SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
              } else {
            	  displayEditDialogForElementOnDoubleClick(g, e);
              } 
          }

        //single click on divider only, mind shift
        } else if (!e.isShiftDown() && !e.isControlDown() && !smartSelection) {
            if (e.getModel().isDividerHit(e.getPoint())) {              
            Divider div = e.getModel().getHitDivider(e.getPoint());
            
            // das ist ein Highlighting und keine Selektion;
            if(hitElementsList.isEmpty()){
              markElementsConnectedToDivider(div);
            }
          }
        }
      }
    }

  }

  @Override
  public void mouseDragged(IDocMouseEvent e) {

    // Runs only on the first drag event after a press on empty space, because wasDragged is set at
    // the end of every drag.
    if (e.isButton1_Left() && element == null && !wasDragged) {
      ArrayList <Divider> anySelectedDiv = new ArrayList<Divider>();
      ArrayList <Divider> allSelectedDiv = new ArrayList<Divider>();
      ArrayList <DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();

      // this works only if the mouse has been slowly dragged on the
      // canvas !?;
      // check if and how many dividers has been selected;
      for (Iterator iter = e.getModel().getDividerList().iterator(); iter.hasNext();) {
        Divider div = (Divider) iter.next();

        if (div.isAnySelected()) {
          anySelectedDiv.add(div);
          if (div.isAllSelected())
            allSelectedDiv.add(div);
        }

        // store selected divider segments
        for (Iterator iteratorSegments = div.getDividerSegments().iterator(); iteratorSegments.hasNext();) {
          DividerSegment divSeg = (DividerSegment) iteratorSegments.next();
          if (divSeg.isSelected())
            selectedDivSeg.add(divSeg);
        }
      }
      // When exactly one divider was selected it is cleared so that only the divider under the
      // pointer takes part in the move.
      if (anySelectedDiv.size() == 1 && !e.isShiftDown() && !smartSelection) {
        // only one divider has been selected, all others are to
        // deselect
        e.getModel().deselectAllDividers();
      }
      // now reselect the dividers and the segments
      for (Iterator iter = e.getModel().getDividerList().iterator(); iter.hasNext();) {
        Divider div = (Divider) iter.next();
        if (div.getGeometric().isHit(e.getPoint())) {

          for (Iterator iteratorSegments = div.getDividerSegments().iterator(); iteratorSegments.hasNext();) {
            DividerSegment divSeg = (DividerSegment) iteratorSegments.next();
            if (divSeg.getGeometric().isHit(e.getPoint())) {
              // The flags set in this loop pick the tracker below: dividerSelected goes to
              // DividerMoveTracker, dividerSegmentSelected to DividerSegmentMoveTracker, and
              // dividerWasSelectedBefore together with stored elements goes to MoveTracker.
              if (allSelectedDiv.contains(div)) { // all segemnts of
                                                  // this divider are
                                                  // selected
                div.setSelected(true); // if the wants to move a
                                       // divider, but don't want to
                                       // select all segments, then
                                       // the divider have to be
                                       // HITTED.
                dividerSelected = true;
                dividerWasSelectedBefore = true;
                selectedDividerList.add(div);
              }

              else if (!anySelectedDiv.contains(div)) { // no
                                                        // segment is
                                                        // selected,
                                                        // so this
                                                        // first
                                                        // hitted
                                                        // segment
                                                        // have to
                                                        // set
                                                        // selected;
                                                        // i.e. the
                                                        // whole
                                                        // divider
                                                        // will be
                                                        // selected
                div.setSelected(true);
                dividerSelected = true;
                selectedDividerList.add(div);
              }

              else if (selectedDivSeg.contains(divSeg)) { // some
                                                          // segments
                                                          // are
                                                          // already
                                                          // selected,
                                                          // but this
                                                          // hitted
                                                          // segment
                                                          // is
                                                          // selected
                divSeg.setSelected(true);
                dividerWasSelectedBefore = true;
                dividerSegmentSelected = true;
                selectedDividerSegment = divSeg;
              }

              else { // some segments are already selected, but
                     // this hitted segment is NOT selected
                div.setSelected(true);
                dividerSelected = true;
                selectedDividerList.add(div);
              }
            }

          }

        }
      }

    }

    // if a divider is moved, all parts have to move
    selectedDividerList = new ArrayList<Divider>();
    for (Iterator iter = e.getModel().getDividerList().iterator(); iter.hasNext();) {
      Divider div = (Divider) iter.next();
      if (div.isAnySelected()) {
        selectedDividerList.add(div);
      }
    }

    // Null after stopRectFeedback, or when a drag arrives without a press; the rubber band then
    // starts at this point.
    if (rectFeedback == null) {
      rectFeedback = new SelectTrackerFeedback();
      rectFeedback.start(e.getPoint());
    }

    // Distance in view coordinates between the current original point and the press point stored
    // in rectFeedback; if rectFeedback was rebuilt just above, the start is the current point and
    // the distance is near zero, so no action starts on this event.
    double aktdist = Math.abs(e.getOriginalPoint().distance(
        e.getCanvas().getTransformation().toView(
            new Point2D.Double(rectFeedback.getX(), rectFeedback.getY()))));

    // Mindestabstand, ab dem das Ziehen als Aktion gilt
    if (aktdist > moveTreshold) {

      // move cursor
      getController().setCanvasCursor(1);

      // The first matching case wins: resize, then element move, then divider-with-elements move,
      // then divider, then segment, then the rubber band.
      if (resizeElementOnDrag) {
        getController().setCurrentTracker(
                                          new ResizeTracker(getController(), this, e
                                              .getModel().getAllSelectedElements(), resizeKnobIndex, e));
        stopRectFeedback();

      } else if (moveEl) {

        if (moveAnchorPoint) {
          getController().setCurrentTracker(
                                            new AnchorPointTracker(getController(), this,
                                                (AnchorPoint) element, e));
        } else if (moveWayPoint) {
          getController().setCurrentTracker(
                                            new WayPointMoveTracker(getController(), this,
                                                (WayPoint) element, e));

        } else {
        	
			// variante3 is false and nothing in this class sets it, so the branch that swaps a
			// name text container for its owner runs only if another class sets the flag; it also
			// needs lastEvent to be non-null.
			if (variante3 && lastSelectedElement != null
					&& currentSelectedElement != null
					&& ElementTypes.isTextContainer(currentSelectedElement)
					&& !ElementTypes.isTextContainer(lastSelectedElement)) {
				//schon vorher ein activity und für drunter einen Namen erwischt?
				//ok wenn drinnen und nicht unterhalb das Move eingeleitet wird
				//es ist auch egal, um welche Art TextContainer es sich handelt
				//da auch nur eine eigenschaft gilt

				Specifing ss = lastSelectedElement
						.getSpecification("NAME");
				if (ss != null) {
					TextContainer tc = (TextContainer) ss.getDisplay();
					if (tc.equals(currentSelectedElement)) {
						if(e.getModel().getAllElementOnTarget(lastEvent.getX(),
								lastEvent.getY()).contains(lastSelectedElement)) {
							e.getModel().deselectElements();
							e.getModel().setSelectedElement(lastSelectedElement);
							currentSelectedElement = lastSelectedElement;
							
						}
						
					}
				}
			}

		  // The new tracker gets this tracker as its argument, and the rubber band is stopped so
		  // its outline is not left on the canvas.
		  getController().setCurrentTracker(
					new MoveTracker(getController(), this, e.getModel()
							.getAllSelectedElements(), selectedDividerList,
							e));
        }

        stopRectFeedback();

      } else if (dividerWasSelectedBefore && !elementsSelectedWhenDividerWasHit.isEmpty()) {

        e.getModel().setSelectedElements(elementsSelectedWhenDividerWasHit);
        getController().setCurrentTracker(
          new MoveTracker(getController(), this, elementsSelectedWhenDividerWasHit, selectedDividerList, e));

        stopRectFeedback();

      } else if (dividerSelected) {

        getController().setCurrentTracker(
                                          new DividerMoveTracker(getController(), this,
                                              selectedDividerList, e));
        stopRectFeedback();

      } else if (dividerSegmentSelected) {

        getController().setCurrentTracker(
                                          new DividerSegmentMoveTracker(getController(),
                                              this, selectedDividerSegment, e));
        stopRectFeedback();

      } else {
        // Rubber band: without Shift or smartSelection the selection is rebuilt from the rectangle
        // on every drag event, so shrinking the rectangle also drops elements again.
        autoScroll(e);
        rectFeedback.setSecondCorner(e.getPoint());
        rectFeedback.setAutoBroom(autoBroomed);
        e.getModel().repaint();

        Rectangle2D selectionBounds = rectFeedback.getBounds2D();

        if (e.isControlDown()) {
        }

        if (!e.isShiftDown() && !smartSelection) {
          e.getModel().deselectElements();
          e.getModel().deselectAllDividers();
        } 

          e.getModel().selectTextContainer(selectionBounds);

        e.getModel().selectDividers(selectionBounds);

      }
    }

    // Blocks the divider logic at the top of this method, and the click handling in mouseReleased,
    // for the rest of the gesture.
    wasDragged = true;
  }

  @Override
  public void mouseMoved(IDocMouseEvent e) {
    int cursor;
    // These locals hide the fields of the same names, so hovering never changes the pressed
    // element or knob.
    int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
    Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());

    //Was bringt das in der Form?
    if (element != null) {
      if (!element.isResizeable(0,0,resizeKnobIndex)) {
      }
    }
    // canvas cursor ids: resize cursors per knob, 1 = move, 24 = default
    switch (resizeKnobIndex) {
      case (1):
      case (5):
        cursor = 5;
        break;
      case (2):
      case (6):
        cursor = 3;
        break;
      case (3):
      case (7):
        cursor = 4;
        break;
      case (4):
      case (8):
        cursor = 2;
        break;
      default: {
        if (element != null) {
          if (e.getModel().isInSelection(element)) {
            if (element.isHit(e.getPoint())) {
            	//Nicht schoen, da wir schon dreimal nachfragen.
                if (ElementTypes.isRelationPoint(element)) {
                    Relation relation = ((RelationPoint)element).getRelation();
                    if (e.getModel().isInSelection(relation)) {
                    	cursor = 24;
                    } else {
                    	cursor = 1;
                    }
                } else if (element.isMoveable(0,0)) {
                    cursor = 1;
                } else {
                    cursor = 24;
                }
            } else {
              cursor = 24;
            }
          } else {
            cursor = 24;
          }
        } else {
          cursor = 24;
        }
      }
    }

    getController().setCanvasCursor(cursor);

  }
  
  private void stopRectFeedback() {
    if (rectFeedback != null) {
      rectFeedback.stop();
    }
    rectFeedback = null;
  }  
  
  /**
   * Applies the press to the selection: without Shift the element replaces the selection, with
   * Shift it is toggled; Alt acts on the parent instead. It also sets moveEl, moveWayPoint and
   * moveAnchorPoint for the drag and shifts current/last element and event into their previous
   * slots.
   */
  private void handleSelectionStateOfElements(IDocMouseEvent evt, Model model, Element element) {
    // nun doch Selektion ohne SHIFT (und spaeter bei letztem mouse
    // klick oder wenns nicht zum move kommt raushauen, eventuell auch
    // ein Zehntel Kreisbogen mit Menue etc.
    // dabei auf MoveElement true setzen

    moveAnchorPoint = false;
    moveWayPoint = false;


    // problem wenn man Element selektieren will, dass schon verbunden
    // ist, dann Element wird mit Relation geholt; vll Uberpruefung der
    // selektionierten Elemente mit identischem Relation dazwischen?

    if (element == null) {
      // A null element clears the selection; moveEl keeps the value it had before the call.
      model.deselectElements();
    } else if (!evt.isShiftDown() && !smartSelection) {
    	if (evt.isAltDown()) {
    		// Alt drinn, also entweder den Parent dr1nhaben oder nicht
    		if (ElementTypes.isRelationPoint(element)
    				|| ElementTypes.isTextContainer(element)) { // TODO notwendig?

    			// Alt on a child whose parent is already selected starts a move of that selection;
    			// otherwise the parent alone becomes the selection.
    			if (model.isInSelection(element.getParent())) {
    				moveEl = true;
    			} else {
    				// Der Parent ist nicht drin, also dort einklinken und nicht
    				// move
    				// einleiten
    				model.deselectElements();
    				model.addElement(element.getParent());
    			}
    		}
    	
    	} else {
      // mostLikelyIsInSetAfterShift is only ever set to false in this class, so here only the
      // selection test decides the branch.
      if (!model.isInSelection(element) && !mostLikelyIsInSetAfterShift ) {
    	  
      //falls also kein Shift und kein Strg, dann ist einfach nur die neue Selektions-Menge
      //mit {element} definiert
        if (ElementTypes.isTextContainer(element)) {
          // Text containers on the canvas connector and comments are selected on their own.
          if (ElementTypes.isCanvasConnector(element.getParent())
              || ElementTypes.isComment(element)) {
            model.setSelectedElement(element);
        	lastSelectedElement = currentSelectedElement;
        	currentSelectedElement = element;
          } else {
            //Es muss niemals eine TextContainerKomponente
        	//(z.B. activity in einer Activity)
        	//nur fuer sich selektiert sein.
        	//Fall: activity-selektiert, Null-Klick auf ein child, das drunter liegt
        	//dann Null-Klick lassen und erstmal alles einmal selektiert lassen.
        	//Erst ein weiterer Klick ohne Shift iniziiert ein Move fuer dieses Kind
        	//oder eine Selektions-Behandlung wie oben im letzteren Fall
        	//oder alternativ halt zwei Clicks mit Shift
            if (!((TextContainer)element).getSpecification().getKey().equals("NAME") &&
            	!((TextContainer)element).getSpecification().getKey().equals("CONDITION") &&
            	!((TextContainer)element).getSpecification().getKey().equals("UNCERTAINTY")) {
		            model.setSelectedElement(element);
		            lastSelectedElement = currentSelectedElement;
		            currentSelectedElement = element;
		            lastEvent = currentEvent;
		            currentEvent = evt;

            } else {
            	if (element.getParent()!= null){ 
            		if (!model.isInSelection(element.getParent())) { 
            			if (model.isInSelection(element)) {

            				model.deselectElement(element);
            			}
            			
            			model.setSelectedElement(element);
	            		lastSelectedElement = currentSelectedElement;
	            		// Unlike the other branches, the current element recorded here is the
	            		// parent, not the clicked text container.
	            		currentSelectedElement = element.getParent();
	                    lastEvent = currentEvent;
		                currentEvent = evt;
            		} else { // model.isInSelection(element.getParent()) ist der
            			// Normalfall
            			model.setSelectedElement(element);
            			lastSelectedElement = currentSelectedElement;
            			currentSelectedElement = element;
			            lastEvent = currentEvent;
			            currentEvent = evt;

            			if (model.isInSelection(element.getParent()))
            				model.deselectElement(element.getParent());
            		}
            	}
            }
          }
			} else {
				model.deselectAllDividers();
				model.setSelectedElement(element);

				lastSelectedElement = currentSelectedElement;
				currentSelectedElement = element;
				lastEvent = currentEvent;
				currentEvent = evt;

				// select anchorpoints and waypoints if they are elements of a
				// single selected relation
				if (ElementTypes.isRelation(element)) {
					if (model
							.isInSelection((((Relation) element)
									.getAnchorPoint1()).getParent())) {
						model.addElement(((Relation) element).getAnchorPoint1());

					}
					if (model
							.isInSelection(((Relation) element)
									.getAnchorPoint2().getParent())) {
						model.addElement(((Relation) element).getAnchorPoint2());

					}
					Collection<WayPoint> wp = ((Relation) element).getWayPoints();
					Iterator<WayPoint> wayPointIterator = wp.iterator();
					while (wayPointIterator.hasNext()) {
						model.addElement((wayPointIterator.next()));

					}

				}

			}
        
      } //if (!model.isInSelection(element)) 
      else { //as we toggled to "most likely" and then have moved to a selected
    	  //we now can deSpread
      	lastEvent = currentEvent;
		currentEvent = evt;

		lastSelectedElement = currentSelectedElement;
    	currentSelectedElement = element;

		mostLikelyIsInSetAfterShift = false;
      }

// And finally for the movable elements:
// Check, if a mouse move shall for preview be initialized or   
      boolean previewCloseOperationDone = false;
      // Preview containers have zoom and close buttons in view coordinates, so the model point is
      // scaled by the canvas zoom before the hit test; each zoom button changes the factor by 0.1
      // per press, and the smaller one stops at 0.1.
      if (ElementTypes.isPreviewContainer(element)) {
        PreviewContainer pc = (PreviewContainer)element;

        if (pc.getZoomButtonBigger().contains(
            (int)(evt.getPoint().x * evt.getCanvas().getZoom()),
            (int)(evt.getPoint().y * evt.getCanvas().getZoom()))
            && pc.isVisible()) {
          double zf = pc.getPresentation().getZoomfactor();
          zf += 0.1;
          pc.getPresentation().setZoomfactor(zf);
        }

        if (pc.getZoomButtonSmaller().contains(
            (int)(evt.getPoint().x * evt.getCanvas().getZoom()),
            (int)(evt.getPoint().y * evt.getCanvas().getZoom()))
            && pc.isVisible()){
          double zf = pc.getPresentation().getZoomfactor();
          if (zf - 0.1 > 0.05) zf -= 0.1;
          pc.getPresentation().setZoomfactor(zf);
        }

        if (pc.getCloseButton().contains(
            (int)(evt.getPoint().x*evt.getCanvas().getZoom()),
            (int)(evt.getPoint().y * evt.getCanvas().getZoom()))
            && pc.isVisible()) {
          pc.setVisible(false);

        // This might irritate the user. For this reason I stop 
        // processing - otherwise this button will initialise
        // an element move for the preview container.
        previewCloseOperationDone = true;
        }
      }
      // After a close-button click no move is started, so the hidden preview is not dragged.
      if (!previewCloseOperationDone) moveEl = true;

			// Pressing a way point of a selected relation narrows the selection to that way point.
			if(ElementTypes.isWayPoint(element) && model.isInSelection((((RelationPoint)element).getRelation()))){
				model.deselectElement(((RelationPoint)element).getRelation());
				model.setSelectedElement(element);
				lastSelectedElement = currentSelectedElement;
				currentSelectedElement = element;
				lastEvent = currentEvent;
					currentEvent = evt;
			}

			// A single selected way point or anchor point gets its own tracker instead of a move
			// of the whole selection.
			if (ElementTypes.isWayPoint(element)
					&& model.isInSelection(element)&& moveEl && model.getAllSelectedElements().size()==1) {
				moveWayPoint = true;
			}

			if (ElementTypes.isAnchorPoint(element)
					&& model.isInSelection(element)&& moveEl && model.getAllSelectedElements().size()==1) {
				moveAnchorPoint = true;
			}
    	}
      
    } else {
      // Shift gehalten
    	if (evt.isAltDown()) {
    		// Alt drinn, also entweder den Parent dr1nhaben oder nicht
    		if (ElementTypes.isRelationPoint(element)
    				|| ElementTypes.isTextContainer(element)) { // TODO notwendig?
    			if (model.isInSelection(element.getParent())) {
    				model.deselectElement(element.getParent());
    			} else {
    				model.addElement(element.getParent());
    			}
    		}
    	
    	} else {
      // With Shift a selected text container removes its parent if that is selected, otherwise
      // itself; any other selected element is removed.
      if (model.isInSelection(element))

        if(ElementTypes.isTextContainer(element)){
			if (model.isInSelection(element.getParent()))
				model.deselectElement(element.getParent());
			else
				model.deselectElement(element);
		}else{

        model.deselectElement(element);

        }
      else {

		// Both branches add the text container; whether its parent is selected makes no
		// difference.
		if (ElementTypes.isTextContainer(element)){
			if (model.isInSelection(element.getParent())){
					model.addElement(element);
			}else{

				model.addElement(element);
			}
		
        }else{
		model.addElement(element);

		// select anchorpoints and waypoints if they are elements of a single
		// selected relation
		if (ElementTypes.isRelation(element)) {

			model
					.addElement(((Relation) element)
							.getAnchorPoint1());
			model
					.addElement(((Relation) element)
							.getAnchorPoint2());

			Collection<WayPoint> wp = ((Relation) element).getWayPoints();
			Iterator<WayPoint> wayPointIterator = wp.iterator();
			while (wayPointIterator.hasNext()) {
				model.addElement(wayPointIterator.next());

			}

		}
        }
      }
    	}
    }
    
  }
    
  /**
   * True only when exactly two elements are selected and a visible non-substitution relation joins
   * their anchor parents in either direction.
   */
  private boolean substitutionPossible(IDocMouseEvent e) {

    if (e.getModel().getAllSelectedElements().size() == 2) {

      for (Iterator iter = e.getModel().getAllRelations().iterator(); iter.hasNext();) {
        Relation rel = (Relation) iter.next();

        if (e.getModel().getAllSelectedElements().contains(
                                                           rel.getAnchorPoint1().getParent())
            && e.getModel().getAllSelectedElements().contains(
                                                              rel.getAnchorPoint2()
                                                                  .getParent())

            && !ElementTypes.isSubstitutionRelation(rel) && rel.isVisible()) { return true;

        }

      }
    }

    return false;
  }

  private boolean unsubstitutionPossible(IDocMouseEvent e) {

    for (Iterator iter = e.getModel().getAllSelectedElements().iterator(); iter.hasNext();) {
      Element el = (Element) iter.next();
      if (ElementTypes.isSubstitutionRelation(el))
        return true;
    }

    return false;
  }

  /**
   * Highlights a divider by making exactly its connected elements the selection, replacing
   * whatever was selected.
   */
  private void markElementsConnectedToDivider(Divider div) {
    List<Element> elements = div.getConnectedElements();
    List<Element> selectedElements = new ArrayList<Element>();
    for (Element element : elements) {
      selectedElements.add(element);
    }

    getController().getModel().setSelectedElements(selectedElements);
    getController().getModel().repaint();
  }

  //unschoen, da einige if-kaskoden verdaechtig nach polymorphie riechen ...
  private void displayEditDialogForElementOnDoubleClick(Element elem, IDocMouseEvent e) {
    if(ElementTypes.isBasicElement(elem) || ElementTypes.isBasicModifier(elem) || ElementTypes.isEntityOnRelation(elem) ){
            //set new or change name-specification
            if(elem.hasName()){
              InPlaceEditor.createInPlaceEditor(elem.getName().getDisplay());
            }
            else {
              //create new name spec
                int alignment = 0;
                if(ElementTypes.isRole(elem)){
                  // Roles get a new name with alignment 1; all other elements use 0.
                  alignment = 1;
                }
                SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(elem, true,
                                                                                       BuilderUtil.getDefaultName(elem), alignment,null,false);
                message.setShallBeRecorded(false);
                elem.getModel().getMessageController().process(message);
                InPlaceEditor.createInPlaceEditorForNewElement(elem.getName().getDisplay());
            }
          }else if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)){
            if(elem.getSpecification("CONDITION")!=null){
              InPlaceEditor.createInPlaceEditor(elem.getSpecification("CONDITION").getDisplay());
            }else{
              //create new artifact
              String newCond =  SeeMeResourceGrabber.getText("attributeDialog.newCondition");
              IElementCreationMessage message = getMessageFactory(e.getModel()).createSetConditionMessage(elem,
                                                        newCond,null,e.getX(), e.getY(),0);
              message.setShallBeRecorded(false);
              elem.getModel().getMessageController().process(message);
              InPlaceEditor.createInPlaceEditorForNewElement(elem.getSpecification("CONDITION").getDisplay());
            }
        } else if (ElementTypes.isCardinalityContainerOfElement(elem)||ElementTypes.isCardinalityContainerOfRelation(elem)) {

            TextContainer el = (TextContainer)elem;
            if (el.getSpecification().getKey().equals("CARDINALITY"))
            	InPlaceEditor.createInPlaceEditor(el);

        }
    // Text containers are handled again after the branch above: a link opens the link changer,
    // preview containers are skipped, and any other text container opens the in-place editor,
    // which may be a second editor for a cardinality container.
    if(ElementTypes.isTextContainer(elem)){
      TextContainer el = (TextContainer) elem;


      if (el.getSpecification().getKey().equals("LINK")) {

        ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
        linkChanger.modifyLink(el, new Point2D.Double());

      } else  if(!ElementTypes.isPreviewContainer(elem)){
          InPlaceEditor.createInPlaceEditor((TextContainer)elem);
      }
    }
  }
 
}
