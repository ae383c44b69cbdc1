/*
 * Adds the message recorder's menu and actions to the host and shows one of two recorder displays
 * for the current model: a small toolbar or a larger frame. init registers a listener for
 * opened-model events, loads resources, creates the actions, builds the menu, and binds a display
 * to the open model if there is one. The field mrd points at whichever display is active.
 * smallRecorder picks that display and mRecGuiVisible turns the whole recorder GUI on or off.
 * Every action reads mrd when it fires, so it follows the latest binding, and shutdown unregisters
 * and removes what init added.
 */
package plugins;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.controller.MessageRecorder;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListAdapter;
import seeme.model.structure.Model;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.controller.messagerecording.MessageRecorderDisplay;
import tordalor.controller.messagerecording.MessageRecorderFrame;
import tordalor.controller.messagerecording.SmallMessageRecorder;

/**
 * This Plugin holds all GUI-Elements for the MessageRecorder
 */
@PlugInDetail(
		plugInId = "plugins.MessageRecordingGui",
		provider = "Jonas Weber",
		icon = "plugins/control_end_blue.png",
		displayName = "Message recording GUI")
public class MessageRecordingGui extends SimplePlugInImpl {

	private static final Logger LOGGER = Logger.getLogger(MessageRecordingGui.class);

	/**
	 * The active display, either smr or mrd's large counterpart mrf; it is assigned only in
	 * setMessageRecorderDisplay, and most actions call straight into it, so they assume a model
	 * has been bound first.
	 */
	private MessageRecorderDisplay mrd;
	/**
	 * Large frame display, created on the first bind in large mode and afterwards reused through
	 * changeModel.
	 */
	private MessageRecorderFrame mrf;
	/**
	 * Small toolbar display, created on the first bind in small mode; its toolbar is handed to the
	 * main frame only at creation.
	 */
	private SmallMessageRecorder smr;
	/**
	 * Selects which display setMessageRecorderDisplay binds; starting true means the first bind
	 * creates the small toolbar.
	 */
	private boolean smallRecorder = true;
	/**
	 * On/off switch flipped by the ACTIONNAME_MESSRECORDERON action and combined with
	 * smallRecorder in setVisibility.
	 */
	private boolean mRecGuiVisible = true;
	
	/**
	 * Action names used as keys with SeeMeActions for creation, menu entries and removal.
	 */
	public static final String ACTIONNAME_MREC_DELETECOMMENTATSELECTED = "action.MrecDeleteCommentAtSelected";
	public static final String ACTIONNAME_MREC_EDITCOMMENTATSELECTED = "action.MrecEditCommentAtSelected";
	public static final String ACTIONNAME_MREC_EXPANDMAKRO = "action.MrecExpandMakro";
	public static final String ACTIONNAME_MREC_CREATEMAKRO = "action.MrecCreateMakro";

	/**
	 * The three mode actions below become radio items in one button group.
	 */
	public static final String ACTIONNAME_MREC_RECORDMODE = "action.MrecRecordMode";
	public static final String ACTIONNAME_MREC_REPLAYMODE = "action.MrecReplayMode";
	public static final String ACTIONNAME_MREC_HIGHLIGHTMODE = "action.MrecHighlightMode";
	public static final String ACTIONNAME_MREC_NEWHIGHLIGHTMESSAGEATSELECTED = "action.MrecNewHighlightMessageAtSelected";
	public static final String ACTIONNAME_MREC_NEWCOMMENTATSELECTED = "action.MrecNewCommentAtSelected";
	public static final String ACTIONNAME_MREC_NEWVIEWPOSATSELECTED = "action.MrecInsertViewPosAtSelected";
	public static final String ACTIONNAME_MREC_OPENMRECFRAME = "action.MrecOpenMrecFrame";
	public static final String ACTIONNAME_MREC_PREVTICK = "action.MrecPrevTick";
	public static final String ACTIONNAME_MREC_NEXTTICK = "action.MrecNextTick";
	
	public static final String ACTIONNAME_MESSRECORDERON = "action.MessRecorderOn";
	
	/**
	 * Kept in a field so shutdown can unregister the same instance that init registered.
	 */
	public OpenedModelListAdapter omla;

