/*
 * Serves as the pass-through profile: every rendering query returns the default value it was
 * given, selection and borders are always painted, and no decoration is drawn. Subclasses such as
 * BordersOnly override single methods and change the protected name and description after this
 * constructor runs. Copies are shallow clones, identity rests on class and name, and the profile
 * has no parameters to save or restore.
 */
package seeme.profiles;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.commons.profile.IProfile;
import seeme.commons.swing.DeadTextArea;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * represents the default profile (i.e. does nothing and uses the parameters
 * unchanged as
 * well as retaining all the decorations).
 * 
 */
public class Default implements seeme.commons.profile.IProfile, Cloneable {
    private static final Logger LOGGER = Logger.getLogger(Default.class);

    /**
     * Protected so subclasses can replace it in their constructors; equals and hashCode depend on
     * it.
     */
    protected String itsName;

    protected String itsDescription;

    /**
     * default c'tor.
     */
    public Default() {
        LOGGER.debug("created.");
        itsName = SeeMeResourceGrabber.getText("profile.default.name");
        itsDescription = SeeMeResourceGrabber
                .getText("profile.default.description");
    }

    @Override
    public final String getName() {
        return itsName;
    }

    @Override
    public final String getDescription() {
        return itsDescription;
    }

    @Override
    public java.awt.Stroke getElementStroke(final java.awt.Stroke defaultStroke,
                                            final Transformation transformation,
                                            final IElement element) {
        return defaultStroke;
    }

    @Override
    public java.awt.Color getElementBorderColor(
                                                  final java.awt.Color defaultColor,
                                                  final IElement element) {
        return defaultColor;
    }

    @Override
    public java.awt.Paint getElementPaint(final java.awt.Paint defaultPaint,
                                          final Transformation transformation,
                                          final IElement element) {
        return defaultPaint;
    }

    @Override
    public boolean isSelectionPainted(final IElement element) {
        return true;
    }

    @Override
    public boolean isElementBorderPainted(final IElement aElement) {
        return true;
    }

    @Override
    public java.awt.Color getTextColor(final java.awt.Color defaultColor,
                                       final ITextContainer textcontainer) {
        return defaultColor;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public IProfile createCopy() throws RuntimeException {
        try {
            // A shallow clone suffices for this class because its only fields are two strings,
            // which are immutable.
            return (IProfile) clone();
        } catch (final CloneNotSupportedException e) {
            throw new RuntimeException("Profile nicht klonbar.", e);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        final Default that = (Default) obj;
        // Only the name is compared, so two instances of the same class with equal names are equal
        // even if their descriptions differ.
        return itsName.equals(that.itsName);
    }

    @Override
    public int hashCode() {
        // Adds the class hash so that equal names in different subclasses usually hash
        // differently, while staying consistent with equals.
        return itsName.hashCode() + getClass().hashCode();
    }

    /**
     * returns a customize panel that describes what the profile does.
     * 
     * @return the customization panel
     */
    public JComponent getCustomizePanel() {
        final JTextArea textArea;
        textArea = new DeadTextArea(itsDescription);
        textArea.setEditable(false);
        return textArea;
    }

    @Override
    public double getTextSize(final double pt,
                              final Transformation transformation,
                              final ITextContainer textContainer) {
        // The point size passes through unchanged, e.g. 12.0 stays 12.0 whatever the
        // transformation.
        return pt;
    }

    @Override
    public void drawDecoration(final java.awt.Graphics2D g2D,
                               final IElement element,
                               final Transformation transformation,
                               final seeme.commons.profile.DecorationStep step) {
    }

    @Override
    public String getTemplateID() {
        // Subclasses report their own class through Class.toString, so an anonymous subclass gives
        // its own generated class name.
        return getClass() == Default.class
                ? "class seeme.profiles.Default"
                : getClass().toString();
    }

    @Override
    public Object getParameters() {
        // Returns no parameters, so the manager saves an empty string and never calls restore for
        // this profile on reload.
        return null;
    }

    @Override
    public IProfile restore(final Object params) {
        return this;
    }

    @Override
    public String toString() {
        // For Default itself, this ends in ":null".
        return super.toString() + ":" + getParameters();
    }

}
