package tordalor.tagging.ui.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeMessage;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.db.LocalTagSearch;

/**
 * Overview of the local models: searches the folders of the settings for the tags of the
 * models kept there and shows them; a tag chosen lists the models carrying it, a double click
 * opens one.
 */
public class LocalTagSearchAction implements ActionListener {

	private static final Logger LOGGER = Logger.getLogger(LocalTagSearchAction.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Without search roots, only a message is shown and nothing is scanned.
		if (LocalTagSearch.getRoots().isEmpty()) {
			SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText(Tagging.class, "tag.search.noroots"));
			return;
		}
		// the folders are read in the background, then the overview opens
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				LocalTagSearch.scanRoots();
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event dispatch thread after the scan, so the dialog lists what
				// was found.
				new LocalTagSearchDialog(SeeMeContextFactory.getContext().getSeeMeFrame()).setVisible(true);
			}
		}.execute();
	}

	/**
	 * Shows the tags found by the local tag search and the models carrying them.
	 */
	public static class LocalTagSearchDialog extends SeeMeDialog {

		private static final long serialVersionUID = -1919574245553599133L;

		/**
		 * Only tags beginning with its text are listed.
		 */
		final JTextField searchField = new JTextField(20);

		final JList tagList = new JList();

		final JList modelList = new JList();

		/**
		 * @param parent
		 *            Parent frame
		 */
		public LocalTagSearchDialog(Frame parent) {
			// Not modal, with OK only, so models can be opened while it stays open.
			super(parent, false, null, WITHOK);
			setTitle(SeeMeResourceGrabber.getText(Tagging.class, "tag.search.title"));
			// Every edit of the search text filters the list again.
			searchField.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent de) {
					filterTags();
				}

				public void removeUpdate(DocumentEvent de) {
					filterTags();
				}

				public void changedUpdate(DocumentEvent de) {
					filterTags();
				}
			});
			tagList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent le) {
					String tag = (String) tagList.getSelectedValue();
					// When the filter clears the selection, the model list is emptied.
					modelList.setListData(tag == null ? new Vector<File>() : new Vector<File>(LocalTagSearch.findModels(tag)));
				}
			});
			modelList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent me) {
					// A single click only selects; a double click on a model opens it.
					if (me.getClickCount() == 2 && modelList.getSelectedValue() != null) {
						openModel((File) modelList.getSelectedValue());
					}
				}
			});
			JPanel panel = new JPanel(new MigLayout("", "[grow,fill][grow,fill]", "[][][grow,fill]"));
			panel.add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "tag.search.input")), "span 2, wrap");
			panel.add(searchField, "span 2, wrap");
			panel.add(new JScrollPane(tagList), "w 150::, h 200::");
			panel.add(new JScrollPane(modelList), "w 300::");
			setPanel(panel);
			// The empty prefix starts the dialog with every tag listed.
			filterTags();
			pack();
		}

		/**
		 * Lists the tags beginning with the text of the search field, in any case.
		 */
		void filterTags() {
			// The search text is trimmed and lowercased, so " Ab" filters on "ab".
			String prefix = searchField.getText().trim().toLowerCase();
			Vector<String> tags = new Vector<String>();
			List<String> allTags = LocalTagSearch.getTags();
			for (String tag : allTags) {
				if (tag.startsWith(prefix)) {
					tags.add(tag);
				}
			}
			tagList.setListData(tags);
		}

		private void openModel(File file) {
			try {
				// A file whose URL cannot be formed is only logged; the dialog stays open.
				SeeMeContextFactory.getContext().getSeeMeController().openModel(file.toURI().toURL());
			} catch (MalformedURLException e) {
				LOGGER.warn(e, e);
			}
		}
	}
}
