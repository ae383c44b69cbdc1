/*
 * Shows modelling-lab options as a column of check boxes and two combo boxes, one for the move
 * threshold and one for the bounce-free lock time. initSettings copies values from seeMeSettings
 * into the controls. saveSettings copies them back, resets the controller and sets semantic
 * clicking. Two pieces of state link load and save: a flag that flips on each click of the
 * semantic-tracker box, and the scribble-tool state captured at load, which decides whether a
 * restart is required.
 */
package seeme.gui.prefs.impl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeController;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.SeeMeContextFactory;

public class ModLabSettingsPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -7232776789833881864L;

	private JCheckBox cb_useSemanticTracker = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.useSemanticTracker"));

	private JCheckBox cb_useModLabRelationTracker = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.useModLabRelationTracker"));

	private JCheckBox cb_activateScribbleTools = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateScribbleTools"));

	private JCheckBox cb_activateSmartButtons = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateSmartButtons"));
	
	private JCheckBox cb_activateMouseFilter = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateMouseFilter"));

	
	private JCheckBox cb_activateBounceFreeClicking = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateBounceFreeClicking"));
	
	private JCheckBox cb_activateBounceFreeClickingMPressedLocksMReleased = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateBounceFreeClickingMPressedLocksMReleased"));
	
	private JComboBox comb_BonceFreeLockTime;
	
	private JComboBox comb_moveTreshold;
	
	/**
	 * Captured in initSettings and compared in saveSettings; saving does not refresh it, so later
	 * saves still compare against the value from load.
	 */
	private boolean old_ScribbleToolState;
	
	@Override
	public void initPrefPanel() {
		initComponents();
		initSettings();
	}

	/**
	 * Initalisiere alle Uikomponenten
	 * 
	 * */

	private void initComponents() {
		icon = SeeMeResourceGrabber.getPropertyIcon("modlabsettingspanel.panel.Icon");
		title = SeeMeResourceGrabber.getText("modlabsettingspanel.panel.Head");
		// gridy starts at GridBagConstraints.RELATIVE (-1), so the first increment gives row 0,
		// and each add below gets its own row.
		GridBagConstraints constraints = new GridBagConstraints();
		setBorder(new TitledBorder(SeeMeResourceGrabber.getText("modlabsettingspanel.panel.Title")));
		this.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridy++;
		
		panel.add(cb_useModLabRelationTracker, constraints);
		constraints.gridy++;
		panel.add(cb_activateScribbleTools, constraints);
		constraints.gridy++;
		cb_activateSmartButtons.setEnabled(false);
		panel.add(cb_activateSmartButtons, constraints);
		constraints.gridy++;
		panel.add(cb_activateMouseFilter, constraints);
		constraints.gridy++;
		panel.add(new JLabel(SeeMeResourceGrabber.getText("modlabsettingspanel.moveTreshold")), constraints);
		// Offered threshold values are 0, 5, 10 and 20. If the stored value is none of these, the
		// non-editable combo box keeps its first item, and saving writes that item back.
		Vector<Integer> moveTresholdValues = new Vector<Integer>();
		moveTresholdValues.add(Integer.valueOf(0));
		moveTresholdValues.add(Integer.valueOf(5));
		moveTresholdValues.add(Integer.valueOf(10));
		moveTresholdValues.add(Integer.valueOf(20));
		comb_moveTreshold = new JComboBox(moveTresholdValues);
		panel.add(comb_moveTreshold, constraints);
		constraints.gridy++;
		panel.add(cb_activateBounceFreeClicking, constraints);
		constraints.gridy++;
		panel.add(cb_activateBounceFreeClickingMPressedLocksMReleased, constraints);
		constraints.gridy++;
		panel.add(new JLabel(SeeMeResourceGrabber.getText("modlabsettingspanel.bounceFreeLockTimeMillis")), constraints);
		Vector<Integer> lockTimeValues = new Vector<Integer>();
		lockTimeValues.add(Integer.valueOf(50));
		lockTimeValues.add(Integer.valueOf(100));
		lockTimeValues.add(Integer.valueOf(200));
		lockTimeValues.add(Integer.valueOf(200));
		lockTimeValues.add(Integer.valueOf(400));
		lockTimeValues.add(Integer.valueOf(600));
		lockTimeValues.add(Integer.valueOf(1000));
		// Items are Integer objects, which is what the casts in saveSettings rely on.
		comb_BonceFreeLockTime = new JComboBox(lockTimeValues);
		panel.add(comb_BonceFreeLockTime, constraints);
		constraints.gridy++;
		
		panel.add(cb_useSemanticTracker, constraints);
		constraints.gridy++;
	
		
		// Placed at NORTH, so the rows keep their preferred height instead of spreading over the
		// whole dialog.
		this.add(panel, BorderLayout.NORTH);
	}

	/**
	 * Flips on every click, so it is true only after an odd number of clicks since load or since
	 * the last save. For example, two clicks leave it false.
	 */
	boolean cb_useSemanticTrackerChanged = false;
	
	private void initSettings() {
		cb_useSemanticTracker.setSelected(seeMeSettings.isSemanticTrackerOn());
		
		// Added after the initial setSelected, and setSelected fires no action event, so loading
		// the stored value does not flip the flag.
		cb_useSemanticTracker.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				cb_useSemanticTrackerChanged = !cb_useSemanticTrackerChanged;
			}
		});
		
		cb_useModLabRelationTracker.setSelected(seeMeSettings.getUseModLabRelationTracker());
		cb_activateScribbleTools.setSelected(seeMeSettings.getActivateScribbleTools());
		cb_activateMouseFilter.setSelected(seeMeSettings.getActivateMouseFilter());
		// Read back from the check box just set, which matches the stored scribble-tool setting.
		old_ScribbleToolState = cb_activateScribbleTools.isSelected();
		comb_moveTreshold.setSelectedItem(seeMeSettings.getMoveTreshold());
		cb_activateBounceFreeClicking.setSelected(seeMeSettings.getBounceFreeOptionActive());
		cb_activateBounceFreeClickingMPressedLocksMReleased.setSelected(seeMeSettings.getBounceFreeOptionMousePressedLocksMouseReleased());
		comb_BonceFreeLockTime.setSelectedItem(seeMeSettings.getBounceFreeLockTimeMillis());
	}

	@Override
	public String getID() {
		return "modlab".intern();
	}

	/**
	 * Speichere alle Einstellungen
	 * 
	 * */
	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		seeMeSettings.setSemanticTrackerOn(cb_useSemanticTracker.isSelected());
		seeMeSettings.setUseModLabRelationTracker(cb_useModLabRelationTracker.isSelected());
		seeMeSettings.setActivateScribbleTools(cb_activateScribbleTools.isSelected());
		boolean current_ScribbleToolState = cb_activateScribbleTools.isSelected();
		seeMeSettings.setActivateMouseFilter(cb_activateMouseFilter.isSelected());
		// Both combo boxes hold only Integer items, so these casts hold.
		Integer moveTreshold = (Integer) comb_moveTreshold.getSelectedItem();
		seeMeSettings.setMoveTreshold(moveTreshold);
		seeMeSettings.setBounceFreeOptionActive(cb_activateBounceFreeClicking.isSelected());
		seeMeSettings.setBounceFreeOptionMousePressedLocksMouseReleased(cb_activateBounceFreeClickingMPressedLocksMReleased.isSelected());
		Integer timeMillis = (Integer) comb_BonceFreeLockTime.getSelectedItem(); 
		seeMeSettings.setBounceFreeLockTimeMillis(timeMillis);
		// Runs after every setting has been written.
		SeeMeContextFactory.getContext().getController().resetController();
		
		// Applied through a static setter rather than the settings object.
		SeeMeController.setSemanticClicking(cb_useSemanticTracker.isSelected());
		
		// After the semantic tracker has been toggled, the current action is switched to
		// "action.Select" and the flag is cleared for the next save.
		if(cb_useSemanticTrackerChanged){
			// set default action to select
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);	
			cb_useSemanticTrackerChanged = false;
		}
		
		IPrefPanel.Exitcode returncode = IPrefPanel.Exitcode.OK;
		// Only a change in the scribble tools asks for a restart; every other option returns OK.
		if (old_ScribbleToolState != current_ScribbleToolState) {
			returncode = IPrefPanel.Exitcode.RESTART_REQUIRED;
		}
		return returncode;
	}
}
