/*
 * Saves a SeeMe model through a repository, with no extra outputs. It sets the file name, stores
 * the main view position, saves, and then updates the SeeMeModel's dirty, ever-saved, URL and name
 * state. Failures propagate as thrown IOExceptions, so the returned value is always null.
 */
package seeme.io.repository.impl;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import seeme.canvas.MainView;
import seeme.commons.Toolbox;
import seeme.commons.canvas.IView;
import seeme.commons.io.SeeMeURL;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;
import seeme.io.repository.IPersistenceStrategy;
import seeme.io.repository.ISeeMeRepository;
import seeme.model.structure.Model;

public class ModelBasedPersistenceStrategy implements IPersistenceStrategy {

    private static final Logger LOGGER = Logger.getLogger(ModelBasedPersistenceStrategy.class);

    @Override
    public IOException run(ISeeMeRepository aRepository, SeeMeURL aSeeMeUrl, SeeMeModel aCme,
                    IProgressListener aProgressListener, String aFormat) throws IOException {
        // Toolbox.validateNonEdt runs before the progress listener or repository is touched.
        Toolbox.validateNonEdt();
        Model model = aCme.getModel();
        SeeMeURL newURL = null;
        if (aProgressListener != null) {
            aProgressListener.initProgress();
        }

        File file = null;
        file = aRepository.newFile(aSeeMeUrl, null);
        aSeeMeUrl.setTemplateFile(file);
        model.setName(file.getName());
        IView mainView = model.getView(MainView.class);
        if (mainView != null) {
            model.setStoredScreenPosition(mainView);
        }
        // An IOException from saveModel leaves run before dirty, ever-saved and URL are updated.
        newURL = aRepository.saveModel(aSeeMeUrl, model, aFormat);
        LOGGER.debug("model saved (1/1)");
        aCme.setDirty(false);
        aCme.setEverSaved(true);
        aCme.setSeeMeURL(newURL);

        if (file != null) {
            aCme.setName(file.getName());
        }

        if (aProgressListener != null) {
            // Progress jumps from its initial state straight to 100, as there is only one step.
            aProgressListener.setProgressStep(100F);
        }
        return null;
    }

}
