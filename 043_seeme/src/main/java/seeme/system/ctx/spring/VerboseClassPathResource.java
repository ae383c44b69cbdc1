package seeme.system.ctx.spring;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.springframework.core.io.ClassPathResource;

/**
 * Class path resource that logs where it is read from, and names the class
 * loader when it cannot be found.
 */
public class VerboseClassPathResource extends ClassPathResource {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger
            .getLogger(VerboseClassPathResource.class);

    /**
     * @param aPath
     *            the class path resource; a leading slash is ignored
     * @param aClassLoader
     *            the class loader to load it with
     */
    public VerboseClassPathResource(String aPath, ClassLoader aClassLoader) {
        super(aPath, aClassLoader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getInputStream() throws IOException {
        try {
            InputStream in = super.getInputStream();
            // Logged only once the stream has opened; getURL is resolved again just for the
            // message.
            LOGGER.debug("reading " + getPath() + " from " + getURL()); //$NON-NLS-1$ //$NON-NLS-2$
            return in;
        } catch (FileNotFoundException e) {
            // Names the class loader, then rethrows the same exception so callers see the usual
            // FileNotFoundException.
            LOGGER.error("Resource '" + getPath() + "' not found with class loader " //$NON-NLS-1$ //$NON-NLS-2$
                    + getClassLoader() + "."); //$NON-NLS-1$
            throw e;
        }
    }
}
