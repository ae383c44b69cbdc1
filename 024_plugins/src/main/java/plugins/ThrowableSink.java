/*
 * Reports uncaught exceptions through a messaging handler by making it the JVM-wide default on
 * init, but only when no default exists yet. On shutdown it removes the handler only if the
 * default is still this plug-in's own instance. Both methods share that one handler field, so
 * ownership is decided by reference identity.
 */
package plugins;

import java.lang.Thread.UncaughtExceptionHandler;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.throwablesink.MessagingUncaughtExceptionHandler;

@PlugInDetail(description = "PlugIn um interne ungefangene Fehler an die Oberfl\u00e4che zu melden.", plugInId = "plugins.ThrowableSink", icon = "seeme/gui/gifs/bug.png", provider = "AB", displayName = "Throwable Sink")
public class ThrowableSink extends SimplePlugInImpl {
	private static final Logger LOGGER = Logger.getLogger(ThrowableSink.class);

	/**
	 * Created once per plug-in instance; shutdown relies on comparing against this exact object.
	 */
	private final UncaughtExceptionHandler itsHandler = new MessagingUncaughtExceptionHandler();

	@Override
	public void init() throws PlugInException {
		final UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
		// An existing default handler is neither replaced nor chained, so the plug-in then stays
		// inactive.
		if (prev == null) {
			Thread.setDefaultUncaughtExceptionHandler(itsHandler);
			LOGGER.info("installed.");
		} else {
			LOGGER.info("Not installed, there is another UncaughtExceptionHandler installed. " + prev);
		}
	}

	@Override
	public void shutdown() throws PlugInException {
		final UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
		// Reference comparison means a handler someone else set after init is left in place.
		if (prev == itsHandler) {
			Thread.setDefaultUncaughtExceptionHandler(null);
			LOGGER.info("Uninstalled.");
		} else if (prev == null) {
			LOGGER.info("Not uninstalled. No Handler was installed at all.");
		} else {
			LOGGER.info("Not uninstalled. Different Handler was installed. " + prev);
		}
	}
}
