/*
 * Routes mouse, wheel and delete-key input from the canvas to the active tracker object and
 * switches that tracker when a tool id or action id arrives. Each mouse method first checks
 * whether the model may be edited: either isRealModel() holds or the static replay flag is set.
 * With Alt and Ctrl held together, events go to a dedicated drag tracker instead. A tool that is
 * not locked handles a single press and release, and the following click still reaches it after
 * the select action has been triggered. init() must run before any event or tool change, because
 * many methods call the current tracker without a null check. setModel must supply a model before
 * mouse input arrives.
 */
package seeme.canvas.event;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.annotation.Resource;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import seeme.canvas.IInputController;
import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.commons.canvas.IView;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageController;
import seeme.controller.message.AlignElementsMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeSettings;
import seeme.model.ctx.IController_for_Model;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.SubstitutionRelation;
import seeme.system.SeeMeContextFactory;

/**
 * translates View-Events into Model-Changes.
 * 
 */
public class Controller implements IInputController, IController_for_Model
{
	private final static Logger LOGGER=Logger.getLogger(Controller.class);
	/**
	 * When true, mouse and delete handling also edit models whose isRealModel() is false; it is
	 * static, so every Controller shares it.
	 */
	private static boolean workOnReplayModel=false;
	/**
	 * While true, mousePressed does nothing, and mouseReleased skips the current tracker, then
	 * clears the flag and repaints the model.
	 */
	private boolean previewCloseOperationDone = false;

	private Tracker itsCurrentTracker;
	/**
	 * When false, a tool other than select or semantic handles one release only, and mouseReleased
	 * then triggers the select action; setCurrentTool overwrites this flag on every tool change
	 * outside replay mode.
	 */
	private boolean itsCurrentTrackerIsLocked;

	@Resource private LayerManager itsLayerManager;

    public LayerManager getLayerManager() {
		return itsLayerManager;
	}
    
	// Tracker that receives the next click after a temporary (unlocked) tool was used
	private Tracker lastTrackerForClickEvent=null;
	
	// Dieser Tracker wird bei gedruecktem Alt- und Ctrl-Knopf der Maus gehalten
	private Tracker dragTracker;
	
	@Resource private SeeMeSettings sms;

	/** Der Highlight Tracker (Tracker, der auf Mouse-Moved reagiert) ist ein Sonderfall. 
	 * er ist genau dann aktiv, wenn Highlighting gewuenscht wird, wird aber nie direkt ausgewaehlt. */
	private Tracker itsHighLightTracker;
	
	/** controller of the grid, which can be deactivated temporarily while Alt is pressed */
	@Resource private GridController gridController;
	
	/** current selected cursor on the Screen */
	private int itsCurrentCursor;
	
	/** Model to which the Controller is coupled */
	private Model itsModel;
	
	/** canvas on which the model is displayed*/
	@Resource(name="view")
	private MainView itsView;
	
	/**
	 * Set by setModel to the new model's message controller, so it is null until a model has been
	 * assigned.
	 */
	private MessageController itsMessageController;

	/** controller for menu functions */
	@Resource private SeeMeController seeMeController;

	/**
	 * Creates the initial trackers and selects the default select tool.
	 */
	
	public void init(){
		// TODO Diese Abhaengigkeiten muessen irgendwie besser geloest werden!
		itsCurrentTracker= new SelectTracker(this);
		// Create the select tracker before setCurrentTool runs, because setCurrentTool calls
		// abort() and destroy() on the existing tracker.
		dragTracker = new DragTracker(this);

		// This must come before setCurrentTool, because setSelectTool reads the semantic flag to
		// choose between SemanticTracker and SelectTracker.
		SeeMeController.setSemanticClicking(sms.isSemanticTrackerOn());
		
		// Tool 10 skips the deselect calls, and the old tracker is a SelectTracker rather than a
		// TextSelectionTracker, so init needs no model; it does need the injected view.
		setCurrentTool((short) 10);
	}
	
	/**
	 * Listeners, that will be informed when a new itsCurrentTracker was selected
	 */
	private EventListenerList itsTrackerListeners = new EventListenerList();
	
	/**
	 * Listener, which will be informed in case of delete key events
	 */
	private List<IInputController> itsKeyListeners = new Vector<IInputController>();

	public MessageController getMessageController() {
        return itsMessageController;
    }

