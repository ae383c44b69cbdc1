/*
 * Page for a whole model. It shows name, model size from the undo/redo manager, pixel dimensions,
 * dirty flag, storage location and repository, snapshot count, real-model flag, format and
 * comment, all read-only. Two checkboxes are editable and write straight back to the observed
 * model's save options. Only models are accepted; changeObservedModel refreshes every field and
 * returns true.
 */
package seeme.gui.props.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import seeme.commons.Toolbox;
import seeme.gui.SeeMeModel;
import seeme.gui.props.AbstractPropsPanel;
import seeme.io.export.IImporter;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

public class GeneralModelPropsPanel extends AbstractPropsPanel {

	private static final long serialVersionUID = -8508932564414729106L;

	public static final String ID = GeneralModelPropsPanel.class.getName();

	private JLabel lName = new JLabel("Name:");

	private JTextComponent cName = createDisabledTextField();

	private JLabel lSize = new JLabel("Größe unkomprimiert (grob):");

	private JTextComponent cSize = createDisabledTextField();

	private JLabel lDim = new JLabel("Maße [Pixel]:");

	private JTextComponent cDim = createDisabledTextField();

	private JLabel lDirty = new JLabel("Verändert:");

	private JCheckBox cDirty = createDisabledCheckBox();

	private JLabel lPath = new JLabel("Ablageort:");

	private JTextComponent cPath = createDisabledTextField();

	private JLabel lRep = new JLabel("Ablagesystem:");

	private JTextComponent cRep = createDisabledTextField();

	private JLabel lSnapno = new JLabel("Anzahl der Snapshots:");

	private JTextComponent cSnapno = createDisabledTextField();

	private JLabel lReal = new JLabel("Real-Model:");

	private JCheckBox cReal = createDisabledCheckBox();

	private JLabel lSOM = new JLabel("auch als SOM speichern:");

	/**
	 * Editable, unlike the other controls; its listener writes the choice to the model.
	 */
	private JCheckBox cSOM = createCheckBox();

	private JLabel lImages;

	private JCheckBox cImages;

	private JLabel lFormatTypeId;

	private JTextComponent cFormatTypeId;

	private JLabel lComment;

	private JTextComponent cComment;

	public GeneralModelPropsPanel() {
		// Casts the observed object. The page is listed only after a model returned true, so a
		// click reaches here while a model is observed.
		cSOM.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent aE) {
				SeeMeModel model = (SeeMeModel) getObservedObject();
				model.setSaveWithSom(cSOM.isSelected());
			}
		});

		// Created in the constructor before initComponents, which adds them to the layout.
		lImages = new JLabel("Snapshot-Bilder speichern:");
		cImages = createCheckBox();
		cImages.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent aE) {
				SeeMeModel model = (SeeMeModel) getObservedObject();
				model.setSaveWithSnapshotImages(cImages.isSelected());
			}
		});

		lFormatTypeId = new JLabel("Format:");
		cFormatTypeId = createDisabledTextField();

		lComment = new JLabel("Modell-Kommentar:");
		cComment = createDisabledTextField();

		initComponents();

		itsTitle = "Allgemein";
		itsIcon = new ImageIcon(GeneralModelPropsPanel.class.getResource("properties.gif"));
	}

	@Override
	public String getID() {
		return ID;
	}

	private void initComponents() {
		// wrap 2 makes each label and field pair one row, so the order of the adds is the row
		// order.
		setLayout(new MigLayout("fillx, wrap 2"));

		// name
		add(lName, "align right");
		add(cName, "growx, align left");

		// size
		add(lSize, "align right");
		add(cSize, "growx, align left");

		// dimension
		add(lDim, "align right");
		add(cDim, "growx, align left");

		// dirty
		add(lDirty, "align right");
		add(cDirty, "growx, align left");

		// physical location
		add(lPath, "align right");
		add(cPath, "growx, align left");

		// repository
		add(lRep, "align right");
		add(cRep, "growx, align left");

		// number of snapshots
		add(lSnapno, "align right");
		add(cSnapno, "growx, align left");

		// real model?
		add(lReal, "align right");
		add(cReal, "growx, align left");

		// Save as SOM?
		add(lSOM, "align right");
		add(cSOM, "growx, align left");

		// save snapshot images?
		add(lImages, "align right");
		add(cImages, "growx, align left");

		// fmt type
		add(lFormatTypeId, "align right");
		add(cFormatTypeId, "growx, align left");

		// model comment
		add(lComment, "align right");
		add(cComment, "growx, align left");
	}

	@Override
	protected boolean changeObservedModel(final SeeMeModel model) {
		// name
		cName.setText(model.getName());
		// Caret at 0 shows the start of a long name.
		cName.setCaretPosition(0);

		// dirty?
		cDirty.setSelected(model.isDirty());

		// Without a location, path and repository are blanked so that values from a previously
		// shown model do not remain.
		if (model.getSeeMeURL() != null) {
			// repository path
			cPath.setText(model.getAbsoluteFilename());

			// repository
			String rep = model.getSeeMeURL().getRepositoryId();
			try {
				// Replaces the id with the repository's name; on IOException the raw id is shown.
				rep = getSeeMeContext().getRepositoryManager().getRepositoryById(rep).getName();
			} catch (IOException e) {
			}
			cRep.setText(rep);
		} else {
			cPath.setText("");
			cRep.setText("");
		}

		// filesize
		cSize.setText(Toolbox.prettyFilesize(SeeMeContextFactory.getContext()
				.getUndoRedoManager().getModelSize(model)));

		// dimension
		Rectangle2D.Double bounds = model.getModel().getBounds();
		// Fractions are cut off, so bounds of 812.7 by 400.2 show as 812 × 400.
		cDim.setText((int) bounds.width + " × " + (int) bounds.height);

		// scroll to the start
		cPath.setCaretPosition(0);

		// available snapshots
		cSnapno.setText(Integer.toString(model.getModel().getSnapshotManager()
				.getNumberOfAvailableSnapshots()));

		// real model?
		cReal.setSelected(model.getModel().isRealModel());

		// setSelected fires no action event, so refreshing the checkboxes does not write back to
		// the model.
		cSOM.setSelected(model.isSaveWithSom());

		cImages.setSelected(model.isSaveWithSnapshotImages());

		String formatTypeId = model.getFormatTypeID();

		// Cleared first, so a model with neither a format id nor a saved repository binding leaves
		// the field empty.
		cFormatTypeId.setText(null);
		if (formatTypeId != null) {
			cFormatTypeId.setText(formatTypeId);

			// The raw id stays visible unless an importer is registered under it; any exception,
			// including a missing importer, keeps the id.
			try {
				IImporter importer =
						(IImporter) SeeMeContextFactory.getContext().getImportManager()
								.getImporters().get(formatTypeId);

				cFormatTypeId.setText(importer.getName());
			} catch (Exception e) {
			}
		} else if (model.isEverSaved() && (model.getRepositoryId() != null)) {
			// Shown for saved models that are bound to a repository but carry no format id.
			cFormatTypeId.setText("Repository gesteuert");
		}

		cComment.setText(model.getModel().getModelComment());
		return true;
	}

	/**
	 * Same context as SeeMeContextFactory.getContext(); used for the repository lookup.
	 */
	private SeeMeContext getSeeMeContext() {
		return SeeMeContextFactory.getContext();
	}
}
