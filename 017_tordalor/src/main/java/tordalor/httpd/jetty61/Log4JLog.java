package tordalor.httpd.jetty61;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Hands Jetty's logging (org.mortbay.log) on to Log4J. Jetty creates the root instance by its
 * no-argument constructor when the system property "org.mortbay.log.class" names this class.
 */
public class Log4JLog implements org.mortbay.log.Logger
{
	private static final String	PLACEHOLDER	= "{}";

	private final Logger			itsLogger;

	public Log4JLog()
	{
		// The root logger that Jetty makes uses the name of Jetty's own log package.
		this("org.mortbay.log");
	}

	public Log4JLog(String aName)
	{
		itsLogger = Logger.getLogger(aName);
	}

	@Override
	public boolean isDebugEnabled()
	{
		return itsLogger.isDebugEnabled();
	}

	@Override
	public void setDebugEnabled(boolean aEnabled)
	{
		// Without debugging the logger inherits its level from its parents again.
		itsLogger.setLevel(aEnabled ? Level.DEBUG : null);
	}

	@Override
	public void info(String aMsg, Object aArg0, Object aArg1)
	{
		// Checked first so the message is only formatted when it will be logged.
		if (itsLogger.isInfoEnabled())
		{
			itsLogger.info(format(aMsg, aArg0, aArg1));
		}
	}

	@Override
	public void debug(String aMsg, Throwable aThrowable)
	{
		itsLogger.debug(aMsg, aThrowable);
	}

	@Override
	public void debug(String aMsg, Object aArg0, Object aArg1)
	{
		if (itsLogger.isDebugEnabled())
		{
			itsLogger.debug(format(aMsg, aArg0, aArg1));
		}
	}

	@Override
	public void warn(String aMsg, Object aArg0, Object aArg1)
	{
		itsLogger.warn(format(aMsg, aArg0, aArg1));
	}

	@Override
	public void warn(String aMsg, Throwable aThrowable)
	{
		itsLogger.warn(aMsg, aThrowable);
	}

	@Override
	public org.mortbay.log.Logger getLogger(String aName)
	{
		// A new instance for every call, each bound to the Log4J logger of that name.
		return new Log4JLog(aName);
	}

	/**
	 * Puts the arguments in place of the first two "{}" of the message, as Jetty's own loggers do;
	 * an argument without a place of its own is appended unless it is null.
	 */
	static String format(String aMsg, Object aArg0, Object aArg1)
	{
		// A null message becomes the text "null".
		StringBuilder ret = new StringBuilder(String.valueOf(aMsg));
		int from = 0;
		for (Object arg : new Object[] { aArg0, aArg1 })
		{
			// Once an argument has been appended (from is -1), later ones are appended too, never
			// placed.
			int i = from < 0 ? -1 : ret.indexOf(PLACEHOLDER, from);
			if (i >= 0)
			{
				// A null argument in a placeholder is written as "null".
				String value = String.valueOf(arg);
				ret.replace(i, i + PLACEHOLDER.length(), value);
				// The search goes on after the inserted value, so a "{}" inside an argument is
				// never replaced: format("{} {}", "{}", null) gives "{} null".
				from = i + value.length();
			}
			else if (arg != null)
			{
				// For example, format("a {} b", "x", "y") gives "a x b y".
				ret.append(' ').append(arg);
				from = -1;
			}
		}
		return ret.toString();
	}

	@Override
	public String toString()
	{
		return "Log4JLog:" + itsLogger.getName();
	}
}
