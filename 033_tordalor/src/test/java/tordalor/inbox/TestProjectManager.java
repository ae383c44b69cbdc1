/*
 * Replaces the editor's project manager with one model that open sets. Lookups match only that
 * model, and a change marks it dirty, so open must come first.
 */
package tordalor.inbox;

import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.model.structure.Model;

/**
 * Project manager of one open model, without the editor's frame.
 */
public class TestProjectManager extends SeeMeProjectManager
{
	private SeeMeModel itsModel;

	public void open(SeeMeModel aModel)
	{
		itsModel = aModel;
	}

	@Override
	public SeeMeModel getCurrentModel()
	{
		return itsModel;
	}

	@Override
	public SeeMeModel findModelByModel(Model aModel)
	{
		// The comparison is by identity, so an equal but different Model gives null.
		return itsModel != null && itsModel.getModel() == aModel ? itsModel : null;
	}

	@Override
	public void currentModelChanged()
	{
		// Without an earlier open, itsModel is still null here.
		itsModel.setDirty(true);
	}
}
