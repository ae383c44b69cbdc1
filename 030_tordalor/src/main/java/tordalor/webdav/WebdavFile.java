/*
 * Represents one file or folder on a WebDAV server as a java.io.File, so File-based code can
 * browse and change remote content. Each instance keeps its full URL and a shared HttpClient, and
 * caches what a PROPFIND reported about it: name, type, size, hidden flag, description,
 * modification time and its direct members. updatePropFind is the one loader: it sends a depth-1
 * PROPFIND, fills this object from the response about itself, and builds pre-filled child objects
 * from the other responses. The query methods only read that cache. Changing calls (mkdirs,
 * renameTo, createNewFolder) clear itsCompleteLoaded before reloading, because the loader does
 * nothing while the flag is set.
 */
package tordalor.webdav;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Arrays;

import javax.net.ssl.SSLException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.Validate;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.DavServletResponse;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertySet;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import seeme.io.NonLocalFile;
import seeme.plugin.PlugInClass;

import tordalor.webdav.dialects.BSCW;
import tordalor.webdav.dialects.Subversion;

/**
 * Distant file accesses through the WebDAV protocol.
 */
@PlugInClass( extensionName="seeme-plugin-WebdavSupport" )
public class WebdavFile extends NonLocalFile {
	private static final long serialVersionUID = 7508854048006672360L;
	private static final Logger LOGGER = Logger.getLogger(WebdavFile.class);
	/** Webdav separator String. */
	public static final String webdavSeparator = "/";
	/** Webdav separator character. */
	public static final char webdavSeparatorChar = '/';
	/** Property name for hidden objects. */
	public static final String PROPERTY_ISHIDDEN = "ishidden";
	/** Property name for collection objects. */
	public static final String PROPERTY_ISCOLLECTION = "iscollection";

	/**
	 * Transient, so an instance restored by deserialization has no client until one is assigned
	 * again.
	 */
	private transient HttpClient itsClient;
	/** Complete WebDAV Url of the {@link WebdavFile}. */
	private URL itsFullURL;
	/** Path of the root. */
	private final String itsRootPath;

	/** Flag indicating whether all properties are loaded from remote server. */
	private boolean itsCompleteLoaded;

	// Following members must be initialized by 'sync' method.
	private String itsDisplayName;
	/**
	 * Set only by populateFile from getcontentlength; stays 0 when the server sent none.
	 */
	private long itsGetContentLength;
	private boolean itsIsHidden;
	/**
	 * UNDEFINED until a response marks a collection; populateFile never produces any other value.
	 */
	private FileType itsType = FileType.UNDEFINED;
	/** List of all sub-entries File. */
	private WebdavFile[] itsSubEntriesFiles;
	/** Does it exist ? */
	private boolean itsExists;
	/** Is it the server root folder ? */
	private boolean itsIsRoot;
	/**
	 * Milliseconds since the epoch as parsed from getlastmodified, or 0 when absent or unparsable.
	 */
	private long itsLastModified;
	private String itsDescription;

	/**
	 * Set by the child constructor, or lazily by getParentFile; once set it is reused and not
	 * recomputed from the URL.
	 */
	private WebdavFile itsParentFile;

	/**
	 * Create the root folder.
	 *
	 * @param theRootPath
	 *            root path on the webdav server.
	 */
	public static WebdavFile createRoot( final String theRootPath,
			final HttpClient aClient ) throws MalformedURLException,
			UnknownHostException, DavException, SSLException {
		Validate.notNull(theRootPath, "Parameter 'theRootPath' must not be null.");
		Validate.notNull(aClient, "Parameter 'aClient' must not be null.");
		// Both path arguments are the root path, so the root's URL is the host URL plus that path,
		// and it is queried at once.
		final WebdavFile root = new WebdavFile( theRootPath, theRootPath, aClient, true );
		root.itsIsRoot = true;
		return root;
	}

	public WebdavFile( final String aFullPath, final String theRootPath,
			final HttpClient aClient, boolean validateOnline ) throws MalformedURLException,
			UnknownHostException, DavException, SSLException {
		itsClient = aClient;
		itsRootPath = theRootPath;
		// The host URL comes from the client's host configuration, so every path here is relative
		// to that one server.
		final String t = WebdavUtils.concatSep( itsClient.getHostConfiguration().getHostURL(), aFullPath );
		itsFullURL = new URL(t);
		if (validateOnline) {
			updatePropFind();
		}
	}

