/*
 * Base controller for a brainstorming table: it owns a BrainTableLayerComponent whose frame is the
 * table's position and size, links a card area controller back to itself, and exposes the topic,
 * model and layout to the views. Moving and growing are template methods: move and grow do the
 * shared work of notifying listeners, updating the frame and posting events, then hand card
 * moving, grow sizing and grow application to subclasses, with finishedMove as a hook after each
 * move. Frame changes in move and setBrainTableBounds happen while cardsLock is held, and
 * getCardsLock hands that same lock to other code. Moves, resizes and selections are announced on
 * the service's event bus.
 */
package tordalor.brainstorming.controller;

import de.privinia.brainstorming.BrainstormingTopicException;
import de.privinia.brainstorming.IBrainstormingTopic;

import java.awt.event.ActionListener;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.event.BrainTableMovedEvent;
import tordalor.brainstorming.event.BrainTableResizedEvent;
import tordalor.brainstorming.event.BrainTableSelectedEvent;
import tordalor.brainstorming.impl.SeeMeBrainstormingTopic;
import tordalor.brainstorming.tracker.BrainTableMoveTracker;

public abstract class BrainTableController implements IBrainTableDataProvider, IBrainTableController {
    private final static Logger LOGGER = Logger.getLogger(BrainTableController.class);

    private final SeeMeBrainstormingTopic topic;
    private final SeeMeModel seeMeModel;
    /**
     * Layout that setCardsFrame uses to derive table bounds from card space bounds; the
     * constructor hands the same instance to the layer component.
     */
    private IBrainTableLayout layout;
    /**
     * Component whose frame holds the table's x, y, width and height; move, the subclasses'
     * performGrow and setBrainTableBounds read and write it.
     */
    private BrainTableLayerComponent layerComponent;
    private ISeeMeBrainstormingService service;
    private ICardAreaController cardAreaController;
    /**
     * Every call to the public move(dx, dy) clears this flag; otherwise only setDragged changes
     * it.
     */
    private boolean dragged;
    /**
     * Selection flag; only a change to true posts a BrainTableSelectedEvent.
     */
    private boolean selected;

    /**
     * Held while the layer component's frame changes in move and setBrainTableBounds; in move it
     * also covers the beforeMove notifications and moveCards. Being reentrant, it can be taken
     * again by a thread that already holds it.
     */
    private Lock cardsLock = new ReentrantLock();

    /**
     * Kept free of duplicates by addCloseActionListener; add and remove synchronize on this
     * controller.
     */
    private final Collection<ActionListener> closeActionListeners = new LinkedList<ActionListener>();
    /**
     * Receive beforeMove and beforeGrow callbacks in the order they were added.
     */
    private final Collection<IBrainTableEventListener> eventListeners = new LinkedList<IBrainTableEventListener>();

    /**
     * The layer component is created, framed to area and given the layout before the card area
     * controller is linked, so that controller is told about a table whose component already
     * exists. Subclass constructors run after this, so their own fields are still unset while the
     * link happens.
     */
    public BrainTableController(Rectangle2D area, SeeMeBrainstormingTopic topic, SeeMeModel seeMeModel, ICardAreaController cardAreaController, IBrainTableLayout layout, ISeeMeBrainstormingService service) {
        this.topic = topic;
        this.seeMeModel = seeMeModel;
        this.layout = layout;
        this.layerComponent = new BrainTableLayerComponent(this);
        this.layerComponent.setFrame(area);
        this.layerComponent.setBrainTableLayout(layout);
        this.service = service;
        // Goes through the setter so the card area controller is pointed back at this table.
        setCardAreaController(cardAreaController);
    }

    /**
     * Sets a CardAreaController that manages the cards for this BrainTableController.
     * 
     * The given CardAreaController must not be used by other BrainTableController objects.
     * 
     * @param cardAreaController The card area controller (can be <tt>null</tt>)
     */
    @Override
    public void setCardAreaController(ICardAreaController cardAreaController) {
        // Setting the same controller again, including null over null, does nothing, so an
        // existing link is not cleared and rebuilt.
        if (this.cardAreaController == cardAreaController) {
            return;
        }

        // The previous controller is detached first so it no longer refers to this table.
        if (this.cardAreaController != null) {
            this.cardAreaController.setBrainTableController(null);
        }

        this.cardAreaController = cardAreaController;

        if (this.cardAreaController != null) {
            this.cardAreaController.setBrainTableController(this);
        }
    }

