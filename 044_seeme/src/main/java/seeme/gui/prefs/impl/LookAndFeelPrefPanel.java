/*
 * Builds a preferences page with one radio button per look and feel the look-and-feel manager
 * offers, sorted into groups, with a button disabled when its look and feel fails a trial install.
 * Clicking a button calls setLocalLAF. That method installs the chosen look and feel just long
 * enough to restyle this panel as a preview, records it in currentLaf, and then puts the previous
 * global look and feel back. initComponents must run before initSettings, because both
 * initSettings and setLocalLAF index radioButtons. saveSettings stores currentLaf, hands it to the
 * manager, and asks for a restart unless it equals the ID stored before.
 */
package seeme.gui.prefs.impl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.gui.laf.ILookAndFeelManager;
import seeme.gui.laf.InvalidLAFException;
import seeme.gui.laf.LookAndFeelDescriptor;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.SeeMeContextFactory;

public class LookAndFeelPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -4218364359489457971L;

	/**
	 * Orders keys by group: "default" is 0, "mac", "metal", "motif" and "win" are 1, and every
	 * other key is 2. Keys in the same group compare equal, so the stable Collections.sort keeps
	 * their key-set order. For example, ["x", "win", "default"] becomes ["default", "win", "x"].
	 */
	static class LookAndFeelComparator implements Comparator<String>, Serializable {

		private static final long serialVersionUID = 7194767188223553402L;

		@Override
		public int compare(String o1, String o2) {

			// Groups lie between 0 and 2, so the difference stays between -2 and 2.
			return getGroup(o1) - getGroup(o2);
		}

		private int getGroup(String t) {
			if (t.equals("default")) {
				return 0;
			} else {
				if (t.equals("mac") || t.equals("metal") || t.equals("motif")
						|| t.equals("win")) {
					return 1;
				} else {
					return 2;
				}
			}
		}

	}

	private static final Logger LOGGER = Logger
			.getLogger(LookAndFeelPrefPanel.class);

	/** alle Buttons für die verschiedenen L&F */
	private JRadioButton[] radioButtons;

	/** der momentan eingestellte L&F */
	private String currentLaf;

	@Override
	public void initPrefPanel() {
		title = SeeMeResourceGrabber.getText("LookAndFeel");
		icon = SeeMeResourceGrabber.getAnyIcon("Paint.png");
		initComponents();
		initSettings();
	}

	@Override
	public String getID() {
		return "l&f".intern();
	}

	/**
	 * Shared by every button; the action command holds the descriptor ID that setLocalLAF looks
	 * up.
	 */
	ActionListener x = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
			JRadioButton src = (JRadioButton) evt.getSource();
			String actionCommand = src.getActionCommand();
			setLocalLAF(actionCommand);
		}
	};

	private void initComponents() {

		ILookAndFeelManager lafMgr = getMgr();
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("Look & Feel:"));
		// The array is sized from the same map that the loop below walks, so each key gets exactly
		// one slot.
		radioButtons = new JRadioButton[lafMgr.getAvailable().size()];
		Box box = Box.createVerticalBox();

		Map<String, LookAndFeelDescriptor> set = lafMgr.getAvailable();

		// initialisiere die buttons..
		int i = 0;
		// Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		List<String> keySet = new Vector<String>(set.keySet());
		Collections.sort(keySet, new LookAndFeelComparator());
		for (String k : keySet) {
			LookAndFeelDescriptor laf = set.get(k);
			radioButtons[i] = new JRadioButton(laf.getName());
			radioButtons[i].setActionCommand(laf.getID());
			radioButtons[i].addActionListener(x);
			box.add(radioButtons[i]);
			group.add(radioButtons[i]);
			// Each look and feel is installed on trial only to test whether it can be created; a
			// failure of any of the three caught kinds disables its button.
			LookAndFeel saveCurrentLAF = UIManager.getLookAndFeel();
			try {
				LookAndFeel x = laf.createLookAndFeel();
				UIManager.setLookAndFeel(x);
				radioButtons[i].setEnabled(true);
			} catch (InvalidLAFException e) {
				LOGGER.debug(e);
				radioButtons[i].setEnabled(false);
			} catch (UnsupportedLookAndFeelException e) {
				LOGGER.error(e);
				radioButtons[i].setEnabled(false);
			} catch (java.lang.InternalError e) {
				LOGGER.error(e);
				radioButtons[i].setEnabled(false);
			}
			
			try {
				// Restores the look and feel after each trial, so the global look and feel is the
				// same after the loop as before it.
				UIManager.setLookAndFeel(saveCurrentLAF);
			} catch (UnsupportedLookAndFeelException e) {
				LOGGER.error("L&F zur\u00fccksetzen hat nicht geklappt!!!");
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}

			i++;
		}

		box.add(Box.createVerticalStrut(10));

		add(new JLabel(
				SeeMeResourceGrabber.getText("prefs_choose_laf")), BorderLayout.NORTH);
		add(box, BorderLayout.CENTER);
		add(new JLabel(
				SeeMeResourceGrabber.getText("prefs_laf_info")), BorderLayout.SOUTH);

	}

	private ILookAndFeelManager getMgr() {
		ILookAndFeelManager lafMgr = SeeMeContextFactory.getContext()
				.getLafManager();
		return lafMgr;
	}

	/** init the settings */
	private void initSettings() {
		// A stored ID goes through setLocalLAF, which also selects its button; otherwise the first
		// sorted button's ID becomes the pending choice.
		if (seeMeSettings.getCurrentLAFID() != null) {
			setLocalLAF(seeMeSettings.getCurrentLAFID());
		} else {
			currentLaf = radioButtons[0].getActionCommand();
		}
	}

	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {

		String storedLaf = seeMeSettings.getCurrentLAFID();
		if (currentLaf == null) {
			currentLaf = radioButtons[0].getActionCommand();
		}

		// storedLaf was read before this write, so the comparison below is against the value from
		// before this save.
		seeMeSettings.setCurrentLAFID(currentLaf);

		// OK only when there was a stored ID and it equals the choice. For example, stored "metal"
		// and chosen "metal" gives OK, while stored null or stored "win" gives RESTART_REQUIRED.
		boolean ret = ((currentLaf.equals(storedLaf)) && (storedLaf != null));

		ILookAndFeelManager mgr = getMgr();
		mgr.setLookAndFeel(currentLaf);

		return ret ? IPrefPanel.Exitcode.OK : IPrefPanel.Exitcode.RESTART_REQUIRED;

	}

	private void setLocalLAF(String newID) {
		String oldID = seeMeSettings.getCurrentLAFID();

		LookAndFeel saveCurrentLAF = UIManager.getLookAndFeel();

		// Set first, so that after any caught failure the pending choice stays "default" and the
		// button with that command is selected.
		currentLaf = "default";
		ILookAndFeelManager mgr = getMgr();
		try {
			if (mgr.getAvailable().containsKey(newID)) {
				LookAndFeelDescriptor descriptor = mgr.getAvailable().get(newID);
				UIManager.setLookAndFeel(descriptor.createLookAndFeel());
			} else {
				// An ID the manager does not know falls back to the platform's system look and
				// feel, looked up by class name.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			SwingUtilities.updateComponentTreeUI(this);
			// Reached only when installing and restyling did not throw.
			currentLaf = newID;
		}

		catch (InvalidLAFException e) {
			LOGGER.info(e, e);
			notifyUser(oldID);
		} catch (ClassNotFoundException e) {
			LOGGER.info(e, e);
			notifyUser(oldID);
		} catch (InstantiationException e) {
			LOGGER.info(e, e);
			notifyUser(oldID);
		} catch (IllegalAccessException e) {
			LOGGER.info(e, e);
			notifyUser(oldID);
		} catch (UnsupportedLookAndFeelException e) {
			LOGGER.info(e, e);
			notifyUser(oldID);
		}

		// set radiobutton
		for (int i = 0; i < radioButtons.length; i++) {
			if ((radioButtons[i].getActionCommand() != null)
					&& radioButtons[i].getActionCommand().equals(currentLaf)) {
				((JRadioButton) radioButtons[i]).setSelected(true);
			}

		}

		// If no button carries currentLaf, for example when "default" is not among the IDs, the
		// first button is selected so one is always marked.
		boolean isAnySelected = false;
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i].isSelected()) {
				isAnySelected =  true;
			}
		}
		
		if (!isAnySelected) { 
			radioButtons[0].setSelected(true);
		}
		
		// Restore saved L&F!
		try {
			// The panel's components keep the UI delegates they were just given; only the global
			// UIManager setting goes back.
			UIManager.setLookAndFeel(saveCurrentLAF);
		} catch (UnsupportedLookAndFeelException e) {
			LOGGER.debug("L&F zur\u00fccksetzen hat nicht geklappt!!!");
		}
		
		repaint();
	}

	/**
	 * Writes back the ID read before the failed attempt, then shows the error message.
	 */
	private void notifyUser(String oldlaf) {
		seeMeSettings.setCurrentLAFID(oldlaf);
		SeeMeMessage.displayError(SeeMeResourceGrabber.getText("LAFNotPossible"));
	}

}
