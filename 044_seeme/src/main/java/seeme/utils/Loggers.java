package seeme.utils;

import java.io.File;
import java.net.URL;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

import seeme.Starter;
import seeme.commons.Toolbox;

/**
 * All application wide used loggers should be defined here.
 * Also <code>log4j</code> is configured by this class.
 *
 */
public class Loggers {
    
    /** fix LOGGER element. */
    private static final Logger LOGGER = Logger.getLogger(Loggers.class);
    
    static {
        // Runs when the class is first loaded, so logging is configured before STARTUP or any
        // other logger is used from here.
        configureLogging();
    }
    
    /**
     * configuring of log4j using the given log4j.xml.
     * @throws FactoryConfigurationError if logging configuration fails
     */
    private static void configureLogging() throws FactoryConfigurationError {
        boolean done = false;
        
        // configuration in the source tree if started from the project root
        if (!done) {
            // The candidates are tried in a fixed order and the first usable file wins: source
            // tree from the project root, then from the module, then the quick starter config,
            // then the SeeMe directory, and the classpath last.
            done = configureFromPath("Hauptmodule/seeme-editor/src/main/java/resources/log4j.xml");
        }
        
        // configuration in the source tree if started from module directory
        if (!done) {
            done = configureFromPath("src/main/java/resources/log4j.xml");
        }
        
        // quick starter configuration if started from module directory
        if (!done) {
            done = configureFromPath("src/main/resources/resources/quickstarter-log4j.xml");
        }
        
        // individual configuration in the SeeMe directory
        final File seeMeDir = Toolbox.getSeeMeDir();
        if (!done && seeMeDir != null) {
            final String absolutePath = new File(seeMeDir + File.separator + "resources/log4j.xml").getAbsolutePath();
            done = configureFromPath(absolutePath);
        }
        
        if (!done) {
            // The classpath config is read once and not watched for changes, unlike the file-based
            // ones.
            done = configureFromURL("/resources/log4j.xml");
        }
        
        if (!done) {
            LOGGER.info("No logger config found. Logging INFO+ -> System.out.");
        }
    }
    
    /**
     * configures the logging from a given classpath URL.
     * 
     * @param aName URL of the log4j configuration file on the classpath
     * @return <code>true</code> iff the URL was not null and the resource could be used.
     * @throws FactoryConfigurationError if the the logger cannot be configured from the given path.
     */
    protected static boolean configureFromURL(final String aName) throws FactoryConfigurationError {
        final URL url = Starter.class.getResource(aName);
        if (url != null) {
            DOMConfigurator.configure(url);
            final String configDesc = "logger config (fixed): " + url.toExternalForm();
            LOGGER.info(configDesc);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * configures the logging from a given file on the file system.
     * 
     * @param aPath path of the log4j configuration file on the file system
     * @return <code>true</code> iff the file exists, is readable and was used.
     */
    protected static boolean configureFromPath(final String aPath) {
        try {
            final File aFile = new File(aPath);
            if (!aFile.exists() || !aFile.canRead()) {
                return false;
            } else {
                // The file is reloaded whenever it changes, checked every 1000 ms.
                DOMConfigurator.configureAndWatch(aFile.getAbsolutePath(), 1000);
                final String configDesc = "logger config (observing): " + aFile.getAbsolutePath();
                LOGGER.info(configDesc);
                return true;
            }
        } catch (SecurityException e) {
            LOGGER.debug("Logger cannot be configured by " + aPath + ".", e);
            return false;
        }
    }
    
    /** Logger for additional logging at the startup. */
    public static final Logger STARTUP;
    
    static {
        // The logger name is built from Class.toString, so it reads "class
        // seeme.utils.Loggers.STARTUP".
        STARTUP = Logger.getLogger(Loggers.class + ".STARTUP");
        // Additivity stays on, so startup messages also reach the root logger's appenders.
        STARTUP.setAdditivity(true);
    }
    
}
