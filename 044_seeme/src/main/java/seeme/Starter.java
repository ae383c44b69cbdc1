/*
 * Starts the editor. The static initializers set up console logging, system properties and the
 * anti-aliasing preference before main runs. main appends switches from a bundled config resource
 * to the command-line arguments and parses them into static flags. If multiple instances are not
 * allowed and the running-instance check succeeds, it exits; otherwise it builds the editor
 * through startEditor. Other code reads the flags and the stored start parameters through the
 * public static fields and getters.
 */
package seeme;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import seeme.canvas.editor.JDKSplash;
import seeme.commons.Toolbox;
import seeme.commons.io.IOUtils;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.io.FindRunningInstanceServerThread;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.SysProperties;
import seeme.system.plugin.IPlugInLifecycleAware;
import seeme.utils.Loggers;

/**
 * Starting the SeeMe-Editor
 *
 */
public class Starter
{
	/**
	 * Log4j configuration
	 */
	static 
	{
		// The layout prints date, thread, level, short logger name, method and line. The INFO
		// threshold drops debug output, such as the per-parameter logging in parseParameters.
		final ConsoleAppender appender = new ConsoleAppender(new PatternLayout("%d %t %-5p %c{1}#%M(%L) - %m%n"));
		appender.setThreshold(Level.INFO);
		BasicConfigurator.configure(appender);
	}
	
	private static final Logger LOGGER = Logger.getLogger(Starter.class);
	
	/**
	 * Static initializers run in text order, and retrieveVersion logs through LOGGER, so this
	 * field must stay below LOGGER or the logger would still be null here.
	 */
	private static final String SEEME_VERSION =  retrieveVersion(Starter.class); 
	
	public static final Date RELEASE_DATE = Toolbox.getCleanedDate(2012, 4, 30);
	
	/*
	 * Konfigurationdaten
	 */
	private static final String LOGFILENAME = "console.log";
	/**
	 * The leading slash makes getResourceAsStream resolve the path from the classpath root, not
	 * from this class's package.
	 */
	private static final String RESOURCES_SWITCHES_CFG = "/resources/switches.cfg";
	
	/**
	 * This runs after LOGGER is set, because configureAntiAliasing may log a SecurityException.
	 */
	static 
	{
		SysProperties.init();
		configureAntiAliasing();
	}
	
	/**
	 * This stays an empty array until main stores the merged arguments, so earlier callers of
	 * getStartParameter get no entries.
	 */
	private static String[] startParameter = new String[0];
	
	/*
	 * Debug Mode?
	 * -d: do not redirect System.out/err to a file
	 */
	public static boolean debugFlag;
	public static boolean consoleFlag;
	private static boolean redirectOutput = true;
	
	/**
	 * Allow multiple instances?
	 */
	public static boolean multipleInstanceFlag;

	/*
	 * Exit after diagram generation?
	 * -ex: Exit
	 */
	public static boolean directExit;
	
	public static boolean allowMessageDelete;

	/**
	 * Each matched switch is appended with a trailing space, so "-d -am" yields "-d -am ". A
	 * repeated switch is appended again.
	 */
	private static String switches = "";
	
	/*
	 * Testversion without Confirm?
	 * -nc: no Confirm
	 */
	private static boolean noTestVersionConfirmFlag = false;
	
	public static String getSwitches()
	{
		return switches;
	}
	
