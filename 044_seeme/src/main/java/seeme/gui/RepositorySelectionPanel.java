package seeme.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.ObjectUtils;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.swing.filechooser.EmptyFileSystemView;

/**
 * Diese Klasse dient dem Anzeigen und Auswaehlen von ISeeMeRepositories. Sie
 * wird im JFileChooser verwendet um das Auswaehlen des Repositories zu
 * ermoeglichen (explorer, cloud, repository usw.).
 * 
 */
public class RepositorySelectionPanel extends JPanel {
	private static final long serialVersionUID = 4827509853013127424L;

	private JList jl_list;
	private JButton jb_activate;
	private JPanel jp_placeholder_fs;

	/**
	 * Der Filechooser ist notwendig um auf diesem beim Umschalten des
	 * Repositories den Filesystemview und den Accessory zu setzen bzw.
	 * entsprechend der neuen Repo-Auswahl zu aktualisieren.
	 */
	private final JFileChooser itsFilechooser;

	private ISeeMeRepository currentRepository;

	/**
	 * Dieser Listener hoert auf Doppelklick auf einer Repostioryzelle in der Liste
	 * und auf den Auswahl-Button.
	 */
	private final class RepositorySelectionListener extends MouseAdapter implements ActionListener {

		public void mouseClicked(MouseEvent aE) {
			if (aE.getClickCount() == 2) {
				// Bei Doppelklick auf ein Repo macht es an dieser Stelle
				// keinen Sinn, noch zusaetzlich das Model zu uebergeben, da
				// das Verzeichnis ausgewaehlt und das File hinsichtlich des
				// neuen Repositories automatisch ausgewaehlt wird.
				ISeeMeRepository repository = (ISeeMeRepository) jl_list.getSelectedValue();
				// Nothing is selected when the list is empty or the selection was cleared, so
				// there is nothing to switch to.
				if (repository != null) {
					setCurrentRepository(repository);
				}
			}
		}

		public void actionPerformed(ActionEvent aE) {
			// ... das gleiche gilt auch fuer den Button...
			ISeeMeRepository repository = (ISeeMeRepository) jl_list.getSelectedValue();
			if (repository != null) {
				setCurrentRepository(repository);
			}
		}
	}

	/**
	 * Ueberschreibt den Default-Zellrenderer so, dass das Repository, welches
	 * gerade im Filechooser angezeigt wird speziell kaliegrafiert wird.
	 * 
	 */
	class RepositoryListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 8682017722811306118L;

		public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected,
				boolean aCellHasFocus) {
			// The list only holds ISeeMeRepository values, so the cast is expected to hold.
			ISeeMeRepository repository = (ISeeMeRepository) aValue;
			JLabel label = (JLabel) super
					.getListCellRendererComponent(aList, aValue, aIndex, aIsSelected, aCellHasFocus);

			// Wenn die Zelle das aktuelle Repository darstellt...
			if (ObjectUtils.equals(currentRepository, aValue)) {
				// ... dann spezielle Schriftart fuer das Label verwenden.
				label.setText("<html><body><b>" + repository.getName() + "</b></body></html>");
			}
			else {
				// Wenn die Zelle irgendein anderes Repository darstellt,
				// dann standardmaessige Schriftart fuer das Repository
				// verwenden.
				label.setText(repository.getName() + " ");
			}

			label.setToolTipText(repository.getDescription());
			return label;
		}
	}

	public RepositorySelectionPanel(IRepositoryManager aRepositoryManager, JFileChooser aFilechooser) {
		itsFilechooser = aFilechooser;

		// The client property set on the chooser picks the filter: open and import get readable,
		// browsable repositories; save and export get writeable, browsable ones; anything else
		// gets every browsable one.
		Map<String, ISeeMeRepository> repositories;
		if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.OPEN_MODEL) {
			repositories = aRepositoryManager.getRepositories(IRepositoryManager.READABLE,
					IRepositoryManager.BROWSABLE);
		}
		else if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.SAVE_MODEL) {
			repositories = aRepositoryManager.getRepositories(IRepositoryManager.WRITEABLE,
					IRepositoryManager.BROWSABLE);
		}
		else if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.IMPORT_MODEL) {
			repositories = aRepositoryManager.getRepositories(IRepositoryManager.READABLE,
					IRepositoryManager.BROWSABLE);
		}
		else if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.EXPORT_MODEL) {
			repositories = aRepositoryManager.getRepositories(IRepositoryManager.WRITEABLE,
					IRepositoryManager.BROWSABLE);
		}
		else {
			repositories = aRepositoryManager.getRepositories(IRepositoryManager.BROWSABLE);
		}
		// The list order follows the map's values() order.
		jl_list = new JList(repositories.values().toArray());
		jl_list.setCellRenderer(new RepositoryListCellRenderer());

		RepositorySelectionListener listener = new RepositorySelectionListener();
		jl_list.addMouseListener(listener);
		// Preselects the first entry so a button press works without a click first. With no
		// repositories, nothing is selected.
		jl_list.setSelectedIndex(0);

		jb_activate = new JButton(SeeMeResourceGrabber.getText("repository.select"));
		jb_activate.addActionListener(listener);

		// The default repository is only recorded here. Its moveIn() is not called until
		// setCurrentRepository runs.
		currentRepository = aRepositoryManager.getDefaultRepository();

		jp_placeholder_fs = new JPanel();

		setLayout(new MigLayout("fillx"));
		add(jl_list, "growx");
		add(jb_activate, "newline, aligny bottom, alignx right");
		add(jp_placeholder_fs, "newline, growx, spanx 2");
	}

	public ISeeMeRepository getCurrentRepository() {
		return currentRepository;
	}

	/**
	 * The order matters. The old repository detaches first, the chooser is reset, and only then
	 * does the new one attach into the emptied placeholder. A null argument throws at moveIn.
	 */
	public void setCurrentRepository(ISeeMeRepository aRepository) {
		// Dem alten Repository die Moeglichkeit, den FChooser serhalb
		// seines Panels abzumelden geben :-)
		if (currentRepository != null) {
			currentRepository.moveOut(itsFilechooser);
		}
		// Filesystemview abmelden
		itsFilechooser.setFileSystemView(new EmptyFileSystemView());

		// Neues Repository merken
		this.currentRepository = aRepository;

		// Alle Components vom Fileover-Panel im Filechooser entfernen
		jp_placeholder_fs.removeAll();
		// Neue Component laden
		currentRepository.moveIn(itsFilechooser, jp_placeholder_fs);

		// Verzeichnis auswaehlen um zumindest etwas wie "IO active ..." als
		// Verzeichnisinhalt zu setzen, da sonst der Titlebereich im JFileChooser
		// leer bleibt.
		// Filepath und Filename des Filechoosers aktualisieren
		itsFilechooser.setSelectedFile(itsFilechooser.getFileSystemView().getDefaultDirectory());
		itsFilechooser.revalidate();
		itsFilechooser.repaint();
		// updateUI() makes the chooser's look-and-feel UI rebuild after the view and accessory
		// change.
		itsFilechooser.updateUI();
	}

}
