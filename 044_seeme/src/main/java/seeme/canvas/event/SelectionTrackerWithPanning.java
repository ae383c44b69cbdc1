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

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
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
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

@SuppressWarnings("unused")
public class SelectionTrackerWithPanning extends Tracker
{
    private static final Logger LOGGER = Logger.getLogger(SelectTracker.class);
    boolean variante3=false;
    Element lastSelectedElement = null;
    Element currentSelectedElement = null;
    IDocMouseEvent lastEvent;
    
    /**
     * In die die Anfangsposition der letzten MousePressed-Aktion gespeichert wird, um die Position bei Dragged-Aktionen
     * beizubehalten.
     */
    private Point2D.Double startPoint = null;

    /**
     * Flag, das anzeigt, ob das Modell als next smart diagram aktiviert wurde.
     */
    public boolean smartSelection = false;

    /**
     * Flag, das angibt ob Elemente verschoben werden sollen.
     */
    private boolean moveEl;

    /**
     * Flag, das angibt ob Anchor-Points verschoben werden sollen.
     */
    private boolean moveAnchorPoint;

    /**
     * Flag, das angibt ob Way-Points verschoben werden sollen.
     */
    private boolean moveWayPoint;

    /**
     * Flag, das anzeigt, dass die Elemente resized werden sollen.
     */
    private boolean resizeElementOnDrag;
    /**
     * Flag, das bei SHIFT-Selektion auf true gesetzt wird, wenn das angeklickte Element aller wahrscheinlichkeit nach
     * schon selektiert ist.
     */
    private boolean mostLikelyIsInSetAfterShift = false;

    /**
     * Index für den Resize Knob. Ist die Mausbutton über keinem Resize Knob gedrückt wird der Wert auf Null gesetzt.
     */
    int resizeKnobIndex = 0;

    /**
     * Wird an das Feedback-Rectangle als AutoBroom-Zustand weitergegeben.
     */
    private boolean autoBroomed = false;

    /**
     * Element, das sich bei MousePressed-Aktion unter dem Ereignis befand.
     */
    private Element element;

    /**
     * Flag, dass das Selektieren von Dividern markiert, wenn MouseDragged ausgelöst wurde
     */
    private boolean dividerSelected;

    /**
     * Flag, dass das Selektieren von DividerSegmenten markiert, wenn MouseDragged ausgelöst wurde
     */
    private boolean dividerSegmentSelected;

    /**
     * Flag, das auf true gesetzt wird, wenn das Ziehen des Mauszeigers registriert wurde.
     */
    private boolean wasDragged;

    /**
     * Liste, in die die selektierten Divider gespeichert werden. Wird bei MouseDragged benötigt.
     */
    List<Divider> selectedDividerList;

    /**
     * Liste, in die ursprünglich ausgwählte Elemente gespeichert werden, wenn ein Divider selektiert wurde. Werden
     * bei MouseDragged verwendet, um die Anfänglich ausgewählten Elemente wieder auszuwählen.
     */
    Vector<Element> elementsSelectedWhenDividerWasHit;

    /**
     * Selektiertes DividerSegment. Wird bei MouseDragged benötigt.
     */
    DividerSegment selectedDividerSegment;

    /**
     * Flag, dass gesetzt wird, wenn ein bereits selektierter Divider gegriffen wurde. Wird bei MouseDragged benötigt.
     */
    private boolean dividerWasSelectedBefore;

    /**
     * Distanz des D&D, die mindestens überwunden werden muss, damit das D&D "ausgelöst" wird.
     */
    private int moveTreshold = -1;

    /**
     * Bei SHIFT- oder STRG-Select, das die Selection im Release vornimmt.
     */
    private boolean handleElementSelectionStateOnRelease = false;

    /**
     * Element, dessen Selektions-Zustand bei Release gesetzt wird.
     */
    private Element nextSmartElement = null;

    /**
     * Referenz auf das SelectTrackerFeedback für das MultiSelect.
     */
    private SelectTrackerFeedback rectFeedback;
    Vector<Element> currentMostLikelyElements;
    private IDocMouseEvent currentEvent;

    SelectionTrackerWithPanning(final Controller controller)
    {
        super(controller);
        LOGGER.debug("created.");
    }

    @Override
    public void mousePressed(final IDocMouseEvent e)
    {
        this.moveEl = true;
        this.moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
        this.elementsSelectedWhenDividerWasHit = new Vector<Element>();
        this.selectedDividerList = new ArrayList<Divider>();
        this.selectedDividerSegment = null;
        this.dividerSelected = false;
        this.dividerSegmentSelected = false;
        this.dividerWasSelectedBefore = false;
        this.wasDragged = false;
        this.resizeElementOnDrag = false;
        this.startPoint = new Point2D.Double(e.getX(), e.getY());

        if (e.isButton3_Right())
        {
            this.rectFeedback = new SelectTrackerFeedback();
            this.rectFeedback.start(e.getPoint());
        }

        Model model = e.getModel();
        this.resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());

