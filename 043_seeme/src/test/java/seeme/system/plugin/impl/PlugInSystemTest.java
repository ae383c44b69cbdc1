/*
 * Runs the plug-in system end to end. A system context is built once per class from XML and shut
 * down after all tests. Each test then takes its plug-in manager from that context. The tests
 * cover start order by dependency, an orphan without its required plug-in, contexts created from
 * XML, start evaluation of a missing plug-in, a service listener that looks services up during
 * unregistration, and extension folders with their own class loader.
 */
package seeme.system.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.FileUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.plugin.PlugInException;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluationReport;
import seeme.system.plugin.NullPlugIn;
import seeme.system.plugin.impl.fixture.ATopPlugIn;
import seeme.system.plugin.impl.fixture.BMiddlePlugIn;
import seeme.system.plugin.impl.fixture.BottomContext;
import seeme.system.plugin.impl.fixture.CBottomPlugIn;
import seeme.system.plugin.impl.fixture.DOrphanPlugIn;
import seeme.system.plugin.impl.fixture.StartRecorder;
import seeme.system.service.IServiceManager;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;

/**
 * The plug-in system as the editor runs it: a system context from XML, a plug-in manager in it
 * that finds the fixture plug-ins in the test classes folder.
 */
public class PlugInSystemTest {

	/**
	 * Plug-in ids are the fixture classes' fully qualified names, as the keys of
	 * getAvailablePlugIns and the entries of StartRecorder show.
	 */
	private static final String TOP = ATopPlugIn.class.getName();
	private static final String MIDDLE = BMiddlePlugIn.class.getName();
	private static final String BOTTOM = CBottomPlugIn.class.getName();
	private static final String ORPHAN = DOrphanPlugIn.class.getName();

	/**
	 * JUnit gives each test a new temporary folder and deletes it afterwards; only the extension
	 * test uses it.
	 */
	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	private IPlugInManager itsManager;

	/**
	 * Registered once under NullPlugIn; setUp reads the plug-in manager from this context, so it
	 * has to exist before any test runs.
	 */
	@BeforeClass
	public static void createSystemContext() {
		GenericContextFactory.createAndRegister(NullPlugIn.class,
				new String[] { "seeme/system/plugin/impl/test-system-context.xml" }, SystemContext.class);
	}

	@AfterClass
	public static void shutdownSystemContext() {
		// First shuts down the context the bottom plug-in got when it started, then the system
		// context registered in createSystemContext.
		GenericContextFactory.shutdown(CBottomPlugIn.class);
		GenericContextFactory.shutdown(NullPlugIn.class, SystemContext.class);
	}

	@Before
	public void setUp() {
		itsManager = GenericContextFactory.getContext(SystemContext.class).getPlugInManager();
		// Makes sure the XML wired in the test manager, whose base folder is the test classes
		// folder.
		assertTrue(itsManager instanceof TestPlugInManager);
	}

	@Test
	public void plugInsAreFoundAndStartedInDependencyOrder() {
		assertTrue(itsManager.getAvailablePlugIns().keySet().containsAll(Arrays.asList(TOP, MIDDLE, BOTTOM, ORPHAN)));
		// STARTED is static and shared by all tests, so clearing it leaves only the starts of this
		// run.
		StartRecorder.STARTED.clear();

		itsManager.startPlugIns();

		// Each plug-in must start after the one it needs, so bottom comes first and top last; the
		// orphan never appears.
		assertEquals(Arrays.asList(BOTTOM, MIDDLE, TOP), StartRecorder.STARTED);
		// isPlugInStarted takes the plug-in class here and an id string below.
		assertTrue(itsManager.isPlugInStarted(ATopPlugIn.class));
		// the orphan lacks its required plug-in: not started, recorded as crashed
		assertFalse(itsManager.isPlugInStarted(ORPHAN));
		assertTrue(itsManager.getCrashedPlugInIds().containsKey(ORPHAN));

		// the bottom plug-in got its own context from its @PlugInContext
		BottomContext context = GenericContextFactory.getContext(BottomContext.class);
		// getContext returns null once a context type is no longer registered (see the end of the
		// next test), so this shows the start registered BottomContext.
		assertNotNull(context);
		assertEquals("hello from the bottom", context.getGreeting().toString());
		// imported from the system context through the namespace element
		assertSame(GenericContextFactory.getContext(SystemContext.class).getServiceManager(), context.getServiceManager());
	}

