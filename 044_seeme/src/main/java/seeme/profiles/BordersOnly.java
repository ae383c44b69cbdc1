/*
 * Turns the default profile into a black-and-white outline style: borders and text are black and
 * fills are white. Stroke, text size and decoration come unchanged from Default.
 */
package seeme.profiles;

import java.awt.Color;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * profile that draws only borders
 * 
 */
public class BordersOnly extends Default {
    private static final Logger LOGGER = Logger.getLogger(BordersOnly.class);

    /**
     * default constructor.
     */
    public BordersOnly() {
        LOGGER.debug("created.");
        // Set after Default's constructor has run, replacing the default name and description it
        // assigned.
        itsName = SeeMeResourceGrabber.getText("profile.borders.name");
        itsDescription = SeeMeResourceGrabber
                .getText("profile.borders.description");
    }
    
    @Override
    public java.awt.Color getElementBorderColor(
                                                  final java.awt.Color defaultColor,
                                                  final IElement element) {
        return Color.BLACK;
    }

    @Override
    public java.awt.Paint getElementPaint(final java.awt.Paint defaultPaint,
                                          final Transformation transform,
                                          final IElement element) {
        // Keeps only the alpha of a colour fill, so transparency survives; e.g. Color(200,0,0,128)
        // becomes Color(255,255,255,128). Non-colour paints such as gradients become opaque white.
        if (defaultPaint instanceof Color) {
            return new Color(255, 255, 255, ((Color) defaultPaint).getAlpha());
        }
        return Color.WHITE;
    }

    @Override
    public java.awt.Color getTextColor(final java.awt.Color defaultColor,
                                       final ITextContainer textcontainer) {
        return Color.BLACK;
    }

    @Override
    public String getTemplateID() {
        // Fixed string matching what Class.toString gives for this class.
        return "class seeme.profiles.BordersOnly";
    }
}
