package seeme.model.ctx;

import seeme.model.structure.Model;

/**
 * Model-side access to the shrink GUI manager, fetched from the "shrinkGUIManager" bean.
 */
public interface IShrinkGUIManager_for_Model {
	
	  /**
	   * Restores the data of hidden or shrunk Objects.
	   */
	void restoreHideSteps(boolean withSubscenes, boolean force, Model m);
}
