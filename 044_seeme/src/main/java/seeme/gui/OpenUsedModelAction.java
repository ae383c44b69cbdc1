/*
 * Menu action for one entry in a list of used models, pointing either to an already open model or
 * to a saved location. Selecting it makes the model current, or opens the location through the
 * controller when no model was given.
 */
package seeme.gui;

import java.awt.AWTKeyStroke;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

import seeme.commons.Toolbox;
import seeme.commons.io.SeeMeURL;
import seeme.io.repository.IRepositoryManager;
import seeme.system.SeeMeContextFactory;

class OpenUsedModelAction extends AbstractAction {

	private static final long serialVersionUID = 233174309070689399L;

	private final SeeMeURL seeMeUrl;
	private final SeeMeModel seeMeModel;
	

	OpenUsedModelAction(int index, SeeMeURL seeMeUrl) {
		this(index, null, seeMeUrl, getName(seeMeUrl));
	}

	OpenUsedModelAction(int index, SeeMeModel seeMeModel) {
		this(index, seeMeModel, null, seeMeModel.getName());
	}

	
	private OpenUsedModelAction(int index, SeeMeModel seeMeModel, SeeMeURL seeMeUrl, String title) {
		// At least one target is required; when both are set, the model wins in actionPerformed.
		Validate.isTrue(seeMeModel != null || seeMeUrl != null, "seeMeModel or seeMeUrl must be set.");
		this.seeMeModel = seeMeModel;
		this.seeMeUrl = seeMeUrl;
		this.putValue(NAME, Integer.toString(index) + " " + title); 
		// Only entries 1 to 9 get the matching digit as their mnemonic key.
		if ( 0 < index && index < 10) {
			this.putValue(MNEMONIC_KEY, AWTKeyStroke.getAWTKeyStroke(Integer.toString(index)).getKeyCode());
		}
		// The full path becomes the tooltip only when the shown title differs from it.
		if (seeMeUrl != null && title != null && !StringUtils.equals(seeMeUrl.getAbsolutePath(), title)) {
			this.putValue(SHORT_DESCRIPTION, seeMeUrl.getAbsolutePath());
		}
	}

	public void actionPerformed(ActionEvent evt) {
		// Must run on the event dispatch thread.
		Toolbox.validateEdt();
		if (seeMeModel != null) {
			getSeeMeProjectManager().setCurrentSeeMeModel(seeMeModel);
		} else  if (seeMeUrl != null) {
			getSeeMeController().openModel(seeMeUrl);		
		}
	}
	
	private static String getName(SeeMeURL seeMeUrl) {
		try {
			// Shortens the path through the repository that holds it; on IOException the full path
			// is used as the title.
			return getRepositoryManager().findRepository(seeMeUrl).getShorterName(seeMeUrl.getAbsolutePath());
		} catch (IOException e) {
			return seeMeUrl.getAbsolutePath();
		}
	}


	private static IRepositoryManager getRepositoryManager() {
		return SeeMeContextFactory.getContext().getRepositoryManager();
	}
	
	private SeeMeController getSeeMeController() {
		return SeeMeContextFactory.getContext().getSeeMeController();
	}
	
	private SeeMeProjectManager getSeeMeProjectManager() {
		return SeeMeContextFactory.getContext().getSeeMeProjectManager();
	}
}
