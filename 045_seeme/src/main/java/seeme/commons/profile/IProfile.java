package seeme.commons.profile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.JComponent;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;

/**
 * Interface definition of a SeeMe document profile used for all kinds of drawing
 * operations.
 * <p>
 * 
 */
public interface IProfile {

    /**
     * Flag for interactive menu items.
     */
    int TYPE_VIEW = 1;

    /**
     * Flag for export menu items.
     */
    int TYPE_EXPORT = 1 << 1;

    /**
     * Flag for print menu items.
     */
    int TYPE_PRINT = 1 << 2;

    /** Property for storing parameters of a profile. */
    String PROFILE_PARAMS = "profile_params";


    /**
     * Returns the ID of this templat of this profile.
     * 
     * @return the template ID
     */
    String getTemplateID();


    /**
     * 
     * @return this profile's {@link Properties} instance (profile parameters)
     */
    Object getParameters();


    /**
     * Tries to create a new profile instance based of the template from this instance with
     * the given properties.
     * 
     * @param aParams the {@link Properties} used to create this instance
     * @return the new instance
     */
    IProfile restore(Object aParams);


    /**
     * Returns the name of this profile which is used by the maninterface as identifier for
     * a possible view profile.
     * 
     * @return the profile's name
     */
    String getName();


    /**
     * Returns the description which can be a more or less a complete sentence to describe
     * the profile that is used in tooltips etc.
     * 
     * @return the profile's description
     */
    String getDescription();


    /**
     * Returns the type {@link #TYPE_PRINT}, {@link #TYPE_EXPORT} or
     * {@link #TYPE_VIEW}
     * 
     * @return the profile's type
     */
    int getType();


    /**
     * Then this method is called, a Stroke for the model shall be returned depending from
     * the default stroke which shall be manipulated and then returned. All those elements
     * not recognized (e. g. due to the subtype) will be untouched. Alle transformation and
     * other caliculation values can be stored in the transformation object given mostly as
     * null and in the case of none null values it means that this rendering is for a
     * calculation purpose(position and dimension calculation).
     * 
     * @param aStroke actually set stroke
     * @param aTransformation is specifing the zoom for simulation and is mostly set to null
     * @param aElement is the concerning element
     * @return the new stroke
     */
    Stroke getElementStroke(Stroke aStroke, Transformation aTransformation, IElement aElement);


    /**
     * Then this method is called, this profile will be asked if the decided default
     * elementBorderColor shall be used or not and if not, which color shall be used to
     * draw the edge of this object.
     * 
     * @param aColor the default color
     * @param aElement the element
     * @return the configured element border color
     */
    Color getElementBorderColor(Color aColor, IElement aElement);


    /**
     * Then this method is called, this profile can be asked which paint shall be used to
     * fill the plain area of any element at the model.
     * 
     * @param aPaint the default paint
     * @param aTransformation the actual transformation
     * @param aElement the element
     * @return the configured element paint
     */
    Paint getElementPaint(Paint aPaint, Transformation aTransformation, IElement aElement);


    /**
     * Asks the profile whether the selection of the given element shall be painted.
     * 
     * @param aElement the given element
     * @return true if the selection shall be painted
     */
    boolean isSelectionPainted(IElement aElement);


    /**
     * This method will be called before each element will be drawn to the view to ask the
     * profile if the painting of this object at all is requested or not.
     * 
     * @param aElement the given element
     * @return true if and only the element's border shall be drawn
     */
    boolean isElementBorderPainted(IElement aElement);


    /**
     * Then this method is called, this profile will be asked to return a text color for
     * the given text of the given element or null for no color change.
     * 
     * @param aColor the color
     * @param aTextContainer the element
     * @return the configured text color
     */
    Color getTextColor(Color aColor, ITextContainer aTextContainer);


    /**
     * For an already existing document profile this method must create a copy of this
     * profile that can be edited by the user.
     * 
     * @return the copy
     * @throws RuntimeException if the copy cannot be made or if a problem occurs
     */
    IProfile createCopy() throws RuntimeException;


    /**
     * Returns the customization panel of this profile for arbitrary customization of the
     * profile's runtime instance. If there is no customization panel possible, null will
     * be returned. If changes to this profile will affect the look of any current view of
     * the document, these views have to be refreshed by a separate call.
     * 
     * @return the customization panel
     */
    JComponent getCustomizePanel();


    /**
     * Converts an intern text size of the element to the screen related. This method will
     * be especially useful in the simulator since as it is storing the text sizes normal
     * to the screen it has to be transformed into a scaled value.
     * 
     * @param aSize the normal text size as stored in the model with intern unit
     * @param aTransformation the actual zoom transformation
     * @param aElement the element
     * @return the proportional new text size for the zoom referred to screen unit
     */
    double getTextSize(double aSize, Transformation aTransformation, ITextContainer aElement);


    /**
     * Allows to draw a custom decoration after the element has been drawn.
     * 
     * @param aGraphics the graphics context
     * @param aElementA the element
     * @param aTransformation the current transformation
     * @param aStep the moment in which the drawing is currently executed
     */
    void drawDecoration(
                        Graphics2D aGraphics,
                        IElement aElementA,
                        Transformation aTransformation,
                        DecorationStep aStep);

}
