/*
 * Declares two controller calls the model can make: a relation-in-progress query and a tool
 * setter.
 */
package seeme.model.ctx;

public interface IController_for_Model {

	public boolean isRelationInProgress();
	
	public void setCurrentTool(short tool);
}