    @Override
    public ICardAreaController getCardAreaController() {
        return cardAreaController;
    }

    /**
     * Moves only the table frame: cards stay in place and the dragged flag is not touched.
     */
    public final void moveWithOutCards(int dx, int dy) {
        move(dx, dy, false);
    }

    @Override
    public final void move(int dx, int dy) {
        // A full move clears the dragged flag, then moves the table and its cards together.
        setDragged(false);
        move(dx, dy, true);
    }

    @Override
    public void moveTopic() {
        SeeMeContext context = SeeMeContextFactory.getContext();
        // The tracker receives the current mouse offset inside the component and becomes the
        // canvas controller's current tracker.
        Dimension2D offset = layerComponent.getCurrentMouseOffset();
        context.getController().setCurrentTracker(new BrainTableMoveTracker(context.getController(), this, offset));

    }

    /**
     * Order matters: listeners hear beforeMove with the direction before anything changes, then
     * the cards move, then the frame. Example: a frame at (100, 50) with dx 10 and dy -5 ends at
     * (110, 45) with the same width and height, and the posted event carries the old location
     * (100, 50).
     */
    private void move(int dx, int dy, boolean cards) {
        cardsLock.lock();
        notfiyBeforeMoveListeners(new Point2D.Double(dx, dy));
        if (cards) {
            moveCards(dx, dy);
        }

        // The new coordinates are truncated to int, so x 100.7 with dx 10 becomes 110.
        int x = (int) (layerComponent.getX() + dx);
        int y = (int) (layerComponent.getY() + dy);

        // Captured before setFrame so the moved event can report where the table was.
        Point2D oldLocation = new Point2D.Double(layerComponent.getX(), layerComponent.getY());

        layerComponent.setFrame(x, y, layerComponent.getWidth(), layerComponent.getHeight());
        // Released before posting, so event handlers run without this call holding the lock.
        cardsLock.unlock();

        service.getEventBus().post(new BrainTableMovedEvent(this, oldLocation));
        // Runs after the moved event is posted; subclasses hook model updates in here.
        finishedMove();
    }

    /**
     * Hook called at the end of every move; it does nothing by default.
     */
    protected void finishedMove() {
    }

    /**
     * Called while cardsLock is held, only for full moves, with the same dx and dy as the table.
     */
    protected abstract void moveCards(int dx, int dy);

    @Override
    public void display() {
        // Adds the table's component to the brain table layer first, then lets the card area
        // controller display its cards; if no card area controller is set, that step is skipped.
        IBrainstormingLayerManager blm = service.getBrainstormingLayerManager();
        ICardAreaController cac = getCardAreaController();
        blm.getBrainTableLayer().addLayerComponent(getBrainTableLayerComponent());
        if (cac != null) {
            cac.display();
        }
    }

    @Override
    public void hide() {
        // Mirrors display: removes the component, then hides the cards if a card area controller
        // is set.
        IBrainstormingLayerManager blm = service.getBrainstormingLayerManager();
        ICardAreaController cac = getCardAreaController();
        blm.getBrainTableLayer().removeLayerComponent(getBrainTableLayerComponent());
        if (cac != null) {
            cac.hide();
        }
    }

    public synchronized void addCloseActionListener(ActionListener l) {
        // Listeners already present by equals are ignored.
        if (!closeActionListeners.contains(l)) {
            closeActionListeners.add(l);
        }
    }

    public synchronized void removeCloseActionListener(ActionListener l) {
        closeActionListeners.remove(l);
    }

    public synchronized void addEventListener(IBrainTableEventListener l) {
        if (!eventListeners.contains(l)) {
            eventListeners.add(l);
        }
    }

    public synchronized void removeEventListener(IBrainTableEventListener l) {
        eventListeners.remove(l);
    }

