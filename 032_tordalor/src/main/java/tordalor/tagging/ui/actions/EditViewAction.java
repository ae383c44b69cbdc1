package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Model;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;

/**
 * Asks for a view of the current model based on tags (its name, its tags and whether an
 * element needs all or one of them) and creates it: the elements carrying the tags are
 * hidden and the view is kept as a snapshot of that name. A view already made can be chosen
 * by its name; its tags are then shown.
 */
public class EditViewAction implements ActionListener {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
		final ElementExtension views = getViews(model);

		// Existing view names are offered; the box is editable for new names and starts empty.
		final JComboBox nameBox = new JComboBox(new Vector<String>(views.getKeys()));
		nameBox.setEditable(true);
		nameBox.setSelectedItem("");
		final JTextField tagField = new JTextField(30);
		nameBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String name = (String) nameBox.getSelectedItem();
				// A name that is not a view leaves the typed tags as they are.
				if (name != null && views.containsKey(name)) {
					tagField.setText(views.getValue(name).trim());
				}
			}
		});
		// "All tags" is the default.
		JRadioButton andButton = new JRadioButton(SeeMeResourceGrabber.getText(Tagging.class, "tag.view.and"), true);
		JRadioButton orButton = new JRadioButton(SeeMeResourceGrabber.getText(Tagging.class, "tag.view.or"));
		ButtonGroup group = new ButtonGroup();
		group.add(andButton);
		group.add(orButton);

		JPanel panel = new JPanel(new MigLayout("", "[][grow,fill]"));
		panel.add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "tag.view.name")));
		panel.add(nameBox, "wrap");
		panel.add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "tag.view.tags")));
		panel.add(tagField, "wrap");
		panel.add(andButton, "skip, split 2");
		panel.add(orButton);

		String title = SeeMeResourceGrabber.getText(Tagging.class, "tag.view.menu.edit");
		// After an error the same panel opens again with its input, until a view is created or the
		// dialog is cancelled or closed.
		while (JOptionPane.showConfirmDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), panel, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String error = createView((String) nameBox.getSelectedItem(), tagField.getText(), andButton.isSelected());
			if (error == null) {
				return;
			}
			JOptionPane.showMessageDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), error, title,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @param model
	 *            a model
	 * @return the views made in the model: their tags by their names
	 */
	public static ElementExtension getViews(Model model) {
		// Stored on the canvas connector, persistently: each view name maps to its tags as text.
		return model.getCanvasConnector().getExtensibleComponent()
				.getPersistentElementExtension(Tagging.SNAPSHOT_EXTENSION);
	}

	/**
	 * Creates the view in the current model, if name and tags are given.
	 * 
	 * @param name
	 *            name of the view
	 * @param tags
	 *            the tags, separated by spaces
	 * @param and
	 *            true if an element must carry all tags, false if one will do
	 * @return null if the view was created, otherwise what is missing
	 */
	public static String createView(String name, String tags, boolean and) {
		if (StringUtils.isBlank(name)) {
			return SeeMeResourceGrabber.getText(Tagging.class, "tag.view.noname");
		}
		// Null tags count as empty. Tags are split on whitespace, so " a  b" gives [a, b].
		List<String> tagList = Arrays.asList(StringUtils.split(StringUtils.defaultString(tags)));
		if (tagList.isEmpty()) {
			return SeeMeResourceGrabber.getText(Tagging.class, "tag.view.notags");
		}
		// a view edited gets the tags given now, not those added to its former ones
		Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
		// The name is trimmed both here and on creation, so " v " and "v" are the same view.
		getViews(model).removeKey(name.trim());
		Tagging.createView(tagList, name.trim(), and);
		return null;
	}
}
