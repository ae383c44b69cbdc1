/*
 * Static helpers for the WebDAV client code: creating and probing HttpClient instances, joining
 * and normalizing URL paths, buffering a response body with a BSCW byte fix, and formatting HTTP
 * status text for logs. createHttpClient either reuses the client already attached to a URL's
 * template WebdavFile, or builds a new one. A new client gets a pooled connection manager,
 * optional preemptive credentials and a host configuration, and is then checked with an OPTIONS
 * request. Network failures in that probe become IOExceptions with localized messages, while an
 * unsuccessful HTTP status is only logged.
 */
package tordalor.webdav;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.jackrabbit.webdav.client.methods.OptionsMethod;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.webdav.dialects.BSCW;

public class WebdavUtils {

    private static final Logger LOGGER = Logger.getLogger(WebdavUtils.class);

    /**
     * Connect timeout of 10 s and socket read timeout of 15 s; each new client's pool allows at
     * most 4 connections.
     */
    public static final int CONNECTION_TIMEOUT_MS = 10000;
    public static final int SO_TIMEOUT_MS = 15000;
    public static final int MAX_TOTAL_CONNECTIONS = 4;

    /**
     * Null is ignored, and any Throwable from the release is logged at info level and swallowed,
     * so this can run in finally blocks without hiding the exception already in flight.
     */
    public static void releaseConnectionQuietly(HttpMethodBase aMethod) {
        if (aMethod != null) {
            try {
                aMethod.releaseConnection();
            } catch (Throwable e) {
                LOGGER.info(e, e);
            }
        }

    }

    /**
     * Adds a '/' only when neither side has one: ("a","b") gives "a/b", ("a/","b") gives "a/b",
     * but ("a/","/b") keeps both and gives "a//b". Null arguments throw NullPointerException.
     */
    public static String concatSep(String aA, String aB) {
        String ret;
        if (!aA.endsWith("/") && !aB.startsWith("/")) {
            ret = aA + "/" + aB;
        } else {
            ret = aA + aB;
        }
        return ret;
    }

    // TODO WebdavUtils.normalize consider extra-semantics
    public static String normalize(String input) {
        String ret = input;
        String prev;
        // Each pass removes every "/./" and collapses only the first "/name/../" to "/", repeating
        // until a pass changes nothing. For "/a/b/../c/./d", pass one gives "/a/b/../c/d" and then
        // "/a/c/d", and pass two stops. A trailing "/.." or "/." with no slash after it is left as
        // is.
        do {
            prev = ret;
            ret = ret.replaceAll("\\/\\.\\/", "/");
            ret = ret.replaceFirst("\\/[^/]*\\/\\.\\.\\/", "/");
        } while (!StringUtils.equals(ret, prev));

        return ret;
    }

    /**
     * A reused neighbor client keeps the host configuration of the neighbor's URL rather than
     * aHttpUrl's, and it skips the OPTIONS probe. The credentials argument is then ignored.
     */
    public static HttpClient createHttpClient(URL aHttpUrl, CredentialsProvider aCredentialsProvider, SeeMeURL neighbor) throws IOException {
        if (neighbor != null && neighbor.getTemplateFile() instanceof WebdavFile) {
            WebdavFile file = (WebdavFile) neighbor.getTemplateFile();
            if (file.getClient() != null) {
                HttpClient client = file.getClient();
                return client;
            }
        }

        final HttpClient httpClient = new HttpClient();

        // Each new client gets its own connection manager with the limits above, so pools are
        // never shared between clients.
        MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
        connectionManager.getParams().setMaxTotalConnections(MAX_TOTAL_CONNECTIONS);
        connectionManager.getParams().setConnectionTimeout(CONNECTION_TIMEOUT_MS);
        connectionManager.getParams().setSoTimeout(SO_TIMEOUT_MS);
        httpClient.setHttpConnectionManager(connectionManager);

        if (aCredentialsProvider != null) {
            httpClient.getParams().setParameter(CredentialsProvider.PROVIDER, aCredentialsProvider);
            // Preemptive authentication sends the credentials with the first request instead of
            // waiting for a 401 challenge.
            httpClient.getParams().setAuthenticationPreemptive(true);
        }

        HostConfiguration configuration = new HostConfiguration();
        configuration.setHost(aHttpUrl.getHost(), aHttpUrl.getPort(), aHttpUrl.getProtocol());
        httpClient.setHostConfiguration(configuration);

        OptionsMethod options = null;
        try {
            // check access
            options = new OptionsMethod(URIUtil.encodePath(aHttpUrl.toExternalForm()));
            httpClient.executeMethod(options);

            final String responseBodyAsString = options.getResponseBodyAsString();
            LOGGER.debug("OPTIONS result: " + "\n\r" + responseBodyAsString);

            // A failed status is only logged and the client is still returned, so callers learn
            // about refused access from their own later requests.
            if (!options.succeeded()) {
                LOGGER.error("OPTIONS Method did not succeed. " + statusMessage(options));
                LOGGER.error("OPTIONS result: " + "\n\r" + options.getResponseBodyAsString());

            }
        } catch (UnknownHostException unknownHostException) {
            // These IOException subclasses must be caught before the general IOException clause,
            // each becoming an IOException with a readable or localized message.
            throw new IOException(SeeMeResourceGrabber.getText("io.unknownHostException", new Object[] { unknownHostException.getMessage() }));
        } catch (SocketTimeoutException soTimeoutException) {
            LOGGER.info(soTimeoutException);
            throw new IOException(SeeMeResourceGrabber.getText("io.socketTimeoutException"));
        } catch (HttpException httpException) {
            LOGGER.info(httpException);
            throw new IOException(httpException.getLocalizedMessage());
        } catch (final IOException ioe) {
            // Other IOExceptions pass through unchanged.
            throw ioe;
        } catch (final Throwable throwable) { // NOSONAR IllegalCatch
            // Any non-IO Throwable goes to Toolbox.rethrowUnchecked first; if that returns, it is
            // wrapped in an IOException.
            Toolbox.rethrowUnchecked(throwable);
            throw new IOException(throwable);
        } finally {
            // Releases the probe's connection back to the pool whether the request succeeded or
            // threw.
            WebdavUtils.releaseConnectionQuietly(options);
        }

        return httpClient;
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, passes the bytes through BSCW.fixUTF8 and
     * returns a new ByteArrayInputStream over the result. The given stream is read to its end but
     * not closed here, and memory use grows with the body size. A null stream throws
     * IllegalArgumentException.
     */
    public static InputStream patchInputStream(InputStream in) throws IOException {

        Validate.notNull(in, "Parameter 'in' must not be null");

        final ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
        final byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }

        byte[] bytes = bos.toByteArray();
        bytes = BSCW.fixUTF8(bytes);
        in = new ByteArrayInputStream(bytes);
        return in;
    }

    /**
     * Yields "" for a null or unsent method, otherwise " (Http-Status=<status text>)" with a
     * leading space, so it can be appended directly to a log message.
     */
    public static String statusMessage(HttpMethodBase aMethod) {
        if (aMethod == null) {
            return "";
        } else if (!aMethod.isRequestSent()) {
            return "";
        }

        return " (Http-Status=" + aMethod.getStatusText() + ")";
    }

}