    /**
     * Grows this table with the given size.
     * 
     * If the calculated grow size is <code>null</code> then no grow operation is made.
     * 
     * @param size The growth size
     */
    protected final void grow(Dimension2D size) {
        // The subclass first turns the requested size into the actual growth. A null result stops
        // here, so neither the listeners nor performGrow are called. Listeners receive the
        // computed dimension, not the requested one.
        Dimension2D growDimension = calculateGrowDimension(size);

        if (growDimension == null) {
            LOGGER.debug("No grow size provided - skipping grow operation");
            return;
        }

        notifyBeforeGrowListeners(growDimension);
        performGrow(growDimension);
    }

    @Override
    public SeeMeBrainstormingTopic getTopic() {
        return topic;
    }

    @Override
    public SeeMeModel getSeeMeModel() {
        return seeMeModel;
    }

    protected void setCardsFrame(Rectangle2D frame) {
        // Takes card space bounds and lets the layout derive the surrounding table bounds, then
        // applies them through setBrainTableBounds so a resized event is posted.
        Rectangle2D bounds = getBrainTableLayout().calculateBrainTableBoundsFromCardSpaceBounds(frame);
        setBrainTableBounds(bounds);
    }

    /**
     * May return null to skip growing.
     */
    protected abstract Dimension2D calculateGrowDimension(Dimension2D size);

    protected abstract void performGrow(Dimension2D size);

    @Override
    public String getTopicText() {
        return topic.getName();
    }

    @Override
    public boolean isDragged() {
        return dragged;
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    private void notifyBeforeGrowListeners(Dimension2D size) {
        // Callbacks run on the calling thread in the order the listeners were added.
        for (IBrainTableEventListener l : eventListeners) {
            l.beforeGrow(size);
        }
    }

    private void notfiyBeforeMoveListeners(Point2D direction) {
        for (IBrainTableEventListener l : eventListeners) {
            l.beforeMove(direction);
        }
    }

    @Override
    public IBrainstormingTopic.TopicState getState() {
        return topic.getState();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // The flag is stored either way; only selecting posts an event, and deselecting is silent.
        if (!selected) {
            return;
        }
        service.getEventBus().post(new BrainTableSelectedEvent(this));
    }

    @Override
    public boolean drawCellGrid() {
        return false;
    }

    @Override
    public IBrainTableDataProvider getBrainTableStateDataProvider() {
        // The controller serves as its own data provider.
        return this;
    }

    @Override
    public IBrainTableLayout getBrainTableLayout() {
        return layout;
    }

    @Override
    public BrainTableLayerComponent getBrainTableLayerComponent() {
        return layerComponent;
    }

    @Override
    public void editTopic() {
        try {
            // A BrainstormingTopicException is logged at debug level and not rethrown, so callers
            // never see it.
            service.editTopic(this.topic.getId());
        } catch (BrainstormingTopicException e) {
            LOGGER.debug("Error while editing brainstorming topic: ", e);
        }
    }

    @Override
    public void setBrainTableBounds(Rectangle2D bounds) {

        BrainTableLayerComponent btc = getBrainTableLayerComponent();
        // The old bounds are copied into a new rectangle before the frame changes. The resized
        // event then carries those old bounds and is posted after cardsLock is released.
        Rectangle2D oldBounds = new Rectangle2D.Double();
        oldBounds.setFrame(btc.getBounds2D());
        cardsLock.lock();
        btc.setFrame(bounds);
        cardsLock.unlock();
        final BrainTableResizedEvent brainTableResizedEvent = new BrainTableResizedEvent(this, oldBounds);
        service.getEventBus().post(brainTableResizedEvent);
    }

    public void addCard(ISeeMeBrainstormingCard card) {
        // Needs a card area controller to be set; with null this call throws a
        // NullPointerException.
        this.getCardAreaController().createCardElement(card);
    }

    public void updateTopic() {
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public Lock getCardsLock() {
        // The same lock that move and setBrainTableBounds hold while changing the frame.
        return cardsLock;
    }

    /**
     * Interface for notifying special events.
     * 
     */

    public interface IBrainTableEventListener {

        /**
         * Event triggered before the brainstorming table is moved.
         * 
         * 
         * @param direction that specifies direction (dx, dy); positive values
         * of dx and dy mean a move to right or bottom
         */
        void beforeMove(Point2D direction);

        /**
         * Event triggered before the brainstorming table gets bigger.
         * 
         * @param size The change size
         */
        void beforeGrow(Dimension2D size);

    }
}