	@Test
	public void contextIsCreatedFromXmlAndReadThroughItsInterface() {
		GenericContextFactory.createAndRegister(BMiddlePlugIn.class,
				new String[] { "/seeme/system/plugin/impl/fixture/bottom-context.xml" }, GreetingContext.class);
		try {
			GreetingContext context = GenericContextFactory.getContext(GreetingContext.class);
			assertEquals("hello from the bottom", context.getGreeting().toString());
			// getBean by name gives the same content as the annotated getter, and an unknown name
			// gives null rather than an exception.
			assertEquals("hello from the bottom", context.getBean("greeting", StringBuilder.class).toString());
			assertNull(context.getBean("noSuchBean", Object.class));
			assertSame(GenericContextFactory.getContext(SystemContext.class).getServiceManager(), context.getServiceManager());
		} finally {
			// Shutting down in finally unregisters the context even when an assertion fails; the
			// last assertion then checks that it is gone.
			GenericContextFactory.shutdown(BMiddlePlugIn.class, GreetingContext.class);
		}
		assertNull(GenericContextFactory.getContext(GreetingContext.class));
	}

	@Test
	public void missingRequiredPlugInIsReportedAndStopsTheStart() {
		IPlugInDescriptor orphan = itsManager.getDescriptor(ORPHAN);
		assertNotNull(orphan);

		IPlugInStartEvaluationReport report = new DefaultPlugInStartEvaluator().evaluatePlugInStart(orphan);

		// the missing plug-in is what would have to be loaded first ...
		assertEquals(Collections.singletonList(DOrphanPlugIn.MISSING), report.getLoadableDependencies());
		// ... but it cannot be started, and neither can the orphan
		try {
			// The assertions match message-key fragments in the exception text, and for the orphan
			// also the id of the missing plug-in.
			itsManager.startPlugIn(DOrphanPlugIn.MISSING);
			fail("missing plug-in started");
		} catch (PlugInException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("plugins.plugin-not-found"));
		}
		try {
			itsManager.startPlugIn(ORPHAN);
			fail("plug-in without its required plug-in started");
		} catch (PlugInException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("plugins.cannot-start"));
			assertTrue(e.getMessage(), e.getMessage().contains(DOrphanPlugIn.MISSING));
		}
		// A failed start must leave the orphan stopped.
		assertFalse(itsManager.isPlugInStarted(ORPHAN));
	}

	@Test
	public void serviceLeavesWhileAListenerLooksTheServicesUp() {
		// Two services are registered under the CharSequence class name, with the strings
		// themselves as the implementations.
		final IServiceManager services = GenericContextFactory.getContext(SystemContext.class).getServiceManager();
		String id = CharSequence.class.getName();
		services.registerService(id, "FAQ", null);
		services.registerService(id, "GeneralHelp", null);
		// as the help manager does: each change makes it look the services up again
		services.addServiceListener(new ServiceAdapter<CharSequence>(id) {
			@Override
			protected void serviceChangedFiltered(ServiceEvent<CharSequence> aEvent) {
				// The lookup runs inside the notification, while unregisterService is still at
				// work.
				services.getServices(aEvent.getClazz());
			}
		});

		// Removing FAQ fires the listener; its lookup must not disturb the removal.
		services.unregisterService(id, "FAQ");

		assertEquals(Collections.<Object> singletonList("GeneralHelp"), services.getServices(id));
	}

	@Test
	public void extensionFolderGetsItsOwnClassLoader() throws Exception {
		File extensions = itsFolder.newFolder("Erweiterungen");
		String classFile = ATopPlugIn.class.getName().replace('.', '/') + ".class";
		// Builds a folder extension named myext that holds only the top plug-in's class file at
		// its package path, copied from the test class path.
		FileUtils.copyURLToFile(ATopPlugIn.class.getClassLoader().getResource(classFile), new File(extensions, "myext/" + classFile));

		// The directory myext becomes one extension, with id myext and its own class loader in the
		// repository.
		Collection<IPlugInDescriptor> found = new ExtensionsFolderPlugInFinder(getClass().getClassLoader(), extensions).findPlugIns();
		try {
			assertEquals(1, found.size());
			IPlugInDescriptor descriptor = found.iterator().next();
			assertEquals(TOP, descriptor.getPlugInId());
			assertEquals("myext", descriptor.getExtensionId());
			// The descriptor's loader must be the very one the repository keeps under the
			// extension id.
			assertSame(descriptor.getLoader(), ExtensionClassLoaderRepository.getInstance().getClassLoader("myext"));
		} finally {
			// The repository is reached through static accessors, so the loader is removed to keep
			// it out of other tests.
			ExtensionClassLoaderRepository.getImpl().removeClassLoader("myext");
		}
		// a missing folder yields nothing
		assertTrue(new ExtensionsFolderPlugInFinder(getClass().getClassLoader(), new File(extensions, "none")).findPlugIns().isEmpty());
	}
}