	public WebdavFile( final WebdavFile aParentFile, final String aName, boolean reloadFromServer )
			throws MalformedURLException, UnknownHostException, DavException, SSLException {
		itsParentFile = aParentFile;
		itsClient = aParentFile.itsClient;
		itsRootPath = aParentFile.itsRootPath;
		// The child URL is host URL + parent path + name. For example, parent path "/dav/docs" and
		// name "a.txt" give ".../dav/docs/a.txt".
		String t = WebdavUtils.concatSep( itsClient.getHostConfiguration().getHostURL(), aParentFile.getPath() );
		t = WebdavUtils.concatSep( t, aName );
		itsFullURL = new URL(t);
		if ( reloadFromServer ) {
			updatePropFind();
		}
	}

	@Override
	public boolean equals(Object aObj) {
		if ( aObj instanceof WebdavFile ) {
			WebdavFile other = (WebdavFile) aObj;
			// Identity is the URL alone, so two objects for one resource are equal even if one has
			// loaded properties and the other has not.
			return itsFullURL.equals( other.itsFullURL );
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses only the URL, like equals, so equal objects hash alike.
		return 17 + 43*itsFullURL.hashCode();
	}

	@Override
	public String getAbsolutePath() {
		return itsFullURL.toExternalForm();
	}

	@Override
	public String getCanonicalPath() throws IOException {
		return itsFullURL.toExternalForm();
	}

	@Override
	public String getName() {
		// A server display name wins. Otherwise it is the last path segment: "/dav/docs/a.txt"
		// gives "a.txt", while a trailing slash, as in "/dav/docs/", gives "".
		String name = itsDisplayName;
		if (name == null) {
			name = StringUtils.substringAfterLast( itsFullURL.getPath(), webdavSeparator );
		}
		return name;
	}

	@Override
	public boolean delete() {
		DeleteMethod delete = null;
		try {
			// The URL is percent-encoded before the request. The cached properties and the
			// parent's listing are left untouched.
			final String uri = URIUtil.encodePath( itsFullURL.toExternalForm() );
			delete = new DeleteMethod(uri);
			itsClient.executeMethod(delete);
			return delete.succeeded();
		} catch (Exception e) {
			LOGGER.warn(e, e);
			return false;
		} finally {
			WebdavUtils.releaseConnectionQuietly( delete );
		}
	}

	@Override
	public boolean mkdir() {
		return mkdirs();
	}

	@Override
	public boolean mkdirs() {
		MkColMethod mkCol = null;
		try {
			final String uri = URIUtil.encodePath( itsFullURL.toExternalForm() );
			mkCol = new MkColMethod( uri );
			itsClient.executeMethod( mkCol );
			// The flag is cleared so updatePropFind really queries the new collection. If that
			// query throws, the catch returns false even though MKCOL was already sent.
			itsCompleteLoaded = false;
			updatePropFind();
			return mkCol.succeeded();
		} catch (Exception e) {
			LOGGER.warn(e, e);
			return false;
		} finally {
			WebdavUtils.releaseConnectionQuietly( mkCol );
		}
	}

	@Override
	public String getParent() {
		final String path = itsFullURL.getPath();
		// For path "/dav/docs/a.txt" with root "/dav", this is "/dav/docs". For the root "/dav"
		// itself it is "", which fails the prefix test, so the parent is null.
		String parentPath = StringUtils.substringBeforeLast( path, webdavSeparator );
		String ret;
		if (parentPath.startsWith(itsRootPath)) {
			ret = parentPath.replace( '\\', '/' );
		} else {
			ret = null;
		}
		return ret;
	}

	@Override
	public File getParentFile() {
		if (itsParentFile == null) {
			final String parentPath = getParent();
			WebdavFile ret;
			if ( StringUtils.isBlank(parentPath) ) {
				ret = null;
			} else {
				try {
					// The parent is looked up on the server at once, and exists is forced to true
					// even if its own PROPFIND failed and was only logged.
					final WebdavFile webdavFile = new WebdavFile(parentPath, itsRootPath, itsClient, true);
					webdavFile.itsExists = true;
					ret = webdavFile;
				} catch (Exception e) {
					LOGGER.warn( e, e );
					ret = null;
				}
			}
			itsParentFile = ret;
		}
		return itsParentFile;
	}

	@Override
	public String getPath() {
		return itsFullURL.getPath();
	}

	@Override
	public boolean isAbsolute() {
		// Returns the cached existence flag rather than testing the path form.
		return itsExists;
	}

	@Override
	public boolean exists() {
		// No request is made. The value is true only after a PROPFIND described this resource,
		// either directly or through a parent's listing.
		return itsExists;
	}

	@Override
	public boolean isDirectory() {
		return itsType == FileType.DIRECTORY;
	}

	@Override
	public boolean isFile() {
		// Any type other than DIRECTORY counts as a file, including UNDEFINED for resources never
		// loaded.
		return itsType != FileType.DIRECTORY;
	}

	@Override
	public boolean isHidden() {
		return itsIsHidden;
	}

	@Override
	public long length() {
		return itsGetContentLength;
	}

	private void updatePropFind() throws UnknownHostException, DavException, SSLException {
		// After one complete load, later calls skip the request. Callers must clear the flag first
		// to force a reload.
		if (itsCompleteLoaded) {
			return ;
		}
		String uri = null;
		PropFindMethod propFind = null;
		try {
			uri = URIUtil.encodePath( itsFullURL.toExternalForm() );

			LOGGER.debug("propsFind(): uri='" + uri + "'");
			// The listing is reset before the request, so after any failure listFiles sees an
			// empty array rather than null. As itsCompleteLoaded stays false, listFiles asks the
			// server again on its next call.
			itsSubEntriesFiles = new WebdavFile[0];
			// With depth 1, the multistatus holds a response for this resource and one for each
			// direct member, and the loop below separates them.
			propFind = new PropFindMethod(uri, 1, 1);
			itsClient.executeMethod(propFind);
			if ( !propFind.succeeded() ) {
				// A non-success status becomes a DavException. Since it is not an IOException, it
				// leaves this method, unlike the I/O errors logged below.
				throw new DavException( propFind.getStatusCode() );
			}
			final MultiStatus multiStatus = propFind.getResponseBodyAsMultiStatus();
			final MultiStatusResponse[] responses = multiStatus.getResponses();
			for (MultiStatusResponse response : responses) {
				if( isDescribingItself(itsFullURL, response) ) {
					populateFile( response, this );
				} else {
					appendSubEntry(response);
				}
			}
			Arrays.sort( itsSubEntriesFiles );
			// This must follow the loop, because populateFile(this) resets this object's flag to
			// false.
			itsCompleteLoaded = true;

		} catch (UnknownHostException e) {
			throw e;
		} catch (SSLException e) {
			throw e;
		} catch (IOException e) {
			// Other I/O errors, including a malformed child URL, are only logged, so callers see a
			// partial or empty listing with the flag still false.
			LOGGER.error(uri + ": " + e, e);
		} finally {
			WebdavUtils.releaseConnectionQuietly( propFind );
		}
	}


	private void appendSubEntry(final MultiStatusResponse response)
			throws MalformedURLException, UnknownHostException, DavException, SSLException {

		final String displayName = retrieveDisplayName( response );
		if ( StringUtils.isNotBlank(displayName) ) {
			// The URL takes the last segment of the href, as the display name may differ from it.
			String href = response.getHref();
			try {
				href = URIUtil.decode( href );
			} catch (URIException e) {
				LOGGER.debug(e, e);
			}
			href = StringUtils.removeEnd( href, webdavSeparator );
			// Trailing slashes are removed first, so "/dav/docs/sub/" yields the name "sub". The
			// child is built without a request and filled from this response.
			final WebdavFile incompleteFile = new WebdavFile(this, href.substring( href.lastIndexOf(webdavSeparatorChar) + 1 ), false);

			populateFile( response, incompleteFile );

			// ArrayUtils.add returns a new, one-longer array, so each member reallocates the
			// listing.
			itsSubEntriesFiles = (WebdavFile[]) ArrayUtils.add(itsSubEntriesFiles, incompleteFile);
		}
	}


	private void populateFile( final MultiStatusResponse aResponse, WebdavFile aFile )
			throws MalformedURLException, UnknownHostException {

		aFile.itsDisplayName = retrieveDisplayName( aResponse );
		aFile.itsType = retrieveIsCollection( aResponse );
		aFile.itsIsHidden = retrieveIsHidden( aResponse );
		aFile.itsGetContentLength = retrieveGetContentLength( aResponse );
		aFile.itsDescription = retrieveDescription( aResponse );
		aFile.itsLastModified = retrieveLastModified( aResponse );
		aFile.itsExists = true;
		// Members filled from a parent's listing stay incomplete, so their own listFiles sends its
		// own PROPFIND.
		aFile.itsCompleteLoaded = false;
	}

	private long retrieveLastModified(MultiStatusResponse response) {
		// Only properties returned with status 200 are read here and in the other retrieve
		// methods.
		final DavPropertySet aDavPropertySet = response.getProperties(DavServletResponse.SC_OK);
		DavProperty prop;
		DavProperty davProperty = aDavPropertySet.get(DavConstants.PROPERTY_GETLASTMODIFIED);
		if ( hasValue(davProperty) ) {
			try {
				prop = davProperty;
				// The value must match the library's modification-date format; anything else is
				// logged and yields 0.
				return DavConstants.modificationDateFormat
						.parse( prop.getValue().toString() )
						.getTime();
			} catch (ParseException e) {
				LOGGER.info("Error Parsing Webdav Modification Date: " + e.getMessage(), e );
			}
		}
		return 0;
	}

	@Override
	public boolean setLastModified(long time) {
		// Only the cached value changes, and nothing is sent to the server. A later reload of this
		// file replaces it.
		itsLastModified = time;
		return true;
	}

	private String retrieveDescription(final MultiStatusResponse aResponse) {
		final DavPropertySet aDavPropertySet = aResponse.getProperties( DavServletResponse.SC_OK );
		// Reads a description element in the BSCW namespace; null when the server sent none.
		DavProperty prop = aDavPropertySet.get( "description", BSCW.elementsNS_0_1 );
		if ( hasValue(prop) ) {
			return prop.getValue().toString();
		}
		return null;
	}

	private FileType retrieveIsCollection(final MultiStatusResponse aResponse) {
		final DavPropertySet aDavPropertySet = aResponse.getProperties( DavServletResponse.SC_OK );

		DavProperty prop = aDavPropertySet.get( DavConstants.PROPERTY_RESOURCETYPE );
		// The resourcetype property is expected to be present, since getValue is called without a
		// null check.
		Object value = prop.getValue();
		if (value instanceof Element) {
			Element valueElement = (Element) value;
			if ( DavConstants.XML_COLLECTION.equals( valueElement.getLocalName() )) {
				return FileType.DIRECTORY;
			}
		}

		prop = aDavPropertySet.get( PROPERTY_ISCOLLECTION );
		// Fallback for servers that use a plain iscollection property: "1" gives DIRECTORY, while
		// "0" or a missing value gives UNDEFINED.
		if (prop != null && prop.getValue() != null && !prop.getValue().equals("0")) {
			return FileType.DIRECTORY;
		}
		return FileType.UNDEFINED;
	}

	private boolean retrieveIsHidden(final MultiStatusResponse aResponse) {
		final DavPropertySet aDavPropertySet = aResponse.getProperties( DavServletResponse.SC_OK );
		final DavProperty prop = aDavPropertySet.get( PROPERTY_ISHIDDEN );
		// Presence alone marks the resource hidden, whatever value the property holds.
		if (prop != null) {
			return true;
		}
		return false;
	}

	private String retrieveDisplayName( final MultiStatusResponse aResponse ) {
		final DavPropertySet aDavPropertySet = aResponse.getProperties( DavServletResponse.SC_OK );
		aDavPropertySet.getPropertyNames();
		DavProperty prop;

		// Candidates are tried in order: BSCW name, Subversion baseline-relative-path (last
		// segment), an href property, displayname, and then the response href itself.
		prop = aDavPropertySet.get( "name", BSCW.elementsNS_0_1 );
		if ( hasValue(prop) ) {
			return prop.getValue().toString();
		}

		prop = aDavPropertySet.get( "baseline-relative-path", Subversion.davNS );
		if ( hasValue(prop) ) {
			String c = prop.getValue().toString();
			if (c.contains(webdavSeparator)) {
				c = StringUtils.substringAfterLast( c, webdavSeparator);
			}
			return c;
		}

		prop = aDavPropertySet.get( "href" );
		if ( hasValue(prop) ) {
			String c = prop.getValue().toString();
			return c;
		}

		prop = aDavPropertySet.get( DavConstants.PROPERTY_DISPLAYNAME );
		if ( hasValue(prop) ) {
			return prop.getValue().toString();
		}

		if (aResponse.getHref() != null) {
			String href = aResponse.getHref();
			try {
				href = URIUtil.decode( href );
			} catch (Exception e) {
				// keep the raw href if it cannot be decoded
			}
			// For "/dav/docs/my%20file/", decoding gives "/dav/docs/my file/". Stripping leading
			// slashes and the trailing one gives "dav/docs/my file", and the last segment is "my
			// file".
			while (href.startsWith(webdavSeparator)) {
				href = href.substring(1);
			}
			while (href.startsWith("\\")) {
				href = href.substring(1);
			}
			href = StringUtils.removeEnd( href, webdavSeparator );
			if (href.contains(webdavSeparator)) {
				href = StringUtils.substringAfterLast(href, webdavSeparator);
			}
			return href;
		}
		// Reached only when the response has no href.
		return "[no name]";
	}

	private boolean hasValue(DavProperty prop) {
		return prop != null && prop.getValue()!=null;
	}


	private long retrieveGetContentLength(final MultiStatusResponse aResponse) {
		final DavPropertySet aDavPropertySet = aResponse.getProperties( DavServletResponse.SC_OK );
		DavProperty property = aDavPropertySet.get( DavConstants.PROPERTY_GETCONTENTLENGTH );
		if (property != null) {
			// A non-numeric value makes Long.parseLong throw NumberFormatException, which
			// updatePropFind does not catch.
			return Long.parseLong(property.getValue().toString());
		}
		return 0;
	}

	@Override
	public WebdavFile[] listFiles() {
		if (itsCompleteLoaded) {
			// A loaded listing is returned as is, even when it is empty.
			return itsSubEntriesFiles;
		}
		try {
			// A failed load is only logged here, and the loader's reset array is returned.
			updatePropFind();
		} catch (UnknownHostException e) {
			LOGGER.warn(e, e);
		} catch (SSLException e) {
			LOGGER.warn(e, e);
		} catch (DavException e) {
			LOGGER.warn(e, e);
		}
		// The cached array itself is returned, so every caller shares one instance.
		return itsSubEntriesFiles;
	}

	private URL getFullPath() {
		return itsFullURL;
	}

	/**
	 * Creates a new DAV folder.
	 *
	 * @param containingDir webdavfile containing the new folder.
	 * @param newFolderName name of the new folder.
	 */
	public WebdavFile createNewFolder(File containingDir, String newFolderName)
			throws MalformedURLException, UnknownHostException, DavException, SSLException {

		// containingDir must be a WebdavFile, or the cast throws. The folder is built without a
		// request, before it exists.
		WebdavFile newFolder = new WebdavFile(
				(WebdavFile) containingDir, newFolderName, false) ;
		// The result of mkdirs is ignored, and the two reloads below still run.
		newFolder.mkdirs();
		newFolder.itsCompleteLoaded = false;
		// Reloads the new folder, then the containing folder, so its listing includes the new
		// entry.
		newFolder.updatePropFind();

		((WebdavFile) containingDir).itsCompleteLoaded = false;
		((WebdavFile) containingDir).updatePropFind();

		return newFolder;
	}

	public final String getRootPath() {
		return itsRootPath;
	}

	@Override
	public boolean renameTo(File aDest) {
		MoveMethod move = null;
		boolean succeeded = false;

		try {
			String uriOld = URIUtil.encodePath( itsFullURL.toExternalForm() );
			String uriNew = URIUtil.encodePath( ((WebdavFile) aDest).itsFullURL.toExternalForm() );
			// The destination must also be a WebdavFile. The false flag sends MOVE without
			// permission to overwrite an existing target.
			move = new MoveMethod(uriOld, uriNew, false);
			final String t = WebdavUtils.concatSep( itsClient.getHostConfiguration().getHostURL(), aDest.getPath() );
			// The new URL is built before the request, so a malformed destination aborts before
			// anything is moved.
			final URL destURL = new URL(t);
			itsClient.executeMethod(move);

			succeeded = move.succeeded();
			if (succeeded) {
				// Only a done move makes this object refer to the destination path.
				itsFullURL = destURL;
			}
		} catch (IOException e) {
			LOGGER.warn(e, e);
		} finally {
			WebdavUtils.releaseConnectionQuietly( move );
		}
		if (succeeded) {
			// The parent is reloaded first so its listing reflects the move, and then this file
			// reloads itself at its new URL.
			if (getParent() != null) {
				((WebdavFile) getParentFile()).itsCompleteLoaded = false;
				((WebdavFile) getParentFile()).sync();
			}
			itsCompleteLoaded = false;
			sync();
		}
		return succeeded;
	}

	/**
	 * Returns The description of the file.
	 *
	 * @return the description, or null if the server provided none.
	 */
	public String getDescription() {
		return itsDescription;
	}

	@Override
	public long lastModified() {
		return itsLastModified;
	}

	@Override
	public void deleteOnExit() {
		try {
			// Any Throwable is logged, so this never throws to the caller.
			register4deleteOnExit();
		} catch( Throwable e ) {
			LOGGER.warn(e, e);
		}
	}

	/**
	 * Update this file properties with content retrieved from remote server.
	 */
	public void sync() {
		try {
			// A no-op while itsCompleteLoaded is set. Failures are logged at info level and never
			// rethrown as checked exceptions.
			updatePropFind();
		} catch( UnknownHostException e ) {
			LOGGER.info(e);
		} catch (SSLException e) {
			LOGGER.info(e);
		} catch (DavException e) {
			LOGGER.info("sync failed: path='" + getAbsolutePath() + "': " + e.getMessage() );
		}
	}

	/**
	 * Checks whether the response describes the given URL itself.
	 *
	 * @param aFullURL1
	 * @param response
	 * @return true if current item is describing itself.
	 */
	private boolean isDescribingItself( URL aFullURL1, MultiStatusResponse response ) {
		String path = aFullURL1.getPath();
		path = StringUtils.removeEnd(path, webdavSeparator);
		path = StringUtils.removeStart(path, webdavSeparator);
		String href = response.getHref();
		try {
			// The server href is percent-encoded, so it is decoded before being compared with the
			// URL path.
			href = URIUtil.decode( href );
		} catch (URIException e) {
			LOGGER.debug(e, e);
		}
		href = StringUtils.removeEnd(href, webdavSeparator);
		href = StringUtils.removeStart(href, webdavSeparator);

		// The suffix test accepts hrefs that carry an extra leading prefix of whole segments. For
		// example, path "a/b" matches href "ctx/a/b", but not the child "a/b/xb". Both sides have
		// already had their outer slashes stripped, so "/a/b/" and "a/b" compare equal.
		final boolean equals = ObjectUtils.equals( path, href )
				|| href.endsWith(webdavSeparator + path);
		return equals;
	}

	@Override
	@Deprecated
	public URL toURL() throws MalformedURLException {
		return getFullPath();
	}


	@Override
	public String toString() {
		// On Linux only the absolute URL is shown. Elsewhere the root marker and root path are
		// added.
		if ( SystemUtils.IS_OS_LINUX )
			return getAbsolutePath();
		StringBuilder sb = new StringBuilder();
		sb.append("WebdavFile:");
		if (itsIsRoot) {
			sb.append(" [root]");
		}
		sb.append(" url='");
		sb.append(itsFullURL.toExternalForm());
		sb.append("'");
		if (!StringUtils.equals(itsRootPath, getPath())) {
			sb.append(" rootPath='");
			sb.append(itsRootPath);
			sb.append("'");
		}
		return sb.toString();
	}

	HttpClient getClient() {
		return itsClient;
	}

	@Override
	public boolean createNewFile() throws IOException {
		// Exceptions from executeMethod reach the caller as IOException after the connection is
		// released.
		PutMethod put = null;
		try {
			put = new PutMethod( URIUtil.encodePath( itsFullURL.toExternalForm() ) );
			// An empty body creates a zero-length resource; If-None-Match keeps an existing one.
			put.setRequestEntity( new ByteArrayRequestEntity( new byte[]{} ) );
			put.setRequestHeader( "If-None-Match", "*" );
			itsClient.executeMethod(put);
			// 412 Precondition Failed means the resource exists; it is reported as false rather
			// than treated as a transport error.
			if( put.getStatusCode() == DavServletResponse.SC_PRECONDITION_FAILED )
				return false;
			return put.succeeded();
		} finally {
			WebdavUtils.releaseConnectionQuietly( put );
		}
	}

	@Override
	public URI toURI() {
        // URI.create rejects characters that are illegal in a URI, such as spaces, because the
        // external form is not percent-encoded here.
        return URI.create( itsFullURL.toExternalForm() );
	}
}
