/*
 * Edits how dividers look, with one DividerBlock each for plain dividers, swimlanes and areas.
 * initPrefPanel builds the widgets and fills them from seeMeSettings, and saveSettings copies the
 * widget values back into the same settings object. initPrefPanel must run before saveSettings,
 * because the checkbox and the blocks' values only exist after it. When the checkbox is ticked,
 * saving also pushes the newly stored format onto every divider in the current model and records
 * the change as one undo step.
 */
package seeme.gui.prefs.impl;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.SetDividerFormatMessage;
import seeme.gui.DividerBlock;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.model.structure.Divider;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class DividerPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -2199898426296328470L;

	/**
	 * Each block holds the same widget set, laid out by a different insert method. Only the
	 * swimlane block's position radios and the area block's fill colour button are read or written
	 * here.
	 */
	private final DividerBlock divDivider = new DividerBlock();
	private final DividerBlock divSwimlane = new DividerBlock();
	private final DividerBlock divArea = new DividerBlock();

	/**
	 * Stays null until initComponents runs, so saveSettings depends on initPrefPanel having been
	 * called first.
	 */
	public JCheckBox performForAllDividersInCurrentModel;

	@Override
	public void initPrefPanel() {
		// icon and title are inherited fields that the surrounding preferences frame reads.
		icon = SeeMeResourceGrabber.getPropertyIcon("dividerPanel.panel.Icon");

		title = SeeMeResourceGrabber.getText("dividerPanel.panel.Head");
		// set the title with corresponding bundle
		setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("dividerPanel.panel.Title")));

		// add the content to the panel
		initComponents();

		// show the currently stored settings
		initSettings();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel p = new JPanel();
		p.setLayout(new MigLayout());

		// add the Settings fields

		performForAllDividersInCurrentModel = new JCheckBox();

		JLabel performForAllDividersInCurrentModelLabel = new JLabel(
				SeeMeResourceGrabber
						.getText("divPerformForAllDividerInCurrentModel"));
		// The label goes right-aligned on a new MigLayout row and the checkbox fills the rest of
		// that row.
		addRow(p, performForAllDividersInCurrentModelLabel,
				performForAllDividersInCurrentModel);

		divDivider.insertAsDivider(p);

		// An empty 16-pixel-high row keeps the divider and swimlane sections apart; the same
		// spacer follows below for the area section.
		p.add(Box.createGlue(), "newline, h 16");

		divSwimlane.insertAsSwimlane(p);

		p.add(Box.createGlue(), "newline, h 16");

		divArea.insertAsArea(p);

		add(p, BorderLayout.CENTER);

	}

	private void addRow(Container box, JComponent label, JComponent input) {
		// Baseline alignment keeps label text level with the control's text, whatever the
		// control's height.
		box.add(label, "newline, aligny baseline, right");
		box.add(input, "aligny baseline, grow");
	}

	/**
	 * Every widget read back by saveSettings is set here, so reopening the panel shows exactly
	 * what was last saved.
	 */
	private void initSettings() {
		// color-buttons
		divDivider.jb_lineColor.setBackground(seeMeSettings.getDividerColor());
		divSwimlane.jb_lineColor.setBackground(seeMeSettings
				.getDividerSwimColor());
		divArea.jb_lineColor.setBackground(seeMeSettings.getDividerAreaColor());

		divDivider.jb_textColor.setBackground(seeMeSettings
				.getDividerTextColor());
		divSwimlane.jb_textColor.setBackground(seeMeSettings
				.getDividerSwimTextColor());
		divArea.jb_textColor.setBackground(seeMeSettings
				.getDividerAreaTextColor());

		// thickness
		divDivider.jsl_lineThick.setValue(seeMeSettings.getDividerThickness());
		divSwimlane.jsl_lineThick.setValue(seeMeSettings
				.getDividerSwimThickness());
		divArea.jsl_lineThick
				.setValue(seeMeSettings.getDividerAreaThickness());
		// transparency
		divDivider.jsl_trans.setValue((int) Math.round(seeMeSettings
				.getDividerTransparency() / 2.55));
		divSwimlane.jsl_trans.setValue((int) Math.round(seeMeSettings
				.getDividerSwimTransparency() / 2.55));
		divArea.jsl_trans.setValue((int) Math.round(seeMeSettings
				.getDividerAreaTransparency() / 2.55));

		// lineType
		divDivider.jcb_lineType.setSelectedIndex(seeMeSettings
				.getDividerType());
		divSwimlane.jcb_lineType
				.setSelectedIndex(seeMeSettings.getDividerSwimType());
		divArea.jcb_lineType.setSelectedIndex(seeMeSettings
				.getDividerAreaType());

		// text-size
		divDivider.jcb_textSize.setSelectedItem(seeMeSettings
				.getDividerTextSize());
		divSwimlane.jcb_textSize.setSelectedItem(seeMeSettings
				.getDividerSwimTextSize());
		divArea.jcb_textSize.setSelectedItem(seeMeSettings
				.getDividerAreaTextSize());

		// The pairs are set as complements, so each left/right and top/bottom pair shows exactly
		// one choice.
		divSwimlane.jr_left.setSelected(seeMeSettings.isDividerTextPosHLeft());
		divSwimlane.jr_right.setSelected(!seeMeSettings
				.isDividerTextPosHLeft());
		divSwimlane.jr_top.setSelected(seeMeSettings.isDividerTextPosVTop());
		divSwimlane.jr_bottom
				.setSelected(!seeMeSettings.isDividerTextPosVTop());

		divArea.jb_fillColor.setBackground(seeMeSettings
				.getDividerAreaFillColor());
	}

	@Override
	public String getID() {
		// Returns a fixed key for this panel among the preference panels.
		return "divider".intern(); // NON-NLS
	}

	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		// divider settings
		// color
		seeMeSettings.setDividerColor(divDivider.jb_lineColor.getBackground());
		seeMeSettings.setDividerSwimColor(divSwimlane.jb_lineColor.getBackground());
		seeMeSettings.setDividerAreaColor(divArea.jb_lineColor.getBackground());

		seeMeSettings.setDividerTextColor(divDivider.jb_textColor.getBackground());
		seeMeSettings.setDividerSwimTextColor(divSwimlane.jb_textColor.getBackground());
		seeMeSettings.setDividerAreaTextColor(divArea.jb_textColor.getBackground());

		// thickness
		seeMeSettings.setDividerThickness(divDivider.jsl_lineThick.getValue());
		seeMeSettings.setDividerSwimThickness(divSwimlane.jsl_lineThick.getValue());
		seeMeSettings.setDividerAreaThickness(divArea.jsl_lineThick.getValue());
		// transparency
		seeMeSettings.setDividerTransparency((int) Math.round(divDivider.jsl_trans.getValue() * 2.55));
		seeMeSettings.setDividerSwimTransparency((int) Math.round(divSwimlane.jsl_trans.getValue() * 2.55));
		seeMeSettings.setDividerAreaTransparency((int) Math.round(divArea.jsl_trans.getValue() * 2.55));

		// lineType
		seeMeSettings.setDividerType(divDivider.jcb_lineType.getSelectedIndex());
		seeMeSettings.setDividerSwimType(divSwimlane.jcb_lineType.getSelectedIndex());
		seeMeSettings.setDividerAreaType(divArea.jcb_lineType.getSelectedIndex());
		
		// text-size
		seeMeSettings.setDividerTextSize((Integer) divDivider.jcb_textSize.getSelectedItem());
		seeMeSettings.setDividerSwimTextSize((Integer) divSwimlane.jcb_textSize.getSelectedItem());
		seeMeSettings.setDividerAreaTextSize((Integer) divArea.jcb_textSize.getSelectedItem());
		
		// Only left and top are stored; right and bottom are taken as their negation when the
		// panel is loaded.
		seeMeSettings.setDividerTextPosHLeft(divSwimlane.jr_left.isSelected());
		seeMeSettings.setDividerTextPosVTop(divSwimlane.jr_top.isSelected());

		seeMeSettings.setDividerAreaFillColor(divArea.jb_fillColor.getBackground());

		// perform for all dividers in current model
		if (performForAllDividersInCurrentModel.isSelected()) {
			performForAllDividersInCurrentModel();
		}

		return IPrefPanel.Exitcode.OK;
	}

	/**
	 * Restyles each divider in the current model by its kind, swimlane, area or plain, using the
	 * matching group of stored settings.
	 */
	public void performForAllDividersInCurrentModel() {
		Model model = SeeMeContextFactory.getContext().getController()
				.getModel();
		for (Divider div : model.getDividerList()) {
			// The list position is what the format message uses to address this divider.
			int divPosition = model.getDividerList().indexOf(div);
			IMessage message;
			if (div.isSwimlane()) {
				boolean newTextPos;
				// A horizontal swimlane takes its text position from the left flag and a vertical
				// one from the top flag.
				if (div.isHorizSwimlane())
					newTextPos = seeMeSettings.isDividerTextPosHLeft();
				else
					newTextPos = seeMeSettings.isDividerTextPosVTop();
				// The divider's own text is passed back unchanged. The area fill colour is sent
				// for every kind, not only for areas.
				message = new SetDividerFormatMessage(divPosition,
						seeMeSettings.getDividerSwimColor(),
						seeMeSettings.getDividerAreaFillColor(),
						seeMeSettings.getDividerSwimThickness(),
						seeMeSettings.getDividerSwimTransparency(),
						seeMeSettings.getDividerSwimType(), div.getText(),
						seeMeSettings.getDividerSwimTextColor(), newTextPos,
						seeMeSettings.getDividerSwimTextSize());
			} else if (div.isRect()) {
				// Areas and plain dividers always get true as the text position, since no position
				// setting exists for them.
				message = new SetDividerFormatMessage(divPosition,
						seeMeSettings.getDividerAreaColor(),
						seeMeSettings.getDividerAreaFillColor(),
						seeMeSettings.getDividerAreaThickness(),
						seeMeSettings.getDividerAreaTransparency(),
						seeMeSettings.getDividerAreaType(), div.getText(),
						seeMeSettings.getDividerAreaTextColor(), true,
						seeMeSettings.getDividerAreaTextSize());
			} else {
				message = new SetDividerFormatMessage(divPosition,
						seeMeSettings.getDividerColor(),
						seeMeSettings.getDividerAreaFillColor(),
						seeMeSettings.getDividerThickness(),
						seeMeSettings.getDividerTransparency(),
						seeMeSettings.getDividerType(), div.getText(),
						seeMeSettings.getDividerTextColor(), true,
						seeMeSettings.getDividerTextSize());
			}
			// Each divider gets its own message through the model's message controller.
			model.getMessageController().process(message);
		}
		// A single undo step is created after the loop, so undo reverts the whole batch at once
		// rather than divider by divider.
		SeeMeContextFactory.getContext().getUndoRedoManager()
				.createUndoStep(model);
	}

}
