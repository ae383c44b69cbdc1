/*
 * Shared export-dialog options panel, kept as one instance and re-bound on each getInstance call
 * to the dialog's file chooser, start file name and view zoom. adjust then rebuilds one radio
 * button per registered exporter and clicks the one to preselect. That click runs selectExporter,
 * which lets the exporter enable the controls it supports through adjustOptions and moves the
 * chooser's filter and file name to the exporter's format. The filter listener works the other way
 * round: picking a filter in the chooser selects the matching radio button. getOptions reads only
 * the enabled controls, so it must come after an exporter has been chosen.
 */
package seeme.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import seeme.canvas.editor.ProgressiveWindow;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.IExporter;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * One shared options panel of the export dialog: the available exporters as radio buttons, the
 * zoom in percent, anti-aliasing, preview and watermark. The chosen exporter switches on the
 * options that apply to its format. Each getInstance call rebuilds the list from the current
 * export manager.
 */
public class ExportOptionsPanel extends JPanel implements IExportOptionsPanel {

	private static final String DEFAULT_EXPORT_ID = "png";

	private static final long serialVersionUID = 6702465103349178305L;

	/**
	 * Single panel reused by every export dialog, so the chosen exporter, the check boxes and the
	 * bound chooser carry over from one export to the next.
	 */
	private static ExportOptionsPanel instance;

	private final class ExporterSelectAction extends AbstractAction {
		private final IExporter itsExporter;

		private static final long serialVersionUID = -2829125140366271940L;

		private ExporterSelectAction(IExporter aExporter) {
			this.itsExporter = aExporter;
			this.putValue(NAME, itsExporter.getName());
			if (itsExporter.getDescription() != null)
				this.putValue(SHORT_DESCRIPTION, itsExporter.getDescription());
		}

		public void actionPerformed(ActionEvent e) {
			selectExporter(itsExporter);
		}
	}

