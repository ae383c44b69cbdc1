/*
 * Builds a system context from the test XML, keyed by NullPlugIn, whose plug-in manager and
 * service manager both tests use. The first test starts the HttpService plug-in by name and
 * records the web-application service events through a listener. It then checks the registration,
 * shuts the plug-in down, and checks the removal. The second test shows that web server
 * descriptors are removed by equality, not by identity.
 */
package tordalor.httpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.HttpService;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.NullPlugIn;
import seeme.system.service.IServiceManager;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;

/**
 * The HttpService plug-in as the plug-in manager starts it: it registers its web application with
 * the service manager, where web servers pick it up, and takes it away again on shutdown.
 */
public class HttpServiceTest
{
	/**
	 * The name under which the plug-in manager lists and starts the plug-in.
	 */
	private static final String HTTP_SERVICE = "plugins.HttpService";

	@BeforeClass
	public static void createSystemContext()
	{
		GenericContextFactory.createAndRegister(NullPlugIn.class,
				new String[] { "tordalor/httpservice/test-system-context.xml" }, SystemContext.class);
	}

	@AfterClass
	public static void shutdownSystemContext()
	{
		GenericContextFactory.shutdown(NullPlugIn.class, SystemContext.class);
	}

	@Test
	public void startRegistersTheWebApplicationAndShutdownRemovesIt() throws Exception
	{
		SystemContext context = GenericContextFactory.getContext(SystemContext.class);
		IPlugInManager manager = context.getPlugInManager();
		IServiceManager services = context.getServiceManager();
		final List<Integer> events = new ArrayList<Integer>();
		// Only events for the web-application service name reach this adapter, and it records just
		// their types in order.
		ServiceAdapter<IWebAppDescriptor> webServer = new ServiceAdapter<IWebAppDescriptor>(IWebAppDescriptor.SERVICE_NAME)
		{
			@Override
			protected void serviceChangedFiltered(ServiceEvent<IWebAppDescriptor> aEvent)
			{
				events.add(aEvent.getType());
			}
		};
		services.addServiceListener(webServer);

		// The plug-in must already be listed, with an icon, before it is started.
		assertNotNull("icon", manager.getAvailablePlugIns().get(HTTP_SERVICE).getIcon());
		manager.startPlugIn(HTTP_SERVICE);

		List<IWebAppDescriptor> apps = services.getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class);
		// Exactly one web application is registered, and it serves the context path "/".
		assertEquals(1, apps.size());
		IWebAppDescriptor app = apps.get(0);
		assertEquals("/", app.getContextPath());
		// the web application's files lie on the plug-in's class path below its WAR base
		assertNotNull(app.getClassLoader().getResource(app.getWarBase() + "index.html"));
		assertEquals(Collections.singletonList("/"), manager.getPlugIn(HttpService.class).getContextPaths());
		// Starting the plug-in produced a single REGISTERED event and nothing else.
		assertEquals(Collections.singletonList(ServiceEvent.REGISTERED), events);

		manager.shutdownPlugIn(HTTP_SERVICE);

		assertTrue(services.getServices(IWebAppDescriptor.SERVICE_NAME).isEmpty());
		// Shutdown adds a second event, UNREGISTERED, and leaves no web application registered.
		assertEquals(ServiceEvent.UNREGISTERED, events.get(1).intValue());
		// Only reached when every assertion passed, so a failure leaves the listener registered
		// for the later test.
		services.removeServiceListener(webServer);
	}

	@Test
	public void webServerDescriptorIsRemovedByAnEqualOne()
	{
		IServiceManager services = GenericContextFactory.getContext(SystemContext.class).getServiceManager();
		// Registers port 8081, then reads it back through the typed lookup.
		services.registerService(IWebServerDescriptor.SERVICE_NAME, new DefaultWebServerDescriptor("Jetty", 8081), null);
		assertEquals(8081, services.getServices(IWebServerDescriptor.SERVICE_NAME, IWebServerDescriptor.class).get(0).getPort());

		// Name and port are both compared, so a descriptor for port 8080 matches nothing and the
		// count stays 1.
		services.unregisterService(IWebServerDescriptor.SERVICE_NAME, new DefaultWebServerDescriptor("Jetty", 8080));
		assertEquals(1, services.getServices(IWebServerDescriptor.SERVICE_NAME).size());
		// A new descriptor with the same name and port equals the registered one and removes it.
		services.unregisterService(IWebServerDescriptor.SERVICE_NAME, new DefaultWebServerDescriptor("Jetty", 8081));
		assertTrue(services.getServices(IWebServerDescriptor.SERVICE_NAME).isEmpty());
	}
}