	/**
	 * Start of the Editor
	 * 
	 * @param args
	 *            The start parameters given by command line
	 */
	public static void main(String[] args)
	{
		long startupTime = System.currentTimeMillis();
		// TODO Nicer output 
		final String versionString = "Starting Editor: {0} (released {1,date,yyyy-MM-dd})"; 
		LOGGER.info(MessageFormat.format(versionString, SEEME_VERSION, RELEASE_DATE));

		// Loading switches-config
		String[] argsFromFile = IOUtils.loadSwitches(Starter.class.getResourceAsStream(RESOURCES_SWITCHES_CFG));
		// Merge into at command line given
		args = (String[]) ArrayUtils.addAll(args, argsFromFile);
		
		/*
		 * Keep parameter for further use and queries
		 */
		startParameter = args;

		// Encode parameters
		parseParameters(args);

		// Short-circuit: with -am the running-instance check is never called. Without it, startup
		// continues only when the check returns false.
		if (multipleInstanceFlag || !FindRunningInstanceServerThread.checkRunningInstance(args))
		{
			// redirectOutput is cleared only by -d, so the splash appears unless -d is given. With
			// -c alone the splash still shows, but redirectOutputActivate leaves the output on the
			// console.
			if (redirectOutput)
			{
				redirectOutputActivate();
				// show Splashscreen
				new JDKSplash();
			}
			/*
			 * Parsing Model and Starting Editor
			 */
			startEditor();
			
			// test warning
			if (!noTestVersionConfirmFlag)
			{
				// Lowercasing lets "Beta" or "TEST" match. The "development" fallback from
				// retrieveVersion contains none of the markers, so it never triggers the warning.
				final String currentVersion = SEEME_VERSION.toLowerCase();
				if ((currentVersion.contains("alpha")) 
						|| (currentVersion.contains("beta"))
						|| (currentVersion.contains("test")))
				{
					// The dialog comes after startEditor, so the windows are already open.
					// Declining exits with status 0.
					final boolean confirm = SeeMeMessage.getContinueConfirm(SeeMeResourceGrabber.getText("BetaDetectionWarning"));
					if (!confirm)
					{
						LOGGER.warn("BetaVersion-Confirmation denied: Cancel program execution.");
						System.exit(0);
					}
				}
			}

			// Measured from the start of main, so the time includes loading the switches, the
			// splash, and any wait on the confirmation dialog.
			startupTime = System.currentTimeMillis() - startupTime;
			System.out.println(MessageFormat
					.format("Editor started: {0,time,long} {0,date,long}.", new Date()));
			LOGGER.info("startup took " + startupTime + " ms.");
		} 
		else
		{
			LOGGER.warn("Cancel program execution.");
			System.exit(0);
		}
	}

