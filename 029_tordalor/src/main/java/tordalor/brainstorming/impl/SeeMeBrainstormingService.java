/*
 * Keeps brain tables (brainstorming topics drawn on a model's canvas, either bound to a model
 * element or to a free rectangle) and ties each one to its model through a TopicManagementData
 * record. A topic is created interactively (createTopic, createBrainTableOnElement,
 * createBrainTable) or rebuilt from a model's store on open through the factory createTopic
 * overload. Either way it is registered in the topic list, the topic map and the per-model list,
 * and then gets a controller, listeners and, for canvas tables, a selection outline. Saving writes
 * a model's topics back to its store, and closing or removeTopic undoes the registration through
 * clearTopicManagementData. startup must run after injection so that the model callbacks and the
 * @Subscribe handlers that place or clear the selection outlines on the feedback layer are wired.
 */
package tordalor.brainstorming.impl;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import de.privinia.brainstorming.BrainstormingCardException;
import de.privinia.brainstorming.BrainstormingTopicException;
import de.privinia.brainstorming.BrainstormingTopicStateException;
import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingCardCommentException;
import de.privinia.brainstorming.UnknownBrainstormingCardException;
import de.privinia.brainstorming.UnknownBrainstormingPromptException;
import de.privinia.brainstorming.UnknownBrainstormingSessionException;
import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.layer.CanvasLayer;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSettings;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTableLayoutFactory;
import tordalor.brainstorming.IBrainTableResizeController;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingCardComment;
import tordalor.brainstorming.ISeeMeBrainstormingFactory;
import tordalor.brainstorming.ISeeMeBrainstormingPrompt;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingSession;
import tordalor.brainstorming.ISeeMeBrainstormingStore;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;
import tordalor.brainstorming.InvalidBrainstormingTopicTargetElementException;
import tordalor.brainstorming.canvas.BrainTableFeedbackComponent;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.BrainTableSelectionFeedbackComponent;
import tordalor.brainstorming.controller.BrainTableController;
import tordalor.brainstorming.controller.CanvasBrainTableController;
import tordalor.brainstorming.controller.DefaultCanvasBrainTableResizeController;
import tordalor.brainstorming.controller.ElementBrainTableController;
import tordalor.brainstorming.controller.NonGrowingCardStackAreaController;
import tordalor.brainstorming.event.BrainTableCreatedEvent;
import tordalor.brainstorming.event.BrainTableMovedEvent;
import tordalor.brainstorming.event.BrainTableResizedEvent;
import tordalor.brainstorming.event.BrainTableSelectedEvent;
import tordalor.brainstorming.event.MouseReleasedOnCanvasEvent;
import tordalor.brainstorming.event.SeeMeModelFocusedEvent;
import tordalor.brainstorming.event.TargetElementChangeListener;
import tordalor.brainstorming.event.TopicAddedToSessionEvent;
import tordalor.brainstorming.event.TopicRemovedFromSessionEvent;
import tordalor.brainstorming.gui.BrainstormingPromptDialog;
import tordalor.brainstorming.persistence.SeeMeModelExtensionBrainstormingStore;
import tordalor.brainstorming.tracker.CreateBrainTableTracker;

/**
 * Service that manages brain tables. A brain table with related topic is
 * assigned to one SeeMe model.
 */
