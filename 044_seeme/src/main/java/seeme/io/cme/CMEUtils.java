/*
 * Reads and writes Serializable models as gzip-compressed Java object streams. Reading wraps the
 * caller's stream in a GZIPInputStream and an ExtensionAwareObjectInputStream, then hands it to
 * PatchCollector.readObjectPatched. Writing chains ExtensionAwareObjectOutputStream,
 * GZIPOutputStream and the caller's stream, and returns the extension names the output stream
 * recorded. Both methods close their streams in every case and turn failures into IOException with
 * localized messages. createIOException is the shared fallback that tags a failure with a random
 * id and logs it.
 */
package seeme.io.cme;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.io.serialization.ExtensionAwareObjectInputStream;
import seeme.commons.io.serialization.ExtensionAwareObjectOutputStream;
import seeme.commons.io.serialization.ExtensionNotFoundException;
import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * <p/>
 * Utilities for working with .cme-files.
 */
public class CMEUtils {
    private static final Logger LOGGER = Logger.getLogger(CMEUtils.class);


    public static final String CME = "cme-inner";
    public static final String CONTENT_TYPE = "x-application/cme";


    /**
     * Read a Serializable model from the given InputStream.
     *
     * @param in     The data is loaded from there. The stream is closed after the process.
     * @param aClass the expected parent class of the desired model.
     * @return The new Model.
     * @throws IOException any exception that might occur
     * @throws CMEFormatException if the data is not consistent to the cme-format.
     */
    public static <T extends Serializable>
    T readModel_cmeRaw(InputStream in, Class<T> aClass) throws IOException, CMEFormatException {
        // Both start as null so the finally block can close whichever streams were actually built
        // before a failure.
        GZIPInputStream gzipis = null;
        ObjectInputStream ois = null;
        T model;
        try {
            // The GZIPInputStream constructor reads the gzip header at once, so input that is not
            // gzip fails here, and the IOException clause below maps it to CMEFormatException.
            gzipis = new GZIPInputStream(in);
            ois = new ExtensionAwareObjectInputStream(gzipis);
            model = (T) PatchCollector.readObjectPatched(ois, aClass);
        }
        catch (SecurityException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.input.securityException",
                    new Object[]{e.getLocalizedMessage()}));
        }
        catch (ExtensionNotFoundException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.input.extensionNotFoundException",
                    new Object[]{e.getExtension()}));
        }
        catch (ClassNotFoundException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.input.classNotFoundException",
                    new Object[]{e.getMessage()}));
        }
        catch (InvalidClassException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.input.invalidClassException",
                    new Object[]{e.getMessage()}));
        }
        catch (EOFException e) {
            // EOFException, InvalidClassException and the other IOException subclasses must be
            // caught before the general IOException clause, which Java requires of subclass
            // catches. A truncated stream therefore gets a random tracking id rather than being
            // treated as a format error.
            throw createIOException(e, "io.cme.input.uncheckedThrowable");
        }
        catch (IOException e) {
            LOGGER.error(e, e);
            String msg = StringUtils.trimToEmpty(e.getMessage());
            // Only these exact JDK gzip messages count as a format error; any other text,
            // including an empty message after trimming, falls through to the plain rethrow.
            if (msg.equals("Not in GZIP format") || msg.equals("Unsupported compression method")
                    || msg.equals("Corrupt GZIP header") || msg.equals("Corrupt GZIP trailer")) {
                throw new CMEFormatException(SeeMeResourceGrabber.getText("io.cme.input.cmeFormatException",
                        new Object[] {msg}), e);
            }
            throw e;
        }
        catch (OutOfMemoryError e) {
            // Only the error's text is logged, not its stack, and the error becomes a checked
            // IOException for the caller.
            LOGGER.error(e.toString() + " (stack suppressed.)");
            throw new IOException(SeeMeResourceGrabber.getText("io.outOfMemoryError"));
        }
        catch (java.lang.StackOverflowError e) {
            LOGGER.error(e.toString() + " (stack suppressed.)");
            throw new IOException(SeeMeResourceGrabber.getText("io.stackOverflowError"));
        }
        catch (Throwable e) {
            // Whatever rethrowChecked does not throw is wrapped with a tracking id by
            // createIOException.
            Toolbox.rethrowChecked(e, ThreadDeath.class);
            throw createIOException(e, "io.cme.input.uncheckedThrowable");
        }
        finally {
            // Closing goes from outer to inner and ends with the caller's stream, so it is closed
            // even when reading fails.
            IOUtils.closeQuietly(ois);
            IOUtils.closeQuietly(gzipis);
            IOUtils.closeQuietly(in);
        }
        return model;
    }


    /**
     * Write a model to the given OutputStream in CME-format. The model has to be Serializable.
     *
     * @param os    The data is written to there. Flushed and closed after the process.
     * @param model the model to be written.
     * @return the set of extension names used during saving the model.
     * @throws IOException any exception that might occur
     */
    public static Set<String> writeModel_cmeRaw(OutputStream os, Serializable model) throws IOException {
        // Both streams are built outside the try, so a failure while writing the gzip header
        // escapes untranslated and nothing here closes the caller's stream.
        GZIPOutputStream gzipos = new GZIPOutputStream(os);
        ExtensionAwareObjectOutputStream out = new ExtensionAwareObjectOutputStream(gzipos);
        try {
            out.writeObject(model);
            // Closing inside the try writes the gzip trailer. The close also reaches the caller's
            // stream, and errors from it go through the same translation as errors from
            // writeObject.
            out.close();
        }
        catch (SecurityException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.output.securityException"));
        }
        catch (NotSerializableException e) {
            throw createIOException(e, "io.cme.output.uncheckedThrowable");
        }
        catch (InvalidClassException e) {
            throw createIOException(e, "io.cme.output.uncheckedThrowable");
        }
        catch (java.lang.StackOverflowError e) {
            LOGGER.error(e + " (stack suppressed.)");
            throw new IOException(SeeMeResourceGrabber.getText("io.stackOverflowError"));
        }
        catch (Throwable e) {
            // Throwables not rethrown as IOException by rethrowChecked are wrapped with a tracking
            // id.
            Toolbox.rethrowChecked(e, IOException.class);
            throw createIOException(e, "io.cme.output.uncheckedThrowable");
        }
        finally {
            // The finally block runs on failure too, so extensions used before an error are still
            // logged.
            if (!out.getExtensionNames().isEmpty()) {
                LOGGER.info("Objekte von Klassen, die über einen ExtensionClassLoader geladen wurden, " +
                        "wurden mit diesem Modell gespeichert. Die Erweiterungen: "
                        + Arrays.toString(out.getExtensionNames().toArray()));
            }
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(gzipos);
        }
        // Names are read after the stream is closed, so the set holds every extension recorded
        // during writeObject.
        return out.getExtensionNames();
    }


    private static IOException createIOException(Throwable e, String key) {
        // The id is two lowercased four-character alphanumeric groups joined by a hyphen, such as
        // "a3f9-k2p0". It appears in both the user message and the logged exception, which ties a
        // reported error to its log entry.
        String id = RandomStringUtils.randomAlphanumeric(4).toLowerCase() + '-' + RandomStringUtils.randomAlphanumeric(4).toLowerCase();
        IOException ioException = new IOException(SeeMeResourceGrabber.getText(key, new Object[]{e.getMessage(), id}), e);
        LOGGER.error(ioException, ioException);
        return ioException;
    }

}
