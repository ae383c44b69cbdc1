/*
 * Checks through the plug-in manager of a system context built from a test XML file that the EPS
 * graphics library plug-in is a daemon. When all plug-ins are started, the library comes up and
 * lets the fixture plug-in PostScriptUser write EPS output. Starting that fixture on its own
 * instead fails. The first test shuts down both plug-ins at its end, so the second test still
 * finds the library stopped whichever test runs first.
 */
package plugins.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URISyntaxException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.library.fixture.PostScriptUser;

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
public class EpsGraphics_1_0_0Test {

	private static final String LIBRARY = EpsGraphics_1_0_0.class.getName();

	private static final String USER = PostScriptUser.class.getName();

	@BeforeClass
	public static void createSystemContext() {
		// The context is registered under the pair NullPlugIn and SystemContext; the same pair is
		// used to shut it down.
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

		// If the library did not start, the failure message lists the ids of the plug-ins that
		// crashed.
		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(LIBRARY));
		// The fixture's output must begin with the EPS header line; otherwise the message shows
		// what was written.
		assertTrue(PostScriptUser.written, PostScriptUser.written.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		// Shuts down the user first and then the library, the reverse of the start order.
		manager.shutdownPlugIn(USER);
		manager.shutdownPlugIn(LIBRARY);
	}

	@Test
	public void plugInThatNeedsTheLibraryDoesNotStartWithoutIt() {
		IPlugInManager manager = manager();
		assertFalse(manager.isPlugInStarted(LIBRARY));

		try {
			// Without the library running, this start must throw a PlugInException, leave the user
			// stopped and leave its output null.
			manager.startPlugIn(USER);
			fail("started without " + LIBRARY);
		} catch (PlugInException e) {
			assertFalse(manager.isPlugInStarted(USER));
			assertNull(PostScriptUser.written);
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
		 * Plug-in manager for these tests that uses the system context as its default context.
		 */
		@Override
		protected GenericContext getDefaultContext() {
			return GenericContextFactory.getContext(SystemContext.class);
		}

		@Override
		protected PlugInHost createPlugInHost(PlugIn aPlugIn) {
			// Returns no host, so plug-ins run without any window.
			return null;
		}

		@Override
		protected File getBaseDir() {
			try {
				// The base folder is the code-source location of the library class, so plug-ins
				// are looked up beside it. The checked URISyntaxException is wrapped because this
				// method declares none.
				return new File(EpsGraphics_1_0_0.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
