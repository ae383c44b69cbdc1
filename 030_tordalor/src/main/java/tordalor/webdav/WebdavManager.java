/*
 * Stores and loads models on a WebDAV server and keeps them locked while they are edited. Reading
 * is a GET whose body is buffered in memory, with its ETag kept as metadata; writing goes through
 * a WebdavOutStream that sends a PUT only when it is closed; locks are found with PROPFIND and set
 * or removed with LOCK and UNLOCK. openModel, saveModel and createOutputStream handle locks the
 * same way: with no lock they go ahead, with locks held only by the configured lock owner they
 * remove them first, and otherwise they ask the user whether to take over or fail with "Resource
 * locked.". Each request gets its own HttpClient from WebdavUtils with a password-dialog
 * credentials provider and releases its connection in a finally block. The settings and the
 * plug-in manager must be set before locking or reading the stored server URLs.
 */
package tordalor.webdav;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.annotation.Resource;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.DavServletResponse;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.LockMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PropPatchMethod;
import org.apache.jackrabbit.webdav.client.methods.UnLockMethod;
import org.apache.jackrabbit.webdav.lock.ActiveLock;
import org.apache.jackrabbit.webdav.lock.LockDiscovery;
import org.apache.jackrabbit.webdav.lock.LockInfo;
import org.apache.jackrabbit.webdav.lock.Scope;
import org.apache.jackrabbit.webdav.lock.Type;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DefaultDavProperty;
import org.apache.jackrabbit.webdav.xml.DomUtil;
import org.apache.jackrabbit.webdav.xml.Namespace;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

import plugins.WebdavSupport;

import seeme.Starter;
import seeme.commons.io.IModelMetaData;
import seeme.commons.io.SeeMeURL;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeSettings;
import seeme.io.DefaultLoadedModel;
import seeme.io.ILoadedModel;
import seeme.io.MetadataDecoratedInputStream;
import seeme.io.cme.CMEUtils;
import seeme.io.repository.LockingException;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;
import seeme.utils.settings.SettingsStore;

public class WebdavManager {

    private static final Logger LOGGER = Logger.getLogger(WebdavManager.class);

    /**
     * Namespace of the custom properties written by setSeeMeProperty and deleted by
     * removeProperty.
     */
    public static final Namespace seeme_NS = Namespace.getNamespace("seeme",
            "http://ns.example/seeme/");

    /**
     * Fallback list that getKnownLocations returns whenever no URL is stored in the settings.
     */
    private static final String[] DEFAULT_WEBDAV_URLS = new String[] {
            "https://dav-one.example/pub/bscw.cgi/4", // 0
            "http://dav-one.example/svn/seeme", // 1
            "http://dav-two.example:8080/confluence/plugins/servlet/confluence/default", // 2
    };
    /**
     * setKnownLocations keeps the first MAX_URLs + 1 entries, because the end index of
     * ArrayUtils.subarray is exclusive, so up to nine URLs are stored.
     */
    private static final int MAX_URLs = 8;
    /**
     * MessageFormat pattern for the per-entry keys, giving "URL0", "URL1" and so on.
     */
    private static final String KEY_URL_PAT = "URL{0}";
    /**
     * Name of the settings child node that holds the URL entries.
     */
    private static final String KEY_URLs = "URLs";

    /**
     * Source of the lock owner name, filled by injection or by setSeeMeSettings.
     */
    @Resource
    private SeeMeSettings itsSeeMeSettings;

    /**
     * Used only to reach the WebdavSupport plug-in settings; it must be set before any
     * known-location method runs.
     */
    private IPlugInManager itsPlugInManager;

    public WebdavManager() {
        toString();
    }

    public void init() {
        toString();
    }

    public void setSeeMeSettings(final SeeMeSettings aSeeMeSettings) {
        itsSeeMeSettings = aSeeMeSettings;
    }

    public void setPlugInManager(final IPlugInManager aPlugInManager) {
        itsPlugInManager = aPlugInManager;
    }

