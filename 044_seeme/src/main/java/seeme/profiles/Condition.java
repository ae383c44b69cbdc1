/*
 * Chooses between two subprofiles for each element. The predicate is evaluated on the element;
 * when it yields true the yes profile answers the rendering query, otherwise the no profile does.
 * Every rendering method, including those taking a text container, goes through get, so both
 * subprofiles must be set before the first paint. Name, description, type and the two subprofiles
 * are saved through getParameters and read back through restore. The predicate and template ID are
 * fixed at construction and survive restore unchanged, and copies duplicate the subprofiles but
 * share the predicate.
 */
package seeme.profiles;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * a condition having two subprofiles; a {@link Predicate} decides for each
 * element which of them is applied.
 * 
 */
public class Condition implements seeme.commons.profile.IProfile, Cloneable {
    private static final Logger LOGGER = Logger.getLogger(Condition.class);

    /**
     * Used when the predicate returns true; set through setYesProfile or restore.
     */
    protected IProfile itsYesProfile;

    /**
     * Used when the predicate returns false.
     */
    protected IProfile itsNoProfile;

    protected String itsName;

    /**
     * a predicate
     * 
     */
    public interface Predicate {
        /**
         * evaluate the elemenet
         * 
         * @param element
         *            the element
         * @return depending on the condition the element meets
         */
        boolean evaluate(IElement element);
    }

    /**
     * Final and never saved with the parameters; restore leaves it as constructed, so the same
     * predicate applies after reloading.
     */
    protected final Predicate itsPredicate;

    protected String itsDescription;

    /**
     * Starts at 7 and can be changed by setType or restore; it is saved with the parameters.
     */
    protected int itsType = 7;

    /**
     * Returned by getTemplateID; final, so restore cannot change it.
     */
    protected final String itsId;

    /**
     * evaluates the condition of this profile.
     * 
     * @param element
     *            the element to evaluate
     * @return depending on the condition the element meets
     */
    protected final boolean condition(final IElement element) {
        return itsPredicate.evaluate(element);
    }

    /**
     * default c'tor.
     * 
     * @param aPredicate
     *            the condition
     * @param itsId
     *            the template id
     */
    public Condition(final Predicate aPredicate, final String itsId) {
        LOGGER.debug("created.");
        itsName = SeeMeResourceGrabber.getText("profile.condition.name");
        // Placeholder text; getParameters omits the description only when it is blank, so this
        // value is saved.
        itsDescription = "(internal)";
        itsPredicate = aPredicate;
        this.itsId = itsId;
    }

    /**
     * sets the subprofile of this condition that should be applied in case the
     * condition holds.
     * 
     * @param yesProfile
     *            the profile to set
     * @return this
     */
    public Condition setYesProfile(final IProfile yesProfile) {
        // The setters return this, so a condition can be built in one chained expression, e.g. new
        // Condition(p, id).setYesProfile(a).setNoProfile(b).
        itsYesProfile = yesProfile;
        return this;
    }

    /**
     * @param aName
     *            the name to set
     * @return this
     */
    public Condition setName(final String aName) {
        itsName = aName;
        return this;
    }

    /**
     * @param noProfile
     *            the profile to set
     * @return this
     */
    public Condition setNoProfile(final IProfile noProfile) {
        itsNoProfile = noProfile;
        return this;
    }

    /**
     * set the description
     * 
     * @param aDescription
     *            the description
     * @return this
     */
    public Condition setDescription(final String aDescription) {
        itsDescription = aDescription;
        return this;
    }

    @Override
    public Paint getElementPaint(final java.awt.Paint defaultPaint,
                                 final Transformation transform,
                                 final IElement element) {
        // The predicate is evaluated anew on every call, so an element whose state changes can
        // switch subprofiles between paints.
        final IProfile profile = get(element);
        final Paint ret = profile.getElementPaint(defaultPaint, transform,
                                                  element);
        return ret;
    }

    @Override
    public java.awt.Color getElementBorderColor(final java.awt.Color defaultColor,
                                                final IElement element) {
        final IProfile profile = get(element);
        final java.awt.Color ret = profile.getElementBorderColor(defaultColor,
                                                                 element);
        return ret;
    }

    @Override
    public Stroke getElementStroke(final java.awt.Stroke defaultStroke,
                                   final Transformation transformation,
                                   final IElement element) {
        final IProfile profile = get(element);
        final Stroke ret = profile.getElementStroke(defaultStroke,
                                                    transformation, element);
        return ret;
    }

    @Override
    public Color getTextColor(final java.awt.Color defaultColor,
                              final ITextContainer textcontainer) {
        // The text container is passed to get as an element, so the predicate decides text colour
        // the same way it decides fills.
        final IProfile profile = get(textcontainer);
        final java.awt.Color ret = profile.getTextColor(defaultColor,
                                                        textcontainer);
        return ret;
    }

    @Override
    public boolean isSelectionPainted(final IElement element) {
        final IProfile profile = get(element);
        final boolean ret = profile.isSelectionPainted(element);
        return ret;
    }

