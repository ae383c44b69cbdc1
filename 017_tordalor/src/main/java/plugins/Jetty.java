/*
 * Runs an embedded Jetty web server as a daemon service plug-in that needs another plug-in started
 * first. init builds and starts the server, deploys web apps that are already registered, then
 * subscribes the server to later web-app service events and publishes a preferences panel and a
 * descriptor of the server's port. shutdown withdraws these registrations before stopping the
 * server. The server object created in init is shared by every other method, so getPort and
 * getContextPaths depend on init having run.
 */
package plugins;

import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.gui.prefs.DefaultPrefPanelProvider;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.plugin.SimplePlugInImpl;

import tordalor.httpd.jetty61.Jetty61EmbeddedServer;
import tordalor.httpd.jetty61.JettyPrefPanel;
import tordalor.httpd.jetty61.Log4JLog;
import tordalor.httpservice.DefaultWebServerDescriptor;
import tordalor.httpservice.IWebServerDescriptor;

@PlugInDetail(
		provider = "XyZ"
		, description = "Startet einen embedded-Jetty, in den sich verschiedene Web-Applikationen einbinden können."
		, plugInId = "plugins.Jetty"
		, icon = "plugins/html.png"
		, imageBase = "/tordalor/httpd/jetty61/resources"
		, requiredStartedPlugIns = "plugins.HttpService"
		, services = @ServicePlugInDetail( service = "HttpServiceProvider", implementation = true )
		, daemon = true
		)
public class Jetty extends SimplePlugInImpl implements ServicePlugIn {
	
	private static final Logger LOGGER = Logger.getLogger(Jetty.class);

	/**
	 * Created and started by init, and null until then.
	 */
	private Jetty61EmbeddedServer itsEmbeddedServer;
	
	// Damit Jetty's Logging (org.mortbay....) ins Log4J-Logging eingebaut wird.
	static {
		System.setProperty("org.mortbay.log.class", Log4JLog.class.getName());
	}
	
	@Override
	public void init() throws PlugInException {
		// Existing apps can only be installed once the server is started. Any failure surfaces as
		// a PlugInException: rethrowChecked handles exceptions of that type, and anything else is
		// wrapped here with its message and cause.
		try {
			itsEmbeddedServer = new Jetty61EmbeddedServer();
			itsEmbeddedServer.start();
			itsEmbeddedServer.installExistingApps();
		} catch (Exception e) {
			Toolbox.rethrowChecked(e, PlugInException.class);
			throw new PlugInException(e.getMessage(), e);
		}
		
		// The listener is added only after existing apps are deployed, so apps registered later
		// reach the server through events.
		getServiceManager().addServiceListener(itsEmbeddedServer);

		// Neuen Eintrag in den Einstellungen hinzufügen.
		getServiceManager().registerService(
				IPrefPanelProvider.SERVICE_NAME
				, new DefaultPrefPanelProvider(JettyPrefPanel.class)
				, ranking(300)
				);
		getServiceManager().registerService(IWebServerDescriptor.SERVICE_NAME, createWebServerDescriptor(), null);
		
		LOGGER.debug("started.");
	}

	/**
	 * Builds a new descriptor on every call from the server's configured port, e.g. "Jetty" with
	 * 8081 when no port setting exists.
	 */
	private IWebServerDescriptor createWebServerDescriptor() {
		return new DefaultWebServerDescriptor("Jetty", itsEmbeddedServer.getPort());
	}

	@Override
	public void shutdown() throws PlugInException {
		getServiceManager().unregisterService(
				IPrefPanelProvider.SERVICE_NAME
				, new DefaultPrefPanelProvider(JettyPrefPanel.class));
		
		// Removed before stopping, so events that arrive afterwards are no longer forwarded to the
		// server.
		getServiceManager().removeServiceListener(itsEmbeddedServer);
		getServiceManager().unregisterService(IWebServerDescriptor.SERVICE_NAME, createWebServerDescriptor());
		try {
			itsEmbeddedServer.stop();
		} catch (Exception e) {
			Toolbox.rethrowChecked(e, PlugInException.class);
			throw new PlugInException(e.getMessage(), e);
		}
	}

	public List<String> getContextPaths() {
		return itsEmbeddedServer.getContextPaths();
	}

	public int getPort() {
		return itsEmbeddedServer.getPort();
	}

}
