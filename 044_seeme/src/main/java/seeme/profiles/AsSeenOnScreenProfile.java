/*
 * Supplies rendering decisions by forwarding each drawing query to whichever profile the injected
 * profile manager currently reports as its view profile. The view profile is looked up again on
 * every call, so a change made through the manager takes effect on the next paint without touching
 * this object. Apart from its localized name and description, the profile holds no state of its
 * own. Copying therefore returns the same instance, and saving or restoring parameters does
 * nothing. The manager field is filled by resource injection and must be set before any rendering
 * method runs.
 */
package seeme.profiles;

import javax.annotation.Resource;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * the profile "As seen on screen", which uses the current
 * view profile to produce it's decorations.
 * 
 */
public class AsSeenOnScreenProfile implements seeme.commons.profile.IProfile {
    private static final Logger LOGGER = Logger
            .getLogger(AsSeenOnScreenProfile.class);

    /**
     * Localized text looked up once per instance at construction; getName returns it unchanged.
     */
    private String name = SeeMeResourceGrabber
            .getText("profile.asSeenOnScreen.name");

    private String description = SeeMeResourceGrabber
            .getText("profile.asSeenOnScreen.description");

    @Resource
    private IProfileManager itsProfileManager;

    public static final String BEAN_NAME = "profile_AsSeenOnScreenProfile";

    /**
     * default c'tor
     */
    public AsSeenOnScreenProfile() {
        LOGGER.debug("created.");
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public int getType() {
        return 6;
    }

    private IProfile getViewProfile() {
        // Read fresh each time rather than cached, so a later setViewProfile on the manager is
        // seen at once.
        IProfile ret = itsProfileManager.getViewProfile();
        return ret;
    }

    @Override
    public java.awt.Stroke getElementStroke(final java.awt.Stroke defaultStroke,
                                            final Transformation transformation,
                                            final IElement element) {
        return getViewProfile().getElementStroke(defaultStroke, transformation,
                                                 element);
    }

    @Override
    public java.awt.Color getElementBorderColor(final java.awt.Color defaultColor,
                                                final IElement element) {
        return getViewProfile().getElementBorderColor(defaultColor, element);
    }

    @Override
    public java.awt.Paint getElementPaint(final java.awt.Paint defaultPaint,
                                          final Transformation transformation,
                                          final IElement element) {
        // These checks only log; the call below runs whatever their outcome.
        if (element == null) {
            LOGGER.warn("element == null!");
        }
        if (transformation == null) {
            LOGGER.warn("transformation == null");
        }
        if (defaultPaint == null) {
            LOGGER.warn("defaultPaint == null");
        }
        if (getViewProfile() == null) {
            LOGGER.warn("viewProfile == null");
        }
        return getViewProfile().getElementPaint(defaultPaint, transformation,
                                                element);
    }

    @Override
    public boolean isSelectionPainted(final IElement element) {
        return getViewProfile().isSelectionPainted(element);
    }

    @Override
    public boolean isElementBorderPainted(final IElement aElement) {
        return getViewProfile().isElementBorderPainted(aElement);
    }

    @Override
    public java.awt.Color getTextColor(final java.awt.Color defaultColor,
                                       final ITextContainer textcontainer) {
        return getViewProfile().getTextColor(defaultColor, textcontainer);
    }

    @Override
    public IProfile createCopy() {
        // the internal state of this profile does not change, no need to copy
        // (and we do not know anyway, which type of profile we are, since we do
        // not have an itsViewProfile attribute)
        return this;
    }

    /**
     * returns the customize panel; this profile has none.
     * 
     * @return null
     */
    public JComponent getCustomizePanel() {
        return null;
    }

    @Override
    public double getTextSize(final double pt,
                              final Transformation transformation,
                              final ITextContainer textContainer) {
        return getViewProfile().getTextSize(pt, transformation, textContainer);
    }

    @Override
    public void drawDecoration(final java.awt.Graphics2D g2D,
                               final IElement element,
                               final Transformation transformation,
                               final seeme.commons.profile.DecorationStep step) {
        getViewProfile().drawDecoration(g2D, element, transformation, step);
    }

    @Override
    public String getTemplateID() {
        // Class.toString yields "class seeme.profiles.AsSeenOnScreenProfile", the ID under which
        // the manager stores and finds this profile.
        return getClass().toString();
    }

    @Override
    public Object getParameters() {
        // With no parameters, the manager saves an empty string for this profile on exit.
        return null;
    }

    @Override
    public IProfile restore(final Object params) {
        // Nothing to restore; reconstruction skips restore for blank parameters anyway, and the
        // instance is returned as it is.
        return this;
    }

}