	/**
	 * Choosing the exporter's file filter in the chooser chooses the exporter too.
	 */
	private final PropertyChangeListener itsFilterListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			FileFilter filter = (FileFilter) evt.getNewValue();
			for (Map.Entry<IExporter, JRadioButton> entry : itsButtons.entrySet()) {
				// The identity check skips the exporter already chosen; selectExporter itself sets
				// the chooser's filter, and without the check that change would select the same
				// exporter again.
				if (filter != null && filter.equals(entry.getKey().getFileFilter()) && currentExporter != entry.getKey()) {
					entry.getValue().setSelected(true);
					selectExporter(entry.getKey());
				}
			}
		}
	};

	private IExporter currentExporter;

	/**
	 * Insertion order follows the export manager's map, the same order in which the radio buttons
	 * are added to jp_format.
	 */
	private final Map<IExporter, JRadioButton> itsButtons = new java.util.LinkedHashMap<IExporter, JRadioButton>();

	private final JPanel jp_format = new JPanel(new GridLayout(0, 2));

	/**
	 * Starts at 100 %, ranges from 10 to 600 in steps of 10.
	 */
	private final SpinnerNumberModel zoomModel = new SpinnerNumberModel(100, 10, 600, 10);

	private final JSpinner js_zoom = new JSpinner(zoomModel);

	private final JCheckBox jcb_antiAliasing = new JCheckBox("Anti-Aliasing", true);

	private final JCheckBox jcb_preview = new JCheckBox("Preview", false);

	private final JCheckBox jcb_watermark = new JCheckBox("Watermark");

	private JFileChooser fc;

	private String itsDefaultFile;

	/**
	 * @param fc the export dialog
	 * @param defaultFile the file name the export starts with
	 * @param zoom the zoom of the view, offered as export zoom
	 */
	public static ExportOptionsPanel getInstance(JFileChooser fc, String defaultFile, double zoom) {
		if (instance == null) {
			instance = new ExportOptionsPanel();
		}
		instance.setFileChooser(fc);
		instance.itsDefaultFile = defaultFile;
		// Rounds the view zoom to whole percent, e.g. 1.5 gives 150.5, which is cut to 150, and
		// 0.333 gives 33.8, cut to 33.
		instance.zoomModel.setValue(Integer.valueOf((int) (zoom * 100.0 + 0.5)));
		// Must follow setFileChooser, because the exporter chosen here touches fc.
		instance.adjust();
		return instance;
	}

	private ExportOptionsPanel() {
		super(new GridBagLayout());
		jp_format.setBorder(new TitledBorder("Format:"));

		JPanel jp_options = new JPanel(new GridLayout(0, 1));
		jp_options.setBorder(new TitledBorder("Options:"));
		JPanel jp_zoom = new JPanel(new GridLayout(1, 2));
		jp_zoom.add(new JLabel("Zoom (%):"));
		jp_zoom.add(js_zoom);
		jp_options.add(jp_zoom);
		jp_options.add(jcb_antiAliasing);
		jp_options.add(jcb_preview);
		jp_options.add(jcb_watermark);
		SeeMeContext ctx = SeeMeContextFactory.getContext();
		jcb_watermark.setSelected(ctx.getSeeMeSettings().isExportWatermarkEnabled());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(jp_format, c);
		c.gridy++;
		add(jp_options, c);
		c.gridy++;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(new JPanel(), c); // pushes the rest up
	}

	private void setFileChooser(JFileChooser aFileChooser) {
		// Detaches from the previous dialog's chooser so only the current dialog drives the
		// selection.
		if (fc != null) {
			fc.removePropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, itsFilterListener);
		}
		fc = aFileChooser;
		fc.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, itsFilterListener);
	}

	/**
	 * The previous exporter stays chosen if it is still registered, otherwise the one with the ID
	 * "png" (any case).
	 */
	private void adjust() {
		Map<String, IExporter> exporters = SeeMeContextFactory.getContext().getExportManager().getExporters();
		// Decided before the buttons are cleared; afterwards itsButtons no longer knows the old
		// exporter.
		boolean currentRemained = currentExporter != null && exporters.values().contains(currentExporter);

		jp_format.removeAll();
		itsButtons.clear();
		JRadioButton def = null;
		// A new group per rebuild, so buttons from a previous call are not grouped with the new
		// ones.
		ButtonGroup bg_typ = new ButtonGroup();
		for (Map.Entry<String, IExporter> entry : exporters.entrySet()) {
			JRadioButton jb = new JRadioButton(new ExporterSelectAction(entry.getValue()));
			jp_format.add(jb);
			bg_typ.add(jb);
			itsButtons.put(entry.getValue(), jb);
			// With no previous choice, an ID such as "PNG" or "png" is picked. When the previous
			// exporter is still registered, the png button is not preselected.
			if (currentRemained ? currentExporter == entry.getValue()
					: DEFAULT_EXPORT_ID.equalsIgnoreCase(entry.getKey())) {
				def = jb;
			}
		}
		if (def != null) {
			// doClick both selects the radio button and fires its action, which calls
			// selectExporter. When no button matches, nothing is clicked and currentExporter is
			// not changed here.
			def.doClick();
		}
	}

	/**
	 * Chooses the exporter: its options and file filter apply, and the file name gets its
	 * extension.
	 */
	private void selectExporter(IExporter aExporter) {
		currentExporter = aExporter;
		currentExporter.adjustOptions(this);
		// The filter is only set when it differs, and setting it fires itsFilterListener.
		if (aExporter.getFileFilter() != null && fc.getFileFilter() != aExporter.getFileFilter()) {
			fc.setFileFilter(aExporter.getFileFilter());
			File selected = fc.getSelectedFile();
			String name = selected != null ? selected.getAbsolutePath() : itsDefaultFile;
			if (name != null) {
				String base = name;
				// an extension of another format is replaced
				int dot = base.lastIndexOf('.');
				// The text after the last dot counts as an extension only when that dot lies in
				// the file name, e.g. "/a/model.png" gives "/a/model", while in "/a.b/model" the
				// dot is in a directory name and nothing is cut.
				if (dot > base.lastIndexOf(File.separatorChar)) {
					base = base.substring(0, dot);
				}
				// The cut name is handed to the filter's complete to add the new format's
				// extension.
				fc.setSelectedFile(new File(aExporter.getFileFilter().complete(base)));
			}
		}
	}

	/**
	 * Called back by the chosen exporter's adjustOptions; the appearance flag switches the
	 * watermark box.
	 */
	public void adjustOptions(boolean zoom, boolean antiAliasing, boolean preview, boolean appearance) {
		js_zoom.setEnabled(zoom);
		jcb_antiAliasing.setEnabled(antiAliasing);
		jcb_preview.setEnabled(preview);
		jcb_watermark.setEnabled(appearance);
	}

	/**
	 * @return the options as chosen; options that the exporter does not support are left at their
	 *         defaults
	 */
	public DefaultExportOptions getOptions() {
		SeeMeContext ctx = SeeMeContextFactory.getContext();
		DefaultExportOptions options = new DefaultExportOptions();
		if (currentExporter != null) {
			options.setExporterID(currentExporter.getID());
		}
		// Disabled controls leave DefaultExportOptions at its own values; 150 in the spinner gives
		// 1.5.
		if (js_zoom.isEnabled()) {
			options.setExportZoom(zoomModel.getNumber().doubleValue() / 100.0);
		}
		if (jcb_antiAliasing.isEnabled()) {
			options.setAntiAliasing(jcb_antiAliasing.isSelected());
		}
		if (jcb_preview.isEnabled()) {
			options.setIncludePreview(jcb_preview.isSelected());
		}
		if (jcb_watermark.isEnabled() && jcb_watermark.isSelected()) {
			float transparency = ctx.getSeeMeSettings().getExportWatermarkTransparency();
			Image image = ctx.getWatermarkManager().getImageByWML(ctx.getSeeMeSettings().getExportWatermarkWML(),
					transparency);
			// If no image comes back for the configured watermark, neither the watermark nor its
			// transparency is set.
			if (image != null) {
				options.setWatermark(new ImageIcon(image));
				options.setWatermarkTransparency(transparency);
			}
		}
		// Each call creates a new progress window on the main frame.
		options.setProgressListener(ProgressiveWindow.createProgressiveWindow(ctx.getSeeMeFrame().getFrame(), "Export:"));
		return options;
	}
}
