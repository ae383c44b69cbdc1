/*
 * Places a topic's brainstorming cards either in free cells of the brain table, where each becomes
 * a model element created through a message, or on a card stack at the card area's bottom-right
 * corner, where it exists only as a layer component. Setting the brain table controller builds the
 * layout plug-in, then the helper that finds free cells, then fills the stack, in that order. Card
 * creation, turning components into elements, and bus move and resize events all hold the
 * controller's cards lock. They keep three structures in step: the stack list, the
 * card-to-component map and at most five components drawn on the card layer.
 */
package tordalor.brainstorming.controller;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.common.math.DoubleMath;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.layer.CanvasLayer;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.identifiable.Identifiable;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.UnsupportedCardException;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.canvas.CardStackLayerComponent;
import tordalor.brainstorming.event.BrainTableMovedEvent;
import tordalor.brainstorming.event.BrainTableResizedEvent;
import tordalor.brainstorming.impl.CardElementTypes;
import tordalor.brainstorming.impl.SeeMeBrainstormingCard;
import tordalor.brainstorming.impl.SeeMeBrainstormingTopic;
import tordalor.brainstorming.message.CreateBrainstormingCardMessage;
import tordalor.brainstorming.util.PaintHelper;

// TODO cards stapeln ..
public class NonGrowingCardStackAreaController extends CardAreaControllerBase implements
        ICardStackAreaController {

    /**
     * Derives the stack rectangle from whichever brain table layout it is given;
     * setBrainTableLayout must be called before getCardStackBounds, which reads both the cell size
     * and the card area from that layout.
     */
    private static class CardStackBrainTableLayoutPlugIn implements IBrainTableLayout.IBrainTableLayoutPlugIn {

        /**
         * Either the controller's live layout or, in getCardStackLocation, a copy built from the
         * table's old bounds.
         */
        private IBrainTableLayout layout;

        @Override
        public void setBrainTableLayout(IBrainTableLayout layout) {
            this.layout = layout;
        }

        /**
         * Anchors the stack at the card area's bottom-right corner, one cell wide and one cell
         * plus 20 high; for example a card area ending at (800, 600) with a 210 x 110 cell gives
         * (590, 490, 210, 130).
         */
        public Rectangle2D getCardStackBounds() {

            Dimension2D cellSize = layout.getCardCellSize();
            Rectangle2D cardSpaceBounds = layout.getCardAreaBounds();

            // TODO: position berechnen etc.

            return new Rectangle2D.Double(cardSpaceBounds.getMaxX() - cellSize.getWidth(),
                    cardSpaceBounds.getMaxY() - cellSize.getHeight(), cellSize.getWidth(), cellSize.getHeight() + 20);
        }

    }

    private final static Logger LOGGER = Logger.getLogger(NonGrowingCardStackAreaController.class);

    private IBrainstormingLayerManager brainstormingLayerManager;

    private CardStackLayerComponent cardStackLayerComponent;

    private CardStackBrainTableLayoutPlugIn cardStackLayoutPlugIn;

    /**
     * Top card sits at index 0 because cards are always inserted at the front; a card is put into
     * cardToLayerComponent before it is added here.
     */
    private final List<ISeeMeBrainstormingCard> cardStack = new LinkedList<ISeeMeBrainstormingCard>();

    // karten die tatsächlich auf die Layer 'gemalt' werden
    // es wird dabei der Stack berücksichtigt, d.h.
    // die karten sind auch entsprechend auf die Layer angeordnet
    private final List<CardLayerComponent> renderedCards = new LinkedList<CardLayerComponent>();

    // liste aller existierenden CardComponents
    private Map<ISeeMeBrainstormingCard, CardLayerComponent> cardToLayerComponent = new HashMap<ISeeMeBrainstormingCard, CardLayerComponent>();

    // TODO min, max padding

    // warum doppelt? TODO

    private double minCardPadding = 2;

    /**
     * Upper bound for the random offset: createCardBounds adds RNG.nextInt of this value rounded
     * up to minCardPadding, so with 2 and 5 the offset is 2 to 6.
     */
    private double maxCardPadding = 5;

    // bezieht sich auf die anzahl der auf die Layer GEMALTEN Karten
    private static final int MAX_RENDERED_CARDS_ON_STACK = 5;

    /**
     * One generator shared by all instances, used only to vary the per-card offset.
     */
    private static final Random RNG = new Random();

    /**
     * Builds the layer components for stacked cards and may reject a card with
     * UnsupportedCardException.
     */
    private ICardLayerComponentFactory cardLayerComponentFactory;

    /**
     * Picked in initializeHelper from the controller's concrete type; supplies free cell
     * positions, the cards area and the target element.
     */
    private ICardControllerHelper cardControllerHelper;

    // -- Constructors ---------------------------------------------------------

    public NonGrowingCardStackAreaController(ICardLayerComponentFactory cardLayerComponentFactory,
            IBrainstormingLayerManager brainstormingLayerManager, EventBus eventBus) {
        this.cardLayerComponentFactory = cardLayerComponentFactory;
        this.brainstormingLayerManager = brainstormingLayerManager;
        // Subscribes the move and resize handlers; both ignore events that belong to a different
        // brain table controller.
        eventBus.register(this);
    }

    // -- Public Methods -------------------------------------------------------

    @Override
    public void setBrainTableController(BrainTableController brainTableController) {
        super.setBrainTableController(brainTableController);
        // A null controller skips setup; the order matters because initializeCards goes through
        // createCardElement, which needs the helper, and stack placement needs the layout plug-in.
        if (brainTableController != null) {
            initialieLayoutPlugIns();
            initializeHelper();
            initializeCardStack();
        }
    }

    /**
     * Registers a new plug-in with the controller's layout so getLayoutPlugIn finds it and does
     * not create its own.
     */
    private void initialieLayoutPlugIns() {
        BrainTableController controller = getBrainTableController();
        IBrainTableLayout layout = controller.getBrainTableLayout();
        cardStackLayoutPlugIn = new CardStackBrainTableLayoutPlugIn();
        layout.addLayoutPlugIn(cardStackLayoutPlugIn);
    }

    private void initializeHelper() {
        // FIXME einfacherer mechanismus sinnvoll
        BrainTableController controller = getBrainTableController();
        // Any controller that is not a CanvasBrainTableController is cast to
        // ElementBrainTableController, so another controller type fails here with
        // ClassCastException.
        if (controller instanceof CanvasBrainTableController) {
            CanvasBrainTableController cbtc = (CanvasBrainTableController) controller;
            cardControllerHelper = new CanvasCardControllerHelper(cbtc, this);
        } else {
            ElementBrainTableController ebtc = (ElementBrainTableController) controller;
            cardControllerHelper = new ElementCardControllerHelper(ebtc, this);
        }
    }

    private void initializeCardStack() {
        // Clearing first takes the components of any previous stack off the card layer before the
        // topic's cards are placed again.
        clearCardStack();
        initializeCards();
    }

    private void initializeCards() {
        BrainTableController controller = getBrainTableController();
        SeeMeBrainstormingTopic topic = controller.getTopic();
        Model model = controller.getSeeMeModel().getModel();
        Iterator<SeeMeBrainstormingCard> cardIterator = topic.getCards().iterator();
        while (cardIterator.hasNext()) {
            ISeeMeBrainstormingCard card = cardIterator.next();

            // A card whose element is hidden, or whose id is blank or unknown, falls through and
            // is placed again, getting a new element in a free cell or a spot on the stack.
            if (cardElementExistsAndIsVisible(card, model)) {
                // hat seinen eigenen platz -> aktuell nicht auf dem cardstack
                continue;
            }

            createCardElement(card);
        }
    }

    private boolean cardElementExistsAndIsVisible(ISeeMeBrainstormingCard card, Model model) {
        // Ids are trimmed and a blank id counts as having no element.
        String elementId = StringUtils.trimToNull(card.getElementId());
        if (elementId == null) {
            return false;
        }
        Identifiable identifiable = model.getIdentifiable(elementId);
        // An identifiable that is not an Element, including a missing one, counts as no visible
        // element.
        if (identifiable instanceof Element) {
            Element element = (Element) identifiable;
            // besser getAbsolutVisibility ?
            return !element.isHidden();
        }
        return false;
    }

    private void clearCardStack() {
        CanvasLayer<CardLayerComponent> cardLayer = brainstormingLayerManager.getCardLayer();
        // Takes each stacked card's component off the layer before the three collections are
        // emptied; a card without a component is skipped.
        for (ISeeMeBrainstormingCard card : cardStack) {
            CardLayerComponent cardLayerComponent = cardToLayerComponent.get(card);
            if (cardLayerComponent == null) {
                // kann nur passieren, wenn die karte nicht untersützt wurde
                // TODO log
                continue;
            }
            cardLayer.removeLayerComponent(cardLayerComponent);
        }
        cardStack.clear();
        cardToLayerComponent.clear();
        renderedCards.clear();
    }

    @Override
    public void createCardElement(ISeeMeBrainstormingCard card) {

        Dimension2D cardCellSize = PaintHelper.getCardCellSize();

        // The lock keeps the cell search and the stack collections consistent while cards are
        // placed.
        getBrainTableController().getCardsLock().lock();
        try {

            LOGGER.debug(" -> createCardElement");

            // Asks with the full cell size; an absent answer means no free cell, and the card goes
            // onto the stack instead.
            Optional<Point2D> cellPosition = cardControllerHelper.getCellPositionForNewCard(cardCellSize);
            if (cellPosition.isPresent()) {
                Point2D pos = cellPosition.get();

                LOGGER.debug(" -> cell = " + pos);

                // The cell is the returned corner plus the cell size; createCardInCell then
                // offsets it and shrinks it to the card size.
                createCardInCell(card, new Rectangle2D.Double(pos.getX(), pos.getY(), cardCellSize
                        .getWidth(), cardCellSize.getHeight()));

            } else {

                createCardOnCardStack(card);

            }

        } finally {
            getBrainTableController().getCardsLock().unlock();
        }

    }

    protected void createCardInCell(ISeeMeBrainstormingCard card, Rectangle2D cell) {

        Rectangle2D cardBounds = createCardBounds(cell);

        LOGGER.debug(" -> cardBounds = " + cardBounds);

        createCardElement(card, cardBounds);
    }

    /**
     * Creates the model element by processing a creation message through the model's message
     * controller, then links the card to the new element by its UUID.
     */
    private void createCardElement(ISeeMeBrainstormingCard card, Rectangle2D cardBounds) {
        String cardType = card.getCardType();
        String text = card.getText();

        CreateBrainstormingCardMessage message = new CreateBrainstormingCardMessage(cardType, text,
                cardBounds);
        LOGGER.debug(" -> create message: " + message);
        getBrainTableController().getSeeMeModel().getModel().getMessageController().process(message);
        LOGGER.debug(" -> message processed");

        Element cardElement = message.getCreatedElement();
        // If the message produced no element, the card keeps its previous element id.
        if (cardElement != null) {

            String uuid = cardElement.getIdentifiableComponent().getUUID();
            card.setElementId(uuid);
        }
    }

    protected void createCardOnCardStack(ISeeMeBrainstormingCard card) {
        Point2D position = getCardStackPosition();
        createCardOnCardStack(card, position);
    }

    /**
     * Layer-only placement: the card gets a component at a randomly offset spot in a cell whose
     * corner is position, becomes the new top of the stack and is drawn; no model element is
     * created.
     */
    private void createCardOnCardStack(ISeeMeBrainstormingCard card, Point2D position) {

        Dimension2D cardCellSize = PaintHelper.getCardCellSize();

        Rectangle2D cellBounds = new Rectangle2D.Double(position.getX(), position.getY(),
                cardCellSize.getWidth(), cardCellSize.getHeight());

        Rectangle2D bounds = createCardBounds(cellBounds);

        try {
            CardLayerComponent cardLayerComponent = cardLayerComponentFactory
                    .createCardLayerComponent(this, card, bounds);

            // The map entry is made before the stack insertion, so every stacked card has a
            // component.
            cardToLayerComponent.put(card, cardLayerComponent);
            cardStack.add(0, card);
            displayCardComponent(cardLayerComponent);

        } catch (UnsupportedCardException e) {
            // A rejected card is added to neither the map nor the stack.
            LOGGER.warn(
                    "Versuch eine nicht unterstützte Karte auf dem Kartenstack anzulegen - Karte wird nicht abgelegt",
                    e);
        }

    }

    private void displayCardComponent(CardLayerComponent cardLayerComponent) {

        CanvasLayer<CardLayerComponent> cardLayer = brainstormingLayerManager.getCardLayer();

        // With five components drawn, the one at index 4, drawn longest ago, leaves the layer
        // before the new one is placed at index 0, so at most five are ever on the layer through
        // this path.
        if (renderedCards.size() == MAX_RENDERED_CARDS_ON_STACK) {
            // wenn nötig die unterste gemalte karte aus der Layer entfernen
            CardLayerComponent component = renderedCards.remove(MAX_RENDERED_CARDS_ON_STACK - 1);
            cardLayer.removeLayerComponent(component);
        }

        renderedCards.add(0, cardLayerComponent);

        cardLayer.addLayerComponent(cardLayerComponent);
        cardLayer.setVisible(true);
    }

    private Point2D getCardStackPosition() {

        // stattdessen: tatsächliche abmaße bekommen
        // karte konstruieren

        Rectangle2D bounds = getLayoutPlugIn().getCardStackBounds();
        // Only the stack's top-left corner is used; the extra 20 in the stack height does not
        // carry over into the cell built from it.
        return new Point2D.Double(bounds.getX(), bounds.getY());
    }

    /**
     * Offsets x and y by the same random amount minCardPadding plus 0 to 4 and uses PaintHelper's
     * card size; for example a cell at (100, 50) with an offset of 4 gives a card at (104, 54).
     */
    private Rectangle2D createCardBounds(Rectangle2D cellBounds) {
        // Breite / Höhe übernehmen
        // Position leicht variieren

        Dimension2D cardSize = PaintHelper.getCardSize();

        // random verschieben
        double padding = minCardPadding
                + RNG.nextInt(DoubleMath.roundToInt(maxCardPadding, RoundingMode.UP));

        return new Rectangle2D.Double(cellBounds.getX() + padding, cellBounds.getY() + padding,
                cardSize.getWidth(), cardSize.getHeight());
    }

    @Override
    public void createCardElementFromComponent(CardLayerComponent cardLayerComponent) {

        getBrainTableController().getCardsLock().lock();

        try {

            // A component still lying on the stack stays a stack card; only one moved off it
            // becomes a model element at its current bounds.
            if (getCardStackLayerComponent().contains(cardLayerComponent)) {
                // karte liegt noch auf dem kartenstack
                return;
            }

            createCardElement(cardLayerComponent.getCard(), cardLayerComponent.getBounds2D());

            // karte vom stack entfernen
            // bedeutet durchaus kartenstack "untendrunter" ziehen

            cardStack.remove(cardLayerComponent.getCard());

            // The card has already left cardStack, so the refill in removeCardComponentFromLayer
            // cannot draw it again; its map entry stays, letting a later resize reuse the
            // component.
            removeCardComponentFromLayer(cardLayerComponent);

        } finally {
            getBrainTableController().getCardsLock().unlock();
        }

    }

    /**
     * Takes a component off the card layer and, if it was one of the drawn stack cards, refills
     * the drawn set from cardStack.
     */
    private void removeCardComponentFromLayer(CardLayerComponent cardLayerComponent) {

        CanvasLayer<CardLayerComponent> cardLayer = brainstormingLayerManager.getCardLayer();

        cardLayer.removeLayerComponent(cardLayerComponent);

        if (!renderedCards.contains(cardLayerComponent)) {
            // bedeutet keine änderungen für cardstack
            return;
        }

        renderedCards.remove(cardLayerComponent);

        // gemalte karten mit den naechsten karten vom stack auffuellen

        Model model = getBrainTableController().getSeeMeModel().getModel();
        // Walks the stack from the top, skipping cards whose element is visible, cards without a
        // component and cards already drawn, adding each new one after the last drawn component;
        // with four drawn after a removal, the first undrawn stacked card becomes the fifth and
        // the loop stops.
        for (ISeeMeBrainstormingCard card : cardStack) {
            if (cardElementExistsAndIsVisible(card, model)) {
                continue;
            }

            CardLayerComponent component = cardToLayerComponent.get(card);
            if (component == null) {

                LOGGER.warn("no component for card - skipping");

                continue;
            }

            if (renderedCards.contains(component)) {
                continue;
            }

            if (!renderedCards.isEmpty()) {
                cardLayer.addLayerComponentAfter(component, renderedCards.get(renderedCards.size() - 1));
            } else {
                cardLayer.addLayerComponent(component);
            }

            renderedCards.add(component);

            if (renderedCards.size() == MAX_RENDERED_CARDS_ON_STACK) {
                // es werden nur soviele karten wie nötig auf der Layer angezeigt
                break;
            }
        }

    }

    @Override
    public void display() {

        // Adds the stack component, then each stacked card's component from the bottom card to the
        // top card, since Lists.reverse walks cardStack from its end; this adds every stacked
        // card, not just five.
        brainstormingLayerManager.getCardStackLayer().addLayerComponent(getCardStackLayerComponent());

        for (ISeeMeBrainstormingCard card : Lists.reverse(cardStack)) {
            CardLayerComponent component = cardToLayerComponent.get(card);
            brainstormingLayerManager.getCardLayer().addLayerComponent(component);
        }
    }

    @Override
    public void hide() {
        brainstormingLayerManager.getCardStackLayer().removeLayerComponent(getCardStackLayerComponent());

        // Removes every component created for a card, including those of cards no longer on the
        // stack.
        for (CardLayerComponent c : cardToLayerComponent.values()) {
            brainstormingLayerManager.getCardLayer().removeLayerComponent(c);
        }
    }

    // alle freigeräumten elemente in den stack übernehmen
    private void putDropedCardsOnStack(Rectangle2D oldBounds) {

        // Elements that lay wholly inside the old table bounds but are no longer wholly inside the
        // cards area.
        List<Element> dropedElements = getDropedElements(oldBounds);

        // Uses the old layout because updateCardsOnCardStack later shifts all card components from
        // the old stack position to the new one.
        Point2D location = getCardStackLocation(oldBounds);
        for (Element element : dropedElements) {

            ISeeMeBrainstormingCard card = findCardForElement(element);

            // Card is null when no topic card references the element; such an element is skipped.
            if (card == null) {
                continue;
            }

            // Hiding the element makes cardElementExistsAndIsVisible treat the card as a
            // stack-only card again.
            element.setVisibleWithChilds(false);
            // A card that had a component before reuses it; otherwise a new component is built at
            // the old stack location.
            if (cardToLayerComponent.containsKey(card)) {
                updateCardComponent(card);
            } else {
                createCardOnCardStack(card, location);
            }
        }
    }

    private void updateCardComponent(ISeeMeBrainstormingCard card) {
        CardLayerComponent component = cardToLayerComponent.get(card);
        // The stack component still has its old frame at this point, since the stack is moved only
        // after this, so the reused component lands relative to the old stack like new ones.
        Rectangle2D bounds = createCardBounds(getCardStackLayerComponent());
        component.setFrame(bounds);

        // Becomes the new top and is drawn, which may push the oldest drawn component off the
        // layer.
        cardStack.add(0, card);
        displayCardComponent(component);
    }

    private Point2D getCardStackLocation(Rectangle2D oldBounds) {

        // alles auf altes layout beziehen

        IBrainTableLayout oldLayout = getBrainTableController().getBrainTableLayout().copy(oldBounds);

        // A separate plug-in on a copy of the layout, never added to a layout, so the live stack
        // bounds are not touched.
        CardStackBrainTableLayoutPlugIn layoutPlugIn = new CardStackBrainTableLayoutPlugIn();
        layoutPlugIn.setBrainTableLayout(oldLayout);
        Rectangle2D cardStackBounds = layoutPlugIn.getCardStackBounds();

        return new Point2D.Double(cardStackBounds.getX(), cardStackBounds.getY());
    }

    /**
     * Linear search of the topic's cards, matching the element's UUID against each card's element
     * id; null when no card matches.
     */
    private ISeeMeBrainstormingCard findCardForElement(Element element) {
        Iterator<SeeMeBrainstormingCard> cardIterator = getBrainTableController().getTopic()
                .getCards().iterator();
        while (cardIterator.hasNext()) {
            SeeMeBrainstormingCard card = cardIterator.next();
            if (element.getUUID().equals(card.getElementId())) {
                return card;
            }

        }
        return null;
    }

    // welche elemente sind frei?
    private List<Element> getDropedElements(Rectangle2D oldBounds) {
        List<Element> result = new LinkedList<Element>();
        BrainTableController brainTableController = getBrainTableController();
        Model model = brainTableController.getSeeMeModel().getModel();
        // Only visible elements are checked, so hidden card elements are never collected.
        List<Element> elements = model.getAllVisibleElements();

        Shape cardsArea = cardControllerHelper.getCardsArea();

        Element targetElement = cardControllerHelper.getTargetElement();

        for (Element element : elements) {

            // Compared by identity; the helper's target element is never moved to the stack.
            if (targetElement == element) {
                // wird nicht als karte behandelt
                continue;
            }

            if (!CardElementTypes.isCardElement(element)) {
                // karte als elementtyp
                continue;
            }

            // For example after shrinking, a card whose rectangle now crosses the cards area's
            // edge but was inside the old table qualifies; one partly outside the old bounds does
            // not.
            Rectangle2D.Double elementBounds = element.getBounds();

            if (!oldBounds.contains(elementBounds)) {
                continue;
            }

            // cellBounds oder carea containment wäre wohl besser TODO (boolean)
            // getUseCellBounds...

            if (cardsArea.contains(elementBounds)) {
                continue;
            }

            result.add(element);
        }
        return result;
    }

    private void updateCardsOnCardStack() {

        // die position der karten auf dem stack bleiben beim aufblasen und
        // zusammenziehen erhalten
        // entsprechend ist nur die position relativ zur pos des cardstacks
        // updaten

        Rectangle2D oldBounds = getCardStackLayerComponent().getBounds2D();

        // The layout already reflects the new size, so this is the new stack rectangle while the
        // stack component still holds the old one; old corner (590, 490) and new (790, 490) shift
        // every card component 200 to the right.
        Rectangle2D newBounds = getLayoutPlugIn().getCardStackBounds();

        Point2D translation = getTranslationVector(oldBounds, newBounds);
        moveCards(translation);

        // Set last because its old frame was the reference for the translation.
        getCardStackLayerComponent().setFrame(newBounds);

    }

    // -- CardStackLayerComponent ----------------------------------------------

    public synchronized CardStackLayerComponent getCardStackLayerComponent() {

        // Built on first use from the layout's current stack bounds; synchronized so two first
        // calls cannot build two components.
        if (cardStackLayerComponent == null) {

            Rectangle2D cardStackBounds = getLayoutPlugIn().getCardStackBounds();

            cardStackLayerComponent = new CardStackLayerComponent(this);
            cardStackLayerComponent.setFrame(cardStackBounds);

        }

        return cardStackLayerComponent;
    }

    // -- CardStackBrainTableLayoutPlugIn --------------------------------------

    public synchronized CardStackBrainTableLayoutPlugIn getLayoutPlugIn() {
        // Created and registered here only if setBrainTableController has not done so; needs a
        // controller to be set.
        if (cardStackLayoutPlugIn == null) {
            cardStackLayoutPlugIn = new CardStackBrainTableLayoutPlugIn();

            getBrainTableController().getBrainTableLayout().addLayoutPlugIn(cardStackLayoutPlugIn);
        } // if

        return cardStackLayoutPlugIn;
    }

    // -- ICardStackAreaController ---------------------------------------------

    @Override
    public Stack<ISeeMeBrainstormingCard> getCardStack() {
        // A fresh Stack with the same cards in list order, index 0 being the top card; changing it
        // does not change cardStack.
        Stack<ISeeMeBrainstormingCard> stack = new Stack<ISeeMeBrainstormingCard>();
        stack.addAll(cardStack);
        return stack;
    }

    // -- Events ---------------------------------------------------------------

    @Subscribe
    public void brainTableMoved(BrainTableMovedEvent event) {
        BrainTableController brainTableController = getBrainTableController();
        // Identity check; the handler runs only for its own controller.
        if (event.getBrainTableController() != brainTableController) {
            // event gehört zu einem anderen controller
            return;
        }

        brainTableController.getCardsLock().lock();
        try {

            // The table layer component's current top-left minus the event's old location.
            Point2D translation = getTranslationVector(event, brainTableController);

            moveCards(translation);

            // The stack frame is recomputed from the layout rather than translated.
            getCardStackLayerComponent().setFrame(getLayoutPlugIn().getCardStackBounds());

        } finally {
            brainTableController.getCardsLock().unlock();
        }
    }

    /**
     * Shifts every component in the map, drawn or not, keeping its width and height.
     */
    private void moveCards(Point2D translation) {
        for (CardLayerComponent c : cardToLayerComponent.values()) {
            c.setFrame(c.getMinX() + translation.getX(), c.getMinY() + translation.getY(),
                    c.getWidth(), c.getHeight());
        }

    }

    @Subscribe
    public void brainTableResized(BrainTableResizedEvent event) {

        BrainTableController brainTableController = getBrainTableController();
        if (event.getBrainTableController() != brainTableController) {
            // event gehört zu einem anderen controller
            return;
        }

        brainTableController.getCardsLock().lock();
        try {

            Rectangle2D oldBounds = event.getOldBounds();

            // Order matters: freed elements are stacked relative to the old stack position, free
            // cells are then filled from the stack top, and only then are the stack and its cards
            // shifted to the new position.
            putDropedCardsOnStack(oldBounds);

            // und wieder ein paar karten vom stack runternehmen
            takeCardsFromStack();

            // UND den kartenstack am aktuellen layout positionieren
            updateCardsOnCardStack();

        } finally {
            brainTableController.getCardsLock().unlock();
        }

    }

    /**
     * Pops the top stacked card into a free cell until no cell is offered or the stack is empty;
     * each pass removes one card, so it runs at most as many times as there are stacked cards.
     */
    private void takeCardsFromStack() {
        LOGGER.debug("#takeCardsFromStack");

        Dimension2D cardSize = PaintHelper.getCardSize();

        Optional<Point2D> position = cardControllerHelper.getCellPositionForNewCard(cardSize);
        while (position.isPresent() && !cardStack.isEmpty()) {

            ISeeMeBrainstormingCard card = cardStack.remove(0);

            LOGGER.debug(" -> " + card.getId());

            Rectangle2D cellBounds = createCardCellBounds(position.get());

            // elementexistenz prüfen
            Element element = findElementForCard(card);
            // A card whose element still exists reuses it, moved to an offset spot in the cell and
            // shown; otherwise a new element is created in the cell through a message.
            if (element != null) {

                Rectangle2D cardBounds = createCardBounds(cellBounds);

                // position zuweisen
                element.setX(cardBounds.getX());
                element.setY(cardBounds.getY());

                // einblendung wenn notwendig
                element.setVisibleWithChilds(true);
            } else {

                LOGGER.debug(" -> create in cell: " + cellBounds);

                createCardInCell(card, cellBounds);

                LOGGER.debug(" -> created");
            }

            // WICHTIG: nach wegnahme karte dann auch entsprechend von den
            // layern runterholen

            CardLayerComponent component = cardToLayerComponent.get(card);
            // Removed only after the card left cardStack so the refill cannot draw it again; the
            // map keeps the component for reuse.
            if (component != null) {
                removeCardComponentFromLayer(component);
            }

            LOGGER.debug(" -> next position");

            // The position is requested anew for each card.
            position = cardControllerHelper.getCellPositionForNewCard(cardSize);

            LOGGER.debug(" -> " + (position.isPresent() ? position.get() : null));

        }

    }

    /**
     * A cell-size rectangle whose corner is position, the same shape createCardElement builds
     * inline.
     */
    private Rectangle2D createCardCellBounds(Point2D position) {
        Dimension2D cardCellSize = PaintHelper.getCardCellSize();

        // mache bezug zu cellBounds nach card bounds klar TODO

        Rectangle2D cellBounds = new Rectangle2D.Double();
        cellBounds.setFrame(position.getX(), position.getY(), cardCellSize.getWidth(),
                cardCellSize.getHeight());
        return cellBounds;
    }

    private Element findElementForCard(ISeeMeBrainstormingCard card) {
        String elementId = card.getElementId();
        // A null or empty id means no element; the looked-up identifiable is cast to Element
        // without a type check.
        if (Strings.isNullOrEmpty(elementId)) {
            return null;
        }
        Identifiable identifiable = getBrainTableController().getSeeMeModel().getModel()
                .getIdentifiable(elementId);
        return (Element) identifiable;
    }

    // -- Helper ---------------------------------------------------------------

    private Point2D getTranslationVector(BrainTableMovedEvent event, BrainTableController brainTableController) {
        // For example old location (100, 100) and the layer now at (130, 90) give (30, -10).
        Rectangle2D bounds = brainTableController.getBrainTableLayerComponent().getBounds2D();
        Point2D oldLocation = event.getOldLocation();

        Point2D newLocation = new Point2D.Double(bounds.getMinX(), bounds.getMinY());
        return new Point2D.Double(newLocation.getX() - oldLocation.getX(), newLocation.getY()
                - oldLocation.getY());
    }

    /**
     * Difference of the two rectangles' top-left corners.
     */
    private Point2D getTranslationVector(Rectangle2D oldBounds, Rectangle2D newBounds) {
        Point2D oldLocation = new Point2D.Double(oldBounds.getMinX(), oldBounds.getMinY());

        Point2D newLocation = new Point2D.Double(newBounds.getMinX(), newBounds.getMinY());
        return new Point2D.Double(newLocation.getX() - oldLocation.getX(), newLocation.getY()
                - oldLocation.getY());
    }

    @Override
    public Rectangle2D getCardStackBounds() {
        return getLayoutPlugIn().getCardStackBounds();
    }

    @Override
    public void updateCardArea() {
        // Fills free cells from the stack; unlike the resize handler it takes no lock itself.
        takeCardsFromStack();
    }

}
