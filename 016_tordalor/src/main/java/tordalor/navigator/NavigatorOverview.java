package tordalor.navigator;

import java.awt.geom.Point2D;

import seeme.canvas.ViewOverview;
import seeme.commons.profile.IProfileManager;
import seeme.gui.SeeMeSettings;

/**
 * A special overview which only accepts a set view center call after it was
 * allowed by {@link #acceptNextSetViewCenter()}.
 */
public class NavigatorOverview extends ViewOverview {

    private static final long serialVersionUID = -762172538663316650L;

    /*
     * A flag which signals if next set view call will be accepted
     */
    private boolean acceptNextSetViewCenter = false;

    /**
     * Accept the next set view call
     */
    public void acceptNextSetViewCenter() {
        // The flag covers exactly one later setViewCenter call.
        acceptNextSetViewCenter = true;
    }

    @Override
    public void setViewCenter(Point2D.Double pos) {
        // While the flag is unset, every setViewCenter call is ignored, so only calls made on
        // purpose through acceptNextSetViewCenter move the overview.
        if (acceptNextSetViewCenter) {
            super.setViewCenter(pos);
            // The flag is reset only after an accepted call, so each permission is used once.
            acceptNextSetViewCenter = false;
        }
    }

    /**
     * This method overrides the settings member of the super class.
     * 
     * @param aSeeMeSettings
     *            the settings to use
     */
    public void setSeeMeSettings(SeeMeSettings aSeeMeSettings) {
        // This replaces the inherited field directly, so the overview uses these settings instead
        // of whatever the superclass held.
        itsSeeMeSettings = aSeeMeSettings;
    }

    /**
     * This method overrides the profile manager member of the super class.
     * 
     * @param aProfileManager
     *            the profile manager to use
     */
    public void setProfileManager(IProfileManager aProfileManager) {
        // Like the settings, this replaces the inherited profile manager field.
        itsProfileManager = aProfileManager;
    }

}
