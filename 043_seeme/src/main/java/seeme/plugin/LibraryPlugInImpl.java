/*
 * Base class for library plug-ins. editorStarted is fixed as a no-op. init and shutdown only write
 * a debug line naming the concrete class, and neither throws. Subclasses may override them and
 * call super to keep the log line.
 */
package seeme.plugin;

import org.apache.log4j.Logger;

/**
 * Basic impl. class for libraries.
 * 
 */
public abstract class LibraryPlugInImpl implements PlugIn {

    /**
     * The Logger.
     */
    private static final Logger LOGGER = Logger
            .getLogger(LibraryPlugInImpl.class);

    /**
     * LibraryPlugInImpl
     */
    public LibraryPlugInImpl() {
        // noop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void editorStarted() {
        // noop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() throws PlugInException {
        // The class loader is logged so the log shows which loader the library's classes came
        // from.
        LibraryPlugInImpl.LOGGER.debug("library '" + getClass().getName()
                + "' init. Using classLoader: " + getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown() throws PlugInException {
        LibraryPlugInImpl.LOGGER
                .debug("library '" + getClass().getName() + "' shutdown.");
    }

}
