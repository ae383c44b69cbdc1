/*
 * Lets the user choose whether undo steps are deactivated during presentation mode, and pick one
 * of three shrink strategies from a list. The settings store the shrink level as 1 to 3, while the
 * list uses indexes 0 to 2. Reading therefore subtracts one and saving adds one. Saving a changed
 * level also deactivates the shrink manager of the open model.
 */
package seeme.gui.prefs.impl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.model.structure.Model;

public class ShrinkerPrefPanel extends AbstractPrefPanel {

	private static final long	serialVersionUID	= 1373058974871669481L;

	private JCheckBox	cb_doUndoStepsInPresentationMode	= new JCheckBox(SeeMeResourceGrabber.getText("shrinkerPanel.doUndoStepsInPresentationMode"));
	private JList		jl_mode;

	public ShrinkerPrefPanel() {
		super();
		// The list order defines the level: index 0 is level 1 (defensive), index 1 is level 2 and
		// index 2 is level 3.
		this.jl_mode = new JList<String>(new String[] {
			SeeMeResourceGrabber.getText("shrinkerPanel.strategy.defensiveDesc"),
			SeeMeResourceGrabber.getText("shrinkerPanel.strategy.mediumDesc"),
			SeeMeResourceGrabber.getText("shrinkerPanel.strategy.offensiveDesc") });

	}

	public void initPrefPanel() {
		initComponents();
		initSettings();
	}

	private void initComponents() {
		this.icon = SeeMeResourceGrabber.getPropertyIcon("shrinkerPanel.panel.Icon");
		this.title = SeeMeResourceGrabber.getText("shrinkerPanel.panel.Head");
		GridBagConstraints constraints = new GridBagConstraints();

		setBorder(new TitledBorder(SeeMeResourceGrabber.getText("shrinkerPanel.panel.Title")));
		setLayout(new BorderLayout());
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		// gridy starts at GridBagConstraints.RELATIVE (-1), so the check box lands in row 0 and
		// the list in row 1.
		constraints.gridy++;
		panel.add(this.cb_doUndoStepsInPresentationMode, constraints);
		constraints.gridy++;
		panel.add(this.jl_mode, constraints);
		add(panel, BorderLayout.NORTH);
	}

	private void initSettings() {
		this.cb_doUndoStepsInPresentationMode.setSelected(this.seeMeSettings.getUndoStepsDeactivatedDuringPresentationMode());

		// Level 2, for example, selects list index 1.
		this.jl_mode.setSelectedIndex(this.seeMeSettings.getShrinkLevel() - 1);
        this.jl_mode.setEnabled(true);
	}

	public String getID() {
		return "shrinker".intern();
	}

	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		this.seeMeSettings.setUndoStepsDeactivatedDuringPresentationMode(this.cb_doUndoStepsInPresentationMode.isSelected());
        // Settings are only written and the shrink manager is only reset when the chosen index
        // differs from the stored level minus one.
        if (this.seeMeSettings.getShrinkLevel() - 1 != this.jl_mode.getSelectedIndex()) {
            this.seeMeSettings.setShrinkLevel(this.jl_mode.getSelectedIndex() + 1);

            Model model = getModel();
            // Skipped when no model is open or the model has no shrink manager.
            if (model != null && model.hasShrinkManager()) {
                model.deactivateShrinkmanager();
            }
        }

        return IPrefPanel.Exitcode.OK;
	}

}
