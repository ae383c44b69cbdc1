/*
 * Registers the WebDAV plug-in with the plug-in framework and, when the class first loads, logs
 * whether the Xerces parser on the classpath matches one expected version and whether a Jackrabbit
 * WebDAV client class can be loaded. Neither check stops loading; each only logs. On init it
 * replaces the global "https" protocol of Commons HttpClient with one built on an SSL socket
 * factory at port 443. getWebdavManager looks up the context registered for this plug-in on every
 * call.
 */
package plugins;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xerces.impl.Version;

import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.ctx.GenericContextFactory;

import tordalor.webdav.WebdavManager;
import tordalor.webdav.ctx.WebdavSupportContext;

@PlugInDetail(plugInId = "plugins.WebdavSupport", displayName = "WebDAV Support", description = "WebDAV-Support for the SeeMe-Editor", provider = "JD, (based on work from Alex Sample)", icon = "plugins/world_link.png", resourceBundle = "tordalor.webdav.Webdav")
@PlugInContext(beans = {"META-INF/spring/plugins.WebdavSupport-context.xml"}, contextType = WebdavSupportContext.class)
public class WebdavSupport extends SimplePlugInImpl {

	private static final Logger LOGGER = Logger.getLogger(WebdavSupport.class);

	static {
		try {
			final String actualVersion = Version.getVersion();
			final String targetVersion = "Xerces-J 2.8.1";
			// The version must match the expected string exactly. Any other version, even a newer
			// one, logs an error.
			if (StringUtils.equals(actualVersion, targetVersion)) {
				LOGGER.info("Xerces-Version ok. (" + actualVersion + ")");
			} else {
				LOGGER.error("Wrong Xerces-Version: found: " + actualVersion + "; expected: " + targetVersion);
			}
		} catch (final NoClassDefFoundError e) {
			// A NoClassDefFoundError here means Xerces is absent. Catching it lets class
			// initialization finish, so the plug-in still loads.
			LOGGER.error("Xerces not found. This will lead to problems! " + e);
		}

		try {
			// Class.forName loads and initializes the class up front. A missing Jackrabbit jar is
			// reported once here and is only logged.
			Class.forName("org.apache.jackrabbit.webdav.client.methods.DavMethodBase");
		} catch (final ClassNotFoundException e) {
			LOGGER.error(e, e);
		}
	}

	@Override
	public void init() throws PlugInException {
		registerHttpsProtocol();
	}

	@Override
	public void shutdown() throws PlugInException {
		// do nothing inside
	}

	@PlugInPublishedMethod
	public void registerHttpsProtocol() {
		final ProtocolSocketFactory myHTTPProtocolSocketFactory = new SSLProtocolSocketFactory();
		final Protocol myAccept = new Protocol("https", myHTTPProtocolSocketFactory, 443);
		// The protocol registry is static, so this replaces "https" for every HttpClient user in
		// the JVM. Because the method is published, it can be run again after init.
		Protocol.registerProtocol("https", myAccept);

	}

	public WebdavManager getWebdavManager() {
		// Nothing is cached, so the manager comes from whatever context is current at call time.
		return GenericContextFactory.getContext(WebdavSupportContext.class).getWebdavManager();
	}
}
