/*
 * Shows the tagging plug-in's stored settings in two text fields and a check box, and writes them
 * back. initPrefPanel builds the fields, then fills them through refreshPanel. refreshPanel and
 * saveSettings do nothing unless the plug-in is started, and saveSettings then returns SKIP.
 * saveSettings checks the search roots before it stores anything, then calls TaggingUtils.prepare.
 */
package tordalor.tagging.ui;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

import tordalor.tagging.db.LocalTagSearch;
import tordalor.tagging.ui.input.TaggingUtils;

/**
 * Preferences of the tagging plug-in: the fixed tags offered for tagging, the folders of the
 * local tag search and whether they are searched when the editor starts.
 */
public class TaggingPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -6409306045452326386L;

	/**
	 * Key of the setting: search the local folders for tags when the editor starts.
	 */
	public static final String SEARCH_ENABLED = "searchEnabled";

	/**
	 * The fully qualified class name, returned by getID.
	 */
	public static final String ID = TaggingPrefPanel.class.getName();

	JTextField fixedTagsField;

	JTextField rootsField;

	JCheckBox searchEnabledBox;

	public TaggingPrefPanel() {
		title = SeeMeResourceGrabber.getText(Tagging.class, "pref.title");
		description = SeeMeResourceGrabber.getText(Tagging.class, "pref.description");
	}

	@Override
	public void initPrefPanel() {
		setLayout(new MigLayout("", "[][grow,fill]"));
		fixedTagsField = new JTextField(20);
		rootsField = new JTextField(20);
		rootsField.setToolTipText(SeeMeResourceGrabber.getText(Tagging.class, "pref.roots.tooltip", File.pathSeparator));
		searchEnabledBox = new JCheckBox(SeeMeResourceGrabber.getText(Tagging.class, "pref.search.enabled"));
		add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "pref.fixed")));
		add(fixedTagsField, "wrap");
		add(new JLabel(SeeMeResourceGrabber.getText(Tagging.class, "pref.roots")));
		add(rootsField, "wrap");
		add(searchEnabledBox, "span 2");
		refreshPanel();
	}

	/**
	 * Shows the stored settings.
	 */
	@Override
	public void refreshPanel() {
		// The fields are null until initPrefPanel has run, so an earlier refresh returns without
		// touching them.
		if (fixedTagsField == null || !isTaggingStarted()) {
			return;
		}
		SettingsStore store = TaggingUtils.getSettingsStore();
		fixedTagsField.setText(TaggingUtils.getFixedTagString());
		rootsField.setText(store.get(LocalTagSearch.SEARCH_ROOTS, ""));
		// Without a stored value the box starts unchecked.
		searchEnabledBox.setSelected(store.getBoolean(SEARCH_ENABLED, false));
	}

	@Override
	public String getID() {
		return ID;
	}

	/**
	 * Stores the settings; every search root has to be an existing folder.
	 */
	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		if (!isTaggingStarted()) {
			return IPrefPanel.Exitcode.SKIP;
		}
		String roots = rootsField.getText().trim();
		// Each character of File.pathSeparator splits the paths, so on Unix "/a:/b" gives "/a" and
		// "/b". An empty field gives no paths and passes.
		for (String path : StringUtils.split(roots, File.pathSeparator)) {
			// Checking every path before the first put means one missing folder leaves all three
			// settings unchanged.
			if (!new File(path.trim()).isDirectory()) {
				throw new InvalidInputException(SeeMeResourceGrabber.getText(Tagging.class, "pref.roots.nofolder", path.trim()));
			}
		}
		SettingsStore store = TaggingUtils.getSettingsStore();
		// Whitespace is collapsed to single spaces, so "  a   b " is stored as "a b".
		store.put(TaggingUtils.FIXED_TAGS, StringUtils.join(StringUtils.split(fixedTagsField.getText()), " "));
		store.put(LocalTagSearch.SEARCH_ROOTS, roots);
		store.putBoolean(SEARCH_ENABLED, searchEnabledBox.isSelected());
		// Called only after all three values are stored.
		TaggingUtils.prepare();
		return IPrefPanel.Exitcode.OK;
	}

	private static boolean isTaggingStarted() {
		return SeeMeContextFactory.getContext().getPlugInManager().isPlugInStarted(Tagging.class);
	}
}