@SuppressWarnings("deprecation")
public class SeeMeBrainstormingService implements ISeeMeBrainstormingService, ISeeMeBrainstormingFactory, ModelFocusListener,
        OpenedModelListListener {

    private static final Logger LOGGER = Logger.getLogger(SeeMeBrainstormingService.class);

    /**
     * Growth factor used when a brain table becomes a role element in convertBrainTableToElement:
     * 0.4 adds 40% to width and height, half of the extra on each side.
     */
    public static final double BRAINTABLE_TO_ROLE_SCALE = 0.4;

    /**
     * All live topics in creation order. getTopic, getDefaultTopic and the card lookups scan it
     * linearly, and clearTopicManagementData removes from it.
     */
    private final List<SeeMeBrainstormingTopic> topics = new LinkedList<>();

    /**
     * Maps a target element to its topic so checkForExistingBrainTableOnElement can refuse a
     * second table on the same element. The keys are weak, so an entry disappears once the element
     * is otherwise unreachable.
     */
    private final Map<Element, SeeMeBrainstormingTopic> elementTopics = new WeakHashMap<Element, SeeMeBrainstormingTopic>();

    /**
     * Topic to management data. Every controller event handler reaches its data through this map,
     * using the controller's topic. The topic also sits in the topics list, so entries stay until
     * clearTopicManagementData removes both.
     */
    private final Map<SeeMeBrainstormingTopic, TopicManagementData> topicManagementData = new WeakHashMap<SeeMeBrainstormingTopic, TopicManagementData>();

    /**
     * Per-model lists of management data, created lazily by getTopicManagementDataForSeeMeModel.
     * The list order is the order in which a model's topics are persisted.
     */
    private final Map<SeeMeModel, List<TopicManagementData>> managementDataBySeeMeModel = new WeakHashMap<SeeMeModel, List<TopicManagementData>>();

    /**
     * The default session. Every created or loaded topic is added to it, and
     * getCurrentModelBrainstormingSession returns it whatever model is focused.
     */
    private SeeMeBrainstormingSession session = new SeeMeBrainstormingSession();

    /**
     * Sessions by id. The constructor seeds it with the default session and createSession adds
     * more. The prompt and comment searches walk every session here.
     */
    private Map<String, SeeMeBrainstormingSession> sessions = new HashMap<>();

    /**
     * Explicit default set by setDefaultTopic. getDefaultTopic replaces it with the first topic
     * when it is null or no longer in the list.
     */
    private SeeMeBrainstormingTopic defaultTopic;

    /**
     * The injected collaborators are null until the container fills them, so startup and every
     * creation path depend on injection having run.
     */
    @Resource
    private IEventCenter eventCenter;

    @Resource
    private SeeMeProjectManager seeMeProjectManager;

    @Resource
    private Controller controller;

    @Resource
    private SeeMeSettings seeMeSettings;

    @Resource
    private IBrainTableLayoutFactory brainTableLayoutFactory;

    @Resource
    private IBrainstormingLayerManager brainstormingLayerManager;

    @Resource
    private ICardLayerComponentFactory cardLayerComponentFactory;

    @Resource
    private EventBus eventBus;

    /**
     * Holds mapping data between topic, controller and seememodel.
     */
    static class TopicManagementData {

        private SeeMeBrainstormingTopic topic;

        private BrainTableController controller;

        private SeeMeBrainstormingTopicEventListener eventListener;

        /**
         * Set only for element-bound tables. It is registered on the element model's message
         * controller and removed in clearTopicManagementData.
         */
        private TargetElementChangeListener targetElementChangeListener;

        private SeeMeModel seeMeModel;

        /**
         * Set only for canvas-area tables by createBrainTableSelectionComponent. Element tables
         * leave it null, so the selection handlers return early for them.
         */
        private BrainTableSelectionFeedbackComponent brainTableSelectionComponent;

        private IBrainTableResizeController resizeController;

        public SeeMeBrainstormingTopic getTopic() {
            return topic;
        }

        public void setTopic(SeeMeBrainstormingTopic pTopic) {
            topic = pTopic;
        }

        public SeeMeBrainstormingTopicEventListener getEventListener() {
            return eventListener;
        }

        public void setEventListener(SeeMeBrainstormingTopicEventListener pEventListener) {
            eventListener = pEventListener;
        }

        public BrainTableController getBrainTableController() {
            return controller;
        }

        public void setBrainTableController(BrainTableController pController) {
            controller = pController;
        }

        public SeeMeModel getSeeMeModel() {
            return seeMeModel;
        }

        public void setSeeMeModel(SeeMeModel pSeeMeModel) {
            seeMeModel = pSeeMeModel;
        }

        public void setTargetElementChangeListener(TargetElementChangeListener tecl) {
            targetElementChangeListener = tecl;
        }

        public TargetElementChangeListener getTargetElementChangeListener() {
            return targetElementChangeListener;
        }

        /**
         * Null once the controller has been cleared. Otherwise these are the bounds of the table's
         * rendered layer component.
         */
        public Rectangle2D getBrainTableBounds() {
            return controller != null ? controller.getBrainTableLayerComponent().getBounds2D() : null;
        }

        /**
         * Only an element-bound controller yields an id. Canvas tables, cleared records and
         * controllers without an element give null.
         */
        public String getTargetId() {
            if (controller instanceof ElementBrainTableController) {
                Element element = ((ElementBrainTableController) controller).getElement();
                if (element != null) {
                    return element.getUUID();
                }
            }

            return null;
        }

        public void setBrainTableSelectionComponent(BrainTableSelectionFeedbackComponent btsc) {
            brainTableSelectionComponent = btsc;
        }

        public BrainTableSelectionFeedbackComponent getBrainTableSelectionComponent() {
            return brainTableSelectionComponent;
        }

        public void setResizeController(IBrainTableResizeController resizeController) {
            this.resizeController = resizeController;
        }

        /**
         * @return the resizeController
         */
        public IBrainTableResizeController getResizeController() {
            return resizeController;
        }

    } // TopicManagementData

    /**
     * Creates the service with its default session.
     */
    public SeeMeBrainstormingService() {
        // Registers the default session under its own id so getSession, setSessionState and the
        // prompt and comment searches can reach it.
        sessions.put(session.getId(), session);
    }

    /**
     * @return the sessions
     */
    @Override
    public List<SeeMeBrainstormingSession> getSessions() {
        // Snapshot copy: sessions added later by createSession do not appear in a list returned
        // earlier.
        return ImmutableList.copyOf(sessions.values());
    }

    @PostConstruct
    public void startup() {
        LOGGER.info("Starting SeeMe Brainstorming Service");
        eventCenter.addOpenedModelListListener(this);
        eventBus.register(this);
    }

    @PreDestroy
    public void shutdown() {
        // Undoes both registrations made in startup.
        LOGGER.info("Stoping SeeMe Brainstorming Service");
        eventCenter.removeOpenedModelListListener(this);
        eventBus.unregister(this);
    }

    public void changeCurrentModel(SeeMeModel sm) {
        // Forwards the focus change as an event so updateModelSelection re-places the selection
        // outlines for the new model.
        eventBus.post(new SeeMeModelFocusedEvent(sm));
    }

    public void internalModelChanged(SeeMeModel sm, Model previous) {
        // not required
    }

    public void modelOpened(SeeMeModel sm) {
        // A null model is ignored. Otherwise the model's store is read with this service handed in
        // as the factory that rebuilds the topics.
        LOGGER.debug("Handling Model Opened for Model: " + sm);
        if (sm == null) {
            LOGGER.debug("Model is null - no further handling required");
            return;
        }

        loadBrainstormingsForModel(sm);
    }

    public void modelSaved(SeeMeModel sm) {
    }

    public void modelClosed(SeeMeModel sm) {
        // Tears down every table of the closing model without rewriting its store, unlike
        // removeTopic.
        removeBrainstormingsForModel(sm);
    }

    private void removeBrainstormingsForModel(SeeMeModel sm) {
        // Each record is cleared with remove=false so the list is not modified while it is
        // iterated, and the list is emptied afterwards in one step.
        // getTopicManagementDataForSeeMeModel creates an empty list on a miss, so the isEmpty
        // check also covers models that never had tables.
        Collection<TopicManagementData> dc = getTopicManagementDataForSeeMeModel(sm);
        if (CollectionUtils.isEmpty(dc)) {
            return;
        }

        for (TopicManagementData data : dc) {
            clearTopicManagementData(data, false);
        }
        dc.clear();
    }

    public void prepareModelSave(SeeMeModel sm) {
        // Writes the model's topics into its store before the save proceeds.
        saveBrainstormingsForModel(sm);
    }

    public IBrainstormingTopic createTopic(String sessionId, String name, String... prompts)
            throws UnknownBrainstormingSessionException {
        throw new NotImplementedException();
    }

    @Override
    public void createTopic() throws BrainstormingTopicAlreadyExistsException, InvalidBrainstormingTopicTargetElementException {
        // Exactly one selected element gives a table bound to that element at once. No selection,
        // several elements or a null list install a CreateBrainTableTracker with a fresh layout
        // and this service, so the user can drag out an area instead.
        controller.setCurrentTrackerLocked(false);
        List<Element> allSelectedElements = controller.getModel().getAllSelectedElements();

        if (allSelectedElements != null && allSelectedElements.size() == 1) {
            Element element = allSelectedElements.get(0);
            createBrainTableOnElement(element);

        } else {
            IBrainTableLayout layout = brainTableLayoutFactory.createBrainTableLayout();
            controller.setCanvasCursor(8);
            controller.setCurrentTracker(new CreateBrainTableTracker(controller, this, layout));
        } // else
    }

    private TopicManagementData prepareTopic() {
        // Builds an empty topic registered against the project manager's current model. The caller
        // must install a controller next, because the record's controller stays null until then.
        SeeMeBrainstormingTopic topic = new SeeMeBrainstormingTopic();
        SeeMeModel model = seeMeProjectManager.getCurrentModel();
        return createTopicManagementData(topic, model);
    }

    private TopicManagementData createTopicManagementData(SeeMeBrainstormingTopic topic, SeeMeModel model) {

        // Registers the topic in the list, the topic map and the model's list in one place. Both
        // the interactive and the loading paths go through here, so clearTopicManagementData has
        // to undo all three.
        TopicManagementData data = new TopicManagementData();
        data.setTopic(topic);
        data.setSeeMeModel(model);

        topics.add(topic);
        topicManagementData.put(topic, data);
        getTopicManagementDataForSeeMeModel(model).add(data);

        return data;
    }

    @Override
    public void createBrainTableOnElement(Element element)
            throws BrainstormingTopicAlreadyExistsException, InvalidBrainstormingTopicTargetElementException {

        // Both checks throw before any state changes, so a rejected element leaves nothing
        // registered. After that the order is: register, build the controller and listeners, let
        // the user name the topic, add it to the session, announce it, and mark the model changed.
        checkForValidTopicTargetElement(element);
        checkForExistingBrainTableOnElement(element);

        TopicManagementData data = prepareTopic();
        initBrainTableOnElement(element, data);

        // The naming dialog may be cancelled, in which case the topic keeps its unchanged name but
        // is still created.
        editTopic(data.getTopic());

        addTopicToSession(session, data.getTopic());

        eventBus.post(new BrainTableCreatedEvent(data.getBrainTableController()));

        // Marks the current model as changed so the new table counts as an unsaved change.
        seeMeProjectManager.currentModelChanged();
    }

    private void checkForValidTopicTargetElement(Element element) throws InvalidBrainstormingTopicTargetElementException {
        // the element must exist and be able to carry a topic
        if (element == null || !isValidTopicTargetElement(element)) {
            throw new InvalidBrainstormingTopicTargetElementException();
        }
    }

    private void checkForExistingBrainTableOnElement(Element element) throws BrainstormingTopicAlreadyExistsException {
        // A null element passes, so the loading path for canvas tables, which passes a null
        // element, is not blocked.
        if (element != null && elementTopics.containsKey(element)) {
            throw new BrainstormingTopicAlreadyExistsException();
        }
    }

    private void initBrainTableOnElement(Element element, TopicManagementData data) {
        // The controller has to exist before the observers and the element listener are made,
        // because both read data.getBrainTableController().
        elementTopics.put(element, data.getTopic());
        createElementBrainTableController(element, data);
        createTopicObservers(data);
        createTargetElementChangeListener(data, element);
    }

    private void createTargetElementChangeListener(TopicManagementData data, Element element) {
        // The cast holds because this is only reached from initBrainTableOnElement, right after
        // createElementBrainTableController stored an ElementBrainTableController. The listener is
        // attached to the message controller of the element's own model.
        TargetElementChangeListener tecl = new TargetElementChangeListener((ElementBrainTableController) data.getBrainTableController(), element);
        data.setTargetElementChangeListener(tecl);
        element.getModel().getMessageController().addListener(tecl);
    }

    private void createElementBrainTableController(Element element, TopicManagementData data) {
        SeeMeBrainstormingTopic topic = data.getTopic();

        // Each table gets its own layout and card-area controller. The service itself is handed to
        // the controller as well.
        IBrainTableLayout layout = brainTableLayoutFactory.createBrainTableLayout();

        ICardAreaController cardAreaController = new NonGrowingCardStackAreaController(cardLayerComponentFactory,
                brainstormingLayerManager, eventBus);

        ElementBrainTableController ebt = new ElementBrainTableController(element, topic, data.getSeeMeModel(), cardAreaController,
                layout, this);

        data.setBrainTableController(ebt);
    }

    @Override
    public void createBrainTable(Rectangle2D bounds) {
        // Same sequence as the element path but without any validity check. The topic is bound to
        // the given rectangle and also gets a selection outline and a resize controller.
        TopicManagementData data = prepareTopic();
        SeeMeBrainstormingTopic topic = data.getTopic();
        initBrainTableOnCanvasArea(bounds, data);
        editTopic(topic);
        addTopicToSession(session, topic);
        eventBus.post(new BrainTableCreatedEvent(data.getBrainTableController()));
        seeMeProjectManager.currentModelChanged();
    }

    private void addTopicToSession(SeeMeBrainstormingSession session, SeeMeBrainstormingTopic topic) {
        // Adding and posting together means listeners of TopicAddedToSessionEvent always find the
        // topic already in the session.
        session.add(topic);
        eventBus.post(new TopicAddedToSessionEvent(session, topic));
    }

    private void initBrainTableOnCanvasArea(Rectangle2D area, TopicManagementData data) {
        // The controller comes first because the selection component and the observers read it
        // from the record.
        createAreaTopicController(area, data);
        createBrainTableSelectionComponent(data);
        createTopicObservers(data);
    }

    private void createBrainTableSelectionComponent(TopicManagementData data) {
        // The outline wraps the table's layer component and a resize controller. Both are stored
        // so the selection handlers can show the outline later.
        BrainTableController btc = data.getBrainTableController();
        BrainTableLayerComponent component = btc.getBrainTableLayerComponent();
        DefaultCanvasBrainTableResizeController resizeController = new DefaultCanvasBrainTableResizeController(btc, seeMeSettings,
                controller);
        BrainTableSelectionFeedbackComponent btsc = new BrainTableSelectionFeedbackComponent(component, resizeController);
        data.setBrainTableSelectionComponent(btsc);
        data.setResizeController(resizeController);
    }

    private void createTopicObservers(TopicManagementData data) {
        // The listener wraps the table's controller and is kept in the record.
        // clearTopicManagementData detaches it from the topic.
        SeeMeBrainstormingTopicEventListener o = new SeeMeBrainstormingTopicEventListener(data.getBrainTableController());
        data.setEventListener(o);
    }

    private void createAreaTopicController(Rectangle2D area, TopicManagementData data) {
        IBrainTableLayout layout = brainTableLayoutFactory.createBrainTableLayout();
        SeeMeBrainstormingTopic topic = data.getTopic();
        ICardAreaController cardAreaController = new NonGrowingCardStackAreaController(cardLayerComponentFactory,
                brainstormingLayerManager, eventBus);
        CanvasBrainTableController brainTable = new CanvasBrainTableController(area, topic, data.getSeeMeModel(), cardAreaController,
                layout, this);
        data.setBrainTableController(brainTable);
    }

    protected TopicManagementData getTopicManagementData(IBrainstormingTopic topic) {
        // Returns null for unknown topics and for topics already cleared.
        return topicManagementData.get(topic);
    }

    protected synchronized List<TopicManagementData> getTopicManagementDataForSeeMeModel(SeeMeModel seeMeModel) {
        // Never returns null: a missing list is created and stored, and a null model gets its own
        // list because WeakHashMap allows a null key. As a side effect, queries such as
        // getTopicsForModel for an unknown model leave an empty list behind.
        List<TopicManagementData> data = managementDataBySeeMeModel.get(seeMeModel);
        if (data == null) {
            data = new LinkedList<SeeMeBrainstormingService.TopicManagementData>();
            managementDataBySeeMeModel.put(seeMeModel, data);
        }

        return data;
    }

    /**
     * Throws if the id is unknown. The model's store is rewritten before the topic is cleared, and
     * that written list leaves out the topic being removed.
     */
    @Override
    public synchronized void removeTopic(String topicId) throws UnknownBrainstormingTopicException {
        LOGGER.info("Remove Topic with id " + topicId);

        SeeMeBrainstormingTopic topic = getTopic(topicId);
        TopicManagementData data = topicManagementData.get(topic);
        // A topic without a record ends silently here, although an unknown id has already thrown
        // from getTopic.
        if (data == null) {
            return;
        }

        // save all topics
        SeeMeModel seeMeModel = data.getSeeMeModel();
        List<ISeeMeBrainstormingTopic> topics = getTopicsForModel(seeMeModel);
        // This local list shadows the field. Removing the topic from it only changes what is
        // persisted, not the service's state.
        topics.remove(topic);
        ISeeMeBrainstormingStore store = new SeeMeModelExtensionBrainstormingStore(seeMeModel);
        // Cleared first so that only the list written next is left in the model's store.
        store.clear();
        store.persist(topics);

        BrainTableController brainTableController = data.getBrainTableController();
        // Hidden before the cleanup, because clearTopicManagementData nulls the record's
        // controller reference.
        brainTableController.hide();

        if (brainTableController.isSelected()) {
            // Only a selected canvas table has an outline on the feedback layer. It is taken off
            // so no outline is left behind for a removed table.
            brainstormingLayerManager.getFeedbackLayer().removeLayerComponent(data.getBrainTableSelectionComponent());
        }

        clearTopicManagementData(data, true);

        removeTopicFromSession(session, topic);
    }

    private void removeTopicFromSession(SeeMeBrainstormingSession session, SeeMeBrainstormingTopic topic) {
        // Removing and posting together, mirroring addTopicToSession.
        session.remove(topic);
        eventBus.post(new TopicRemovedFromSessionEvent(session, topic));
    }

    private List<ISeeMeBrainstormingTopic> getTopicsForModel(SeeMeModel seeMeModel) {
        // Returns a fresh list in the model-list order, so callers may change it without touching
        // the service's state.
        ArrayList<ISeeMeBrainstormingTopic> result = new ArrayList<>();
        List<TopicManagementData> topicManagementDataForSeeMeModel = getTopicManagementDataForSeeMeModel(seeMeModel);
        for (TopicManagementData managementData : topicManagementDataForSeeMeModel) {
            result.add(managementData.getTopic());
        }
        return result;
    }

    protected void clearTopicManagementData(TopicManagementData data, boolean remove) {

        // The element mapping, the topic state and the listener detach all read the record, so
        // they must run before its fields are nulled below. remove=false is for callers that
        // iterate the model's list themselves and empty it afterwards.
        if (data.getBrainTableController() instanceof ElementBrainTableController) {
            elementTopics.remove(((ElementBrainTableController) data.getBrainTableController()).getElement());
        }

        SeeMeBrainstormingTopic topic = data.getTopic();
        // The topic is marked CLOSED before it is dropped from every registry.
        topic.setState(IBrainstormingTopic.TopicState.CLOSED);

        topic.removeEventListener(data.getEventListener());

        if (remove) {
            getTopicManagementDataForSeeMeModel(data.getSeeMeModel()).remove(data);
        }
        topicManagementData.remove(topic);
        topics.remove(topic);
        data.setTopic(null);
        data.setSeeMeModel(null);
        data.setEventListener(null);
        data.setBrainTableController(null);

        // Only element tables have a target element listener, so canvas tables skip this step.
        if (data.getTargetElementChangeListener() != null) {
            SeeMeContextFactory.getContext().getController().getMessageController()
                    .removeListener(data.getTargetElementChangeListener());
        }

        // The topic also leaves the default session here, and a TopicRemovedFromSessionEvent is
        // posted.
        removeTopicFromSession(session, topic);
    }

    @Override
    public boolean isValidTopicTargetElement(Element target) {
        // Only activities, entities, roles and meta basic elements may carry a brain table.
        return ElementTypes.isActivity(target) || ElementTypes.isEntity(target) || ElementTypes.isRole(target)
                || ElementTypes.isMetaBasicElement(target);
    }

    @Override
    public void convertBrainTableToElement(String id, String elementType) throws BrainstormingTopicException {
        // Turns a canvas table into a model element of the given type at the card area's position.
        // Basic elements that lie fully inside the card area are embedded into the new element. An
        // unknown id throws from getTopic; a missing record, controller or card area bounds, or an
        // element-bound table, ends without change.
        SeeMeBrainstormingTopic topic = getTopic(id);
        if (topic == null) {
            return;
        }

        TopicManagementData data = topicManagementData.get(topic);
        if (data == null) {
            return;
        }

        BrainTableController controller = data.getBrainTableController();
        if (controller == null) {
            LOGGER.warn("TopicManagementData#getTopicController is null - aborting element creation");
            return;
        }

        if (controller instanceof ElementBrainTableController) {
            LOGGER.debug("Target Topic is already an element");
            return;
        }

        Rectangle2D elementBounds = controller.getBrainTableLayout().getCardAreaBounds();
        if (elementBounds == null) {
            LOGGER.warn("[cardSpaceBounds] is null - aborting element creation");
            return;
        }

        int width;
        int height;
        int x;
        int y;

        // a role is enlarged around the card area
        if (elementType.equals("ROLE")) {
            // Example: a card area of 100 by 50 at (200, 100) gives width 100 + 40 = 140, height
            // 50 + 20 = 70, x = 200 - 20 = 180 and y = 100 - 10 = 90. The role is thus centred on
            // the card area.
            width = (int) (elementBounds.getWidth() + (elementBounds.getWidth() * BRAINTABLE_TO_ROLE_SCALE));
            height = (int) (elementBounds.getHeight() + (elementBounds.getHeight() * BRAINTABLE_TO_ROLE_SCALE));
            x = (int) (elementBounds.getX() - ((int) ((elementBounds.getWidth() * BRAINTABLE_TO_ROLE_SCALE) / 2)));
            y = (int) (elementBounds.getY() - ((int) ((elementBounds.getHeight() * BRAINTABLE_TO_ROLE_SCALE) / 2)));
        } else {
            // Other element types take the card area bounds unchanged, truncated to int.
            width = (int) elementBounds.getWidth();
            height = (int) elementBounds.getHeight();
            x = (int) elementBounds.getX();
            y = (int) elementBounds.getY();
        }

        Model model = data.getSeeMeModel().getModel();
        // createUndoStep is called once before the element is created and again after the
        // embedding, bracketing the whole conversion.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);

        CreateBasicElementMessage message = new CreateBasicElementMessage(elementType, x, y);
        // The message itself creates the element at x,y. The new element is then read back from
        // the message, named after the topic and given the computed size.
        model.getMessageController().process(message);
        Element el = message.getCreatedElement();
        el.setName(topic.getName());
        el.setWidth(width);
        el.setHeight(height);

        List<Element> elements = model.getAllElements();
        for (Element e : elements) {
            // Candidates are basic elements that are not canvas connectors, text containers or the
            // new element itself. Containment is tested against the original card area, not
            // against the enlarged role bounds.
            if (!ElementTypes.isCanvasConnector(e) && e != el && !ElementTypes.isTextContainer(e) && ElementTypes.isBasicElement(e)) {
                if (elementBounds.contains(e.getBounds())) {
                    e.embed(el, e.getPosition());
                    LOGGER.debug("embedded: " + e);
                }
            }
        }

        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
    }

    @Override
    public void editTopic(String topicId) throws BrainstormingTopicException {
        // An unknown id throws from getTopic; a topic without a record returns silently, with no
        // dialog shown.
        SeeMeBrainstormingTopic topic = getTopic(topicId);

        TopicManagementData data = topicManagementData.get(topic);
        if (data == null) {
            return;
        }

        editTopic(topic);
    }

    private void editTopic(SeeMeBrainstormingTopic topic) {
        // The dialog is seeded with the topic's current name. The name changes only if the dialog
        // is confirmed and its text changed, and only then is the session marked changed.
        BrainstormingPromptDialog dialog = new BrainstormingPromptDialog(SeeMeContextFactory.getContext().getSeeMeFrame(),
                3, topic.getName());
        dialog.setVisible(true);

        if (dialog.isConfirmed() && dialog.isChanged()) {
            topic.setName(dialog.getText());

            session.markAsChanged();

        }
    }

    @Override
    public synchronized SeeMeBrainstormingTopic getTopic(String topicId) throws UnknownBrainstormingTopicException {
        // Linear scan by id. The method never returns null: no match, including a null id, ends in
        // UnknownBrainstormingTopicException.
        for (SeeMeBrainstormingTopic topic : topics) {
            if (topic.getId().equals(topicId)) {
                return topic;
            }
        }

        throw new UnknownBrainstormingTopicException();
    }

    private synchronized void saveBrainstormingsForModel(SeeMeModel sm) {
        // Persists without clearing the store first, unlike removeTopic.
        ISeeMeBrainstormingStore store = new SeeMeModelExtensionBrainstormingStore(sm);

        List<ISeeMeBrainstormingTopic> topics = getTopicsForModel(sm);
        store.persist(topics);
    }

    private void loadBrainstormingsForModel(SeeMeModel sm) {
        // The store receives this service and can rebuild topics through its factory methods, such
        // as createTopic(SeeMeModel, ...).
        ISeeMeBrainstormingStore store = new SeeMeModelExtensionBrainstormingStore(sm);
        store.load(this);
    }

    @Override
    public void setDefaultTopic(String id) throws UnknownBrainstormingTopicException {
        // An unknown id throws and leaves the previous default in place.
        defaultTopic = getTopic(id);
    }

    /**
     * Falls back to the first topic and keeps it as the default. A default that is no longer in the
     * topic list is replaced the same way.
     */
    @Override
    public SeeMeBrainstormingTopic getDefaultTopic() {
        // first default topic
        if (defaultTopic != null && topics.contains(defaultTopic)) {
            return defaultTopic;

            // no defined default topic so return the first one
        }
        else if (CollectionUtils.isEmpty(topics)) {
            // An empty topic list gives null and leaves any stale default as it is.
            return null;
        }

        // For example, after the default topic has been removed, the next call returns the current
        // first topic and stores it as the new default.
        defaultTopic = topics.get(0);
        return defaultTopic;
    }

    protected List<SeeMeBrainstormingTopic> getTopics() {
        // Returns the live list itself, not a copy, unlike getAllTopics.
        return topics;
    }

    public void modelFocused(SeeMeModel model) {
        // Posts the same event as changeCurrentModel, so focus and current-model changes are
        // handled alike.
        eventBus.post(new SeeMeModelFocusedEvent(model));
    }

    public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
    }

    @Override
    public SeeMeBrainstormingCard createCard(String id, String cardType, String creatorId, String text, Date date, String elementId) {
        // Factory for stored cards: the given id is kept, whereas addCard generates a new one.
        SeeMeBrainstormingCard card = new SeeMeBrainstormingCard(id, cardType, creatorId);
        card.setText(text);
        card.setCreateDate(date);
        card.setElementId(elementId);
        return card;
    }

    @Override
    public SeeMeBrainstormingPrompt createPrompt(String promptId, String text) {
        // Factory for stored prompts, which keep their stored id.
        SeeMeBrainstormingPrompt prompt = new SeeMeBrainstormingPrompt();
        prompt.setId(promptId);
        prompt.setText(text);
        return prompt;
    }

    @SuppressWarnings("deprecation")
    @Override
    public SeeMeBrainstormingTopic createTopic(SeeMeModel model, String id, String name, IBrainstormingTopic.TopicState state,
            List<SeeMeBrainstormingPrompt> prompts, List<SeeMeBrainstormingCard> cards, Rectangle2D bounds, Element element,
            List<SeeMeCardTypeDescription> cardTypes, String defaultCardTypeId) throws BrainstormingTopicAlreadyExistsException {

        // Rebuilds a stored topic. A non-null element gives an element table; otherwise a canvas
        // table is made at the given bounds. Unlike the interactive paths, there is no validity
        // check on the element, no naming dialog and no currentModelChanged call.
        SeeMeBrainstormingTopic topic = new SeeMeBrainstormingTopic(id, name, state, prompts, cards);
        topic.setSupportedCardTypes(cardTypes);
        topic.setDefaultCardTypeId(defaultCardTypeId);

        // A duplicate element throws here, before anything is registered.
        checkForExistingBrainTableOnElement(element);
        TopicManagementData data = createTopicManagementData(topic, model);
        // Here the topic joins the session before its controller exists, the reverse of the
        // interactive paths.
        addTopicToSession(session, topic);
        if (element != null) {
            initBrainTableOnElement(element, data);
        }
        else {
            initBrainTableOnCanvasArea(bounds, data);
        }

        eventBus.post(new BrainTableCreatedEvent(data.getBrainTableController()));

        return topic;
    }

    @Override
    public void setTopicState(String id, IBrainstormingTopic.TopicState state) throws UnknownBrainstormingTopicException {
        // An unknown id throws from getTopic before any state is set.
        SeeMeBrainstormingTopic topic = getTopic(id);
        if (topic == null) {
            return;
        }

        topic.setState(state);

        session.markAsChanged();
    }

    @Override
    public SeeMeBrainstormingPrompt addPrompt(String id, String text) throws UnknownBrainstormingTopicException {
        // An unknown topic throws before the prompt is built. The prompt gets only its text here
        // before it is handed to the topic.
        SeeMeBrainstormingTopic topic = getTopic(id);

        SeeMeBrainstormingPrompt prompt = new SeeMeBrainstormingPrompt();
        prompt.setText(text);
        topic.addPrompt(prompt);

        return prompt;
    }

    @Override
    public void editPrompt(String promptId, String prompt) throws UnknownBrainstormingPromptException {
        SeeMeBrainstormingTopic topic;

        // A missing topic is turned into UnknownBrainstormingPromptException, with the cause kept.
        try {
            topic = getTopicForPrompt(promptId);
        } catch (UnknownBrainstormingTopicException e) {
            LOGGER.debug("Topic f\u00fcr Prompt nicht gefunden!", e);
            throw new UnknownBrainstormingPromptException("Could not find prompt and matching topic", e);
        }
        topic.editPrompt(promptId, prompt);
    }

    private synchronized SeeMeBrainstormingTopic getTopicForPrompt(String promptId) throws UnknownBrainstormingTopicException {
        // A blank or null id fails Validate with IllegalArgumentException. The search then walks
        // every session's topics and prompts, and the first match wins.
        promptId = StringUtils.trimToNull(promptId);
        Validate.notNull(promptId, "[promptId] must not be empty or null");

        List<SeeMeBrainstormingSession> sessions = getSessions();

        for (SeeMeBrainstormingSession session : sessions) {
            for (SeeMeBrainstormingTopic topic : session.getTopics()) {
                for (ISeeMeBrainstormingPrompt prompt : topic.getPrompts()) {
                    if (prompt.getId().equals(promptId)) {
                        return topic;
                    }
                }
            }
        }

        throw new UnknownBrainstormingTopicException("Could not find topic for prompt '" + promptId + "'");
    }

    @Override
    public void removePrompt(String promptId) throws UnknownBrainstormingPromptException {
        SeeMeBrainstormingTopic topic;

        try {
            // Same translation of a missing topic as in editPrompt.
            topic = getTopicForPrompt(promptId);
        } catch (UnknownBrainstormingTopicException e) {
            LOGGER.debug("Could not find topic for prompt", e);
            throw new UnknownBrainstormingPromptException("Could not find matching topic", e);
        }
        topic.removePrompt(promptId);
    }

    @Override
    public void setSessionState(String sessionId, IBrainstormingSession.SessionState s) {
        // Unknown session ids are ignored silently, whereas getSession throws for them.
        Optional<SeeMeBrainstormingSession> session = Optional.fromNullable(sessions.get(sessionId));
        if (session.isPresent()) {
            session.get().setSessionState(s);
        }
    }

    @Override
    public ISeeMeBrainstormingCard getCardForElement(Element element) {
        // Matches the element's UUID against each card's elementId across all topics. The first
        // match wins, and no match gives null.
        String id = element.getUUID();

        for (SeeMeBrainstormingTopic topic : topics) {
            for (ISeeMeBrainstormingCard c : topic.getCards()) {
                if (id.equals(c.getElementId())) {
                    return c;
                }
            }
        }
        return null;
    }

    @Override
    public ISeeMeBrainstormingTopic getTopicByCard(ISeeMeBrainstormingCard card) {
        // Depends on the topic's card collection recognising the given card through contains. No
        // match gives null.
        for (SeeMeBrainstormingTopic topic : topics) {
            if (topic.getCards().contains(card)) {
                return topic;
            }
        }
        return null;
    }

    public void setCardComment(String commentId, String text, String clientId) throws UnknownBrainstormingCardCommentException {
        // An unknown comment id throws. Otherwise the text is updated, the comment is stored
        // through its card's topic, and a pending review of that card in the default session is
        // cleared.
        ISeeMeBrainstormingCardComment comment = findCommentById(commentId);
        if (comment == null) {
            throw new UnknownBrainstormingCardCommentException();
        }

        comment.setText(text);
        ISeeMeBrainstormingCard card = comment.getCard();

        card.getTopic().setCardComment(card, comment);
        IBrainstormingCard reviewedCard = session.getReviewedCard();
        if (reviewedCard != null && reviewedCard.getId().equals(card.getId())) {
            session.setReviewedCard(null);
        }
    }

    private ISeeMeBrainstormingCardComment findCommentById(String commentId) {
        // Searches comments across all sessions. The first match wins, and no match gives null.
        for (SeeMeBrainstormingSession session : sessions.values()) {
            for (SeeMeBrainstormingTopic topic : session.getTopics()) {
                for (ISeeMeBrainstormingCard card : topic.getCards()) {
                    for (ISeeMeBrainstormingCardComment comment : card.getComments()) {
                        if (comment.getId().equals(commentId)) {
                            return comment;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<? extends IBrainTableController> getBrainTableControllersForModel(SeeMeModel model) {
        // Reads the map directly instead of using the lazy getter, so a query does not create
        // entries. An unknown model gives an empty immutable list, and records whose controller
        // was cleared are skipped.
        List<TopicManagementData> managementDatas = managementDataBySeeMeModel.get(model);
        if (managementDatas == null) {
            return ImmutableList.of();
        }

        List<IBrainTableController> controllers = new ArrayList<>();
        for (TopicManagementData managementData : managementDatas) {
            BrainTableController controller = managementData.getBrainTableController();
            if (controller != null) {
                controllers.add(controller);
            }
            else {
                LOGGER.debug("brainTableController ist null");
            }
        }
        return controllers;
    }

    private ISeeMeBrainstormingCard findCardById(String cardId) {
        // Searches only the topics list. No match gives null.
        for (SeeMeBrainstormingTopic topic : topics) {
            for (ISeeMeBrainstormingCard card : topic.getCards()) {
                if (card.getId().equals(cardId)) {
                    return card;
                }
            }
        }
        return null;
    }

    @Override
    public SeeMeBrainstormingSession getSession(String sessionId) throws UnknownBrainstormingSessionException {
        // Unlike setSessionState, an unknown id throws here.
        Optional<SeeMeBrainstormingSession> session = Optional.fromNullable(sessions.get(sessionId));
        if (session.isPresent()) {
            return session.get();
        }
        throw new UnknownBrainstormingSessionException("Session '" + sessionId + "' is not managed by this service");
    }

    @Override
    public SeeMeBrainstormingCard addCard(String topicId, String cardType, String text, String clientId)
            throws BrainstormingCardException, UnknownBrainstormingTopicException, BrainstormingTopicStateException {
        // An unknown topic throws before the card is built. The new card gets a random UUID as its
        // id.
        SeeMeBrainstormingTopic topic = getTopic(topicId);
        SeeMeBrainstormingCard card = prepareCard(createId(), cardType, text, clientId);
        topic.addCard(card);
        return card;
    }

    private String createId() {
        return UUID.randomUUID().toString();
    }

    private SeeMeBrainstormingCard prepareCard(String cardId, String cardType, String text, String clientId)
            throws BrainstormingCardException {
        SeeMeBrainstormingCard card = new SeeMeBrainstormingCard(cardId, cardType, clientId);
        card.setText(text);
        return card;
    }

    @Override
    public IBrainstormingLayerManager getBrainstormingLayerManager() {
        return brainstormingLayerManager;
    }

    /*
     * *************************** *************************** CONTROLLER ACTIONS
     * ***************************
     * ***************************
     */

    @Subscribe
    public void brainTableSelected(BrainTableSelectedEvent event) {
        // The record is found through the controller's topic. Existing outlines are removed before
        // the null check, so selecting an element table still clears any canvas table outline.
        TopicManagementData data = getTopicManagementData(event.getBrainTableController());
        BrainTableSelectionFeedbackComponent component = data.getBrainTableSelectionComponent();

        // remove all previous selection feedback components
        deselectBrainTables();

        // Element tables have no selection component, so nothing new is shown for them.
        if (component == null) {
            return;
        }

        // set new component bounds and add to extra layer
        component.setBrainTableBounds(event.getBrainTableController().getBrainTableLayerComponent());
        brainstormingLayerManager.getFeedbackLayer().addLayerComponent(component);
        // Repaints so the newly added outline becomes visible.
        data.getSeeMeModel().getModel().repaint();
    }

    /**
     * Any mouse release on the canvas clears all table outlines.
     */
    @Subscribe
    public void deselectBrainTables(MouseReleasedOnCanvasEvent event) {
        // remove all previous selection feedback components
        deselectBrainTables();
    }

    @Subscribe
    public void updateBrainTableDecorationsOnResize(BrainTableResizedEvent event) {
        // Keeps the outline's bounds in step with the resized table, whether or not the outline is
        // currently on the layer.
        TopicManagementData managementData = getTopicManagementData(event.getBrainTableController());
        BrainTableSelectionFeedbackComponent component = managementData.getBrainTableSelectionComponent();
        if (component != null) {
            component.setBrainTableBounds(event.getBrainTableController().getBrainTableLayerComponent());
        }
    }

    @Subscribe
    public void brainTableMoved(BrainTableMovedEvent event) {
        // A moved table is treated as selected: its outline is placed again at the new position.
        TopicManagementData data = getTopicManagementData(event.getBrainTableController());
        selectBrainTable(data);
    }

    private void selectBrainTable(TopicManagementData data) {
        // Follows the same steps as brainTableSelected, but starts from a record instead of an
        // event.
        BrainTableSelectionFeedbackComponent component = data.getBrainTableSelectionComponent();
        deselectBrainTables();
        if (component == null) {
            return;
        }
        component.setBrainTableBounds(data.getBrainTableController().getBrainTableLayerComponent());
        brainstormingLayerManager.getFeedbackLayer().addLayerComponent(component);
        data.getSeeMeModel().getModel().repaint();
    }

    @Subscribe
    public void updateModelSelection(SeeMeModelFocusedEvent event) {
        // On a focus change all outlines are cleared first, then shown again for the tables of the
        // newly focused model whose controllers report themselves as selected.
        deselectBrainTables();
        List<TopicManagementData> topicManagementDatas = getTopicManagementDataForSeeMeModel(event.getModel());
        for (TopicManagementData data : topicManagementDatas) {
            if (data.getBrainTableController().isSelected()) {
                selectBrainTable(data);
            }
        }
    }

    /**
     * Removes all brain table selection feedback components.
     */
    private void deselectBrainTables() {
        // Removes every component of the outline class from the feedback layer, whichever table it
        // belongs to.
        CanvasLayer<BrainTableFeedbackComponent> feedbackLayer = brainstormingLayerManager.getFeedbackLayer();
        feedbackLayer.removeLayerComponents(BrainTableSelectionFeedbackComponent.class, false);
    }

    private TopicManagementData getTopicManagementData(IBrainTableController brainTableController) {
        // Maps a controller to its record through its topic. A topic that has been cleared gives
        // null.
        return getTopicManagementData(brainTableController.getTopic());
    }

    public void brainTablePositionChanged(BrainTableController controller) {
        // Refreshes the outline after a move. Only canvas tables have one.
        TopicManagementData data = getTopicManagementData(controller);
        BrainTableSelectionFeedbackComponent component = data.getBrainTableSelectionComponent();
        if (component != null) {
            component.update();
        }
    }

    public void brainTableResized(BrainTableController controller) {
        // Refreshes the outline after a resize, as in brainTablePositionChanged.
        TopicManagementData data = getTopicManagementData(controller);
        BrainTableSelectionFeedbackComponent component = data.getBrainTableSelectionComponent();
        if (component != null) {
            data.getBrainTableSelectionComponent().update();
        }
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public IBrainTableController getBrainTableController(IBrainstormingTopic topic) {
        return getTopicManagementData(topic).getBrainTableController();
    }

    @Override
    public List<? extends ISeeMeBrainstormingTopic> getAllTopics() {
        // A read-only view of the live list, so it reflects later additions and removals.
        return Collections.unmodifiableList(topics);
    }

    @Override
    public void setReviewedCard(String sessionId, IBrainstormingCard card) throws UnknownBrainstormingSessionException {
        // An unknown session id throws from getSession.
        SeeMeBrainstormingSession session = getSession(sessionId);
        session.setReviewedCard(card);
    }

    @Override
    public ISeeMeBrainstormingSession getCurrentModelBrainstormingSession() {
        // Always the default session, whatever model is focused.
        return session;
    }

    @Override
    public SeeMeBrainstormingCardComment addCardComment(String cardId, String text, String commentor)
            throws UnknownBrainstormingCardException {
        // The card is searched across all topics. The comment is stored through the card's topic,
        // and a pending review of that card in the default session is cleared.
        ISeeMeBrainstormingCard card = findCardById(cardId);
        SeeMeBrainstormingCardComment comment = new SeeMeBrainstormingCardComment();
        comment.setText(text);
        comment.setCommentor(commentor);
        card.getTopic().setCardComment(card, comment);
        IBrainstormingCard reviewedCard = session.getReviewedCard();
        if (reviewedCard != null) {
            if (reviewedCard.getId().equals(cardId)) {
                session.setReviewedCard(null);
            }
        }
        return comment;
    }

    public IBrainstormingSession createSession(String name) {
        // The new session is registered by id and so becomes reachable through getSession and the
        // searches. Topics created later still join the default session.
        SeeMeBrainstormingSession session = new SeeMeBrainstormingSession();
        session.setName(name);
        sessions.put(session.getId(), session);
        return session;
    }
}