	/**
	 * Built in initGuiComponents and removed from the plugin menu in removeGuiComponents.
	 */
	JMenu mrecMenu;

	@Override
	public void init() {

		omla = new OpenedModelListAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see seeme.gui.event.OpenedModelListAdapter#changeCurrentModel(seeme.gui.SeeMeModel)
			 */
			@Override
			public void changeCurrentModel(SeeMeModel sm) {
				// A switch to another opened model rebinds the active display to that model's
				// recorder.
				setMessageRecorderDisplay(sm.getModel());
			}
			
			/*
			 * (non-Javadoc)
			 * 
			 * @see seeme.gui.event.OpenedModelListAdapter#internalModelChanged(seeme.gui.SeeMeModel, seeme.model.structure.Model)
			 */
			@Override
			public void internalModelChanged(SeeMeModel sm, Model previous) {
				// When the model inside the same wrapper is replaced, the display is rebound to
				// the new one.
				setMessageRecorderDisplay(sm.getModel());
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see seeme.gui.event.OpenedModelListAdapter#prepareModelSave(seeme.gui.SeeMeModel)
			 */
			@Override
			public void prepareModelSave(SeeMeModel sm) {
				// Before saving, the display is put back into record mode; mrd is still null if no
				// model was ever bound, hence the check.
				if (mrd != null) {
					mrd.switchRecordMode();
				}
			}
			
		};
		// The listener is registered only when a main frame exists; shutdown removes it either
		// way.
		if (SeeMeContextFactory.getContext().getSeeMeFrame() != null) {
			SeeMeContextFactory.getContext().getEventCenter().addOpenedModelListListener(omla);
		}

		// Resources are registered before the menu is built, because initGuiComponents reads the
		// menu text and mnemonic through getResourceGrabber.
		getResourceGrabber().registerResources(MessageRecordingGui.class, "/plugins/gifs",
				ResourceBundle.getBundle("plugins.MRecGui"));

		if (SeeMeContextFactory.getContext().getSeeMeFrame() != null) {

			// Menu items are added by action name, so the actions are created before the menu.
			initActionComponents();
			initGuiComponents();
			// Binds at once only if a model is already open; otherwise the first model event does
			// it.
			if(SeeMeContextFactory.getContext().getSeeMeFrame().getModel()!=null){
				setMessageRecorderDisplay(SeeMeContextFactory.getContext().getSeeMeFrame().getModel());
			}
		}
	}

	@Override
	public void shutdown() throws PlugInException {
		// Teardown runs in reverse: stop listening, drop the menu, then drop the actions it
		// referenced.
		SeeMeContextFactory.getContext().getEventCenter().removeOpenedModelListListener(omla);
		removeGuiComponents();
		removeActionComponents();
	}

