/*
 * Declares the frame calls the model may make: the Swing window, focus, zoom, shrinker buttons and
 * current model.
 */
package seeme.model.ctx;

import javax.swing.JFrame;

import seeme.model.structure.Model;

public interface ISeeMeFrame_for_Model {
	void updateShrinkerButtons();
	JFrame getFrame();
	
	void setFocus(String s);
	
	void setPresentationModeBackAfterEdit();
	
	void setZoom(double z);
	
	Model getModel();
}
