package seeme.canvas.event;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * This class handles the creation of elements by clicking or dragging.
 * The actual creation of the elements is done by the createElement
 * method which has to be implemented by subclasses.
 */
abstract class ElementCreationTracker extends Tracker
{

    /**
     * The Logger for this class.
     */
    private static final Logger LOGGER = Logger.getLogger(ElementCreationTracker.class);

    /**
     * The element presently created.
     */
    private Element element;

    /**
     * The last created element.
     */
    private Element lastElement;

    /**
     * Holds the elements which have been set transparent during dragging.
     */
    HashSet<Element> transElements;

    /**
     * Checks whether the elements have already been set transparent.
     */
    boolean alreadyTrans;

    /**
     * Indicates whether the size of the element has been set by dragging.
     */
    private boolean clickes;

    /**
     * Indicates whether this element has already been created.
     */
    private boolean alreadyCreated;

    /**
     * Indicates whether AutoBroom has already occured.
     */
    private boolean autoBroomed;

    /**
     * Count the number of Drag events.
     */
    private int dragcount = 0;

    /**
     * The image representing the broom.
     */
    private Image broom;

    /**
     * needed for some methods in AutoBroom.
     */
    private List<Element> emptyList;

    /**
     * The grid step used by AutoBroom.
     */
    private int gridstep;

    /**
     * Holds the first drag event when dragging is started.
     */
    private IDocMouseEvent firstEvent;

    /**
     * Constructor
     *
     * @param controller
     */
    ElementCreationTracker(Controller controller)
    {
        super(controller);
        controller.getModel().deselectElements();
        ImageIcon broomIcon = SeeMeResourceGrabber.getAnyIcon("Broom.gif");
        broom = broomIcon.getImage();
        emptyList = new ArrayList<>();
        LOGGER.debug("ElementCreationTracker angelegt.");
    }

    /**
     * This method actually creates the element when the user clicks or drags.
     * Needs to be implemented by subclasses.
     *
     * @param e the mouse event causing the creation.
     * @return the created element.
     */
    protected abstract Element createElement(IDocMouseEvent e);

