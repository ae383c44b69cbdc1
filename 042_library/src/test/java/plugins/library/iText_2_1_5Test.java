/*
 * Uses a system context built from a test XML file to check the iText library plug-in: that it is
 * a daemon, that it starts before the fixture plug-in HtmlUser, and that HtmlUser cannot start
 * without it. A log4j appender is attached to the library's logger before the context exists. It
 * collects every event into a static list, so the version check is caught whenever the class
 * initializes. The version test compares what the loaded iText reports with the expected version
 * string and expects an INFO event on a match and an ERROR event otherwise.
 */
package plugins.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.library.fixture.HtmlUser;

import com.lowagie.text.Document;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInHost;
import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.NullPlugIn;
import seeme.system.plugin.impl.PlugInManagerBase;

/**
 * The library plug-in found as a daemon by the plug-in system and started before a plug-in that
 * needs it.
 */
public class iText_2_1_5Test {

	private static final String LIBRARY = iText_2_1_5.class.getName();

	private static final String USER = HtmlUser.class.getName();

	/** What the library's version check logs when its class is loaded. */
	private static final List<LoggingEvent> VERSION_CHECK = new ArrayList<LoggingEvent>();

	@BeforeClass
	public static void createSystemContext() {
		// Attached before the context is created, so an event logged while plug-ins are found or
		// classes are loaded is also kept.
		Logger.getLogger("plugins.library.iText_2_1_5").addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent aEvent) {
				VERSION_CHECK.add(aEvent);
			}

			// No layout is needed because append keeps the raw event rather than formatting it.
			public boolean requiresLayout() {
				return false;
			}

			// There is nothing to release, since the events only go into the static list.
			public void close() {
			}
		});
		// Registered under NullPlugIn and SystemContext, the same pair the after-class method
		// shuts down.
		GenericContextFactory.createAndRegister(NullPlugIn.class,
				new String[] { "plugins/library/test-system-context.xml" }, SystemContext.class);
	}

	@AfterClass
	public static void shutdownSystemContext() {
		GenericContextFactory.shutdown(NullPlugIn.class, SystemContext.class);
	}

	@Test
	public void libraryStartsAsDaemonBeforeThePlugInThatNeedsIt() throws Exception {
		IPlugInManager manager = manager();
		assertTrue(manager.getDescriptor(LIBRARY).isDaemon());

		manager.startPlugIns();

		// The failure message lists crashed plug-in ids so a library that did not start can be
		// traced.
		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(LIBRARY));
		// The fixture stores the HTML-escaped form of "<Kunde & Lieferant>", so the angle brackets
		// and ampersand must come back as entities.
		assertEquals("&lt;Kunde &amp; Lieferant&gt;", HtmlUser.encoded);
		// Shuts down in reverse start order so no plug-in is left running for the other tests.
		manager.shutdownPlugIn(USER);
		manager.shutdownPlugIn(LIBRARY);
	}

	@Test
	public void versionCheckTellsTheServedVersionFromTheExpectedOne() throws Exception {
		// Class.forName runs the static initialization of the class if it has not run yet, and
		// only one version-check event is expected in total.
		Class.forName(LIBRARY);

		assertEquals(1, VERSION_CHECK.size());
		// The version reported by the iText Document class picks which branch applies.
		String served = Document.getVersion();
		if ("iText 2.1.5 (by lowagie.com)".equals(served)) {
			assertEquals(Level.INFO, VERSION_CHECK.get(0).getLevel());
		} else {
			// On a mismatch the event must be an ERROR whose message holds both the found version
			// and the expected one.
			assertEquals(Level.ERROR, VERSION_CHECK.get(0).getLevel());
			assertEquals("Wrong iText-Version: found: " + served + "; expected: iText 2.1.5 (by lowagie.com)",
					VERSION_CHECK.get(0).getMessage());
		}
	}

	@Test
	public void plugInThatNeedsTheLibraryDoesNotStartWithoutIt() {
		IPlugInManager manager = manager();
		assertFalse(manager.isPlugInStarted(LIBRARY));

		try {
			// Without the library this start must throw a PlugInException; HtmlUser then stays
			// stopped and its encoded field stays null.
			manager.startPlugIn(USER);
			fail("started without " + LIBRARY);
		} catch (PlugInException e) {
			assertFalse(manager.isPlugInStarted(USER));
			assertNull(HtmlUser.encoded);
		}
	}

	private static IPlugInManager manager() {
		return GenericContextFactory.getContext(SystemContext.class).getPlugInManager();
	}

	/**
	 * Finds the plug-ins in the class path folders of this module and hosts them without a
	 * window.
	 */
	public static class TestPlugInManager extends PlugInManagerBase {
		/**
		 * Test manager whose default context is the registered system context.
		 */
		@Override
		protected GenericContext getDefaultContext() {
			return GenericContextFactory.getContext(SystemContext.class);
		}

		@Override
		protected PlugInHost createPlugInHost(PlugIn aPlugIn) {
			// A null host means plug-ins are run without a window.
			return null;
		}

		@Override
		protected File getBaseDir() {
			try {
				// Plug-ins are searched from the code-source location of the library class; the
				// checked URISyntaxException is wrapped because getBaseDir declares none.
				return new File(iText_2_1_5.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
