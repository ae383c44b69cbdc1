/*
 * Wraps a Jetty server and keeps its web-app contexts in step with the web-app descriptors
 * published through the service manager. The constructor reads the port and installs an empty
 * context collection. After start, installExistingApps deploys what is already registered, and
 * serviceChangedFiltered then deploys or undeploys as descriptors come and go. deploy resolves the
 * WAR location and class loader from a descriptor, undeploy finds the matching context by path,
 * and getContextPaths reports what is currently installed. Deployment errors are logged as
 * warnings rather than thrown, so one failing app does not stop the others.
 */
package tordalor.httpd.jetty61;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandler;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.webapp.WebAppClassLoader;
import org.mortbay.jetty.webapp.WebAppContext;

import plugins.Jetty;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.utils.OrderClassLoader;

import tordalor.httpservice.IWebAppDescriptor;

public class Jetty61EmbeddedServer extends ServiceAdapter<IWebAppDescriptor>
{
	private static final int		DEFAULT_PORT	= 8081;
	private static final Logger	LOGGER			= Logger.getLogger(Jetty61EmbeddedServer.class);

	/**
	 * Taken from the Jetty plug-in's settings under "port", or 8081 when that setting is absent.
	 * It is fixed for the life of this object.
	 */
	private final int					itsPort;
	private final Server				itsServer;

	public Jetty61EmbeddedServer()
	{
		super(IWebAppDescriptor.SERVICE_NAME);
		itsPort = SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(Jetty.class).getPlugInSettings()
				.getInt("port", DEFAULT_PORT);
		itsServer = new Server(itsPort);
		// Starts with an empty context collection, and deploy adds each web app to the server
		// later.
		itsServer.setHandler(new ContextHandlerCollection());
	}

	public void start() throws Exception
	{
		itsServer.start();
	}

	public void stop() throws Exception
	{
		itsServer.stop();
	}

	/**
	 * Builds a WebAppContext for one descriptor. The WAR base is looked up as a resource of the
	 * descriptor's class loader, and the bundled seeme-webdefault.xml serves as the defaults
	 * descriptor. Optional servlet context attributes are copied in. The app's loader is a
	 * WebAppClassLoader whose parent is an OrderClassLoader built from this class's loader and the
	 * descriptor's loader. The context is then attached to the server and started.
	 */
	void deploy(IWebAppDescriptor aWebAppDescriptor) throws Exception
	{
		String aWarBase = aWebAppDescriptor.getWarBase();
		String aContextPath = aWebAppDescriptor.getContextPath();
		ClassLoader aClassLoader = aWebAppDescriptor.getClassLoader();

		Map<String, Object> servletContextAttributes = aWebAppDescriptor.getServletContextAttributes();

		LOGGER.info("deploy: warBase='" + aWarBase + "', contextPath='" + aContextPath + "', classLoader="
				+ aClassLoader);
		URL warBaseUrl = aClassLoader.getResource(aWarBase);
		URL defaults = SeeMeResourceGrabber.getResource(Jetty.class, "seeme-webdefault.xml");

		WebAppContext webApp = new WebAppContext(warBaseUrl.toExternalForm(), aContextPath);
		// A null map means there is nothing to copy, and each entry overwrites any attribute with
		// the same name.
		if (servletContextAttributes != null)
		{
			ContextHandler.SContext servletContext = webApp.getServletContext();
			for (Map.Entry<String, Object> attribute : servletContextAttributes.entrySet())
			{
				servletContext.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
		webApp.setDefaultsDescriptor(defaults.toExternalForm());

		ClassLoader cc = new OrderClassLoader(Jetty61EmbeddedServer.class.getClassLoader(),
				new ClassLoader[] { aClassLoader });
		WebAppClassLoader webAppClassLoader = new WebAppClassLoader(cc, webApp);

		webApp.setClassLoader(webAppClassLoader);
		webApp.setServer(itsServer);

		itsServer.addHandler(webApp);
		webApp.start();
	}

	/**
	 * Stops the whole server and removes the first WebAppContext whose context path equals the
	 * given one. The finally block restarts the server even if removal fails. StringUtils.equals
	 * treats two nulls as equal, and when nothing matches the handlers stay unchanged.
	 */
	void undeploy(String aContextPath) throws Exception
	{
		LOGGER.info("undeploy: contextPath='" + aContextPath + "'");
		itsServer.stop();

		try
		{
			Handler[] handlers = itsServer.getHandlers();
			// A null handler array is treated as empty, so the loop needs no special case.
			if (handlers == null)
			{
				handlers = new Handler[0];
			}
			for (Handler handler : handlers)
			{
				if (handler instanceof WebAppContext)
				{
					WebAppContext ctx = (WebAppContext) handler;
					String contextPath = ctx.getContextPath();
					if (StringUtils.equals(contextPath, aContextPath))
					{
						ctx.stop();
						itsServer.removeHandler(ctx);
						break;
					}
				}
			}
		}
		finally
		{
			itsServer.start();
		}
	}

	/**
	 * Collects the path of every ContextHandler among the server's handlers, which includes
	 * deployed WebAppContexts. Returns an empty list when none are present.
	 */
	public List<String> getContextPaths()
	{
		List<String> ret = new ArrayList<String>();

		Handler[] handlers = itsServer.getHandlers();
		if (handlers == null)
		{
			handlers = new Handler[0];
		}

		for (Handler handler : handlers)
		{
			if (handler instanceof ContextHandler)
			{
				ContextHandler ctx = (ContextHandler) handler;
				ret.add(ctx.getContextPath());
			}
		}

		return ret;
	}

	public int getPort()
	{
		return itsPort;
	}

	@Override
	protected void serviceChangedFiltered(ServiceEvent aEvent)
	{
		IWebAppDescriptor aWebAppDescriptor = (IWebAppDescriptor) aEvent.getService();
		// Event type 1 deploys the descriptor and type 4 undeploys it by context path. Other types
		// are ignored, although the cast above runs for every event.
		if (aEvent.getType() == 1)
		{
			// The thread's context class loader is switched to the app's loader during deploy and
			// restored in finally, so the calling thread keeps its own loader afterwards.
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			try
			{
				Thread.currentThread().setContextClassLoader(aWebAppDescriptor.getClassLoader());
				deploy(aWebAppDescriptor);
			}
			catch (Exception e)
			{
				LOGGER.warn(e, e);
			}
			finally
			{
				Thread.currentThread().setContextClassLoader(old);
			}
		}
		else if (aEvent.getType() == 4)
		{
			try
			{
				undeploy(aWebAppDescriptor.getContextPath());
			}
			catch (Exception e)
			{
				LOGGER.warn(e, e);
			}
		}
	}

	/**
	 * Deploys every descriptor registered at call time, covering apps that existed before the
	 * listener was attached. Each one gets the same class-loader swap and warning-only error
	 * handling as event-driven deploys.
	 */
	public void installExistingApps()
	{
		List<IWebAppDescriptor> services = SeeMeContextFactory.getContext().getServiceManager()
				.getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class);
		for (IWebAppDescriptor aWebAppDescriptor : services)
		{
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			try
			{
				Thread.currentThread().setContextClassLoader(aWebAppDescriptor.getClassLoader());
				deploy(aWebAppDescriptor);
			}
			catch (Exception e)
			{
				LOGGER.warn(e, e);
			}
			finally
			{
				Thread.currentThread().setContextClassLoader(old);
			}
		}
	}

}