    /**
     * If the user drags, create the element. Change its size according to
     * mouse movements. Add the element, if one exists, to transElements.
     * Set the alpha value of these elements to transparent.
     *
     * @param e the mouse event describing the drag.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e)
    {
        // Ersten Drag-Event merken
        if (dragcount == 0)
        {
            // The first drag event is kept and snapped to the grid, because the element is later
            // created at this position and the rectangle is spanned from it.
            firstEvent = e;
            getGridController().griddifyMouseEvent(firstEvent.getMouseEvent());
        }        
        
        // Wenn mindestens 2 Drag-Events auftraten, so war es ein echter Drag, kein Klick
        if (dragcount > 1)
        {
            // Wenn es der erste Drag ist, das Rechteck wirklich erzeugen		
            if (e.isButton1_Left() && !alreadyCreated)
            {
                // The previous element is remembered here. mouseClicked compares against it to
                // detect a double click on an element it just created.
                lastElement = element;
                element = createElement(firstEvent);
                if (element != null)
                {
                    // If createElement returns null, alreadyCreated stays false and creation is
                    // retried on each later drag event.
                    alreadyCreated = true;
                }
                e.getModel().repaint();
            }
            if (!alreadyTrans)
            {
                // The set is only created at the start of a drag gesture. mouseReleased resets
                // alreadyTrans, so each drag starts with an empty set.
                transElements = new HashSet<Element>();
            }

            if (!alreadyTrans)
            {
                // Only an element that was not already transparent is recorded, so that
                // mouseReleased does not make opaque an element that was transparent before.
                if ((alreadyCreated) && (!element.isTransparent()))
                {
                    element.setTransparent(true);
                    transElements.add(element);
                }
              // This is set even when no element was created, so the transparency step runs at
              // most once per drag.
              alreadyTrans = true;
            }


            autoScroll(e);
            // Once broom mode has started with Ctrl held, it stays on for the rest of the drag,
            // even if Ctrl is released.
            if (e.isControlDown() || autoBroomed)
            {
                if (!autoBroomed)
                {
                    // The broom list and grid step are initialised only once per drag, on the
                    // first broomed event.
                    AutoBroom.createNewList();
                    gridstep = AutoBroom.calcGridStep(getGridController());
                }
                if (ElementTypes.isBasicElement(element)||ElementTypes.isModifier(element))
                {
                    // element may still be null here if creation failed, so the type checks above
                    // run on a null element.
                    AutoBroom.moveOverlappingElements(e.getModel(), element, getGridController(), emptyList, gridstep, AutoBroom.getAllValidParentsRecursive(element), element.getAllChilds());
                	      				
                    Graphics g = e.getCanvas().getGraphics();
                    // The 32x32 broom icon is only drawn when the element is larger than 36 in
                    // both directions, so the icon fits inside it. Offsets of 16 centre it, for
                    // example at (x+w/2-16, y+h/2-16).
                    if (element.getWidth() > 36 && element.getHeight() > 36)
                    {
                    // The icon is drawn straight onto the canvas Graphics, so it is not part of
                    // the model and disappears with the next repaint.
                    g.drawImage(broom, (int) (element.getX() + element.getWidth() / 2 - 16),  (int) (element.getY() + element.getHeight() / 2 - 16), null); // icon is centered on the element
                    }
                }
                autoBroomed = true;
            }

            // Hole jeweils Start- und Endpunkt des Rechtecks.
            if (alreadyCreated)
            {
                // The current point is snapped to the grid, so that together with the snapped
                // firstEvent the size is a multiple of the view grid.
                getGridController().griddifyMouseEvent(e.getMouseEvent());
                double width = e.getX() - firstEvent.getX();
                double height = e.getY() - firstEvent.getY();

                // When dragging left or up, the width is made positive and the origin moves to the
                // mouse position. For example, first x 100 and current x 60 give width 40 with x
                // set to 60.
                if (width <= 0)
                {
                    width = -width;
                    element.setX(firstEvent.getX() - width);
                }
                if (height <= 0)
                {
                    height = -height;
                    element.setY(firstEvent.getY() - height);
                }
                
                element.setWidth(width);
                element.setHeight(height);
                // This marks the size as set by dragging, so mouseReleased applies the MinDrag
                // limits instead of the MinimalWidthOf limits.
                clickes = true;
                e.getModel().repaint();
            }
        }
        dragcount++;
    }

    /**
     * Wenn die Maus losgelassen worden ist und ein Element erzeugt wurde,
     * so wird dessen Größe an die Mindestmaße und das Raster angepasst und
     * eine ResizeMessage sowie eine Message zum Setzen des Namens erzeugt.
     * Wurde gebroomt, so wird eine abschließende Broom-Message erzeugt und
     * mit der vorigen Message zu einem Makro zusammengefasst; der Text der
     * zuletzt erzeugten Message wird ermittelt und ergänzt.
     *
     * @param e the mouse event describing the release.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e)
    {
    	// Wenn das Element schon erzeugt wurde...		
        if (alreadyCreated)
        {
            boolean autosize = false;
            Defaults d = element.getModel().getDefaults();		
            // The defaults are looked up by key name plus element type, so every creatable type
            // needs MinDrag* and MinimalWidthOf/MinimalHeightOf entries.
            if (clickes)
            {
                // Wenn die Größe mit der Maus aufgezogen wurde, sicherstellen,
                // dass das Element die minimalen Drag-Maße hat.
                if (element.getWidth() < d.getDouble("MinDragWidth" + element.getType()))
                {
                    element.setWidth(d.getDouble("MinDragWidth" + element.getType()));
                }                

                if (element.getHeight() < d.getDouble("MinDragHeight" + element.getType()))
                {
                    element.setHeight(d.getDouble("MinDragHeight" + element.getType()));
                }
            } else {
                // Wenn es geklickt wurde, so ändere die Größe des Elements so,
                // dass es die minimalen Maße aus den Defaults hat.
                if (element.getWidth() < d.getDouble("MinimalWidthOf" + element.getType()))            
                {
                    element.setWidth(d.getDouble("MinimalWidthOf" + element.getType()));
                }

                if (element.getHeight() < d.getDouble("MinimalHeightOf" + element.getType()))            
                {
                    element.setHeight(d.getDouble("MinimalHeightOf" + element.getType()));
                }
                
                // Automatic sizing to the name only applies to elements created by a click, not to
                // ones sized by dragging.
                autosize = SeeMeContextFactory.getContext().getSeeMeSettings().getAutoSizeOnCreate();
            }
            if (getGridController().isGridActive())
            {
                int grid = getGridController().getGrid();
                // The right and bottom edges are pushed up to the next grid line, so the size only
                // grows. For example, with grid 20, x 10 and width 45, the edge at 55 becomes 60
                // and the width becomes 50.
                if (((int) element.getWidth() + element.getX()) % grid != 0)
                {
                    element.setWidth(element.getWidth() + (grid - (element.getWidth() + element.getX()) % grid));
                }
                if (((int) element.getHeight() + element.getY()) % grid != 0)
                {
                    element.setHeight(element.getHeight() + (grid - (element.getHeight() + element.getY()) % grid));
                }
            }

            clickes = false;
            if(SeeMeContextFactory.getContext().getSeeMeSettings().isOptionErrorCheck())
            {
                element.computeErrorCode();
            }

            List<Element> el = new ArrayList<Element>();
            List<Number> x = new ArrayList<Number>();
 		    List<Number> y = new ArrayList<Number>();            
           // Vereinfacht: Erzeugung einer ResizeMessage
            el.add(element);
            x.add(Double.valueOf(element.getWidth()));
            y.add(Double.valueOf(element.getHeight()));
            IMessage message;
            // The final size goes through the message controller, so it is recorded and can be
            // undone.
            message = new ResizeBasicElementsMessage(el, x, y, 5, true);
          
            e.getModel().getMessageController().process(message);
            // The resize message is marked finished before the name message follows, so the two
            // stay separate recorded steps.
            message.setFinished(true);
            if (!ElementTypes.isModifier(element))
            {
                int alignment = 0;
                // Roles get name alignment 1 and all other non-modifiers get 0.
                if (seeme.model.structure.ElementTypes.isRole(element))
                {
                    alignment = 1;
                }
                message = new SetNameMessageWithAlignment(element, true, BuilderUtil.getDefaultName(element), alignment, null, autosize);
                e.getModel().getMessageController().process(message);
            }            
            // Basic modifiers get their default name here with alignment 1, because the branch
            // above skips modifiers.
            if (ElementTypes.isBasicModifier(element))   
            {
              int alignment = 1;
              message = new SetNameMessageWithAlignment(element, true, BuilderUtil.getDefaultName(element), alignment, null, autosize);
              e.getModel().getMessageController().process(message);              
            }
            // Wenn gebroomt wurde
            if (autoBroomed)
            {
                if (!AutoBroom.getBroomedElements().isEmpty())
                {					
                    // The last recorded message (the broom) and the one before it are merged into
                    // a single macro, whose description gets the broom text appended.
                    AutoBroom.makeFinalBroomMessage(e.getModel());
                    int index = e.getModel().getMessageRecorder().getCurrentIndex();                    
                    String desc = e.getModel().getMessageRecorder().getTape().getMessage(index).getDescription();
                    desc += " " + SeeMeResourceGrabber.getText("broom.withBroom");
                    e.getModel().getMessageRecorder().createMakroWithDescription(index - 1, index, desc, false);
                }
                autoBroomed = false;
            }                                                                       
            // One undo step covers the whole creation, including resize, name and broom.
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        }
        if (transElements != null)
        {
            // die Elemente werden wieder opaque gesetzt
            for (Element se : transElements)
            {
                se.setTransparent(false);
            }
        }
        // The drag state is reset, so the next gesture starts counting from zero.
        alreadyTrans = false;
        alreadyCreated = false;
        dragcount = 0;
    }


    /**
     * If there is a selection and the user does a double click on it,
     * switch to inPlaceEditing and let it there be possible to 
     * enter the text of the element.
     *
     * @param e
     */
    @Override
    public void mouseClicked(IDocMouseEvent e)
    {
        double x = e.getX();
        double y = e.getY();
        ElementSet set = ElementSet.getElementSet_BasicElements();
        // Only basic elements are searched, and elList holds every such element at the point, for
        // the lastElement check below.
        Element hitElement = e.getModel().getElementOnTarget(x, y, set);
        ArrayList<Element> elList = new ArrayList<Element>();
        elList.addAll(e.getModel().getAllElementOnTarget(x, y, set));
        // If the left mouse button was pressed and the element was doubleclicked
        if (e.isButton1_Left())
        {
            if (e.getClickCount() > 1 && hitElement != null)
            {
                // Wurde auf ein basic Element doppelt geklickt?
                if ((ElementTypes.isBasicElement(hitElement)|| ElementTypes.isBasicModifier(hitElement)) && hitElement == element)
                {
                    // If the element created before is under the point, the element just made by
                    // the first click of the double click is deleted without being recorded, and
                    // the earlier element is edited instead.
                    if (elList.contains(lastElement))
                    {
                        ArrayList<Element> el = new ArrayList<Element>();
                        el.add(hitElement);
                        // The recorded creation of the unwanted element is dropped first, so it
                        // cannot be redone.
                        e.getModel().getMessageRecorder().deleteLastMessage();
                        IMessage message = getMessageFactory(e.getModel()).createDeleteElementsMessage(el);
                        message.setShallBeRecorded(false);
                        e.getModel().getMessageController().process(message);
                        if (lastElement.hasName())
                        {
                            InPlaceEditor.createInPlaceEditor(lastElement.getName().getDisplay());	
                        }
                    }
                    else
                    {
                        if (hitElement.hasName())
                        {
                            InPlaceEditor.createInPlaceEditor(hitElement.getName().getDisplay());	
                        }
                    }
                }
            }
            // A single click creates the element at the snapped click point and runs the normal
            // release handling right away. The size then comes from the MinimalWidthOf defaults.
            if (e.getClickCount() == 1)
            {
                // Ansonsten wenn nur einmal geklickt wurde Element erzeugen
                lastElement = element;
                getGridController().griddifyMouseEvent(e.getMouseEvent());
                element = createElement(e);
                alreadyCreated = (element != null);
                e.getModel().repaint();
                this.mouseReleased(e);
            }
        }
        // The counter is reset after a click, so a click that followed small drag events is not
        // taken for a drag.
        dragcount = 0;
    }
}
