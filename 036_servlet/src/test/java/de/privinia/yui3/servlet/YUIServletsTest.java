/*
 * Runs an embedded Jetty server on a free loopback port around each test and mounts both servlets
 * under the /yui3 context. Requests go through HttpURLConnection without a proxy, and the server
 * is stopped after every test.
 */
package de.privinia.yui3.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * Both servlets mounted as the YUI3 web application mounts them, asked over HTTP on loopback.
 */
public class YUIServletsTest
{
	private Server itsServer;
	private int itsPort;

	@Before
	public void startServer() throws Exception
	{
		itsServer = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port. The real port can be read only after start.
		connector.setPort(0);
		itsServer.addConnector(connector);
		Context context = new Context(itsServer, "/yui3");
		// Servlet mapping rules let an exact path win over a prefix, so resolver.js goes to the
		// resolver servlet and not to the catch-all file servlet below.
		context.addServlet(new ServletHolder(new YUIResolverServlet()), "/resolver.js");
		context.addServlet(new ServletHolder(new YUIFileServerServlet()), "/*");
		itsServer.start();
		itsPort = connector.getLocalPort();
	}

	@After
	public void stopServer() throws Exception
	{
		itsServer.stop();
	}

	@Test
	public void fileServletAnswersWithTheFileBelowYuiOnTheClassPath() throws IOException
	{
		// The expected body is the fixture file from the test class path, so the file servlet must
		// serve resources found below yui on the class path.
		String expected = IOUtils.toString(getClass().getResource("/yui/fixture/fixture-min.js"), StandardCharsets.UTF_8);

		HttpURLConnection connection = get("/yui3/fixture/fixture-min.js");

		assertEquals(200, connection.getResponseCode());
		assertTrue(connection.getContentType(), connection.getContentType().contains("javascript"));
		assertEquals(expected, read(connection));
	}

	@Test
	public void resolverServletCreatesTheYuiInstanceOnTheLocalBase() throws IOException
	{
		HttpURLConnection connection = get("/yui3/resolver.js");

		assertEquals(200, connection.getResponseCode());
		String script = read(connection);
		assertTrue(script, script.startsWith("var SeeMeYUI = new YUI({"));
		assertTrue(script, script.contains("base: '/yui3/'"));
	}

	private HttpURLConnection get(String aPath) throws IOException
	{
		URL url = new URL("http://127.0.0.1:" + itsPort + aPath);
		// NO_PROXY keeps any system proxy settings from routing loopback requests elsewhere.
		return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
	}

	private static String read(HttpURLConnection aConnection) throws IOException
	{
		// try-with-resources closes the response stream once its whole body has been read.
		try (InputStream in = aConnection.getInputStream())
		{
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}
