/*
 * Picks a free loopback port and writes it to the Jetty plug-in's node of TestPlugInManager's
 * settings before the context is created. The single test starts all plug-ins and checks Jetty's
 * port, logger and registered server descriptor. It then fetches the HttpService's root
 * application over HTTP, registers and unregisters a second web application while the server runs,
 * and shuts Jetty down. Afterwards the settings node is cleared.
 */
package tordalor.httpd.jetty61;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.log.Log;

import plugins.Jetty;

import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;
import seeme.system.service.IServiceManager;

import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.DefaultWebServerDescriptor;
import tordalor.httpservice.IWebAppDescriptor;
import tordalor.httpservice.IWebServerDescriptor;

/**
 * The Jetty plug-in started with the HttpService by the plug-in manager, on a free port set in its
 * plug-in settings, and asked over HTTP on loopback.
 */
public class JettyTest
{
	private static int itsPort;

	@BeforeClass
	public static void createContext() throws IOException
	{
		// Port 0 lets the system choose a free port; the socket is closed again so Jetty can bind
		// it.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			itsPort = socket.getLocalPort();
		}
		// Must be stored before the context loads, since the plug-in's port is asserted to equal
		// this value.
		TestPlugInManager.SETTINGS.node(Jetty.class.getName()).putInt("port", itsPort);
		SeeMeContextFactory.createAndRegister(JettyTest.class.getClassLoader(), "tordalor/httpd/jetty61/test-editor-context.xml");
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
		// Clears the port so the shared settings store holds nothing from this run.
		TestPlugInManager.SETTINGS.node(Jetty.class.getName()).clear();
	}

	@Test
	public void servesTheWebApplicationsRegisteredWithTheHttpService() throws Exception
	{
		IPlugInManager manager = SeeMeContextFactory.getContext().getPlugInManager();
		IServiceManager services = SeeMeContextFactory.getContext().getServiceManager();

		manager.startPlugIns();

		// If Jetty did not start, the failure message lists the crashed plug-in ids.
		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(Jetty.class));
		assertTrue(Log.getLog() instanceof Log4JLog);
		Jetty jetty = manager.getPlugIn(Jetty.class);
		assertEquals(itsPort, jetty.getPort());
		// The first registered web server service must equal a descriptor with the name "Jetty"
		// and the chosen port.
		assertEquals(new DefaultWebServerDescriptor("Jetty", itsPort), services.getServices(IWebServerDescriptor.SERVICE_NAME).get(0));
		// the HttpService's own application, registered before the server started
		assertTrue(jetty.getContextPaths().contains("/"));
		assertTrue(get("/").contains("Hello!"));

		// an application registered while the server runs is deployed, and undeployed again
		IWebAppDescriptor later = new DefaultWebAppDescriptor(getClass().getClassLoader(), "tordalor/httpd/jetty61/web-test/", "/later");
		services.registerService(IWebAppDescriptor.SERVICE_NAME, later, null);
		assertEquals("later\n", get("/later/later.txt"));
		services.unregisterService(IWebAppDescriptor.SERVICE_NAME, later);
		// Once the application is unregistered, its path answers 404.
		assertEquals(404, open("/later/later.txt").getResponseCode());

		manager.shutdownPlugIn(Jetty.class.getName());
	}

	private static HttpURLConnection open(String aPath) throws IOException
	{
		URL url = new URL("http://127.0.0.1:" + itsPort + aPath);
		// NO_PROXY keeps any system proxy settings from routing the loopback request.
		return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
	}

	private static String get(String aPath) throws IOException
	{
		HttpURLConnection connection = open(aPath);
		// A status other than 200 fails with the path as the message.
		assertEquals(aPath, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream())
		{
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}