    /**
     * Skipped silently when no model or view is present yet.
     */
    public void storeScreenPositions(){
		if (itsModel != null && getView() != null)
			itsModel.setStoredScreenPosition(getView());
	}

	public void addTrackerListener(TrackerListener aListener) {
		itsTrackerListeners.add(TrackerListener.class, aListener);
	}
	
	public void removeTrackerListener(TrackerListener aListener) {
		itsTrackerListeners.remove(TrackerListener.class, aListener);
	}
	
	public void addKeyListener(IInputController aListener) {
		itsKeyListeners.add(aListener);
	}
	
	public void removeKeyListener(IInputController aListener) {
		itsKeyListeners.remove(aListener);
	}
	
	/**
	 * On the first call (no previous model) the new model is only stored. Later calls save the old
	 * model's scroll position, move the views across, restore the new model's own position and
	 * copy the view zoom into the frame. aNextModel must be non-null, because its message
	 * controller is read unconditionally.
	 */
	public void setModel(Model aNextModel) {
		if (itsModel!=null){
			if (getView() != null){
				itsModel.setStoredScreenPosition(getView());
			}
			
			giveViewsToNewModel(itsModel, aNextModel);

			if (getView() != null)
			{
				aNextModel.restorePosition(getView());
				SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();
				if (seeMeFrame != null)
					seeMeFrame.setZoom(getView().getZoom());
			}
		}
		itsModel = aNextModel;
		itsMessageController = aNextModel.getMessageController();
	}
	

	/**
	 * Transfers all Views, with the aid of which the current
	 * Model is visualized, to the model, which will be selected next.
	 */
	private static void giveViewsToNewModel(Model fromModel, Model toModel){
		// At most two views, the main view and the overview, are moved; a null entry is skipped,
		// so a missing overview does not stop the main view from moving.
		IView[] allViews = {SeeMeContextFactory.getContext().getMainView(),
				SeeMeContextFactory.getContext().getOverView()};

		for (IView view : allViews){
			if (view != null){
				fromModel.removeView(view);
				toModel.addView(view);
			}
		}
	}
	
	public Model getModel() {
		return itsModel;
	}
	
	public MainView getView(){
		return itsView;
	}
	
	
	/**
	 * Deletion acts on the event's model and only when editing is allowed, but every registered
	 * key listener is told about the key in all cases. Null entries in the list are skipped.
	 */
	public void delete(DocKeyEvent e) {
		if (itsModel.isRealModel() || workOnReplayModel){
			KeyTracker.deleteCurrentSelection(e.getModel());
		}
		Iterator<IInputController> i = itsKeyListeners.iterator();
		while (i.hasNext()) {
			IInputController k = i.next();
			if (k != null)
				k.delete(e);
		}
	}
	
