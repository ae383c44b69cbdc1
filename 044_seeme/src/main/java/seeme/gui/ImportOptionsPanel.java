/*
 * Provides one shared panel of radio buttons for choosing an importer, linked to a file chooser
 * whose file filter follows the choice. Each getInstance call rebinds the chooser and rebuilds the
 * buttons from the import manager's current importers. It keeps the earlier choice if that
 * importer is still registered, and otherwise selects the importer keyed som, ignoring case.
 */
package seeme.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seeme.canvas.editor.ProgressiveWindow;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.utils.IProgressListener;
import seeme.io.export.IImportOptionsPanel;
import seeme.io.export.IImporter;
import seeme.system.SeeMeContextFactory;

public class ImportOptionsPanel extends JPanel implements IImportOptions, IImportOptionsPanel {

	private static final String DEFAULT_IMPORT_ID = "som";
	
	private static final long serialVersionUID = -3020112253613472323L;

	private static ImportOptionsPanel instance;

	/**
	 * Each button's action carries its importer. On selection that importer becomes current,
	 * adjusts this panel's options and sets the chooser's file filter.
	 */
	private final class ImporterSelectAction extends AbstractAction {
		private final IImporter itsImporter;

  		private static final long serialVersionUID = -3269945508244935469L;

		private ImporterSelectAction(Map.Entry<String, IImporter> aImp) {
			this.itsImporter = aImp.getValue();
			this.putValue(NAME, itsImporter.getName());
			if (itsImporter.getDescription() != null)
				this.putValue(SHORT_DESCRIPTION, itsImporter.getDescription());
			// Stored again under the interface name so that actionPerformed can read it back from
			// the action's values.
			this.putValue(IImporter.class.getName(), itsImporter);
		}

		public void actionPerformed(ActionEvent e) {
			currentImporter = (IImporter) getValue(IImporter.class.getName());
			currentImporter.adjustOptions(ImportOptionsPanel.this);
			fc.setFileFilter(currentImporter.getFileFilter());
		}
	}
	
	protected IImporter currentImporter;

	private JPanel jp_format;
	
	private IProgressListener pw;

	private JFileChooser fc;

	public static ImportOptionsPanel getInstance(JFileChooser fc) {
		if (instance == null) {
			instance = new ImportOptionsPanel(fc);
		} else {
			instance.fc = fc;
		}
		instance.adjust();
		return instance;
	}
	
	private ImportOptionsPanel(JFileChooser filechooser) {
		super();
		this.fc = filechooser;
		setLayout(new GridBagLayout());
		jp_format = new JPanel();
		jp_format.setLayout(new GridLayout(0, 2));

		jp_format.setBorder(new TitledBorder("Format:"));

		adjust();
		this.add(jp_format);
		
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(jp_format, c);

		c.gridy++;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(new JPanel(), c); // leerer, flexibler panel, welcher alles nach oben drueckt

	}

	private void adjust() {
		Map<String, IImporter> imp = SeeMeContextFactory.getContext().getImportManager()
				.getImporters();
		
		// Checked before removeAll, because the rebuild creates new buttons and only the importer
		// object links the old selection to the new one.
		boolean currentRemained = currentImporter != null && imp.values().contains(currentImporter);
			
		jp_format.removeAll();
		JRadioButton def = null;
		ButtonGroup bg_typ = new ButtonGroup();
		for (Map.Entry<String, IImporter> entry : imp.entrySet()) {
			JRadioButton jb = new JRadioButton(new ImporterSelectAction(entry));
			jp_format.add(jb);
			bg_typ.add(jb);
			if (currentRemained) {
				// dann ist def derjenige, der vorher ausgewaehlt war
				if (currentImporter == entry.getValue()) {
					def = jb;
				}
			} else {
				// sonst ist der default-importer derjenige, der die ID
				// DEFAULT_IMPORT_ID hat
				if (DEFAULT_IMPORT_ID.equalsIgnoreCase(entry.getKey())) {
					def = jb;
				}
			}
		}
		// doClick fires the action, so the chooser filter is set here. If no button matches,
		// currentImporter keeps its earlier value.
		if (def != null) {
			def.doClick();
		}
	}

	public String getImporterID() {
		return currentImporter.getID();
	}

	/**
	 * Created once with the main frame as owner and reused for later imports.
	 */
	public IProgressListener getProgressListener() {
		if (pw == null) {
			pw = ProgressiveWindow.createProgressiveWindow(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(), "Import:");
		}
		return pw;
	}
}