	private void initActionComponents() {

		// Each action looks up mrd at event time rather than capturing it, so switching between
		// small and large display needs no re-registration.
		AbstractAction action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.switchRecordMode();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_RECORDMODE, MessageRecordingGui.class, action);

		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.switchReplayMode();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_REPLAYMODE, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.switchHighlightMode();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_HIGHLIGHTMODE, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.displayHistoryBack();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_PREVTICK, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.displayHistoryForward();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_NEXTTICK, MessageRecordingGui.class, action);

		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.newHighlightMessageAtSelected();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_NEWHIGHLIGHTMESSAGEATSELECTED, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.newCommentAtSelected();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_NEWCOMMENTATSELECTED, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				mrd.newViewPosAtSelected();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_NEWVIEWPOSATSELECTED, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Opening the frame switches to the large display and rebinds it to the current
				// model.
				displayLargeRecorder();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_OPENMRECFRAME, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				
				mrd.editCommentAtSelected();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_EDITCOMMENTATSELECTED, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				
				mrd.deleteMessageAtSelected();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_DELETECOMMENTATSELECTED, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				
				mrd.makeMakroFromSelection();
			}
		};
		
		SeeMeActions.createAction(ACTIONNAME_MREC_CREATEMAKRO, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				
					mrd.expandMakroAsSelected();
			}
		};
	
		SeeMeActions.createAction(ACTIONNAME_MREC_EXPANDMAKRO, MessageRecordingGui.class, action);
		
		action = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				
				// Flips the on/off flag and reapplies visibility to both displays and the checkbox
				// state.
				mRecGuiVisible = !mRecGuiVisible;
				setVisibility();
			}
		};
	
		SeeMeActions.createAction(ACTIONNAME_MESSRECORDERON, MessageRecordingGui.class, action);
	}

	/**
	 *  removes all Actions associated with the MRecGui
	 */
	public void removeActionComponents() {
		// Removes the same fourteen names created in initActionComponents.
		SeeMeActions.removeAction(ACTIONNAME_MREC_RECORDMODE);
		SeeMeActions.removeAction(ACTIONNAME_MREC_REPLAYMODE);
		SeeMeActions.removeAction(ACTIONNAME_MREC_HIGHLIGHTMODE);
		SeeMeActions.removeAction(ACTIONNAME_MREC_PREVTICK);
		SeeMeActions.removeAction(ACTIONNAME_MREC_NEXTTICK);
		SeeMeActions.removeAction(ACTIONNAME_MREC_NEWHIGHLIGHTMESSAGEATSELECTED);
		SeeMeActions.removeAction(ACTIONNAME_MREC_NEWCOMMENTATSELECTED);
		SeeMeActions.removeAction(ACTIONNAME_MREC_NEWVIEWPOSATSELECTED);
		SeeMeActions.removeAction(ACTIONNAME_MREC_OPENMRECFRAME);
		SeeMeActions.removeAction(ACTIONNAME_MREC_EDITCOMMENTATSELECTED);
		SeeMeActions.removeAction(ACTIONNAME_MREC_DELETECOMMENTATSELECTED);
		SeeMeActions.removeAction(ACTIONNAME_MREC_CREATEMAKRO);
		SeeMeActions.removeAction(ACTIONNAME_MREC_EXPANDMAKRO);
		SeeMeActions.removeAction(ACTIONNAME_MESSRECORDERON);
		
		
	}

	/**
	 *  builds the message recorder menu, including the mode radio items,
	 *  and adds it to the plugin menu
	 */
	private void initGuiComponents() {

		mrecMenu = GUIFactory.createMenu();
		mrecMenu.setText(getResourceGrabber().getText(MessageRecordingGui.class, "MrecMenu"));
		mrecMenu.setMnemonic(getResourceGrabber().getFirstCharacter(MessageRecordingGui.class,
				"MrecMenu.Mnemo"));
		// Makes the record, replay and highlight items mutually exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();

		JMenuItem menuitem;
		
		menuitem = SeeMeActions.addRadioMenuItem(mrecMenu, ACTIONNAME_MREC_RECORDMODE);
		buttonGroup.add(menuitem);
		
		menuitem = SeeMeActions.addRadioMenuItem(mrecMenu, ACTIONNAME_MREC_REPLAYMODE);
		buttonGroup.add(menuitem);
		
		menuitem = SeeMeActions.addRadioMenuItem(mrecMenu, ACTIONNAME_MREC_HIGHLIGHTMODE);
		buttonGroup.add(menuitem);
		
		mrecMenu.addSeparator();
		
		SeeMeActions.addMenuItem(mrecMenu, ACTIONNAME_MREC_PREVTICK);
		SeeMeActions.addMenuItem(mrecMenu, ACTIONNAME_MREC_NEXTTICK);
		
		mrecMenu.addSeparator();
		
		SeeMeActions.addMenuItem(mrecMenu, ACTIONNAME_MREC_NEWHIGHLIGHTMESSAGEATSELECTED);
		SeeMeActions.addMenuItem(mrecMenu, ACTIONNAME_MREC_NEWCOMMENTATSELECTED);
		SeeMeActions.addMenuItem(mrecMenu, ACTIONNAME_MREC_NEWVIEWPOSATSELECTED);
		
		mrecMenu.addSeparator();
		SeeMeActions.addMenuItem(mrecMenu, ACTIONNAME_MREC_OPENMRECFRAME);
		
		mrecMenu.addSeparator();
		// Starts checked to match the initial mRecGuiVisible value of true.
		SeeMeActions.addCheckBoxMenuItem(mrecMenu, ACTIONNAME_MESSRECORDERON).setSelected(true);
		
		
		itsPlugInHost.getPlugInMenu().add(mrecMenu);

	}

	public void removeGuiComponents() {
		itsPlugInHost.getPlugInMenu().remove(mrecMenu);
	}

	public void displaySmallRecorder() {
		// Sets the mode flag before rebinding, because setMessageRecorderDisplay reads it to
		// choose the display; the project manager's current model is assumed present.
		smallRecorder = true;
		setMessageRecorderDisplay(SeeMeContextFactory.getContext().getSeeMeProjectManager()
				.getCurrentModel().getModel());
	}

	public void displayLargeRecorder() {
		// Same as displaySmallRecorder but for the large frame; used by the open-frame action.
		smallRecorder = false;
		setMessageRecorderDisplay(SeeMeContextFactory.getContext().getSeeMeProjectManager()
				.getCurrentModel().getModel());
	}

	/**
	 * Sets the MessageRecorderDisplay to new model and opens/closes the smallrecorder-Toolbar,
	 * depending on the smallrecorder-boolean.
	 * @param model
	 */
	private void setMessageRecorderDisplay(Model model) {
		LOGGER.debug("resetMessageRecorderDisplay");
        
		// The inactive display is neither closed nor cleared here; setVisibility hides it
		// afterwards.
		if (smallRecorder) {
			LOGGER.debug("setze MRD um.");
			// Lazy creation: the first call builds the display and installs its toolbar; later
			// calls only switch it to the new model.
			if(smr == null){
				smr = new SmallMessageRecorder(model,this);
				SeeMeContextFactory.getContext().getSeeMeFrame().setSmallRecorderToolbar(smr.getToolbar());
			}else{
				smr.changeModel(model);
			}
			mrd = smr;

		} else {
			LOGGER.debug("setze MRD um.");
			if(mrf == null){
				mrf = new MessageRecorderFrame(model,this);
			}else{
				mrf.changeModel(model);
			}
			mrd = mrf;
		}

		// The open-frame action is enabled only while the small display is active, so it is
		// disabled once the frame is in use.
		SeeMeActions.getSeeMeAction(ACTIONNAME_MREC_OPENMRECFRAME).setEnabled(smallRecorder);
		MessageRecorder mrec = model.getMessageRecorder();
		// With a main view, the display re-enters the mode stored in the model's recorder, for
		// example modus 3 leads to switchHighlightMode and 1 to switchRecordMode; without one it
		// only refreshes.
		if (SeeMeContextFactory.getContext().getMainView() != null) {
			// modus 2 = replay, 3 = highlight, otherwise record
			if(mrec.getModus()==2){
				mrd.switchReplayMode();
			}else if(mrec.getModus()==3){
				mrd.switchHighlightMode();
			}else{
				mrd.switchRecordMode();
			}
		}else{
			mrd.refresh();
		}
		
		// Visibility is applied last so it reflects the display just chosen.
		setVisibility();
	}
	
	private void setVisibility() {
		
		// Keeps the checkbox item in step with the flag, also when the flag changed through the
		// toggle action.
		SeeMeActions.getSeeMeAction(ACTIONNAME_MESSRECORDERON).setSelected(mRecGuiVisible);
		if (smr != null) {
			
			// Walks up the toolbar's parents to the first container whose name starts with
			// "dialog"; if none is found the loop ends with parent null and only the toolbar
			// itself is toggled.
			Container parent = smr.getToolbar().getParent();
			while (parent != null) {
				if(parent.getName() != null && parent.getName().startsWith("dialog")) {
					break;
				}
				parent = parent.getParent();
			}
			
			if(parent != null) {
				// Shows the enclosing dialog only in small mode with the GUI on; for example
				// smallRecorder true and mRecGuiVisible false hides both dialog and toolbar.
				parent.setVisible(smallRecorder && mRecGuiVisible);
			}
			smr.getToolbar().setVisible(smallRecorder && mRecGuiVisible);
		}
		if(mrf!=null){
			// The frame is shown only in large mode with the GUI on, so switching to small mode
			// hides it without discarding it.
			mrf.getFrame().setVisible(!smallRecorder && mRecGuiVisible);
		}
	}

}