        //setzted die gegriffenen Element nur wenn maus nicht auf Divider gedrückt ist
        if (!e.getModel().isDividerHit(e.getPoint()))
        {
            element = model.getElementOnTarget(e.getX(), e.getY());
        }
        else
        {
            Divider hitDiv = e.getModel().getHitDivider(e.getPoint());
            if (hitDiv.isDrawOnTop())
            {
                element = null;
            }
            else
            {
                element = model.getElementOnTarget(e.getX(), e.getY());
            }
        }

        if (element == null)
        {
            SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
        }
        else if (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)
                || ElementTypes.isConnector(element) || ElementTypes.isModifier(element)
                || (ElementTypes.isRelation(element)))
        {
            SeeMeActions.getSeeMeAction("action.Comment").setEnabled(
                    SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
        }
        else
        {
            SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
        }
        this.handleElementSelectionStateOnRelease = false;
        // A left click, or any click that hits an element, decides between resizing, selecting and
        // starting a rubber band. A right click on empty canvas skips this block.
        if (e.isButton1_Left() || element != null)
        {
            //Resize ausgelöst
            if (this.resizeKnobIndex > 0)
            {
                this.resizeElementOnDrag = true;
            }
            else if (element != null)
            {
                handleSelectionStateOfElements(e, model, element);
            }
            else //bei nicht vorhandenen Element davor mit SHIFT oder STRG
            {

                // Beim Ziehen über dem Canvas darf das davor gegriffene Element nicht verschoben werden.
                this.moveEl = false;
                this.moveAnchorPoint = false;
                // Ohne SHIFT (und ohne Smart-Selection) wird die bisherige Selektion aufgehoben
                if (!e.isShiftDown() && !this.smartSelection)
                {
                    boolean anyDividerHit = false;
                    // Massnahme fuer pseudo dividers: wenn ein virtueller anfahrpunkt solch einem getroffen wurde,
                    // wird das letzte selektiere element nicht geloescht.
                    for (Divider div : e.getModel().getDividerList())
                    {
                        if (div.getGeometric().isHit(e.getPoint()))
                        {
                            anyDividerHit = true;
                        }
                    }
                    // The current selection is cleared only when no divider is under the cursor.
                    // If a divider is hit, the elements are kept in a separate list so a divider
                    // drag can restore them, and then deselected.
                    if (!anyDividerHit)
                    {
                        model.deselectElements();
                    }
                    else
                    {
                        this.elementsSelectedWhenDividerWasHit = new Vector<Element>();
                        // The copy is taken before deselecting. mouseDragged later puts these
                        // elements back when a divider that was already selected is dragged.
                        this.elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
                        // Wenn ein Element und ein Divider selektiert ist kann es beim Draggen evtl. zu problemen führen.
                        model.deselectElements();

                    }
                }
            }
        }
        // Beim Ziehen mit der rechten Maustaste wird kein Element verschoben.
        if (e.isButton3_Right())
        {
            this.moveEl = false;
        }

        // Massnahme fuer pseudo dividers: wenn ein virtueller anfahrpunkt solch einem
        // getroffen wurde, wird das letzte selektiere element nicht geloescht.
        if (e.isButton3_Right() && this.element == null)
        {
            if (!e.getModel().isDividerHit(e.getPoint()))
            {
                model.deselectElements();
            }
        }
        model.repaint();
    }

    @Override
    public void mouseReleased(final IDocMouseEvent e)
    {
        /**
         * Abfragen, ob mehrere Divider selektiert wurden/sind -> nur eine Selektion ist erlaubt
         */
        if (e.isButton1_Left() && this.element == null && !this.wasDragged)
        {
            ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
            ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
            ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();
            if (e.getModel().getAllSelectedElements().isEmpty())
            {
                SeeMeActions.getSeeMeAction("action.Delete").setEnabled(false);
            }
            // ermitteln aller selektierten dividern
            for (Divider div : e.getModel().getDividerList())
            {
                if (div.isAnySelected())
                {
                    anySelectedDiv.add(div);
                    if (div.isAllSelected())
                    {
                        allSelectedDiv.add(div);
                    }
                }
                for (DividerSegment divSeg : div.getDividerSegments())
                {
                    if (divSeg.isSelected())
                    {
                        selectedDivSeg.add(divSeg);
                    }
                }
                //für jedes Divider wird die Selektion entfernt
                if (!e.isShiftDown() && !this.smartSelection)
                {
                    div.setSelected(false);
                }
            }
            // je nach Fall wird die Regelung beachtet
            for (Divider div : e.getModel().getDividerList())
            {
                if (div.getGeometric().isHit(e.getPoint()))
                {
                    if (!e.isShiftDown() && !this.smartSelection)
                    {
                        e.getModel().deselectElements();
                    }
                    for (DividerSegment divSeg : div.getDividerSegments())
                    {
                        if (divSeg.getGeometric().isHit(e.getPoint()))
                        {
                            // A divider that was wholly selected drops to just the clicked
                            // segment, and SHIFT deselects it. An unselected divider becomes
                            // wholly selected. For a partly selected divider, clicking a selected
                            // segment selects the whole divider and clicking another segment
                            // selects only that segment. SHIFT deselects in both cases.
                            if (allSelectedDiv.contains(div))
                            {
                                if (!e.isShiftDown() && !this.smartSelection)
                                {
                                    divSeg.setSelected(true);
                                }
                                else
                                {
                                    div.setSelected(false);
                                }
                            }
                            else if (!anySelectedDiv.contains(div))
                            {
                                div.setSelected(true);
                            }
                            else
                            // es wurde ein einzelner Teil seleketiert und
                            // es wird ein weiterer Teil akkumuliert
                            {
                                if (selectedDivSeg.contains(divSeg))
                                {
                                    if (!e.isShiftDown() && !this.smartSelection)
                                    {
                                        div.setSelected(true);
                                    }
                                    else
                                    {
                                        div.setSelected(false);
                                    }
                                }
                                else
                                {
                                    if (!e.isShiftDown() && !this.smartSelection)
                                    {
                                        divSeg.setSelected(true);
                                    }
                                    else
                                    {
                                        div.setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs after the selection changes above, so Delete is enabled whenever any divider
        // remains selected, even if it was disabled just before.
        if (e.getModel().isAnyDividerSelected())
        {
            SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
        }

        // Die Actions zum substituieren/desubst. von Entitäten.
        SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(substitutionPossible(e));
        SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(unsubstitutionPossible(e));

        // Beenden des Smart Selection State, wenn das Element auf Release gewchselt
        // werden soll.
        if (this.handleElementSelectionStateOnRelease)
        {
            this.element = this.nextSmartElement;
            handleSelectionStateOfElements(e, e.getModel(), this.nextSmartElement);
        }
        stopRectFeedback();
        e.getModel().repaint();
    }

    @Override
    public void mouseClicked(final IDocMouseEvent e)
    {
        // getAllSelectedElements is used as a collection of hit elements. With several selected
        // elements, the first one the iterator returns is the one acted on.
        final Collection<Element> hitElementsList = e.getModel().getAllSelectedElements();
        if (hitElementsList != null)
        {
            if (e.isButton3_Right() && !e.isShiftDown() && !e.isControlDown() && !this.smartSelection)
            {
                if (e.getModel().isDividerHit(e.getPoint()))
                {
                    Divider div = e.getModel().getHitDivider(e.getPoint());

                    // zur optimierung des auswahl verhaltens wenn ein divi verffsegemnt angeklickte
                    //wird, wird dieses nur dann neu selektiert, wenn es nicht selektiert war

                    if (!e.getModel().getSelectedDividers().contains(div))
                    {
                        e.getModel().deselectAllDividers();
                    }
                    div.setSelected(true);
                    Point p = e.getMouseEvent().getPoint();
                    for (DividerSegment divSeg : div.getDividerSegments())
                    {
                        if (divSeg.getGeometric().isHit(new Point2D.Double(p.x, p.y)))
                        {
                            // The popup position is snapped to the grid along the segment's own
                            // axis only. A vertical segment is snapped in y, a horizontal one in
                            // x.
                            if (divSeg.isVertical()) //horizontale Bewegung
                            {
                                p.y = this.getGridController().griddifyPoint(p).y;

                            }
                            else
                            {
                                p.x = this.getGridController().griddifyPoint(p).x;
                            }
                        }
                    }

                    if (!hitElementsList.isEmpty())
                    {
                        SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div,
                                e.getModel().getAllSelectedElements());
                    }
                    else
                    {
                        // With nothing selected, the divider's connected elements are selected
                        // first, so the popup receives them as its selection.
                        markElementsConnectedToDivider(div);
                        SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div,
                                e.getModel().getAllSelectedElements());
                    }
                }
                else
                {
                    if (!hitElementsList.isEmpty())
                    {
                        final Iterator<Element> it = hitElementsList.iterator();
                        final Element hitElement = it.next();
                        SeeMePopupMenu.getInstance().display(e, hitElement);
                    }
                    else
                    {
                        SeeMePopupMenu.getInstance().display(e, e.getModel().getCanvasConnector());
                    }
                }
            }

            /**
             * Startet den Editor bei in Elemente
             ***/
            if (e.isButton1_Left())
            {
                if (e.getClickCount() > 1)
                {
                    // This flag is never set to true, so both of the following checks always take
                    // their first condition as satisfied.
                    boolean doubleclickselection = false;
                    final Model model = e.getModel();
                    this.element = model.getElementOnTarget(e.getX(), e.getY());
                    if (!doubleclickselection && this.element != null && (ElementTypes.isTextContainer(this.element)
                            || ElementTypes.isCardinalityContainerOfElement(this.element)
                            || ElementTypes.isCardinalityContainerOfRelation(this.element)))
                    {

                        displayEditDialogForElementOnDoubleClick(this.element, e);
                    }
                    else if (!doubleclickselection && !hitElementsList.isEmpty())
                    {

                        Element g = hitElementsList.iterator().next();
                        // A double click on a selected relation inserts a way point at the click
                        // position and records an undo step. Other selected elements open an edit
                        // dialog instead.
                        if (ElementTypes.isRelation(g))
                        {
                            IMessage message = getMessageFactory(e.getModel()).createCreateRelationWaypointMessage(g,
                                    e.getX(), e.getY());
                            e.getModel().getMessageController().process(message);
                            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
                        }
                        else
                        {
                            displayEditDialogForElementOnDoubleClick(g, e);
                        }
                    }
                }
                else if (!e.isShiftDown() && !e.isControlDown() && !this.smartSelection)
                {
                    // Wenn mit <b>einem<\b> klick nur ein Divider getroffen wurde,
                    // werden die angehängtes Elemente markiert und bleiben auch
                    // nach dem Loslassen der Maus selektiert
                    if (e.getModel().isDividerHit(e.getPoint()))
                    {
                        Divider div = e.getModel().getHitDivider(e.getPoint());
                        if (hitElementsList.isEmpty())
                        {
                            markElementsConnectedToDivider(div);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void mouseDragged(final IDocMouseEvent e)
    {
        /**
         * Abfragen, ob mehrere Divider selektiert wurden/sind -> nur eine Selektion ist erlaubt
         */
        if (e.isButton1_Left() && this.element == null && !this.wasDragged)
        {
            ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
            ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
            ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();

            // ermitteln aller selektierten dividern
            for (Divider div : e.getModel().getDividerList())
            {
                if (div.isAnySelected())
                {
                    anySelectedDiv.add(div);
                    if (div.isAllSelected())
                    {
                        allSelectedDiv.add(div);
                    }
                }
                for (DividerSegment divSeg : div.getDividerSegments())
                {
                    if (divSeg.isSelected())
                    {
                        selectedDivSeg.add(divSeg);
                    }
                }
            }
            // wenn ein teil geragged wird, so werden alle vorherigen deselektiert
            if (anySelectedDiv.size() == 1 && !e.isShiftDown() && !this.smartSelection)
            {
                e.getModel().deselectAllDividers();
            }

            // je nach Fall wird die Regelung beachtet
            for (Divider div : e.getModel().getDividerList())
            {
                if (div.getGeometric().isHit(e.getPoint()))
                {
                    for (DividerSegment divSeg : div.getDividerSegments())
                    {
                        if (divSeg.getGeometric().isHit(e.getPoint()))
                        {
                            // A divider that was wholly selected stays selected and is marked as
                            // selected before, so dragging it moves the saved elements along with
                            // it. A selected segment of a partly selected divider is dragged
                            // alone.
                            if (allSelectedDiv.contains(div))
                            {
                                div.setSelected(true);
                                this.dividerSelected = true;
                                this.dividerWasSelectedBefore = true;
                                this.selectedDividerList.add(div);
                            }
                            else if (!anySelectedDiv.contains(div))
                            {
                                div.setSelected(true);
                                this.dividerSelected = true;
                                this.selectedDividerList.add(div);
                            }
                            else
                            // es wurde ein einzelner Teil seleketiert und
                            // es wird ein weiterer Teil akkumuliert
                            {
                                if (selectedDivSeg.contains(divSeg))
                                {
                                    divSeg.setSelected(true);
                                    this.dividerWasSelectedBefore = true;
                                    this.dividerSegmentSelected = true;
                                    this.selectedDividerSegment = divSeg;
                                }
                                else
                                {
                                    div.setSelected(true);
                                    this.dividerSelected = true;
                                    this.selectedDividerList.add(div);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The list is rebuilt from the model on every drag event, so the move trackers see the
        // divider selection after the rules above.
        this.selectedDividerList = new ArrayList<Divider>();
        for (Divider div : e.getModel().getDividerList())
        {
            if (div.isAnySelected())
            {
                this.selectedDividerList.add(div);
            }
        }

        if (this.startPoint == null)
        {
            this.startPoint = new Point2D.Double(e.getX(), e.getY());
        }

        // Rechtklick gehört für das Feedback-Rectangle
        if (e.isButton3_Right())
        {
            //Wenn noch keins aktiv ist, wird jetzt das SelectTrackerFeedback gestartet
            if (this.rectFeedback == null)
            {
                this.rectFeedback = new SelectTrackerFeedback();
                this.rectFeedback.start(e.getPoint());
            }
        }
        else if (!this.resizeElementOnDrag && !this.moveEl)
        {
            // Alle anderen Clicks gehören zum Schober
            getController().setCurrentTracker(new PanningTracker(getController(), false));
        }


        // Distance is measured in view pixels, because the start point is converted to view
        // coordinates. This keeps the move threshold independent of the zoom level.
        final double aktdist = Math.abs(e.getOriginalPoint().distance(e.getCanvas().getTransformation().toView(
                new Point2D.Double(this.startPoint.getX(), this.startPoint.getY()))));

        // Below the threshold nothing starts, so small jitters of a click do not move anything.
        // The threshold is -1 until the first press has read the setting.
        if (aktdist > this.moveTreshold)
        {
            if (this.resizeElementOnDrag)
            {
                getController().setCurrentTracker(
                        new ResizeTracker(getController(), this, e.getModel().getAllSelectedElements(),
                                this.resizeKnobIndex, e));
                stopRectFeedback();
            }
            else if (this.moveEl)
            {
                if (this.moveAnchorPoint)
                {
                    getController().setCurrentTracker(
                            new AnchorPointTracker(getController(), this, (AnchorPoint) element, e));
                }
                else if (this.moveWayPoint)
                {
                    getController().setCurrentTracker(
                            new WayPointMoveTracker(getController(), this, (WayPoint) element, e));
                }
                else
                { //Variante 3
                    if (this.variante3 && lastSelectedElement != null && currentSelectedElement != null)
                    {
                    }
                    getController().setCurrentTracker(
                            new MoveTracker(getController(), this, e.getModel().getAllSelectedElements(),
                                    this.selectedDividerList, e));
                }
                stopRectFeedback();
            }

            // Divider Teilsegmente wurden bewegt
            else if (this.dividerWasSelectedBefore &&
                    !elementsSelectedWhenDividerWasHit.isEmpty())
            {
                e.getModel().setSelectedElements(this.elementsSelectedWhenDividerWasHit);
                getController().setCurrentTracker(
                        new MoveTracker(getController(), this,
                                this.elementsSelectedWhenDividerWasHit, this.selectedDividerList, e));
                stopRectFeedback();
            }
            else if (this.dividerSelected)
            {
                getController()
                        .setCurrentTracker(
                                new DividerMoveTracker(getController(), this, this.selectedDividerList, e));
                stopRectFeedback();
            }
            else if (this.dividerSegmentSelected)
            {
                getController().setCurrentTracker(
                        new DividerSegmentMoveTracker(getController(), this, this.selectedDividerSegment, e));
                stopRectFeedback();
            }
            else
            {
                // Der Startpunkt wird auf die aktuelle Mausposition gesetzt.
                autoScroll(e);
                if (this.startPoint != null)
                {
                    this.startPoint.setLocation(e.getX(), e.getY());
                }

                if (this.rectFeedback != null)
                {
                    this.rectFeedback.setSecondCorner(e.getPoint());
                    this.rectFeedback.setAutoBroom(this.autoBroomed);
                    e.getModel().repaint();
                    final Rectangle2D selectionBounds = this.rectFeedback.getBounds2D();
                    if (e.isControlDown())
                    {
                        // bereits umgesetzt!
                    }
                    if (!e.isShiftDown() && !this.smartSelection)
                    {
                        e.getModel().deselectElements();
                        e.getModel().deselectAllDividers();
                    }
                    e.getModel().selectElements(selectionBounds);
                    e.getModel().selectDividers(selectionBounds);
                }
            }
        }
        // Set after all the handling above, so the divider rules at the top of this method run
        // only on the first drag event.
        this.wasDragged = true;
    }

    @Override
    public void mouseMoved(final IDocMouseEvent e)
    {
        final int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
        final Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());
        int cursor;

        if (element != null && !element.isResizeable(0, 0, resizeKnobIndex))
        {
            // weder verschieben noch resizen --> default-cursor
        }

        // Knobs that face each other share a cursor: 1 and 5, 2 and 6, 3 and 7, 4 and 8. This
        // suggests knobs numbered 1 to 8 around the element.
        switch (resizeKnobIndex)
        {
            case 1  :
            case 5  :
                cursor = 5;
                break;
            case 2  :
            case 6  :
                cursor = 3;
                break;
            case 3  :
            case 7  :
                cursor = 4;
                break;
            case 4  :
            case 8  :
                cursor = 2;
                break;
            default :
                if (element != null)
                {
                    if (e.getModel().isInSelection(element))
                    {
                        if (element.isHit(e.getPoint()))
                        {
                            if (ElementTypes.isRelationPoint(element))
                            {
                                // A relation point whose relation is selected cannot be moved on
                                // its own, so the plain cursor is shown.
                                if (e.getModel().isInSelection(((RelationPoint) element).getRelation()))
                                {
                                    cursor = 0; // die relation ist selektiert, der anchorpoint kann also nicht verschoben werden!
                                }
                                else
                                {
                                    cursor = 1;
                                }
                            }
                            else if (element.isMoveable(0, 0))
                            {
                                cursor = 1;
                            }
                            else
                            {
                                cursor = 0; // keine gültige aktion --> cursor entpsrechend
                            }
                        }
                        else
                        {
                            cursor = 0;
                        }
                    }
                    else
                    // element ist nicht selektiert, drag & drop nicht möglich
                    {
                        cursor = 0;
                    }
                }
                else
                // kein element gefunden, cursor default
                {
                    cursor = 0;
                }
                break;
        }
        getController().setCanvasCursor(cursor);
    }

    /**
     * SelectTracker (RectFeedback stopen)
     */
    private void stopRectFeedback()
    {
        if (this.rectFeedback != null)
        {
            this.rectFeedback.stop();
        }
        // Always cleared, even when no feedback was active, so the next drag with the right button
        // creates a fresh rectangle.
        this.rectFeedback = null;
    }

    /**
     * Setzt den Selektions-Zustand auf einem Element im Modell.
     * <p>
     * Jedes Element, das sich innerhalb eines evtl. gezogenen MultiSelect-Rechtecks befindet, wird selektiert.
     * </p>
     * <p>
     * Bei Akkumulation des Selektions-Zustands mit einem SHIFT- oder STRG-Pressed Event, wird die aktuelle Selektion
     * gehalten. In diesem Fall wird ein Element, das zuvor nicht selektiert war, in die Menge der selektierten Elemente
     * hinzugefügt. War das angeklickte Element bereits selektiert, wird es aus der Selektion entfernt. Bei der
     * Mehrfach-Selektion (Rect-Feedback) wird ein Element, das innerhalb des Rechtecks liegt, kopiert in die Menge der
     * selektierten Elemente übernommen. Die uspsrünglich selektierten Elemente bleiben somit erhalten.
     * </p>
     *
     * @param model Model aus dem das event stammt.
     * @param evt Mouse event
     * @param element Element, das sich unter dem Mauszeiger beim Klick befand.
     */
    private void handleSelectionStateOfElements(final IDocMouseEvent evt, final Model model, Element element)
    {
        this.moveAnchorPoint = false;
        this.moveWayPoint = false;
        if (element == null)
        {
            model.deselectElements();
        }
        else
        {
            // Texten kann keine Selektion zugewiesen werden, so dass die SELEKTION auf das darüberliegende Element
            // angewendet wird
            if ((ElementTypes.isTextContainer(element) || ElementTypes.isCardinalityContainerOfElement(element) || ElementTypes
                    .isCardinalityContainerOfRelation(element))
                    && !(((TextContainer) element).getSpecification().getKey().equals("COMMENT"))
                    && !ElementTypes.isPreviewContainer(element))
            {
                if (element.hasParent() && !ElementTypes.isPreviewContainer(element))
                {
                    element = element.getParent();
                }
                else
                {
                    // A plain text container without a parent has nothing to redirect to, so the
                    // method returns with the selection left unchanged. The move flags were
                    // already reset to false above.
                    return;
                }
            }

            // Bei Akkumulation oder Mulit-Selektion wird die bereits selektierte Menge gehalten.
            if (evt.isShiftDown() || this.smartSelection)
            {
                // ALT together with SHIFT toggles the parent relation of a relation point, never
                // the point itself. For any other element type this branch does nothing.
                if (evt.isAltDown())
                {
                    if (ElementTypes.isRelationPoint(element))
                    {
                        if (model.isInSelection(element.getParent()))
                        {
                            model.deselectElement(element.getParent());
                        }
                        else
                        {
                            model.addElement(element.getParent());
                        }
                    }
                }
                else if (model.isInSelection(element))
                {
                    model.deselectElement(element);//wenn das Element schon selektiert ist, wird es deselektiert
                }
                else //wenn das Element nicht selektiert ist, wird es in die Selektierte-Liste hinzugefügt
                {
                    model.addElement(element);
                    // A relation that is added with SHIFT brings both anchor points and all of its
                    // way points into the selection as well, so it moves as one unit.
                    if (ElementTypes.isRelation(element))
                    {
                        model.addElement(((Relation) element).getAnchorPoint1());
                        model.addElement(((Relation) element).getAnchorPoint2());

                        Iterator<WayPoint> wayPointIterator;
                        wayPointIterator = ((Relation) element).getWayPoints().iterator();
                        while (wayPointIterator.hasNext())
                        {
                            model.addElement((Element) wayPointIterator.next());
                        }
                    }
                }
            }
            else if (evt.isAltDown()) // ALT ohne SHIFT: die Relation eines Relation-Points wird selektiert
            {
                if (ElementTypes.isRelationPoint(element))
                {
                    if (model.isInSelection(element.getParent()))
                    {
                        this.moveEl = true;
                    }
                    else
                    {
                        model.deselectElements();
                        model.addElement(element.getParent());
                    }
                }
            }
            else // kein SHIFT oder ALT
            {
                /*
                 * Mögliche Varianten: 1. Kein Element selektiert  --> Element wird Selektiert 2. Ein Element
                 * selektiert  --> 2.1 Neuselektion   2.1.1 Ist das gegriffene ohne Multi-Selektion   --> Element wird
                 * Selektiert  2.1.2 Ist das gegriffene mit vormals gesetzter Multi-Selektion --> Das gegriffene ist das
                 * einzige Ausgewählte Elemment     2.2 Beginn eines DragAndDrop --> keine Änderungen an der
                 * Selktions- menge  3. Multi-Selektion (mehrere Elemente selektiert) --> 3.1 Neu-Selektion 3.1.1 Das
                 * gegriffene Element gilt nun als einzig selektiertes 3.2 Beginn eines DragAndDrop --> keine Änderungen
                 * an der Selktions- menge  (sinnvollerweise darf DragAndDrop nur  dann gestartet werde, wenn das
                 * gegriffene Element enthalten ist!)  Gegeben 1: Ein Element ist direkt sichtbar  ist element isInFocus
                 * ?  Messagefluss 1: Selektionsmitteilung fehlt ?
                 */
                if (!model.isInSelection(element) && !this.mostLikelyIsInSetAfterShift)
                {
                    if (ElementTypes.isTextContainer(element)
                            && (ElementTypes.isCanvasConnector(element.getParent()) || ElementTypes
                                    .isComment(element)))
                    {
                        model.setSelectedElement(element);
                        lastSelectedElement = currentSelectedElement;
                        currentSelectedElement = element;
                    }
                    // Dividers are deselected before the single element is selected, so one click
                    // never leaves an element and a divider selected together.
                    model.deselectAllDividers();
                    model.setSelectedElement(element);
                    lastSelectedElement = currentSelectedElement;
                    currentSelectedElement = element;
                    lastEvent=currentEvent;
                    currentEvent=evt;


                    // For a relation, an anchor point is selected only if the element it is
                    // attached to is already in the selection. The relation has just become the
                    // only selection, so in practice this only matches when an anchor's parent is
                    // the relation itself.
                    if (ElementTypes.isRelation(element))
                    {
                        if (model.isInSelection(((Relation) element).getAnchorPoint1().getParent()))
                        {
                            model.addElement(((Relation) element).getAnchorPoint1());
                        }

                        if (model.isInSelection(((Relation) element).getAnchorPoint2().getParent()))
                        {
                            model.addElement(((Relation) element).getAnchorPoint2());
                        }

                        // selektiere alle waypoints, die bei einer relation liegen

                        Collection<WayPoint> wp = ((Relation) element).getWayPoints();
                        Iterator<WayPoint> wayPointIterator;
                        wayPointIterator = wp.iterator();
                        while (wayPointIterator.hasNext())
                        {
                            model.addElement((Element) wayPointIterator.next());
                        }
                    }
                }
                else
                {
                    lastEvent=currentEvent;
                    currentEvent=evt;
                    
                    lastSelectedElement = currentSelectedElement;
                    currentSelectedElement = element;
                    this.mostLikelyIsInSetAfterShift = false;
                }

                boolean previewCloseOperationDone = false;
                if (ElementTypes.isPreviewContainer(element))
                {
                    PreviewContainer pc = (PreviewContainer) element;

                    // Button bounds are tested against the event point multiplied by the canvas
                    // zoom, so the buttons are held in zoomed view space. At zoom 2.0 a click at
                    // model point (50, 30) is tested as (100, 60).
                    if (pc.getZoomButtonBigger()
                            .contains((int) (evt.getPoint().x * evt.getCanvas().getZoom()),
                                    (int) (evt.getPoint().y * evt.getCanvas().getZoom())) && pc.isVisible())
                    {
                        double zf = pc.getPresentation().getZoomfactor();
                        // Each hit on the enlarge button raises the presentation zoom factor by
                        // 0.1, for example 1.0 to 1.1. No upper limit is applied here.
                        zf += 0.1;
                        pc.getPresentation().setZoomfactor(zf);
                    }

                    if (pc.getZoomButtonSmaller()
                            .contains((int) (evt.getPoint().x * evt.getCanvas().getZoom()),
                                    (int) (evt.getPoint().y * evt.getCanvas().getZoom())) && pc.isVisible())
                    {
                        double zf = pc.getPresentation().getZoomfactor();
                        // Each hit on the shrink button lowers the zoom factor by 0.1. No lower
                        // limit is applied here, so repeated clicks can reach zero or go below it.
                        zf -= 0.1;
                        pc.getPresentation().setZoomfactor(zf);
                    }

                    if (pc.getCloseButton()
                            .contains((int) (evt.getPoint().x * evt.getCanvas().getZoom()),
                                    (int) (evt.getPoint().y * evt.getCanvas().getZoom())) && pc.isVisible())
                    {
                        // Hiding the preview on a close-button hit also blocks the later move
                        // flag, so a click that closes a preview never starts a drag of the now
                        // invisible container.
                        pc.setVisible(false);
                        previewCloseOperationDone = true;
                    }
                }

                if (!previewCloseOperationDone)
                {
                    this.moveEl = true;
                }

                // sobald man auf ein waypoint von einer relation klickt, wird das waypoint selektiert

                if (ElementTypes.isWayPoint(element)
                        && model.isInSelection(((RelationPoint) element).getRelation()))
                {
                    model.deselectElement(((RelationPoint) element).getRelation());
                    model.setSelectedElement(element);
                    lastSelectedElement = currentSelectedElement;
                    currentSelectedElement = element;
                    lastEvent=currentEvent;
                    currentEvent=evt;
                }

                // The way-point drag mode is only chosen when this way point is the single
                // selected element. With more elements selected, the drag falls through to the
                // ordinary move tracker.
                if (ElementTypes.isWayPoint(element) && (model.isInSelection(element))
                        && (this.moveEl && (model.getAllSelectedElements().size() == 1)))
                {
                    this.moveWayPoint = true;
                }

                // The same single-selection rule applies to anchor points. The anchor tracker is
                // entered only when nothing else is selected.
                if (ElementTypes.isAnchorPoint(element) && (model.isInSelection(element))
                        && (this.moveEl && (model.getAllSelectedElements().size() == 1)))
                {
                    this.moveAnchorPoint = true;
                }
            }
        }
    }

    // ------------------------------------------------------------------
    /**
     * Ist eine Substitution möglich wenn genau 2 Element selektiert sind.
     *
     * @return boolean - Eine Substitution ist möglich
     */
    private boolean substitutionPossible(final IDocMouseEvent e)
    {
        // Exactly two elements must be selected, and some visible relation that is not already a
        // substitution must connect the two. Any other selection size returns false right away.
        if ((e.getModel().getAllSelectedElements().size() == 2))
        {

            for (final Relation rel : e.getModel().getAllRelations())
            {
                if (e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint1().getParent())
                        && e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint2().getParent())
                        && !ElementTypes.isSubstitutionRelation(rel) && rel.isVisible())
                {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------
    /**
     * @param e IDocMouseEvent
     * @return boolean - Eine DeSubstitution ist möglich
     */
    private boolean unsubstitutionPossible(final IDocMouseEvent e)
    {
        // Returns true as soon as any selected element is a substitution relation. An empty
        // selection returns false.
        for (final Element el : e.getModel().getAllSelectedElements())
        {
            if (ElementTypes.isSubstitutionRelation(el))
            {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------

    private void markElementsConnectedToDivider(final Divider div)
    {
        // This replaces the model's whole selection with the elements connected to the divider.
        // Any earlier selection is dropped, not merged.
        final List<Element> elements = div.getConnectedElements();
        List<Element> selectedElements = new ArrayList<Element>();
        for (Element el : elements)
        {
            selectedElements.add(el);
        }
        getController().getModel().setSelectedElements(selectedElements);
        getController().getModel().repaint();
    }

    /**
     * Erstellt einen Action-Dialog zum Editieren des angebenes Elements
     *
     * @param elem Das zu editierende Element
     */
    private void displayEditDialogForElementOnDoubleClick(final Element elem, final IDocMouseEvent e)
    {
        // The branches are ordered so that basic elements, basic modifiers and entities on
        // relations are edited through their name. Element and relation modifiers are edited
        // through their CONDITION specification, and cardinality containers only when their key is
        // CARDINALITY.
        if (!ElementTypes.isBasicElement(elem) && !ElementTypes.isBasicModifier(elem)
                && !ElementTypes.isEntityOnRelation(elem))
        {
            if (!ElementTypes.isElementModifier(elem) && !ElementTypes.isRelationModifier(elem))
            {
                if (ElementTypes.isCardinalityContainerOfElement(elem)
                        || ElementTypes.isCardinalityContainerOfRelation(elem))
                {
                    TextContainer el = (TextContainer) elem;
                    if (el.getSpecification().getKey().equals("CARDINALITY"))
                    {

                        InPlaceEditor.createInPlaceEditor(el);
                    }
                }
            }
            else if (elem.getSpecification("CONDITION") != null)
            {

                InPlaceEditor.createInPlaceEditor(elem.getSpecification("CONDITION").getDisplay());
            }
            else
            {
                // A missing condition is created first with a default text, and is not recorded
                // for undo. The following getSpecification call relies on this message having
                // created the CONDITION specification.
                final String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition"); //$NON-NLS-1$
                final IElementCreationMessage message = getMessageFactory(e.getModel()).createSetConditionMessage(
                        elem, newCond, null, e.getX(), e.getY(), 0);
                message.setShallBeRecorded(false);
                elem.getModel().getMessageController().process(message);

                InPlaceEditor.createInPlaceEditorForNewElement(elem.getSpecification("CONDITION").getDisplay());

            }
        }
        else if (elem.hasName())
        {

            InPlaceEditor.createInPlaceEditor(elem.getName().getDisplay());
        }
        else
        {
            int alignment = 0;
            if (ElementTypes.isRole(elem))
                alignment = 1;
            // A missing name is likewise created unrecorded before the editor opens. Roles use
            // alignment 1 and all other elements use 0.
            SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(elem, true,
                    BuilderUtil.getDefaultName(elem), alignment, null, false);
            message.setShallBeRecorded(false);
            elem.getModel().getMessageController().process(message);


            InPlaceEditor.createInPlaceEditorForNewElement(elem.getName().getDisplay());
        }

        // This check runs after the branches above, so a text container may get a second editor or
        // a link message. A LINK container shows its link instead of opening an editor, and
        // preview containers are never edited here.
        if (ElementTypes.isTextContainer(elem))
        {
            final TextContainer el = (TextContainer) elem;
            // The key comparison is called on the specification key, so a container without a key
            // would fail here.
            if (el.getSpecification().getKey().equals("LINK"))
            {
                final IMessage message = getMessageFactory(e.getModel()).createShowLinkMessage(el);
                e.getModel().getMessageController().process(message);
            }
            else if (!ElementTypes.isPreviewContainer(elem))
            {
                InPlaceEditor.createInPlaceEditor((TextContainer) elem);
            }
        }
    }
}
