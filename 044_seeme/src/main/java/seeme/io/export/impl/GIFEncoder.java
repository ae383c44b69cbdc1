package seeme.io.export.impl;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.lang.Validate;

/**
 * Encodes an image as GIF. The work is done by the GIF writer of ImageIO, which reduces the
 * colours of the image to a palette of at most 256 colours.
 */
public class GIFEncoder {

    private static final String FORMAT = "gif";

    private final BufferedImage itsImage;

    /**
     * @param aImage the image to encode. Not <code>null</code>.
     * @throws AWTException if no GIF writer is available.
     */
    public GIFEncoder(BufferedImage aImage) throws AWTException {
        Validate.notNull(aImage, "Parameter 'aImage' must not be null.");
        // Checked at construction, so a missing writer fails before any stream is written to.
        if (!ImageIO.getImageWritersByFormatName(FORMAT).hasNext()) {
            throw new AWTException("No GIF writer available.");
        }
        itsImage = aImage;
    }

    /**
     * Writes the image as GIF to the stream; the stream is neither flushed nor closed.
     *
     * @param aOut the target stream
     * @throws IOException if writing fails
     */
    public void write(OutputStream aOut) throws IOException {
        // ImageIO.write reports a missing writer by returning false rather than throwing; this
        // turns that into an IOException.
        if (!ImageIO.write(itsImage, FORMAT, aOut)) {
            throw new IOException("The image could not be encoded as GIF.");
        }
    }
}