	/**
	 * Swing delivers a click after the release, so a tracker left in lastTrackerForClickEvent by
	 * mouseReleased gets this click even though the select action has already been triggered.
	 */
	public void mouseClicked(IDocMouseEvent e) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("mouseClicked: "+e.toString());
		if (workOnReplayModel || itsModel.isRealModel()){
			if (lastTrackerForClickEvent != null){
				lastTrackerForClickEvent.mouseClicked(e);
			}
			else{
				itsCurrentTracker.mouseClicked(e);
			}

			// Grid snapping is restored here, not in mouseReleased, unless a relation is still
			// being drawn, so an Alt-drag keeps the grid off until the relation is finished.
			if (isCurrentlyCreatingRelation() == false){
				getGridController().setGridTemporarilyDeactivated(false);
			}
		}
	}

	public void mousePressed(IDocMouseEvent e) {
		// Each new press ends the one-click hand-over that mouseReleased set up for the previous
		// gesture.
		lastTrackerForClickEvent = null;
		
		if (!previewCloseOperationDone){
			if (LOGGER.isDebugEnabled()) LOGGER.debug("mousePressed: "+e.toString());

			// Alt plus Ctrl takes priority over the edit check, so the drag tracker also works on
			// a model that cannot be edited; the cursor id is the same one the pan tool uses.
			if (e.isAltDown() && e.isControlDown()){
				setCanvasCursor(10);
				dragTracker.mousePressed(e);
			}
			else if (workOnReplayModel || itsModel.isRealModel()){
				if (e.isAltDown()) getGridController().setGridTemporarilyDeactivated(true);
				itsCurrentTracker.mousePressed(e);
			}
			else{
				// Presses on a model that cannot be edited only show the localized message; the
				// tracker never sees them.
				beep(SeeMeResourceGrabber.getText("edit.forbidden"));
			}
		}
	}

	public void mouseReleased(IDocMouseEvent e) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("mouseReleased: "+e.toString());
		
		if (e.isAltDown() && e.isControlDown()){
			// Restores the cursor id stored in itsCurrentCursor after the Alt+Ctrl drag.
			setCanvasCursor(itsCurrentCursor);
			dragTracker.mouseReleased(e);
		}
		else {
			if (workOnReplayModel || itsModel.isRealModel()){
				if (e.isAltDown()) getGridController().setGridTemporarilyDeactivated(true);
				if (!previewCloseOperationDone){
					itsCurrentTracker.mouseReleased(e);
				}
			}
			// The highlight tracker gets the release even when the model cannot be edited.
			if (itsHighLightTracker != null) itsHighLightTracker.mouseReleased(e);
		}
		// An unlocked temporary tracker keeps the following click, then the select tool is restored
		if (!itsCurrentTrackerIsLocked && !isCurrentTrackerHardLocked()
				&& !(itsCurrentTracker instanceof SelectTracker)
				&& !(itsCurrentTracker instanceof SemanticTracker)
			){
			lastTrackerForClickEvent = itsCurrentTracker;
			// For example, with the standard relation tool (id 23) chosen without locking, the
			// first release stores that tracker and triggers the select action, and the click that
			// follows still goes to the relation tracker.
			seeMeController.currentAction("action.Select", false);
		}
		
		if (previewCloseOperationDone) {
			previewCloseOperationDone = false;
			e.getModel().repaint();
		}
	}

	/**
	 * Forwards drag events; with Alt and Ctrl pressed they go to the drag tracker.
	 */
	public void mouseDragged(IDocMouseEvent event) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("mouseDragged: "+event.toString());
		
		if (event.isAltDown() && event.isControlDown()){
			dragTracker.mouseDragged(event);
		}		
		else if (workOnReplayModel || itsModel.isRealModel()){
			// The highlight tracker sees drags as moves, so highlighting follows the pointer
			// during a drag as well.
			if (itsHighLightTracker != null) itsHighLightTracker.mouseMoved(event);
			if (event.isAltDown()) getGridController().setGridTemporarilyDeactivated(true);
			itsCurrentTracker.mouseDragged(event);
			// Unlike in release, the grid is switched back on right after the tracker call, so Alt
			// disables snapping only for this single event.
			getGridController().setGridTemporarilyDeactivated(false);
		}
	}

	public void mouseMoved(IDocMouseEvent e) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("mouseMoved: "+e.toString());
		if (workOnReplayModel || itsModel.isRealModel()){
			if (itsHighLightTracker != null) itsHighLightTracker.mouseMoved(e);
			if (e.isAltDown()) getGridController().setGridTemporarilyDeactivated(true);
			itsCurrentTracker.mouseMoved(e);
			getGridController().setGridTemporarilyDeactivated(false);
		}
	}

	public void mouseEntered(IDocMouseEvent e) {
		itsCurrentTracker.mouseEntered(e);
	}

	public void mouseExited(IDocMouseEvent e) {
		itsCurrentTracker.mouseExited(e);
 	}
	
	/**
	 * A wheel-aware tracker takes every wheel event. Without Alt, the raw event goes to the scroll
	 * pane. With Alt, a negative rotation (for example -1) zooms in, and zero or a positive value
	 * zooms out. The Alt branch casts the event and assumes it is a MouseWheelEvent.
	 */
	public void mouseWheelMoved(IDocMouseEvent e){
		if (itsCurrentTracker instanceof WheelAwareTracker){
			WheelAwareTracker wat = (WheelAwareTracker)itsCurrentTracker;
			wat.mouseWheelMoved(e);
		}
		else if (!e.isAltDown()){// Notfalls ScrollPane-Scrollen ermoeglichen!
			e.getCanvas().getScrollPane().dispatchEvent(e.getMouseEvent());
		}
		// Alt + MouseWheel fuehrt das Zoomen ein!
		else{
			MouseWheelEvent mwe = (MouseWheelEvent)e.getMouseEvent();
			if (mwe.getWheelRotation()<0){
				seeMeController.currentAction("action.zoom.in", false);
			}
			else{
				seeMeController.currentAction("action.zoom.out", false);
			}
		}
	}

	/**
	 * Aborts the old tracker's running action before replacing it, then notifies every
	 * TrackerListener, in the order getListeners returns them.
	 */
	public void setCurrentTracker(Tracker aCurrentTracker) {
		abort();
		itsCurrentTracker = aCurrentTracker;
		
		// Notify the TrackerListeners
		TrackerListener[] listeners = itsTrackerListeners.getListeners(TrackerListener.class);
		for (TrackerListener trackerListener : listeners) {
			trackerListener.trackerChanged(itsCurrentTracker);
		}
	}

	/**
	 * Clears the view profile, and the chosen tracker depends on the semantic-clicking flag set in
	 * init or elsewhere.
	 */
	public void setSelectTool() {
		getView().setProfile(null);
		if(SeeMeController.isSemanticClicking()) {
			setCanvasCursor(23);
			setCurrentTracker(new SemanticTracker(this));
		} else {
			setCanvasCursor(0);
			setCurrentTracker(new SelectTracker(this));
		}
		itsCurrentTrackerIsLocked = false;
	}
	
	public void setTextMoveTool() {
		getView().setProfile(null);
		setCanvasCursor(24);
		setCurrentTracker(new TextSelectionTracker(this));
		itsCurrentTrackerIsLocked = false;
	}
	
	private void setBasisElementTool(String art) {
		setCanvasCursor(8);
		setCurrentTracker(new BasicElementTracker(this, art));		
	}

	private void setScribbleTool() {
		setCanvasCursor(17);
		setCurrentTracker(new ScribbleTracker(this, Color.BLACK));		
	}

	private void setScribbleTool_Black() {
		setCanvasCursor(18);
		setCurrentTracker(new ScribbleTracker(this, Color.BLACK));		
	}

	private void setScribbleTool_Blue() {
		setCanvasCursor(19);
		setCurrentTracker(new ScribbleTracker(this, Color.BLUE));		
	}
	
	private void setScribbleTool_Red() {
		setCanvasCursor(20);
		setCurrentTracker(new ScribbleTracker(this, Color.RED));		
	}

	private void setScribbleTool_Green() {
		setCanvasCursor(21);
		setCurrentTracker(new ScribbleTracker(this, Color.GREEN));		
	}

	private void setScribbleTool_Eraser() {
		setCanvasCursor(22);
		setCurrentTracker(new ScribbleEraserTracker(this));
	}
	
	/**
	 * With gestures enabled for presentation mode, a GestureTracker is used and the view profile
	 * is left unchanged; otherwise the profile is cleared through the context's controller view.
	 */
	public void setHideTool() {
		setCanvasCursor(11);
		if (sms.getGesturesInPresentationMode()){
			setCurrentTracker(new GestureTracker(this));
		}
		else{
			SeeMeContextFactory.getContext().getController().getView().setProfile(null);
			setCurrentTracker(new HideTracker(this));
		}
	}
		
	private void setRelationTool_Standard() {
		setCanvasCursor(8);
		RelationFactories.RelationFactory rf = new RelationFactories.Standard();
		AbstractRelationTracker tracker = createRelationTracker(rf);
		setCurrentTracker(tracker);
	}
	/**
	 * Same steps as the other relation tools, but it reuses a given factory; resetController uses
	 * it to start over with the current relation type.
	 */
	private void resetRelationTool(RelationFactories.RelationFactory aRelationFactory) {
		setCanvasCursor(8);
		AbstractRelationTracker tracker = createRelationTracker(aRelationFactory);
		setCurrentTracker(tracker);
	}
	/**
	 * The choice comes from the settings in the context, not from the injected sms field, and is
	 * made again each time a relation tool is created.
	 */
	protected AbstractRelationTracker createRelationTracker(RelationFactories.RelationFactory aRelationFactory) {
		AbstractRelationTracker tracker;
		if (SeeMeContextFactory.getContext().getSeeMeSettings().getUseModLabRelationTracker()) 
			tracker = new ModLabRelationTracker(this, aRelationFactory);
		else
			tracker = new StandardRelationTracker(this, aRelationFactory);
		return tracker;
	}
	private void setRelationTool_Bidi() {
		setCanvasCursor(8);
		RelationFactories.RelationFactory rf = new RelationFactories.Bidi();
		AbstractRelationTracker tracker = createRelationTracker(rf);
		setCurrentTracker(tracker);
	}
	private void setRelationTool_NoArrow() {
		setCanvasCursor(8);
		RelationFactories.RelationFactory rf = new RelationFactories.NoArrow();
		AbstractRelationTracker tracker = createRelationTracker(rf);
		setCurrentTracker(tracker);
	}
	private void setRelationTool_Aggregation() {
		setCanvasCursor(8);
		RelationFactories.RelationFactory rf = new RelationFactories.Aggregation();
		AbstractRelationTracker tracker = createRelationTracker(rf);
		setCurrentTracker(tracker);
	}
	private void setRelationTool_Inheritance() {
		setCanvasCursor(8);
		RelationFactories.RelationFactory rf = new RelationFactories.Inheritance();
		AbstractRelationTracker tracker = createRelationTracker(rf);
		setCurrentTracker(tracker);
	}
	private void setRelationTool_Meta() {
		setCanvasCursor(8);
		RelationFactories.RelationFactory rf = new RelationFactories.Meta();
		AbstractRelationTracker tracker = createRelationTracker(rf);
		setCurrentTracker(tracker);
	}
	
	private void setSegmentLineTool() {
		setCanvasCursor(8);
		setCurrentTracker(new SegmentLineTracker(this));
	}
	private void setEntityOnRelationTool(){
		setCanvasCursor(8);
		setCurrentTracker(new EntityOnRelationTracker(this));
	}
	private void setDividerTool(){
		setCanvasCursor(8);
		setCurrentTracker(new DividerCreationTracker(this));		
	}
	private void setDividerAreaTool(){
		setCanvasCursor(8);
		setCurrentTracker(new DividerAreaCreationTracker(this));		
	}
	private void setDividerSwimTool(){
		setCanvasCursor(8);
		setCurrentTracker(new DividerSwimCreationTracker(this));		
	}
	private void setModifierTool() {
		setCanvasCursor(8);
		setCurrentTracker(new ModifierTracker(this));
	}
	private void setSuperModifierTool() {
		setCanvasCursor(8);
		setCurrentTracker(new SuperModifierTracker(this));
	}
	private void setVaguenessTool() {
		setCanvasCursor(8);
		setCurrentTracker(new VaguenessTracker(this,""));
	}
	
	private void setZoomTool(){
		setCanvasCursor(15);
		setCurrentTracker(new ZoomingTracker(this));
	}
	private void setPanTool(){
		setCanvasCursor(10);
		setCurrentTracker(new PanningTracker(this,true));
	}
	
	/**
	 * In presentation mode, ids 0, 6 and 7 map to 11, 12 and 13; for example, setSelectTool's 0
	 * becomes 11. If no view is present, nothing happens.
	 */
	public void setCanvasCursor(int cursor){
		
		int curs = cursor;
		
		if (getView() != null){
			// Mappt die Cursor auf Praesentations-Cursor falls man im Presentationsmode ist
			if (SeeMeFrame.isPresentationModeActive()){
				if 		(curs == 0) curs = 11;
				else if (cursor == 6) curs = 12;
				else if (cursor == 7) curs = 13;
			}
			getView().setCanvasCursor(curs);
		}
	}
	private void setNullTool() {
		setCanvasCursor(0);
		setCurrentTracker(new NullTracker(this));
	}

	/**
	 * Copies the selection into a new list for the message, then records one undo step for the
	 * whole alignment. The action id (9 to 17) is passed through unchanged.
	 */
	private void alignmentOfSelectedElements(short action) {
		
		Collection<Element> elemVector = new ArrayList<Element>(getModel().getAllSelectedElements());
		
		IMessage message = new AlignElementsMessage(elemVector, action);		
		getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(getModel());
	}	
	
	public void setHighlightMode(boolean m) {
		if (m)
		{
			itsHighLightTracker = new HighlightTracker(this);
		}else
		{
			itsHighLightTracker = null;
		}
	}
	
	/**
	 * Both searches share one iterator, so the second element is the next match after the first in
	 * selection order. If fewer than two selected elements qualify, null goes to the message
	 * factory as it is. The connect action is disabled afterwards in every case.
	 */
	private void substitutionRelationAction(Model aModel) {
		Iterator<Element> hitElements = aModel.getAllSelectedElements().iterator();
		Element firstElement = findNextSubstitutionElement(hitElements);
		Element secondElement = findNextSubstitutionElement(hitElements);
		
		IMessage message = aModel.getMessageFactory().createSubstitutionRelationMessage(firstElement, secondElement);
		aModel.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);

		SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(false);
	}

	/**
	 * Each selected substitution relation gets its own message and its own undo step, so undoing
	 * reverses them one at a time; the disconnect action is disabled even if none was found.
	 */
	private void unsubstituteRelationAction(Model aModel){
		for (Element el: aModel.getAllSelectedElements()){
			if (ElementTypes.isSubstitutionRelation(el) == true){
				IMessage message = aModel.getMessageFactory().createUnsubstituteSubstRelationMessage((SubstitutionRelation)el);
				aModel.getMessageController().process(message);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
			}
		}
		SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(false);
	}
	/**
	 * Consumes the iterator up to and including the match and accepts only anchorable elements
	 * that are not relations.
	 */
	private static Element findNextSubstitutionElement(Iterator<Element> hitElements) {
		while (hitElements.hasNext()) {
			Element e = hitElements.next();
			if (e.isAnchorable() && !ElementTypes.isRelation(e))
				return e;
		}
		return null;
	}

	/** 
	 * Aborts the running action of the current tracker.
	 */
	public void abort(){
		if(itsCurrentTracker != null) itsCurrentTracker.abort();
	}
	
	/**
	 * Action ids form a separate numbering from tool ids; for example, 51 here inverts the
	 * selection, while tool 51 is the vagueness tool. Ids 9 to 17 all go to alignment, and unknown
	 * ids do nothing.
	 */
	public void setCurrentAction(short action) {	
		switch(action){
			case 1 : 
				getModel().selectAll();
				break;
			case 2 : 
				KeyTracker.deleteCurrentSelection(getModel());
				break;
			case 3 : 
			case 4 : 
				getModel().repaint();
				break;
			case 6 :
				substitutionRelationAction(getModel());
				break;
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :
				alignmentOfSelectedElements(action);			
				break;
			case 18: setHighlightMode(true); break;
			case 19: setHighlightMode(false); break;
			case 37: unsubstituteRelationAction(getModel());break;
			case 51: getModel().invertSelection();break;
			default: break;
		}
	}
	public void setCurrentTool(short toolId) {
		setCurrentTool(toolId, false);
	}

	public void setCurrentTool(short toolId, boolean locked) {
		// The old tracker is aborted and destroyed before the new one is made, so a half-finished
		// gesture never carries over to another tool.
		abort();
		
		if (itsCurrentTracker instanceof TextSelectionTracker) {
			getModel().deselectElements();
			getModel().deselectAllDividers();
		}
		
		// The select tool (10) and the hide tool (32) keep the selection; every other id clears
		// elements and dividers, and leaving the text-move tool clears them too.
		if ((toolId != 10) && (toolId != 32))
		{
			getModel().deselectElements();
			getModel().deselectAllDividers();
		}
			
		// shutdown the old tracker before activating the new one
		getCurrentTracker().destroy(); 

		// Im Wiederholmodus wird alles ausser dem Hide-Tool ignoriert
		if (!SeeMeFrame.isReplayModeActive() || toolId == 32){
			
			// Ids with no case here, such as 16 or 30, change no tracker, but the lock switch
			// below still runs for them.
			switch(toolId){
			
			case 10: setSelectTool(); break;
	
			/************************************************************************/
//			Basic Elements
			
			case 11: setBasisElementTool("ENTITY"); break;
			case 12: setBasisElementTool("ACTIVITY"); break;
			case 13: setBasisElementTool("ROLE"); break;
			case 14: setBasisElementTool("METABASICELEMENT"); break;
			case 15: setModifierTool(); break;
			/************************************************************************/
//			simple   Connectors 
			
			case 18: setConnectorTool("ANDCONNECTOR"); break;
			case 19: setConnectorTool("ORCONNECTOR"); break;
			case 20: setConnectorTool("EXORCONNECTOR"); break;
			case 21: setConnectorTool("OPTIONALCONNECTOR"); break;
			case 22: setConnectorTool("SYNCCONNECTOR"); break;

			/************************************************************************/
//			Relations
			
			case 23: setRelationTool_Standard(); break;
			case 24: setRelationTool_Meta(); break;
			case 25: setRelationTool_Bidi(); break;
			case 26: setRelationTool_Aggregation(); break;
			case 27: setRelationTool_Inheritance(); break;
			case 28: setRelationTool_NoArrow(); break;

			/************************************************************************/
//			Other Tools
			
			case 29 : setEntityOnRelationTool(); break;
			case 31 : setSegmentLineTool(); break;
			case 32 : setHideTool(); break;
			case 33 : setConnectorTool("EMPTYCONNECTOR"); break;
			case 34 : setDividerTool(); break;
			case 35 : setDividerAreaTool(); break;
			case 36 : setDividerSwimTool(); break;
			
			case 38 : setScribbleTool(); break;
			case 40 : setNullTool(); break;
			case 41 : setScribbleTool_Black(); break;
			case 42 : setScribbleTool_Blue(); break;
			case 43 : setScribbleTool_Red(); break;
			case 44 : setScribbleTool_Green(); break;
			case 45 : setScribbleTool_Eraser(); break;
			
			case 46 : setZoomTool(); break;
			case 47 : setPanTool(); break;

			case 50 : setSuperModifierTool(); break;
			case 51 : setVaguenessTool(); break;
			case 52 : setTextMoveTool(); break;
			// Tool 60 only changes the cursor.
			case 60 : setInvisibleCursorTool(); break;
			default: break;
			}
			switch(toolId){
			// Hide, scribble, eraser, zoom and pan are always locked and turn the layer filter off
			// temporarily. Every other id takes the caller's locked value (false for the
			// one-argument overload), which replaces the false set inside setSelectTool and
			// setTextMoveTool.
			case 32:
			case 38:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
				itsCurrentTrackerIsLocked = true;
				getLayerManager().setFilterTempEnabled(false);
				break;
			default:
				itsCurrentTrackerIsLocked = locked;
				getLayerManager().setFilterTempEnabled(true);
			}
		}
	}
	
	private void setInvisibleCursorTool(){
		setCanvasCursor(60);
	}	
	
	/**
	 * Logs the text at debug level and shows it to the user via GUIHelper.
	 */
	void beep(String s) {
		LOGGER.debug("beep: "+s);
		GUIHelper.displayMessage(s);
	}
	
	//
	//  overall connector
	//
	
	private void setConnectorTool(String aType) 
	{		
		// The tracker field is assigned directly here, not through setCurrentTracker.
		setCanvasCursor(8);		

		itsCurrentTracker = new ConnectorTracker(this, aType);
	}

	public GridController getGridController(){
		return gridController;
	}
	
	/**
	 * Returns false for any tracker that is not a relation tracker.
	 */
	public boolean isCurrentlyCreatingRelation() {		
		boolean currentlyCreatingRelation = false;
		if (itsCurrentTracker instanceof AbstractRelationTracker){
			AbstractRelationTracker rt = (AbstractRelationTracker)itsCurrentTracker;
			currentlyCreatingRelation = rt.isCurrentlyCreatingRelation();
		}
		return currentlyCreatingRelation;
	}
	
	public Tracker getCurrentTracker(){
		return itsCurrentTracker;
	}
	int getCurrentCursor(){
		return itsCurrentCursor;
	}
	
	/**
	 * A relation tracker is replaced by a fresh one built from the same factory, which discards
	 * any partly drawn relation; other trackers are left as they are.
	 */
	public void resetController()
	{
		Tracker curtracker = getCurrentTracker();
		if (curtracker instanceof AbstractRelationTracker)
		{
			AbstractRelationTracker tracker = (AbstractRelationTracker) curtracker;
			RelationFactories.RelationFactory rf = tracker.getFactory();
			resetRelationTool(rf);			
		}
	}
	
	public boolean isRelationInProgress() {
		boolean inProgress = false;
		if(itsCurrentTracker instanceof AbstractRelationTracker) {
			inProgress = ((AbstractRelationTracker)itsCurrentTracker).isInProgress();  
		}	
		return inProgress;
	}

    public boolean isCurrentTrackerLocked() {
        return itsCurrentTrackerIsLocked;
    }
    
    /**
     * Needs a current tracker, so it may only be called after init().
     */
    public boolean isCurrentTrackerHardLocked() {
        return itsCurrentTracker.isHardLocked();
    }

    public void setCurrentTrackerLocked(boolean locked) {
       itsCurrentTrackerIsLocked = locked;
    }

	/**
	 * Triggers the plugin dummy action with the given lock flag and then moves the frame's focus
	 * to it; the context must already hold a frame.
	 */
	public void setPluginToolDummy(boolean locked) {
		this.seeMeController.currentAction("action.PluginToolDummy", locked);
        SeeMeContextFactory.getContext().getSeeMeFrame().setFocus("action.PluginToolDummy");
	}
}
