/*
 * Builds two Swing toolbars, one for the shrinker and one for edit-mode settings, and keeps their
 * controls in step with the ShrinkManager of whichever model is focused. The current model is
 * never stored here: each lookup goes through the FocusTracer, so every control acts on the model
 * focused at that moment. Three listeners drive the updates. Focus changes re-enable the buttons
 * and rebuild the edit toolbar's layout, model events re-enable the buttons, and tool switches
 * back up, restore, expand or re-shrink the hide state. init must run after the resources are
 * injected, because it registers the listeners and then fills the toolbars that every other method
 * indexes into.
 */
package seeme.gui.shrink;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.event.Controller;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.TextSelectionTracker;
import seeme.commons.canvas.IMainView;
import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.ToolChangeListener;
import seeme.model.ctx.IShrinkGUIManager_for_Model;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Model;
import seeme.model.structure.shrinkable.InsertTools;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.swing.DecoratedIcon;
import seeme.swing.MessageListDialog;
import seeme.system.SeeMeContextFactory;

public class ShrinkGUIManager implements IShrinkGUIManager_for_Model {
    private static final Logger           LOGGER                  = Logger.getLogger(ShrinkGUIManager.class);

    /**
     * Background given to the activation toggles and the shrink name button while the shrinker is
     * on; setting null instead falls back to the look-and-feel default.
     */
    public static final Color             BG_COLOR                = new Color(192,255,192);

    // Actions for Menu Entries
    final private class CollapseEditMenuAction extends AbstractAction {
        private static final long serialVersionUID = -1454409445665841074L;
        
        @Override
        public void actionPerformed(ActionEvent ae) {
            // Collapses the edit toolbar back to its single name button, hiding everything else on
            // it.
            setEditExpanded(false);
        }
        
    }

    // Actions for Menu Entries
    final private class ExpandEditMenuAction extends AbstractAction {
        private static final long serialVersionUID = -1454409445665841074L;
        
        @Override
        public void actionPerformed(ActionEvent ae) {
            // Shows the edit toolbar's controls and hides the name button at index 0 that
            // triggered this.
            setEditExpanded(true);
        }
        
    }