    /**
     * Throws NullPointerException when no plug-in manager has been set.
     */
    private SettingsStore getWebdavPrefs() {
        return itsPlugInManager.getPlugInHost(WebdavSupport.class)
                .getPlugInSettings();
    }

    /**
     * Sends an exclusive write LOCK with the configured owner and a seven-day timeout, and returns
     * the token the server hands back. A refused lock becomes a LockingException, while transport
     * errors propagate as IOException. The connection is released before the status is checked,
     * since the status and token are read while the method executes.
     */
    public String lockResource(final SeeMeURL aSeeMeURL) throws IOException,
            LockingException {
        final String absolutePath = aSeeMeURL.getAbsolutePath();

        LockMethod lock = null;
        // The end of the lock is now plus seven days (see rollLock), so lockTimeout comes to about
        // 604,800,000 ms, less the few milliseconds between the two clock reads.
        final Calendar aLockTo = Calendar.getInstance();
        rollLock(aLockTo);
        // LockInfo takes the timeout as a duration in milliseconds, not as a point in time.
        final long lockTimeout = aLockTo.getTimeInMillis() - System.currentTimeMillis();
        try {
            final HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath),
                    getCredentialsProvider(aSeeMeURL), aSeeMeURL);
            final String lockOwner = getLockOwner();
            // A shallow lock (depth 0) covers only this resource, not the members of a collection.
            final boolean deep = false;
            final LockInfo lockInfo = new LockInfo(Scope.EXCLUSIVE,
                    Type.WRITE, lockOwner, lockTimeout, deep);
            lock = new LockMethod(URIUtil.encodePath(absolutePath), lockInfo);
            client.executeMethod(lock);
        } finally {
            WebdavUtils.releaseConnectionQuietly(lock);
        }

        if (!lock.succeeded()) {
            throw new LockingException("Lock could not be set. "
                    + WebdavUtils.statusMessage(lock));
        }

        final String lockToken = lock.getLockToken();

        LOGGER.info("Locktoken for " + aSeeMeURL.getAbsolutePath() + ": "
                + lockToken);

        return lockToken;
    }

    /**
     * Moves the given calendar forward seven days in place; the caller reads the changed value.
     */
    private void rollLock(final Calendar aCalendar) {
        aCalendar.add(Calendar.DATE, 7);
    }

    /**
     * This name goes into each LOCK request and is compared with lock owners in isMyselfOrEmpty.
     */
    public String getLockOwner() {
        return itsSeeMeSettings.getLockOwner();
    }

    public void setLockOwner(final String ownerName) {
        itsSeeMeSettings.setLockOwner(ownerName);
    }

    /**
     * A new provider is built on every call, so credential prompts are tied to the main frame
     * current at that moment.
     */
    public CredentialsProvider getCredentialsProvider(final SeeMeURL aSeeMeURL) {
        return new PasswordDialogCredentialsProvider(aSeeMeURL,
                SeeMeContextFactory.getContext().getSeeMeFrame());
    }

    /**
     * Removes the locks only when every one of them belongs to the configured owner; locks held by
     * others are left alone. The boolean result of each unlock is ignored.
     */
    public void closeModel(final SeeMeURL aSeeMeURL) throws IOException {
        final ActiveLock[] locks = getActiveLocks(aSeeMeURL);
        if (locks.length != 0) {
            if (isMyselfOrEmpty(locks)) {
                for (final ActiveLock activeLock : locks) {
                    unlockResource(aSeeMeURL, activeLock.getToken());
                }
            }
        }

        aSeeMeURL.setTemplateFile(null);
    }

    /**
     * Returns true only for 204 No Content; any other status gives false instead of an exception.
     */
    public boolean unlockResource(final SeeMeURL aSeeMeURL,
            final String aLockToken) throws IOException {
        UnLockMethod unLock = null;
        final String absolutePath = aSeeMeURL.getAbsolutePath();

        try {
            final HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath),
                    getCredentialsProvider(aSeeMeURL), aSeeMeURL);
            unLock = new UnLockMethod(URIUtil.encodePath(absolutePath),
                    aLockToken);
            client.executeMethod(unLock);
            return unLock.getStatusCode() == 204;
        } finally {
            WebdavUtils.releaseConnectionQuietly(unLock);

        }
    }

    /**
     * Removes every active lock whatever its owner, through stealLock.
     */
    public void unlockResource(final SeeMeURL aSeeMeURL) throws IOException {
        stealLock(aSeeMeURL, getActiveLocks(aSeeMeURL));
    }

    /**
     * Uses one client for all UNLOCK requests and sends them in array order. The first status
     * other than 204 throws, and the locks after it are not attempted. With no locks, no request
     * is sent, but the client is still built.
     */
    public void stealLock(SeeMeURL aSeeMeURL, final ActiveLock... aLocks)
            throws IOException {
        final String absolutePath = aSeeMeURL.getAbsolutePath();
        final HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath),
                getCredentialsProvider(aSeeMeURL), aSeeMeURL);
        for (final ActiveLock activeLock : aLocks) {
            UnLockMethod unLock = null;
            try {
                unLock = new UnLockMethod(URIUtil.encodePath(absolutePath),
                        activeLock.getToken());
                client.executeMethod(unLock);
                if (unLock.getStatusCode() != 204) {
                    throw new IOException("UNLOCK Method did not succeed."
                            + WebdavUtils.statusMessage(unLock));
                }
            } finally {
                WebdavUtils.releaseConnectionQuietly(unLock);
            }
        }
    }

    /**
     * Encodes the path with URIUtil.encodePath before parsing, the same encoding used for the
     * request URIs, so the client is set up for the same address the methods call.
     */
    private URL encodedURL(final String aAbsolutePath)
            throws MalformedURLException, URIException {
        final URL url = new URL(URIUtil.encodePath(aAbsolutePath));
        return url;
    }

    /**
     * Reads the locks first, then locks before reading the model, so the resource is already held
     * when its content is fetched. An HttpException while reading the locks is logged and treated
     * as "no locks"; other IOExceptions propagate. If the LOCK is refused the model is still
     * returned, just without lock metadata. ld is set in every branch that does not throw, so the
     * calls on it below cannot meet null.
     */
    public ILoadedModel openModel(final SeeMeURL aSeeMeURL, final boolean aLock)
            throws IOException {
        ILoadedModel ret = null;
        LockData ld = null;

        ActiveLock[] locks = new ActiveLock[0];
        try {
            locks = getActiveLocks(aSeeMeURL);
        } catch (final HttpException e) {
            LOGGER.info("Retrieving Locking Info Failed.", e);
        }
        if (locks.length == 0) {
            ld = lockResource0(aSeeMeURL);
            ret = openModel0(aSeeMeURL);
        } else if (isMyselfOrEmpty(locks)) {
            try {
                // Own locks are removed before the new LOCK; a failure here is only logged, and
                // the following lockResource0 then reports whether locking still worked.
                stealLock(aSeeMeURL, locks);
            } catch (final IOException e) {
                LOGGER.warn("steal lock failed. " + aSeeMeURL.getAbsolutePath());
            }
            ld = lockResource0(aSeeMeURL);
            ret = openModel0(aSeeMeURL);
        } else {
            boolean steal = askUserAboutSteal(aSeeMeURL, locks);
            if (steal) {
                stealLock(aSeeMeURL, locks);
                ld = lockResource0(aSeeMeURL);
                ret = openModel0(aSeeMeURL);
            } else {
                throw new IOException("Resource locked.");
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Locking of '" + aSeeMeURL + "' succeeded?: "
                    + ld.isSucceeded());
        }
        LockModelMetadata lockMeta = null;

        // Lock metadata, with the token, is attached only when the LOCK succeeded.
        if (ld.isSucceeded()) {
            lockMeta = new LockModelMetadata();
            lockMeta.setLocked(true);
            lockMeta.setToken(ld.getToken());
            ret.getMetaData().add(lockMeta);
        }
        return ret;
    }

    /**
     * Outcome of lockResource0; it starts out as not succeeded with a null token.
     */
    class LockData {
        private boolean itsSucceeded;
        private String itsToken;

        void setSucceeded(final boolean aSucceeded) {
            itsSucceeded = aSucceeded;
        }

        boolean isSucceeded() {
            return itsSucceeded;
        }

        void setToken(final String aToken) {
            itsToken = aToken;
        }

        String getToken() {
            return itsToken;
        }
    }

    /**
     * Turns a refused lock into a LockData that is not succeeded, logged at debug level;
     * IOExceptions still propagate.
     */
    public LockData lockResource0(final SeeMeURL aSeeMeURL) throws IOException {
        final LockData data = new LockData();
        try {
            final String lockToken = lockResource(aSeeMeURL);
            data.setSucceeded(true);
            data.setToken(lockToken);
        } catch (final LockingException e) {
            LOGGER.debug(e, e);
        }
        return data;
    }

    /**
     * succeeded is set only after openModel1 returns, so any exception makes the finally block
     * remove every active lock on the resource, not only the one just taken. If that unlock also
     * throws, its exception replaces the original one.
     */
    private ILoadedModel openModel0(final SeeMeURL aSeeMeURL)
            throws IOException {
        ILoadedModel ret;
        boolean succeeded = false;
        try {
            ret = openModel1(aSeeMeURL);
            succeeded = true;
        } finally {
            if (!succeeded) {
                unlockResource(aSeeMeURL);
            }
        }
        return ret;
    }

    /**
     * Only the owner of the first lock is shown in the question. Null or empty input gives true
     * without asking.
     */
    private boolean askUserAboutSteal(final SeeMeURL aSeeMeURL,
            final ActiveLock[] aLocks) {
        if (aLocks == null || aLocks.length == 0) {
            return true;
        }
        return SeeMeMessage.getConfirm("Steal access to '"
                + aSeeMeURL.getAbsolutePath() + "' from "
                + aLocks[0].getOwner() + "?");
    }

    /**
     * Returns true when every lock owner equals the configured owner; ObjectUtils.equals counts
     * two nulls as equal. An empty array gives true. Example: one lock owned by the configured
     * name and a second owned by another name gives true, then false, so the result is false.
     */
    private boolean isMyselfOrEmpty(final ActiveLock[] aLocks) {
        boolean ret = true;
        for (final ActiveLock activeLock : aLocks) {
            ret &= ObjectUtils.equals(activeLock.getOwner(), getLockOwner());
        }
        return ret;
    }

    /**
     * Sends a PROPFIND and collects the lock entries from the lockdiscovery property of every
     * response with status 200. A 404 (no such resource) or 405 (method not allowed) counts as "no
     * locks"; any other failure throws IOException.
     */
    private ActiveLock[] getActiveLocks(final SeeMeURL aSeeMeURL)
            throws HttpException, IOException {
        final List<ActiveLock> lox = new Vector<ActiveLock>();
        final String absolutePath = aSeeMeURL.getAbsolutePath();
        PropFindMethod propFind = null;
        try {
            final HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath),
                    getCredentialsProvider(aSeeMeURL), aSeeMeURL);
            propFind = new PropFindMethod(URIUtil.encodePath(absolutePath));
            client.executeMethod(propFind);
            if (propFind.getStatusCode() == 404) {
                return new ActiveLock[0];
            }
            if (propFind.getStatusCode() == 405) {
                return new ActiveLock[0];
            }
            if (!propFind.succeeded()) {
                throw new IOException("PROPFIND method failed. "
                        + WebdavUtils.statusMessage(propFind));
            }
            // The multistatus is parsed while the response is read, so the locks are taken from
            // it rather than from the (then consumed) response body.
            final MultiStatus multiStatus;
            try {
                multiStatus = propFind.getResponseBodyAsMultiStatus();
            } catch (final DavException e) {
                throw new IOException("PROPFIND method failed. "
                        + WebdavUtils.statusMessage(propFind), e);
            }
            // One DOM document serves as the factory for turning each property back into XML,
            // which LockDiscovery.createFromXml then parses into ActiveLock objects.
            final Document document = createDocument();
            for (final MultiStatusResponse response : multiStatus.getResponses()) {
                final DavProperty<?> lockDiscovery = response.getProperties(
                        DavServletResponse.SC_OK).get(DavPropertyName.LOCKDISCOVERY);
                if (lockDiscovery != null) {
                    final LockDiscovery discovery = LockDiscovery
                            .createFromXml(lockDiscovery.toXml(document));
                    // Every response adds its locks, so a multistatus with several responses can
                    // return locks from each of them.
                    lox.addAll(discovery.getValue());
                }
            }
            return lox.toArray(new ActiveLock[0]);
        } finally {
            WebdavUtils.releaseConnectionQuietly(propFind);
        }
    }

    /**
     * Wraps ParserConfigurationException so that callers only have to handle IOException.
     */
    private static Document createDocument() throws IOException {
        try {
            return DomUtil.createDocument();
        } catch (final ParserConfigurationException e) {
            throw new IOException(e);
        }
    }

    /**
     * The stream is already fully in memory, so closing it before its metadata is read loses
     * nothing. The metadata, such as the ETag, is copied onto the loaded model.
     */
    private ILoadedModel openModel1(final SeeMeURL aSeeMeURL)
            throws IOException {
        final MetadataDecoratedInputStream in = createInputStream(aSeeMeURL);
        final Model model = (Model) CMEUtils.readModel_cmeRaw(in, Model.class);
        in.close();
        final ILoadedModel loadedModel = new DefaultLoadedModel(model,
                new IModelMetaData[0]);
        loadedModel.getMetaData().addAll(in.getMetadata());
        return loadedModel;
    }

    /**
     * Unlike openModel, a failure to read the locks or to remove the user's own locks propagates
     * here. Locks are removed before the upload, because the PUT sends no lock token and a locked
     * resource would refuse it. Afterwards the resource is locked again, and the result of that
     * lock is ignored.
     */
    public void saveModel(final SeeMeURL aSeeMeURL, final Model aModel)
            throws IOException {
        final ActiveLock[] locks = getActiveLocks(aSeeMeURL);
        if (locks.length == 0) {
            saveModel0(aSeeMeURL, aModel);
            lockResource0(aSeeMeURL);
        } else if (isMyselfOrEmpty(locks)) {
            stealLock(aSeeMeURL, locks);
            saveModel0(aSeeMeURL, aModel);
            lockResource0(aSeeMeURL);
        } else {
            boolean steal = askUserAboutSteal(aSeeMeURL, locks);
            if (steal) {
                stealLock(aSeeMeURL, locks);
                saveModel0(aSeeMeURL, aModel);
                lockResource0(aSeeMeURL);
            } else {
                throw new IOException("Resource locked.");
            }
        }
    }

    /**
     * Writing only fills a memory buffer; close() sends the PUT. If writeModel_cmeRaw throws,
     * close is skipped and nothing is uploaded. createOutputStream checks the locks once more,
     * which usually finds none because saveModel has just removed them.
     */
    private void saveModel0(final SeeMeURL aSeeMeURL, final Model aModel)
            throws IOException {
        OutputStream os = null;
        os = createOutputStream(aSeeMeURL, "x-application/cme");
        CMEUtils.writeModel_cmeRaw(os, aModel);
        os.close();
        // The editor version is recorded as a property only after the PUT has succeeded.
        setSeeMeProperty(aSeeMeURL, "editor-version", Starter.getVersion());
    }

    /**
     * Sends a PROPPATCH that sets one property in the seeme namespace. The response status is not
     * checked, so only transport errors become exceptions.
     */
    public void setSeeMeProperty(final SeeMeURL aSeeMeURL,
            final String aKey, final String aValue) throws IOException {
        final String absolutePath = aSeeMeURL.getAbsolutePath();
        final HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath),
                getCredentialsProvider(aSeeMeURL), aSeeMeURL);
        final List<DavProperty<?>> changes = new Vector<DavProperty<?>>();
        changes.add(new DefaultDavProperty<String>(aKey, aValue, seeme_NS));
        PropPatchMethod propPatch = null;
        try {
            propPatch = new PropPatchMethod(
                    URIUtil.encodePath(absolutePath), changes);
            client.executeMethod(propPatch);
        } finally {
            WebdavUtils.releaseConnectionQuietly(propPatch);
        }
    }

    /**
     * A PropPatchMethod given property names, not properties, asks the server to remove them.
     */
    public void removeProperty(final SeeMeURL aSeeMeURL, final String aKey)
            throws IOException {
        final String absolutePath = aSeeMeURL.getAbsolutePath();
        final HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath),
                getCredentialsProvider(aSeeMeURL), aSeeMeURL);
        final List<DavPropertyName> changes = new Vector<DavPropertyName>();
        final DavPropertyName property = DavPropertyName.create(aKey, seeme_NS);
        changes.add(property);
        PropPatchMethod propPatch = null;
        try {
            propPatch = new PropPatchMethod(
                    URIUtil.encodePath(absolutePath), changes);
            client.executeMethod(propPatch);
        } finally {
            WebdavUtils.releaseConnectionQuietly(propPatch);
        }
    }

    public MetadataDecoratedInputStream createInputStream(
            final SeeMeURL aSeeMeURL) throws IOException, FileNotFoundException {
        final MetadataDecoratedInputStream ret = createInputStream0(aSeeMeURL);
        return ret;
    }

    /**
     * Copies the whole body into memory before the finally block releases the connection, so the
     * returned stream stays readable after release. 404 and 410 become FileNotFoundException, and
     * any other status than 200 becomes IOException. A present Etag header is kept as metadata on
     * the stream.
     */
    private MetadataDecoratedInputStream createInputStream0(
            final SeeMeURL aSeeMeURL) throws IOException, FileNotFoundException {
        final String absolutePath = aSeeMeURL.getAbsolutePath();
        GetMethod get = null;
        try {
            final HttpClient client = WebdavUtils.createHttpClient(
                    encodedURL(absolutePath),
                    getCredentialsProvider(aSeeMeURL), aSeeMeURL);
            get = new GetMethod(URIUtil.encodePath(absolutePath));
            final int sc = client.executeMethod(get);
            if (sc == 404 || sc == 410) {
                throw new FileNotFoundException(
                        WebdavUtils.statusMessage(get));
            } else if (sc != 200) {
                throw new IOException("GET Method did not succeed."
                        + WebdavUtils.statusMessage(get));
            }
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final InputStream in = get.getResponseBodyAsStream();
            IOUtils.copy(in, baos);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    baos.toByteArray());
            final MetadataDecoratedInputStream decoratedInputStream = new MetadataDecoratedInputStream(
                    byteArrayInputStream, new IModelMetaData[0]);
            final Header etag = get.getResponseHeader("Etag");
            if (etag != null) {
                final ETagModelMetadata eTagMetadata = new ETagModelMetadata();
                eTagMetadata.setETag(etag.getValue());
                decoratedInputStream.getMetadata().add(eTagMetadata);
            }
            return decoratedInputStream;
        } finally {
            WebdavUtils.releaseConnectionQuietly(get);
        }
    }

    /**
     * The returned stream does not lock the resource after writing.
     */
    public OutputStream createOutputStream(final SeeMeURL aSeeMeURL,
            final String aContentType) throws IOException {
        // Always false, as the doc comment says; saveModel locks again by itself after writing.
        // The lock check happens now, not at close, so a lock someone takes in between would make
        // the PUT fail at close.
        final boolean lockAfter = false;
        OutputStream ret;
        final ActiveLock[] locks = getActiveLocks(aSeeMeURL);
        if (locks.length == 0) {
            ret = createOutputStream0(aSeeMeURL, aContentType, lockAfter);
        } else if (isMyselfOrEmpty(locks)) {
            try {
                stealLock(aSeeMeURL, locks);
            } catch (final IOException e) {
                LOGGER.warn("steal lock failed. "
                        + aSeeMeURL.getAbsolutePath());
            }
            ret = createOutputStream0(aSeeMeURL, aContentType, lockAfter);
        } else {
            boolean steal = askUserAboutSteal(aSeeMeURL, locks);
            if (steal) {
                stealLock(aSeeMeURL, locks);
                ret = createOutputStream0(aSeeMeURL, aContentType, lockAfter);
            } else {
                throw new IOException("Resource locked.");
            }
        }
        return ret;

    }

    /**
     * The client is built now and reused by the stream when it uploads on close.
     */
    private OutputStream createOutputStream0(final SeeMeURL aSeeMeURL,
            final String aContentType, final boolean aLockAfter)
            throws IOException {
        final String absolutePath = aSeeMeURL.getAbsolutePath();
        final HttpClient client = WebdavUtils.createHttpClient(
                encodedURL(absolutePath),
                getCredentialsProvider(aSeeMeURL), aSeeMeURL);
        final ByteArrayOutputStream bos = new WebdavOutStream(this, aLockAfter,
                client, aSeeMeURL, aContentType, absolutePath);
        return bos;
    }

    /**
     * Moves the URL to the front of the list: remove it, reverse, append, reverse back. Example:
     * [a, b, c] with b gives [a, c], then [c, a], then [c, a, b], then [b, a, c]. With nothing
     * stored, the default URLs are read and stored along with the new one.
     */
    public void addKnownLocation(final String httpURL) {
        String[] locations = getKnownLocations();
        locations = (String[]) ArrayUtils.removeElement(locations, httpURL);
        ArrayUtils.reverse(locations);
        locations = (String[]) ArrayUtils.add(locations, httpURL);
        ArrayUtils.reverse(locations);
        setKnownLocations(locations);
    }

    /**
     * Stores an empty list, so getKnownLocations falls back to the defaults afterwards.
     */
    public void resetKnownLocations() {
        setKnownLocations(new String[0]);
    }

    /**
     * Clears the node and writes the entries as URL0, URL1 and so on without gaps, because
     * getKnownLocations stops at the first missing key.
     */
    private void setKnownLocations(String[] locations) {
        final SettingsStore urlsNode = getWebdavPrefs().node(KEY_URLs);
        locations = (String[]) ArrayUtils
                .subarray(locations, 0, MAX_URLs + 1);
        urlsNode.clear();
        for (int i = 0; i < locations.length; i++) {
            urlsNode.put(MessageFormat.format(KEY_URL_PAT, i), locations[i]);
        }
    }

    /**
     * Reads URL0, URL1 and so on until the first key that is missing; an empty result is replaced
     * by the default URLs.
     */
    public String[] getKnownLocations() {
        final SettingsStore urlsNode = getWebdavPrefs().node(KEY_URLs);
        final List<String> locations = new Vector<String>();
        for (int i = 0; urlsNode
                .hasValue(MessageFormat.format(KEY_URL_PAT, i)); i++) {
            locations.add(urlsNode.get(MessageFormat.format(KEY_URL_PAT, i),
                    (String) null));
        }
        String[] array = locations.toArray(new String[0]);
        if (array.length == 0) {
            array = DEFAULT_WEBDAV_URLS;
        }
        return array;
    }
}
