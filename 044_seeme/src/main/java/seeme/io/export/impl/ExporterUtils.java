/*
 * Renders a model into an RGB image for the exporters, and reports whether Image I/O has a writer
 * for a format name. renderModel maps the bounds through a Transformation at the export zoom and
 * allocates an image with a white 15-pixel margin. It then draws the model with a profile made
 * from the options, then any layers from the context's LayerManager, and last an optional
 * translucent watermark. Both overloads rely on SeeMeContextFactory.getContext() to supply the
 * profile manager, so that context has to be in place before rendering.
 */
package seeme.io.export.impl;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.Icon;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.LayerManager;
import seeme.canvas.tools.Transformation;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.model.IModel;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.system.SeeMeContextFactory;

/** render utility members */
public class ExporterUtils {
    private static final Logger LOGGER = Logger.getLogger(ExporterUtils.class);

    /**
     * Render the whole model to an image. Includes the watermark.
     * @param model the model to render
     * @param options a not null IExportOptions
     * @return a rendered image.
     * @throws OutOfMemoryError if the image could not be allocated
     */
    public static BufferedImage renderModel ( final IModel model, final IExportOptions options) throws OutOfMemoryError {
        Validate.notNull( model, "Parameter 'model' must not be null." );
        // Renders the full area given by model.getBounds(); the model is checked first because
        // getBounds() is called on it here.
        return ExporterUtils.renderModel( model, options, model.getBounds() );
    }

    /** @see IModel#draw(Graphics2D, Transformation, IProfile, TextEditingAction) */
    public static BufferedImage renderModel(final IModel model, final IExportOptions options,
            final Rectangle2D bounds) throws OutOfMemoryError {
        Validate.notNull( model, "Parameter 'model' must not be null.");
        Validate.notNull( options, "Parameter 'options' must not be null.");
        Validate.notNull( bounds, "Parameter 'bounds' must not be null.");

        final double zoom = options.getExportZoom();
        // The same transformation, combining the export zoom with the top-left corner of bounds as
        // origin, is handed to toView, model.draw and printLayers, so every drawing step shares
        // one mapping.
        final Transformation transformation = new Transformation();
        transformation.setZoom( zoom );
        final Point2D.Double origin = new Point2D.Double(bounds.getX(), bounds.getY());
        transformation.setOrigin( origin );

        final Rectangle viewBounds = transformation.toView(bounds);

        // The 30 extra pixels pair with translate(15, 15) below to leave a 15-pixel margin on each
        // side; for example, a 200x100 view becomes a 230x130 image.
        final int width = viewBounds.width + 30;
        final int height = viewBounds.height + 30;
        final int bpp = 3;
        // The multiplication is done in long so large images do not overflow int; 230*130*3 gives
        // 89,700. The value is only logged.
        final long total = (long) width * height * bpp;
        final long free = Runtime.getRuntime().freeMemory();
        final String message = MessageFormat.format(
                "{0, number, #,##0} Bytes; width={1}px; height={2}px; bpp={3}; (free={4} Bytes)",
                new Object[] {
                        new Long(total),
                        new Integer(width),
                        new Integer(height),
                        new Integer(bpp),
                        new Long(free),
                } );
        // Logged before allocation so the plan is on record even when allocation fails.
        LOGGER.debug("allocation plan: " + message);

        BufferedImage result;
        try {
            result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        } catch (final OutOfMemoryError oome) {
            LOGGER.error("image memory allocation failed: " + message);
            throw oome;
        }
        final Graphics2D g = (Graphics2D) result.getGraphics();
        if ( options.isAntiAliasing() ) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.setColor(Color.WHITE);
        // TYPE_INT_RGB has no alpha, so this fill sets the white background, margin included.
        g.fillRect(0, 0, width, height);
        // Translating after the fill lets the fill cover the whole image while all later drawing
        // starts inside the margin.
        g.translate(15, 15);

        // the profile is created from the export profile of the options
        final IProfileManager profileManager = SeeMeContextFactory.getContext().getProfileManager();
        // A fresh profile is built from the export profile on each call.
        final IProfile profile = profileManager.createUnselectedProfile( options.getExportProfile() );
        
        model.draw(g, transformation, profile, null);
        final LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
        // Layers are painted over the model only when the context has a LayerManager.
        if ( layerManager!=null ) {
            layerManager.printLayers( g, transformation );
        }

        if (options.getWatermark() != null ) {
            final Icon imageIcon = options.getWatermark();
            final int GAP = 5;

            // The icon is painted into its own ARGB image with SRC_OVER at the options'
            // transparency, so it is already blended before being copied onto the result.
            final BufferedImage watermark = new BufferedImage(
                    imageIcon.getIconWidth(), imageIcon.getIconHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            final Graphics2D watermarkGraphics = (Graphics2D) watermark.getGraphics();
            watermarkGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                            options.getWatermarkTransparency()));
            imageIcon.paintIcon(null, watermarkGraphics, 0, 0);

            // The watermark sits GAP pixels from the left, with its bottom GAP pixels above
            // viewBounds.height in translated coordinates.
            g.drawImage(watermark, GAP, viewBounds.height
                    - imageIcon.getIconHeight() - GAP, null);
        }
        
        return result;
    }
    
    public static boolean isFormatAvailableByJAI_IIO(final String format){
        // For example, "tiff" is looked up as "TIFF"; the result is true when at least one writer
        // exists. A null format throws NullPointerException from toUpperCase.
        final Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName( format.toUpperCase() );
        final boolean ret = iter!=null && iter.hasNext();
        return ret;
    }
}