	/**
	 * Each argument is trimmed in place, which also changes startParameter because main stored the
	 * same array. Matching ignores case except for -nc, which must be lowercase. Unknown arguments
	 * are ignored.
	 */
	private static void parseParameters(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			// Leerzeichen entfernen
			args[i] = args[i].trim();
			LOGGER.debug("Parameter: " + args[i]);
			/*
			 * Debug-Mode
			 */
			if ("-d".equals(args[i].toLowerCase()))
			{
				switches = switches.concat("-d ");
				redirectOutput = false;
				debugFlag = true;
			}
			if ("-c".equals(args[i].toLowerCase()))
			{
				switches = switches.concat("-c ");
				consoleFlag = true;
			}
			/*
			 * Exit-Mode
			 */
			if ("-ex".equals(args[i].toLowerCase()))
			{
				switches = switches.concat("-ex ");
				directExit = true;
			}
			/*
			 * Delete Message
			 */
			if ("-md".equals(args[i].toLowerCase()))
			{
				switches = switches.concat("-md ");
				allowMessageDelete= true;
			}
			
			/*
			 * Multiple Instances
			 */
			if ("-am".equals(args[i].toLowerCase()))
			{
				switches = switches.concat("-am ");
				multipleInstanceFlag= true;
			}
			/*
			 * Beta no Confirm
			 */
			if ("-nc".equals(args[i]))
			{
				switches = switches.concat("-nc ");
				noTestVersionConfirmFlag = true;
			}
		}
	}

	private static void startEditor()
	{
		Loggers.STARTUP.info("Parsing Context...");
		
		Loggers.STARTUP.info("Initializing Editor Context...");
		// The context must be registered before getContext can return it.
		SeeMeContextFactory.createAndRegister(Starter.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
		final SeeMeContext seemeCtx = SeeMeContextFactory.getContext();
		
		// Let all PlugIn lifecycle listeners know that the PlugIns are about to start.
		Loggers.STARTUP.info("Preparing PlugIns...");
		// The same bean map serves both plug-in phases. Every bean gets
		// beforeStartingActivatedPlugIns before any plug-in starts, and
		// afterActivatedPlugInsStarted only after all have started.
		final Map<String,IPlugInLifecycleAware> plugInAware = seemeCtx.getBeansOfType(IPlugInLifecycleAware.class);
		for (final IPlugInLifecycleAware bean : plugInAware.values())
		{
			bean.beforeStartingActivatedPlugIns();
		}
		
		Loggers.STARTUP.info("Starting PlugIns...");
		seemeCtx.getPlugInManager().startPlugIns();

		Loggers.STARTUP.info("Postprocessing PlugIns...");
		for (final IPlugInLifecycleAware bean : plugInAware.values())
		{
			bean.afterActivatedPlugInsStarted();
		}
		
		Loggers.STARTUP.info("Setting initial Model...");
		// The initial model is set up before the frame becomes visible, and start arguments are
		// processed last, after the system lifecycle callbacks.
		seemeCtx.getSeeMeController().setupInitialModel();
		
		Loggers.STARTUP.info("Opening Window...");
		seemeCtx.getSeeMeFrame().getFrame().setVisible(true);
		if (seemeCtx.getSeeMeSettings().isOverviewVisible())
		{
			seemeCtx.getOverView().getFrame().setVisible(true);
		}
		
		Loggers.STARTUP.info("Postprocessing Editor Context...");
		final Map<String,ISystemLifecycleAware> editorStartAware = seemeCtx.getBeansOfType(ISystemLifecycleAware.class);
		for (final ISystemLifecycleAware bean : editorStartAware.values())
		{
			bean.afterStarted();
		}

		Loggers.STARTUP.info("Processing Start Parameters...");
		seemeCtx.getSeeMeController().processStartArguments(startParameter);

		// fix Select mode
		try 
		{
			// invokeAndWait runs the selection on the Swing event thread and blocks main until it
			// finishes. Interruption or an exception inside run is only logged, and startup
			// continues.
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				@Override
				public void run() 
				{
					seemeCtx.getSeeMeController().currentAction("action.Select", false);
				}
			});
		}
		catch (final InterruptedException e) 
		{
			LOGGER.error(e, e);
		}
		catch (final InvocationTargetException e) 
		{
			LOGGER.error(e, e);
		}

		// HACK to set the X11 application class name of the toolkit
		try
		{
			final Toolkit xToolkit = Toolkit.getDefaultToolkit();
			// Reflection into the toolkit class. If the field does not exist on the current
			// toolkit, the exception is swallowed. The system property x11.class overrides the
			// default "SeeMe".
			final Field awtAppClassNameField = xToolkit.getClass().getDeclaredField("awtAppClassName");
			awtAppClassNameField.setAccessible(true);
			awtAppClassNameField.set(xToolkit, System.getProperty("x11.class", "SeeMe"));
		}
		catch (final Exception e) 
		{
			// ignore
		}
	}

	/** 
	 * Shut down the program 
	 */
	public static void shutdownEditor()
	{
		System.exit(0);
	}
	
	/**
	 * Getter
	 * 
	 * @return start parameters
	 */
	public static String[] getStartParameter()
	{
		return startParameter;
	}

	/**
	 * Returns the date of creation of the specific build.
	 * 
	 * @return the date of creation of the specific build
	 */
	public static String getReleaseDate()
	{
		// The date is returned as milliseconds since the epoch in decimal form, not as a formatted
		// date.
		return Long.toString(RELEASE_DATE.getTime());
	}

	/**
	 * Returns the current version of the Application.
	 * 
	 * @return the version of SeeMe
	 */
	public static String getVersion()
	{
		return SEEME_VERSION;
	}

	/**
	 * Redirecting the System.out and System.err to a file "console.log"
	 */
	private static void redirectOutputActivate()
	{
		// Either -d or -c keeps output on the console.
		if ( (!debugFlag) && (!consoleFlag))
		{
			try
			{
				File file = Toolbox.getWriteFile(LOGFILENAME);
				// The file is opened in append mode with autoflush, and out and err share one
				// stream, so both interleave in one file. The notice on the next line goes to the
				// original console, because it is printed before the swap.
				FileOutputStream logFile = new FileOutputStream(file, true);
				PrintStream redirectOutput = new PrintStream(logFile, true);
				System.out.println("System.out/err redirected to '" + file.getAbsolutePath() + "'.");
				System.setOut(redirectOutput);
				System.setErr(redirectOutput);
			}
			catch (IOException e)
			{
				LOGGER.warn(e, e);
			}
			catch (SecurityException e)
			{
				LOGGER.warn(e, e);
			}
		}
		else
		{
			System.out.println("System.out/err not redirected.");
		}
	}

	private static void configureAntiAliasing()
	{
		try
		{
			// The preference node "seeme" defaults to false. The property is only ever set to
			// true, never cleared.
			final boolean aa = Preferences.userRoot().node("seeme").getBoolean("swing.aatext", false);
			if (aa)
			{
				System.setProperty("swing.aatext", "true");
			}
		} 
		catch (final SecurityException e)
		{
			LOGGER.info(e, e);
		}
	}
	
	/**
	 * Retrieve current class version if class is in jar. Otherwise return development.
	 * 
	 * @param aClazz
	 * @return version as String
	 */
	private static String retrieveVersion(final Class<?> aClazz)
	{
		final Class<?> clazz = aClazz;
		// The implementation version comes from the package's jar manifest. It is null when the
		// classes run outside a jar with that entry.
		String value = clazz.getPackage().getImplementationVersion();
		if (value == null)
		{
			LOGGER.info("No version info in jar file found.");
			value = "development";			
		}
		return value;
	}

}
