/*
 * Registers a system context from a test XML file under NullPlugIn, starts the plug-ins and checks
 * that YUI3 started with its own context. The web application that the plug-in registered is found
 * by the plug-in's context path. Its WAR base is deployed into an embedded Jetty on loopback and
 * fetched over HTTP. Finally the plug-in is shut down, and its web application must be gone from
 * the service manager.
 */
package tordalor.yui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

import plugins.YUI3;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.NullPlugIn;
import seeme.system.service.IServiceManager;
import tordalor.httpservice.IWebAppDescriptor;
import tordalor.yui3.ctx.YUI3Context;

/**
 * The YUI3 plug-in started after the HttpService, its web application deployed into a Jetty on
 * loopback as a web server plug-in deploys it, and asked for the library over HTTP.
 */
public class YUI3Test
{
	@BeforeClass
	public static void createSystemContext()
	{
		GenericContextFactory.createAndRegister(NullPlugIn.class,
				new String[] { "tordalor/yui3/test-system-context.xml" }, SystemContext.class);
	}

	@AfterClass
	public static void shutdownSystemContext()
	{
		// The plug-in's context is shut down before the system context.
		GenericContextFactory.shutdown(YUI3.class);
		GenericContextFactory.shutdown(NullPlugIn.class, SystemContext.class);
	}

	@Test
	public void registeredWebApplicationServesTheLibrary() throws Exception
	{
		SystemContext context = GenericContextFactory.getContext(SystemContext.class);
		IPlugInManager manager = context.getPlugInManager();
		IServiceManager services = context.getServiceManager();

		manager.startPlugIns();

		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(YUI3.class));
		// Starting the plug-in registered its own context.
		assertNotNull(GenericContextFactory.getContext(YUI3Context.class));
		IWebAppDescriptor app = findApp(services, manager.getPlugIn(YUI3.class).getContextPath());

		Server server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port. The real port is read back from the connector
		// after the server has started.
		connector.setPort(0);
		server.addConnector(connector);
		// The WAR base is looked up as a resource through the application's own class loader, and
		// its URL becomes the web app's location.
		WebAppContext webApp = new WebAppContext(app.getClassLoader().getResource(app.getWarBase()).toExternalForm(),
				app.getContextPath());
		server.addHandler(webApp);
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/yui3/";
			// The served file must equal, as UTF-8 text, the library file found on the test class
			// path.
			String expected = IOUtils.toString(getClass().getResource("/yui/yui/yui-min.js"), StandardCharsets.UTF_8);
			assertEquals(expected, get(base + "yui/yui-min.js"));
			// The generated resolver names the context path as its base.
			assertTrue(get(base + "resolver.js").contains("base: '/yui3/'"));
		}
		finally
		{
			// The server stops even when an assertion fails.
			server.stop();
		}

		manager.shutdownPlugIn(YUI3.class.getName());
		// After shutdown no registered web application has the context path "/yui3".
		assertTrue(services.getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class).stream()
				.noneMatch(a -> "/yui3".equals(a.getContextPath())));
	}

	private static IWebAppDescriptor findApp(IServiceManager aServices, String aContextPath)
	{
		List<IWebAppDescriptor> apps = aServices.getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class);
		for (IWebAppDescriptor app : apps)
		{
			if (aContextPath.equals(app.getContextPath()))
			{
				return app;
			}
		}
		// The message lists every registered application, so a wrong context path can be seen.
		throw new AssertionError("no web application at " + aContextPath + ": " + apps);
	}

	private static String get(String aUrl) throws IOException
	{
		// NO_PROXY keeps any system proxy settings from routing the loopback request.
		HttpURLConnection connection = (HttpURLConnection) new URL(aUrl).openConnection(Proxy.NO_PROXY);
		// The status must be 200 before the body is read. The URL is used as the failure message.
		assertEquals(aUrl, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream())
		{
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}
