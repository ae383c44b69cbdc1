/*
 * Handles uncaught exceptions by logging the thread name and stack trace at error level, then
 * showing an error message naming the thread and the exception's short class name.
 */
package tordalor.throwablesink;

import java.lang.Thread.UncaughtExceptionHandler;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;

public class MessagingUncaughtExceptionHandler implements UncaughtExceptionHandler {
	private static final Logger LOGGER = Logger.getLogger(MessagingUncaughtExceptionHandler.class);

	@Override
	public void uncaughtException(Thread aThread, Throwable aException) {
		final String text = "Im Thread '" + aThread.getName() + "' ist ein(e) "
				+ ClassUtils.getShortClassName(aException.getClass()) + " aufgetreten. (Details im log)" + aException;
		LOGGER.error("Thread:" + aThread.getName() + ": " + aException.toString(), aException);
		// Logging runs first, so the trace is recorded even if showing the message fails.
		SeeMeMessage.displayError(text);
	}
}
