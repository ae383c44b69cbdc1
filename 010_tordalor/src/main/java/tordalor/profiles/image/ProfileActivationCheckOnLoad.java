package tordalor.profiles.image;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListAdapter;

/**
 * Puts the image profile into the view profile when a model is opened whose elements carry
 * images, so they show without further action.
 */
public class ProfileActivationCheckOnLoad extends OpenedModelListAdapter {
    private static final Logger LOGGER = Logger.getLogger(ProfileActivationCheckOnLoad.class);

    /**
     * Models without any image leave the profiles as they are.
     */
    @Override
    public void modelOpened(SeeMeModel aSeeMeModel) {
        // A SeeMeModel may not hold a model yet; then nothing is checked and the profiles stay as
        // they are.
        if (aSeeMeModel.getModel() != null && ImageProfileUtils.isAffected(aSeeMeModel.getModel())) {
            LOGGER.debug("Model " + aSeeMeModel + " has images, activating the image profile.");
            ImageProfileUtils.activate();
        }
    }
}
