/*
 * Builds the tab header for one opened model: its name and a flat "x" button that asks the
 * context's controller to close that model. The model is kept in a field, so getSeeMeModel() can
 * tell which model a tab belongs to.
 */
package seeme.gui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import seeme.system.SeeMeContextFactory;

/**
 * The tab of an opened model in the main window: the model's name and a button that closes the
 * model.
 */
class TabComponent extends JPanel {

	private static final long serialVersionUID = -1771387637528916420L;

	private final SeeMeModel itsSeeMeModel;

	TabComponent(JTabbedPane aTabbedPane, final SeeMeModel aSeeMeModel) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		itsSeeMeModel = aSeeMeModel;
		// Not opaque, so the tab's own background shows behind the label and the button.
		setOpaque(false);

		JLabel label = new JLabel(aSeeMeModel.getName());
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);

		JButton closeButton = new JButton("x");
		closeButton.setMargin(new Insets(0, 2, 0, 2));
		closeButton.setBorderPainted(false);
		closeButton.setContentAreaFilled(false);
		// Not focusable, so a click on it does not take the focus from other components.
		closeButton.setFocusable(false);
		closeButton.setToolTipText(aSeeMeModel.getName());
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The controller is looked up from the context at click time, not when the tab is
				// built.
				SeeMeContextFactory.getContext().getSeeMeController().closeModel(itsSeeMeModel);
			}
		});
		add(closeButton);
	}

	SeeMeModel getSeeMeModel() {
		return itsSeeMeModel;
	}
}