    /**
     * returns the profile to apply
     * 
     * @param element
     *            the element that is evaluated
     * @return the profile to apply
     */
    protected final IProfile get(final IElement element) {
        // True picks the yes profile and false the no profile; whichever field is chosen is
        // returned as it stands.
        final boolean result = condition(element);
        if (result) {
            return itsYesProfile;
        }
        return itsNoProfile;
    }

    @Override
    public IProfile createCopy() {
        try {
            // clone has already given the copy its own subprofile copies; these lines replace them
            // with further copies of this instance's subprofiles.
            final Condition c = (Condition) clone();
            c.itsNoProfile = itsNoProfile.createCopy();
            c.itsYesProfile = itsYesProfile.createCopy();
            return c;
        } catch (final CloneNotSupportedException e) {
            LOGGER.error(e, e);
            // should not happen
            throw new RuntimeException(e);
        }
    }

    @Override
    public IProfile clone() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly, so the predicate, name and description are
        // shared; only the two subprofiles are then replaced by their own copies.
        final Condition c = (Condition) super.clone();
        c.itsYesProfile = itsYesProfile.createCopy();
        c.itsNoProfile = itsNoProfile.createCopy();
        return c;
    }

    @Override
    public void drawDecoration(final java.awt.Graphics2D aG2d,
                               final IElement aElement,
                               final Transformation aTransformation,
                               final DecorationStep aStep) {
        final IProfile profile = get(aElement);
        profile.drawDecoration(aG2d, aElement, aTransformation, aStep);
    }

    public JComponent getCustomizePanel() {
        // module has no customization interface
        return null;
    }

    @Override
    public String getDescription() {
        return itsDescription;
    }

    @Override
    public String getName() {
        return itsName;
    }

    @Override
    public double getTextSize(final double aPt,
                              final Transformation aTransformation,
                              final ITextContainer aTextContainer) {
        // Text size is chosen per text container by the same predicate.
        final IProfile profile = get(aTextContainer);
        final double ret = profile.getTextSize(aPt, aTransformation,
                                               aTextContainer);
        return ret;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain Condition
        // even when its fields match.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        // Type and template ID are not compared, so two conditions that differ only in those are
        // equal. hashCode uses the same five fields, keeping the two methods consistent.
        final EqualsBuilder builder = new EqualsBuilder();
        final Condition that = (Condition) obj;
        builder.append(itsName, that.itsName);
        builder.append(itsDescription, that.itsDescription);
        builder.append(itsPredicate, that.itsPredicate);
        builder.append(itsYesProfile, that.itsYesProfile);
        builder.append(itsNoProfile, that.itsNoProfile);
        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        final HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(itsName);
        builder.append(itsDescription);
        builder.append(itsPredicate);
        builder.append(itsYesProfile);
        builder.append(itsNoProfile);
        return builder.toHashCode();
    }

    @Override
    public int getType() {
        return itsType;
    }

    @Override
    public String getTemplateID() {
        return itsId;
    }

    @Override
    public boolean isElementBorderPainted(final IElement aElement) {
        IProfile profile = get(aElement);
        boolean ret = profile.isElementBorderPainted(aElement);
        return ret;
    }

    public void setType(final int aType) {
        itsType = aType;
    }

    @Override
    public Object getParameters() {
        // The subprofiles are wrapped in ProfileUtils.Ref rather than stored directly; restore
        // reads them back as nested maps.
        final Map<Object, Object> map = ProfileUtils.createMap();
        map.put("name", itsName);
        // A null, empty or whitespace-only description is left out of the map.
        if (StringUtils.isNotBlank(itsDescription)) {
            map.put("description", itsDescription);
        }
        map.put("type", itsType);
        map.put("yesProfile", new ProfileUtils.Ref(itsYesProfile));
        map.put("noProfile", new ProfileUtils.Ref(itsNoProfile));
        return map;
    }

    @Override
    public IProfile restore(final Object params) {
        // Writes into this instance and returns it rather than building a new one, so callers
        // restore into a fresh copy, as createProfile does.
        final Map<Object, Object> map = ProfileUtils.getMap(params);
        // Each call pairs a stored key with the field name it belongs to, e.g. the key name with
        // itsName.
        ProfileUtils.copy(map, "name", "itsName", this);
        ProfileUtils.copy(map, "description", "itsDescription", this);
        ProfileUtils.copy(map, "type", "itsType", this);
        @SuppressWarnings("unchecked")
        final Map<String, Object> yes = (Map<String, Object>) map
                .get("yesProfile");
        // Each subprofile is rebuilt from its own nested map through ProfileUtils.getProfile.
        itsYesProfile = ProfileUtils.getProfile(yes);
        @SuppressWarnings("unchecked")
        final Map<String, Object> no = (Map<String, Object>) map
                .get("noProfile");
        itsNoProfile = ProfileUtils.getProfile(no);
        return this;
    }

    @Override
    public String toString() {
        // Appends the parameter map, so the output lists name, type and the subprofile references.
        return super.toString() + getParameters();
    }

}
