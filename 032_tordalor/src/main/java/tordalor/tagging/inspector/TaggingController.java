package tordalor.tagging.inspector;

import javax.swing.SwingUtilities;

import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.event.ModelChangeListener;
import seeme.model.event.ModelEvent;
import seeme.model.event.SelectionEvent;
import seeme.model.structure.Model;

/**
 * Keeps the {@link TaggingInspector} up to date: listens to the opened models and to the
 * changes of each, and shows the tags again when the current model, its selection or its
 * content changes.
 */
public class TaggingController implements OpenedModelListListener, ModelChangeListener {

	private final TaggingInspector itsInspector;

	/**
	 * @param anInspector
	 *            the inspector to keep up to date
	 */
	public TaggingController(TaggingInspector anInspector) {
		itsInspector = anInspector;
	}

	/**
	 * Shows the tags again, on the event dispatch thread.
	 */
	private void refresh() {
		// init rebuilds Swing components, so it has to run on the event dispatch thread. Called
		// from any other thread, it is queued with invokeLater and runs after this method returns.
		if (SwingUtilities.isEventDispatchThread()) {
			itsInspector.init();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					itsInspector.init();
				}
			});
		}
	}

	/** {@inheritDoc} */
	@Override
	public void modelChanged(ModelEvent aEvent) {
		// Only selection changes and changes that affect persistence refresh the tags; every other
		// model event leaves the shown tags as they are.
		if (aEvent instanceof SelectionEvent || aEvent.affectsPersistence()) {
			refresh();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void changeCurrentModel(SeeMeModel aSeeMeModel) {
		if (aSeeMeModel != null) {
			aSeeMeModel.getModel().addChangeListener(this);
		}
		refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void internalModelChanged(SeeMeModel aSeeMeModel, Model previous) {
		// There may be no previous model. The listener moves from the replaced model to the new
		// one, so the old model no longer triggers refreshes.
		if (previous != null) {
			previous.removeChangeListener(this);
		}
		aSeeMeModel.getModel().addChangeListener(this);
		refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void modelOpened(SeeMeModel aSeeMeModel) {
		aSeeMeModel.getModel().addChangeListener(this);
		refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void modelClosed(SeeMeModel aSeeMeModel) {
		// Unhooked before the refresh, so the closed model triggers no further refreshes.
		aSeeMeModel.getModel().removeChangeListener(this);
		refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void modelSaved(SeeMeModel aSeeMeModel) {
	}

	/** {@inheritDoc} */
	@Override
	public void prepareModelSave(SeeMeModel aSeeMeModel) {
	}
}