	// Actions for Menu Entries
	final private class ShowInfoAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		/**
		 * Starts disabled like the other shrinker actions; setButtonsEnabled or
		 * toggleShrinkerActive enables it once the shrinker is on. Its label is a single letter,
		 * because it sits on the crowded debug toolbar.
		 */
		public ShowInfoAction() {
			setEnabled(false);
			putValue(NAME, "I");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Asks InsertTools for one text line per sector of the current shrink manager and
			// shows the list in a dialog owned by the main application frame.
			List<String> msg = InsertTools.giveOutSectors(getShrinkManager());
			JFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame()
					.getFrame();
			MessageListDialog.showInfoFrame(msg, frame);
		}
	}

	// Actions for Menu Entries
	final private class DisableAllAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		/**
		 * Label "-" marks the button that clears all six draw flags at once.
		 */
		public DisableAllAction() {
			setEnabled(false);
			putValue(NAME, "-");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// toggleAll has no null check, so this action relies on a focused model; it stays
			// disabled until the shrinker is activated.
			toggleAll(false);
		}
	}

	final private class EnableAllAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		/**
		 * Counterpart of DisableAllAction: turns every draw flag on.
		 */
		public EnableAllAction() {
			setEnabled(false);
			putValue(NAME, "X");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			toggleAll(true);
		}
	}

	// Actions for Menu Entries
	final private class CollapseShrinkMenuAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			// The mirror of setEditExpanded for the shrink toolbar: only component 0 stays
			// visible.
			setShrinkExpanded(false);
		}
		
	}

	// Actions for Menu Entries
	final private class ExpandShrinkMenuAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			setShrinkExpanded(true);
		}
		
	}

	/**
	 * Each Toggle...Action below reads one draw flag of the current ShrinkManager and writes back
	 * its negation; the JCheckBox built from the action takes the action's NAME as its label.
	 */
	final private class ToggleDividerPointsAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		public ToggleDividerPointsAction() {
			putValue(NAME, "D");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The checkbox's own selected state is flipped by Swing independently of this write;
			// updateShrinkerButtons later sets it from the manager's flags again.
			boolean isActive = getShrinkManager().isDrawDividerPointsActive();
			getShrinkManager().setDrawDividerPointsActive(!isActive);
		}
	}

	final private class ToggleSegmentsAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		public ToggleSegmentsAction() {
			putValue(NAME, "S");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawSegmentsActive();
			getShrinkManager().setDrawSegmentsActive(!isActive);
		}
	}

	final private class ToggleTextContainersAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		public ToggleTextContainersAction() {
			putValue(NAME, "T");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawTextContainerActive();
			getShrinkManager().setDrawTextContainerActive(!isActive);
		}
	}

	final private class ToggleWayPointsAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		public ToggleWayPointsAction() {
			putValue(NAME, "W");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawWaypointsActive();
			getShrinkManager().setDrawWaypointsActive(!isActive);
		}
	}

	final private class ToggleXAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		public ToggleXAction() {
			setEnabled(false);
			// Unlike the one-letter debug labels, the X and Y toggles take localized text from the
			// resource bundle.
			putValue(NAME, SeeMeResourceGrabber.getText("ShrinkerDrawX"));
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawXActive();
			getShrinkManager().setDrawXActive(!isActive);
		}
	}

	final private class ToggleYAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;

		public ToggleYAction() {
			setEnabled(false);
			putValue(NAME, SeeMeResourceGrabber.getText("ShrinkerDrawY"));
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawYActive();
			getShrinkManager().setDrawYActive(!isActive);
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// listeners

	private class ShrinkUIAdjustments_on_ModelChanges implements
			FocusTracer.TracingModelChangeListener {
		/**
		 * Reacts to model events by re-reading whether the event's model has an active shrinker. A
		 * null model, or a model without a shrink manager, counts as inactive, so the controls get
		 * disabled instead of failing.
		 */
		@Override
		public void modelChanged(ModelEvent event) {
			Model model = event.getModel();
			// adjust to visibility maintained by model's shrink manager
			boolean isShrinkerActive = (model != null) && model.hasShrinkManager()
					&& model.getShrinkManager().isShrinkerActive();
			setButtonsEnabled(isShrinkerActive);
		}
	}

	/**
	 * When the user picks a different tool, moves the model's hide state between its edited and
	 * shrunk forms according to the edit mode (0, 1 or 2, matching updateEditButtons) and whether
	 * the shrinker is on.
	 */
	private class ModelAndModeAdjustments_on_ToolChanges implements ToolChangeListener {

		@Override
		public void onToolChange(String actionName) {
			// With no focused model there is nothing to adjust, and the repaint below is skipped
			// too.
			ShrinkManager sm = getShrinkManager();
			if (sm != null) {
				boolean shrinkerActive = sm.isShrinkerActive();
				int editMode = sm.getEditMode();
				boolean isInElementEditMode = sm.isInElementEditMode();

				boolean changeToEditTool = SeeMeActions.isChangeToEditTool(actionName);
				boolean changeToHideTool = SeeMeActions.isChangeToHideTool(actionName);
				
				// When the shrinker is active, leaving an edit for a hide tool also re-shrinks and
				// resizes the elements; the inactive branch below only backs up or restores the
				// hide steps.
				if (shrinkerActive) {
					// In mode 2 only a switch to a hide tool while in element edit mode acts. It
					// restores the saved hide steps, shrinks again, resizes every element and then
					// corrects access-point positions and relation modifiers that moved when
					// elements snapped back.
					if (editMode == 2) {
						if (changeToHideTool && isInElementEditMode) {
							sm.restoreHideSteps(true, true);
							sm.shrink();
							getCurrentModel().updateAfterResize(
									getCurrentModel().getAllElements());
							sm.recorrectVisibleAPPositionsAfterBacksnap();
							sm.recorrectRelationModifiersAfterBacksnap();
						}
					} else if ((editMode == 1)
							|| (editMode == 0)) {

						if (changeToEditTool) {
							// Entering an edit tool from outside element edit mode: mode 0 first
							// saves the current hide steps so they can be restored later, then
							// everything is expanded for editing. Mode 1 expands without that
							// backup.
							if (! isInElementEditMode) {
								if (editMode == 0) {
									sm.backupModelHideSteps(true);
								}
								sm.expandAll();
							}
						}

						else if (changeToHideTool
								&& ((editMode == 1)
										|| (editMode == 0) || isInElementEditMode)) {
							// Returning to a hide tool restores the saved steps before shrinking,
							// so the shrink starts from the pre-edit hide state; afterwards the
							// sizes and access-point positions are updated.
							sm.restoreHideSteps(true, true);
							sm.shrink();
							getCurrentModel().updateAfterResize(
									getCurrentModel().getAllElements());
							sm.recorrectVisibleAPPositionsAfterBacksnap();
						}
					}
					
				} else {
					// Inactive shrinker: the same transitions happen, but only the backup and
					// restore of hide steps, since there is no shrunk layout to rebuild.
					if (editMode == 2) {
						if (changeToHideTool && isInElementEditMode) {
							sm.restoreHideSteps(true, true);
						}

					} else if ((editMode == 1)
							|| (editMode == 0)) {

						if (changeToEditTool) {
							if (!isInElementEditMode)
								if (editMode == 0)
									sm.backupModelHideSteps(true);
						}

						else if (changeToHideTool
								&& ((editMode == 1)
										|| (editMode == 0) || isInElementEditMode)) {
							sm.restoreHideSteps(true, true);
						}
					}
				}
				
				// Repaints the model and the frame after any of the branches, even if no step
				// above ran.
				repaint();
			}
		}
		
	}

	/**
	 * Follows focus between models: when another model is focused, or the focused model's content
	 * is replaced, the toolbar states are taken from that model's shrink manager.
	 */
	private class ShrinkUIAdjustments_on_FocusChanges implements
			ModelFocusListener {

		@Override
		public void modelFocused(SeeMeModel next) {
			adjust(next);
		}

		@Override
		public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
			// A replacement in a model that is not focused does not touch the toolbars.
			if (focussed) {
				adjust(cme);
			}
		}

		/**
		 * Any null along the chain (no model, no Model, no shrink manager) yields false, so the
		 * buttons are disabled rather than throwing.
		 */
		private void adjust(SeeMeModel next) {
			boolean isActive = (next != null)
					&& (next.getModel() != null)
					&& next.getModel().hasShrinkManager()
					&& next.getModel().getShrinkManager().isShrinkerActive();
			setButtonsEnabled(isActive);

			// setEditExpanded(false) overwrites editExpanded, so the previous value is saved
			// first. Collapsing and then expanding again re-applies the visibility of every edit
			// toolbar component.
			boolean warAuf = editExpanded;
			setEditExpanded(false);
			if (warAuf)
				setEditExpanded(true); // weil button dann davor ist...
			else
				setEditExpanded(false);

			// The edit checkboxes are taken from the newly focused model's edit mode.
			updateEditButtons();
		}
	}

	// /////////////////////////////////////////////////////////////////
	// "fields"
	private ToolChangeListener itsToolChangeListener = new ShrinkGUIManager.ModelAndModeAdjustments_on_ToolChanges();
	/**
	 * The focus tracer is the only source of the current model (see getCurrentModel); it is also
	 * registered as a focus listener in init, so it follows the same focus events as the other
	 * listener.
	 */
	private ModelFocusListener itsFocusListener = new ShrinkUIAdjustments_on_FocusChanges();
	private FocusTracer itsFocusTracer = new FocusTracer(new ShrinkUIAdjustments_on_ModelChanges());
	
	/**
	 * Injected by name; toggleShrinkerActive and toggleEdit use it without a null check, while
	 * repaint checks for null.
	 */
	@Resource(name="seeMeFrame")
	private SeeMeFrame 		itsSeeMeFrame;
	@Resource
	private Controller		itsController;

	private JToolBar shrinkToolbar, editToolbar;

	private JButton nameButtonShrink, nameButtonEdit;

	private JButton einklappButtonShrink, einklappButtonEdit;

	private JToggleButton jtb_shrinkerActive;

	private JButton jb_all, jb_none;

	private JButton jb_info;

	private JCheckBox jcb_edit;
	private JCheckBox jcb_x, jcb_y, jcb_wp, jcb_tc, jcb_seg, jcb_divP;
	private JComboBox jcomb_shrinkLevel, jcomb_selectEditMode;
	private JCheckBox jcb_editShrinked, jcb_editHidden;
	
	/**
	 * Mirrors the edit toolbar's expanded state so adjust can restore it after a focus change.
	 */
	private boolean editExpanded;
	
	@Resource
	private IEventCenter itsEventCenter;
	@Resource
	private SeeMeController itsSeeMeController;

	// ///////////////////////////////////////////////////////////////////////////////////
	// Initialization
	// ///////////////////////////////////////////////////////////////////////////////////

	public void init() {
		// Listeners are registered before the toolbars exist. The toolbars must be built before
		// the buttons, which are added to them, and setEditExpanded needs the filled edit toolbar
		// because it indexes its components.
		itsEventCenter.addModelFocusListener(itsFocusListener);
		itsEventCenter.addModelFocusListener(itsFocusTracer);
		itsSeeMeController.addToolChangeListener(itsToolChangeListener);
		initToolbars();
		initEditButtons();
		initShrinkButtons();
		setEditExpanded(false);

		LOGGER.debug("inited.");
	}

	/**
	 * Both toolbars use a horizontal BoxLayout, are left aligned, can float and have zero margins.
	 * Only the edit toolbar gets a tooltip.
	 */
	private void initToolbars() {
		shrinkToolbar = GUIFactory.createToolBar();
		shrinkToolbar.setName(SeeMeResourceGrabber.getText("ShrinkToolBar"));

		shrinkToolbar.setAutoscrolls(true);
		shrinkToolbar.setLayout(new BoxLayout(shrinkToolbar, BoxLayout.LINE_AXIS));
		shrinkToolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		shrinkToolbar.setFloatable(true);
		shrinkToolbar.setVisible(true);
		shrinkToolbar.setMargin(new Insets(0, 0, 0, 0));
		

		editToolbar = GUIFactory.createToolBar();
		editToolbar.setName(SeeMeResourceGrabber.getText("EditToolBar"));
		editToolbar.setToolTipText(SeeMeResourceGrabber.getText("EditToolBar"));
		editToolbar.setAutoscrolls(true);
		editToolbar.setLayout(new BoxLayout(editToolbar, BoxLayout.LINE_AXIS));
		editToolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		editToolbar.setFloatable(true);
		editToolbar.setVisible(true);
		editToolbar.setMargin(new Insets(0, 0, 0, 0));
	}
	
	public JToolBar getShrinkToolbar() {
		return shrinkToolbar;
	}

	public JToolBar getEditToolbar() {
		return editToolbar;
	}
	
	/**
	 * Shows the manual backup state of the current shrink manager. When that mode is on, the edit
	 * checkbox is checked and turns a light red; otherwise it is unchecked with the default
	 * background. With no focused model the checkbox is left as it is.
	 */
	public void updateEditCheckbox() {
		if (getShrinkManager() != null) {
			if (!getShrinkManager().isInManualBackupMode()) {
				jcb_edit.setBackground(null);
				jcb_edit.setSelected(false);
			} else {
				jcb_edit.setBackground(new Color(255, 192, 192));
				jcb_edit.setSelected(true);
			}
		}
	}


	/**
	 * Sets all six draw flags to the same value and then updates the checkboxes from the manager,
	 * so they show the new state. It needs a focused model, because the manager is used without a
	 * null check.
	 */
	private void toggleAll(boolean isActive) {
		ShrinkManager sm = getShrinkManager();
		sm.setDrawXActive(isActive);
		sm.setDrawYActive(isActive);
		sm.setDrawTextContainerActive(isActive);
		sm.setDrawWaypointsActive(isActive);
		sm.setDrawSegmentsActive(isActive);
		sm.setDrawDividerPointsActive(isActive);
		updateShrinkerButtons();
	}
	
	/**
	 * Component 0 is shown only while collapsed, and components 1 to count-1 only while expanded.
	 * With expand true, for example, index 0 is hidden and every later control is shown.
	 */
	private void setShrinkExpanded(boolean newStatus) {
		shrinkToolbar.getComponentAtIndex(0).setVisible(!newStatus);
		for (int i = 1; i <= shrinkToolbar.getComponentCount() - 1; i++) {
			shrinkToolbar.getComponentAtIndex(i).setVisible(newStatus);
		}
		updateShrinkerButtons();
	}

	/**
	 * The edit toolbar is filled in initEditButtons with the name button at index 0, so collapsing
	 * leaves only that button. Expanding makes every other component visible, including
	 * jcb_editShrinked, which was created invisible.
	 */
	public void setEditExpanded(boolean newStatus) {
		editExpanded = newStatus;
		editToolbar.getComponentAtIndex(0).setVisible(!newStatus);
		for (int i = 1; i <= editToolbar.getComponentCount() - 1; i++) {
			editToolbar.getComponentAtIndex(i).setVisible(newStatus);
		}
		updateEditButtons();
	}


	/**
	 * Creates the shrinker controls. Only the activation toggle is always added to the shrink
	 * toolbar; the draw-flag checkboxes, the edit checkbox, the all/none/info buttons, the level
	 * combo and the init action are added only when Starter.debugFlag is set.
	 */
	private void initShrinkButtons() {


		nameButtonShrink = new JButton();
		nameButtonShrink.setPreferredSize(new Dimension(100, 24)); // ???danger depends on length of text
		nameButtonShrink.setRolloverEnabled(true);
		nameButtonShrink.setBorderPainted(true);
		nameButtonShrink.setBorder(BorderFactory.createEtchedBorder());
		// The later setBorderPainted(false) wins, so the etched border is set but not painted at
		// first.
		nameButtonShrink.setBorderPainted(false);
		nameButtonShrink.addMouseListener(new SwingTools.MouseOverBorder());
		nameButtonShrink.addMouseListener(new SwingTools.MouseClickOnLeave());
		nameButtonShrink.setMargin(new Insets(0, 0, 0, 0));
		nameButtonShrink.setToolTipText(SeeMeResourceGrabber.getText("ShrinkMenu"));
		DecoratedIcon decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Shrinker18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_right.gif"));
		nameButtonShrink.setIcon(decoratedIcon);

		nameButtonShrink.setText(SeeMeResourceGrabber.getText("ShrinkMenu"));
		nameButtonShrink.addActionListener(new ExpandShrinkMenuAction());

		einklappButtonShrink= new JButton();
		einklappButtonShrink.setPreferredSize(new Dimension(24, 24)); // ???danger depends on length of text
		einklappButtonShrink.setRolloverEnabled(true);
		einklappButtonShrink.setBorder(BorderFactory.createEtchedBorder());
		einklappButtonShrink.setBorderPainted(true);
		einklappButtonShrink.setToolTipText(SeeMeResourceGrabber.getText("ShrinkMenu"));
		einklappButtonShrink.addActionListener(new CollapseShrinkMenuAction());
		decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Shrinker18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_left.gif"));
		einklappButtonShrink.setIcon(decoratedIcon);		
		
		jtb_shrinkerActive = new JToggleButton();
		jtb_shrinkerActive.setBorderPainted(false);
		jtb_shrinkerActive.setToolTipText(SeeMeResourceGrabber.getText("ShrinkToolBar"));
		jtb_shrinkerActive.setBorder(BorderFactory.createEtchedBorder());
		jtb_shrinkerActive.setIcon(SeeMeResourceGrabber.getPropertyIcon("ShrinkIcon"));
		jtb_shrinkerActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				// false means the toolbar toggle is the source: its state is copied to the
				// presentation perspective's toggle, not the other way round.
				toggleShrinkerActive(false);
			}
		});

		jb_all = new JButton(new EnableAllAction());
		decorate(jb_all);
		
		jb_none = new JButton(new DisableAllAction());
		decorate(jb_none);
		
		jcb_edit = new JCheckBox(SeeMeResourceGrabber.getText("ShrinkerEdit"));
		decorate(jcb_edit);
		// Sets a fixed width of 50 pixels after decorate, so the label is not given more room.
		jcb_edit.setPreferredSize(new Dimension(50, 24));
		jcb_edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				toggleEdit();
				}

		
		});

		jb_info = new JButton(new ShowInfoAction());
		
		jcb_x = new JCheckBox(new ToggleXAction());
		decorate(jcb_x);
		
		jcb_y = new JCheckBox(new ToggleYAction());
		decorate(jcb_y);
		
		jcb_wp = new JCheckBox(new ToggleWayPointsAction());
		decorate(jcb_wp);
		
		jcb_tc = new JCheckBox(new ToggleTextContainersAction());
		decorate(jcb_tc);

		jcb_seg = new JCheckBox(new ToggleSegmentsAction());
		decorate(jcb_seg);

		jcb_divP = new JCheckBox(new ToggleDividerPointsAction());
		decorate(jcb_divP);

		jcomb_shrinkLevel = new JComboBox(new String[] {
				SeeMeResourceGrabber.getText("shrinkerPanel.strategy.defensive"),
				SeeMeResourceGrabber.getText("shrinkerPanel.strategy.medium"),
				SeeMeResourceGrabber.getText("shrinkerPanel.strategy.offensive") });
		
		// Disabled until setButtonsEnabled or toggleShrinkerActive enables it for an active
		// shrinker.
		jcomb_shrinkLevel.setEnabled(false);
		jcomb_shrinkLevel.setPreferredSize(new Dimension(60, 20));

		jcomb_shrinkLevel.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Combo indices 0 to 2 map to shrink levels 1 to 3; picking the third entry, for
				// example, sets level 3. This also fires when updateShrinkerButtons changes the
				// selection from the settings.
				getShrinkManager().setShrinklevel(
						jcomb_shrinkLevel.getSelectedIndex() + 1);
			}
		});

		jcomb_selectEditMode = new JComboBox(new String[] {
				SeeMeResourceGrabber.getText("ShrinkerEditModeOHOS"),
				SeeMeResourceGrabber.getText("ShrinkerEditModeMHOS"), SeeMeResourceGrabber.getText("ShrinkerEditModeMHMS") });
		jcomb_selectEditMode.setEnabled(true);

		// Keeps the computed preferred height but trims 20 pixels from the width; a computed 120
		// by 24, for example, becomes 100 by 24.
		jcomb_selectEditMode.setPreferredSize(new Dimension((int) jcomb_selectEditMode
				.getPreferredSize().getWidth() - 20, (int) jcomb_selectEditMode
				.getPreferredSize().getHeight()));

		jcomb_selectEditMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The combo's selection is not read here: updateEditMode works out the mode from
				// the two edit checkboxes alone.
				updateEditMode();
			}
		});



		shrinkToolbar.add(jtb_shrinkerActive);
		if (Starter.debugFlag) {
			
			// spacer before the debug controls
			JPanel dummySpacer = new JPanel();
			dummySpacer.setPreferredSize(new Dimension(15, 24));
			shrinkToolbar.add(dummySpacer);

		
			shrinkToolbar.add(jcb_edit);
			shrinkToolbar.add(jb_all);
			shrinkToolbar.add(jb_none);
			shrinkToolbar.add(jcb_x);
			shrinkToolbar.add(jcb_y);
			shrinkToolbar.add(jcb_tc);
			shrinkToolbar.add(jcb_wp);
			shrinkToolbar.add(jcb_seg);
			shrinkToolbar.add(jcb_divP);
			shrinkToolbar.add(jcomb_shrinkLevel);
			shrinkToolbar.add(jb_info);
	
		
			// Adds the shared shrink-init action; toggleShrinkerActive enables or disables it
			// together with the other shrinker controls.
			SeeMeActions.addToolbarButton(shrinkToolbar, "action.shrinkinit");

		}
	}

	/**
	 * Gives a button an etched border that is not painted at first, plus the shared mouse-over and
	 * click-on-leave listeners.
	 */
	private void decorate(AbstractButton aButton) {
		aButton.setBorderPainted(false);
		aButton.setBorder(BorderFactory.createEtchedBorder());
		aButton.addMouseListener(new SwingTools.MouseOverBorder());
		aButton.addMouseListener(new SwingTools.MouseClickOnLeave());
	}
	
	/**
	 * The order in which components are added matters: setEditExpanded treats index 0 as the name
	 * button and everything after it as the expanded content.
	 */
	private void initEditButtons() {

		nameButtonEdit = new JButton();
		nameButtonEdit.setPreferredSize(new Dimension(100, 24)); // ???danger depends on length of text
		nameButtonEdit.setRolloverEnabled(true);
		nameButtonEdit.setBorderPainted(true);
		nameButtonEdit.setBorder(BorderFactory.createEtchedBorder());
		nameButtonEdit.setBorderPainted(false);
		nameButtonEdit.addMouseListener(new SwingTools.MouseOverBorder());
		nameButtonEdit.addMouseListener(new SwingTools.MouseClickOnLeave());
		nameButtonEdit.setMargin(new Insets(0, 0, 0, 0));
		nameButtonEdit.setToolTipText(SeeMeResourceGrabber.getText("EditMenu"));
		DecoratedIcon decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Edit18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_right.gif"));
		nameButtonEdit.setIcon(decoratedIcon);

		nameButtonEdit.setText(SeeMeResourceGrabber.getText("EditMenu"));
		nameButtonEdit.addActionListener(new ExpandEditMenuAction());

		einklappButtonEdit= new JButton();
		einklappButtonEdit.setPreferredSize(new Dimension(24, 24)); // ???danger depends on length of text
		einklappButtonEdit.setRolloverEnabled(true);
		einklappButtonEdit.setBorder(BorderFactory.createEtchedBorder());
		einklappButtonEdit.setBorderPainted(true);
		einklappButtonEdit.setToolTipText(SeeMeResourceGrabber.getText("EditMenu"));
		einklappButtonEdit.addActionListener(new CollapseEditMenuAction());
		decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Edit18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_left.gif"));
		einklappButtonEdit.setIcon(decoratedIcon);		
				
		jcb_editHidden = new JCheckBox(
				SeeMeResourceGrabber.getText("EditHidden"));
		decorate(jcb_editHidden);
		jcb_editHidden.setEnabled(true);
		jcb_editHidden.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				updateEditMode();
			}
		});

		jcb_editShrinked = new JCheckBox(SeeMeResourceGrabber.getText("EditShrinked"));
		decorate(jcb_editShrinked);
		jcb_editShrinked.setEnabled(true);
		// Hidden at creation, but expanding the edit toolbar makes it visible again along with the
		// other components.
		jcb_editShrinked.setVisible(false);
		jcb_editShrinked.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				updateEditMode();
			}
		});


		editToolbar.add(nameButtonEdit);
		editToolbar.add(einklappButtonEdit);
		editToolbar.add(jcb_editHidden);
		editToolbar.add(jcb_editShrinked);
	}


	/**
	 * Enables or disables every shrinker control at once and marks the toggle green when active.
	 * The level combo reads the toggle's state, which was set to isActive just above.
	 */
	private void setButtonsEnabled(boolean isActive) {
		jtb_shrinkerActive.setSelected(isActive);
		
		if (isActive)
			jtb_shrinkerActive.setBackground(BG_COLOR);
		else
			jtb_shrinkerActive.setBackground(null);
		
		jb_info.setEnabled(isActive);
		
		jb_all.setEnabled(isActive);
		jb_none.setEnabled(isActive);

		jcb_x.setEnabled(isActive);
		jcb_y.setEnabled(isActive);
		jcb_tc.setEnabled(isActive);
		jcb_wp.setEnabled(isActive);
		jcb_seg.setEnabled(isActive);
		jcb_divP.setEnabled(isActive);	

		jcomb_shrinkLevel.setEnabled( jtb_shrinkerActive.isSelected());
		
		// Afterwards the checkbox ticks and the level selection are brought back in line with the
		// manager and the settings.
		updateShrinkerButtons();
	}


	/**
	 * Both targets may be missing: with no focused model only the frame is repainted, and without
	 * an injected frame only the model.
	 */
	private void repaint() {
		if (getCurrentModel() != null)
			getCurrentModel().repaint();
		if (itsSeeMeFrame != null) {
			itsSeeMeFrame.getFrame().repaint();
		}
	}

	/**
	 * Keeps the toolbar toggle and the presentation perspective's toggle in step, then switches
	 * the shrinker on or off for the current model. fromPresMode true copies the presentation
	 * toggle into the toolbar toggle, and false copies the toolbar toggle out. A focused model
	 * must exist, since the manager and model are used unchecked.
	 */
	public void toggleShrinkerActive(boolean fromPresMode) {

		if (fromPresMode) {
			jtb_shrinkerActive.setSelected(itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.isSelected());
		} else {
			itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.setSelected(jtb_shrinkerActive.isSelected());
		}
			
		jb_all.setEnabled(jtb_shrinkerActive.isSelected());
		jb_none.setEnabled(jtb_shrinkerActive.isSelected());
		jb_info.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_x.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_y.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_tc.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_wp.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_seg.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_divP.setEnabled(jtb_shrinkerActive.isSelected());
		// The shrunk-edit checkbox is meaningful only while hidden elements are edited, so it also
		// requires jcb_editHidden.
		jcb_editShrinked.setEnabled(jtb_shrinkerActive.isSelected() && jcb_editHidden.isSelected());
		jcomb_shrinkLevel.setEnabled(jtb_shrinkerActive.isSelected());

		
		SeeMeActions.getSeeMeAction("action.shrinkinit").setEnabled(
				jtb_shrinkerActive.isSelected());

		// Turning off: the current hide steps are saved, every sub-element is unhidden, everything
		// is expanded and the sizes are recomputed before the manager is marked inactive.
		if (!jtb_shrinkerActive.isSelected()) {

			nameButtonShrink.setBackground(null);
			
			jtb_shrinkerActive.setBackground(null);
			itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.setBackground(null);
			getShrinkManager().deactivateHideStepBackupFlags();
			getShrinkManager().backupModelHideSteps(true);
			getCurrentModel().unhideFastAllSubelements(getCurrentModel().getCanvasConnector());
			getShrinkManager().expandAll();
			getCurrentModel().updateAfterResize(getCurrentModel().getAllElements());
			getShrinkManager().setShrinkerActive(false);
		} else {
			nameButtonShrink.setBackground(BG_COLOR);
			
			jtb_shrinkerActive.setBackground(BG_COLOR);
			itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.setBackground(BG_COLOR);
			// Turning on: the hide steps are saved and all sub-elements unhidden first, so the
			// manager's init starts from a fully visible model.
			getCurrentModel().getShrinkManager().backupModelHideSteps(true);
			getCurrentModel().unhideFastAllSubelements(getCurrentModel().getCanvasConnector());
			getCurrentModel().getShrinkManager().setShrinkerActive(true);
			getCurrentModel().getShrinkManager().init();
		} 
		// Both branches end by force-restoring the saved hide steps and repainting.
		getCurrentModel().getShrinkManager().restoreHideSteps(true, true);
		getCurrentModel().repaint();
		
		updateShrinkerButtons();

	}

 


	/**
	 * The level selection comes from the global settings, not the manager: a stored level of 2,
	 * for example, selects index 1. The draw checkboxes mirror the manager's flags. The edit
	 * checkbox is updated even with no focused model, but it then keeps its state.
	 */
	public void updateShrinkerButtons() {
		if (getShrinkManager() != null) {
			
			jcomb_shrinkLevel.setSelectedIndex(SeeMeContextFactory.getContext()
					.getSeeMeSettings().getShrinkLevel() - 1);
			jcb_x.setSelected(getShrinkManager().isDrawXActive());
			jcb_y.setSelected(getShrinkManager().isDrawYActive());
			jcb_wp.setSelected(getShrinkManager().isDrawWaypointsActive());
			jcb_tc.setSelected(getShrinkManager().isDrawTextContainerActive());
			jcb_seg.setSelected(getShrinkManager().isDrawSegmentsActive());
			jcb_divP.setSelected(getShrinkManager().isDrawDividerPointsActive());

			

		}
		updateEditCheckbox();
	}

	/**
	 * Maps the manager's edit mode onto the two checkboxes: 2 checks both, 1 only the hidden one,
	 * 0 neither. Any other value leaves them unchanged.
	 */
	private void updateEditButtons() {

		if (getShrinkManager() != null) {
			int mode = getShrinkManager().getEditMode();

			if (mode == 2) {
				jcb_editHidden.setSelected(true);
				jcb_editShrinked.setSelected(true);
			} else if (mode == 1) {
				jcb_editHidden.setSelected(true);
				jcb_editShrinked.setSelected(false);
			} else if (mode == 0) {
				jcb_editHidden.setSelected(false);
				jcb_editShrinked.setSelected(false);
			}
			jcb_editShrinked.setEnabled(jtb_shrinkerActive.isSelected()
					&& jcb_editHidden.isSelected());

		}
	}
	
	
	/**
	 * Returns null when the focus tracer follows no model, or when the traced model holds no
	 * Model.
	 */
	private ShrinkManager getShrinkManager() {
		Model currentModel = getCurrentModel();
		if (currentModel != null) {
			return currentModel.getShrinkManager();
		} else {
			return null;
		}
	}

	/**
	 * Works out the edit mode from the checkboxes, the inverse of updateEditButtons: both checked
	 * gives 2, hidden only gives 1, neither gives 0. Shrunk without hidden is not allowed, so that
	 * box is unchecked and mode 0 is used.
	 */
	private void updateEditMode() {

		if (jcb_editHidden.isSelected() && jcb_editShrinked.isSelected()) {
			setEditMode(2,getShrinkManager());
		} else if (jcb_editHidden.isSelected() && !jcb_editShrinked.isSelected()) {
			setEditMode(1,getShrinkManager());
		} else if (!jcb_editHidden.isSelected() && !jcb_editShrinked.isSelected()) {
			setEditMode(0,getShrinkManager());
		} else if (!jcb_editHidden.isSelected() && jcb_editShrinked.isSelected()) {
			jcb_editShrinked.setSelected(false);
			setEditMode(0,getShrinkManager());
		} 

		jcb_editShrinked.setEnabled(jtb_shrinkerActive.isSelected() && jcb_editHidden.isSelected());
	}

	/**
	 * Flips manual backup mode. Entering it switches to the selection tool and saves the hide
	 * steps with auto false; leaving it restores them with auto and always both false. Either way
	 * the checkbox is updated afterwards.
	 */
	private void toggleEdit() {
		if (!getShrinkManager().isInManualBackupMode()) {
			// seltool
			getController().setCurrentTool((short) 10);
			itsSeeMeFrame.setFocus("action.Select");
			getShrinkManager().backupModelHideSteps(false);
			
		} else {
			getShrinkManager().restoreHideSteps(false, false);
		}
		updateEditCheckbox();
	}
	
	
	public boolean isEditExpanded() {
		return editExpanded;
	}
	
	
	public JToggleButton getJtbShrinkerActive() {
		return jtb_shrinkerActive;
	}
	
	/**
	 * Goes through the focus tracer on every call, so all methods here act on the model focused at
	 * call time.
	 */
	private Model getCurrentModel() {
		SeeMeModel tracedModel = itsFocusTracer.getTracedModel();
		if (tracedModel != null) {
			return tracedModel.getModel();
		}
		return null;
	}
	

	private Controller getController() {
		return itsController;
	}

	/**
	 * Writes the mode straight into the manager's field, then force-restores the hide steps.
	 * Outside element edit mode, with the shrinker active, it shrinks again and corrects the
	 * backsnap positions.
	 */
	public void setEditMode(int editMode, ShrinkManager sm) {
		
		sm.editMode = editMode;
		
		if (!sm.isInElementEditMode())
			{}
		sm.restoreHideSteps(true, true);
		
		if (! sm.isInElementEditMode)
			if (sm.shrinkerActive) {
				sm.shrink();			
				sm.correctAllBacksnapPositions();
			}
		
		// When a selection, semantic or text selection tracker is current, its action is issued
		// again so the active tool matches the new mode.
		if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof SelectTracker
				|| SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof SemanticTracker) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
		}
		if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof TextSelectionTracker) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.TextSelection", false);
		}
	}

	/**
	 * Restores the saved hide state only when a backup of the right kind exists. auto false with
	 * always false needs a manual backup; auto true with always false needs an automatic one;
	 * always true accepts either. For example, auto true, always false with only a manual backup
	 * does nothing.
	 */
	@Override
	public void restoreHideSteps(boolean auto, boolean always, Model aModel) {

		ShrinkManager sm = aModel.getShrinkManager();
		
		if (((auto == false) && (sm.isInManualBackupMode == true) && (!always))
				|| ((auto == true) && (sm.isInAutoBackupMode == true) && (!always))
				|| (((sm.isInManualBackupMode == true) || (sm.isInAutoBackupMode == true)) && (always))) {
			sm.hsom.restoreHideStateOfModel(sm.getModel());

			// A restore that ends an edit begun in presentation mode switches presentation mode
			// back on, unless it is already active.
			if ((sm.wasInPresentationMode) && ! SeeMeFrame.isPresentationModeActive()) {
				sm.wasInPresentationMode = false;
				SeeMeContextFactory.getContext().getSeeMeFrame().setPresentationModeBackAfterEdit();				
			}
			// In element edit mode the view center saved in the manager is restored before the
			// flags are cleared below.
			if (sm.isInElementEditMode) {
				sm.getModel().getView(IMainView.class).setViewCenter(
						new Point2D.Double(sm.oldViewCenterX,
								sm.oldViewCenterY));
			}
			// All three mode flags are cleared together, so a second call finds no backup and does
			// nothing until a new backup is made.
			sm.isInManualBackupMode = false;
			sm.isInAutoBackupMode = false;
			sm.isInElementEditMode = false;
			SeeMeContextFactory.getContext().getSeeMeFrame().updateShrinkerButtons();		
		}
	}


}
