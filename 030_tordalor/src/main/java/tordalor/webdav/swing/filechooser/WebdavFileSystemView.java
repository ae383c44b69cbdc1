/*
 * File-system view that lets a Swing file chooser browse a WebDAV server through WebdavFile
 * objects instead of the local disk. The constructor builds one root from the given URL and HTTP
 * client. That root is the only root, the home and default directory, and the fallback for null or
 * parentless lookups. Path strings are resolved against the root's path, and child lookups first
 * search the parent's listing. Checked WebDAV and network exceptions from creating file objects
 * are rethrown wrapped in RuntimeException.
 */
package tordalor.webdav.swing.filechooser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.net.ssl.SSLException;
import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang.ArrayUtils;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.log4j.Logger;

import seeme.swing.filechooser.NonLocalFileSystemView;

import tordalor.webdav.WebdavFile;
import tordalor.webdav.WebdavUtils;

public class WebdavFileSystemView extends NonLocalFileSystemView {
	private static final Logger LOGGER = Logger
			.getLogger(FileSystemView.class);

	/**
	 * UIManager can return null for these win32 keys under another look-and-feel; init() fills in
	 * fallbacks when that happens.
	 */
	private String newFolderString = UIManager
			.getString("FileChooser.win32.newFolder");

	private String newFolderNextString = UIManager
			.getString("FileChooser.win32.newFolder.subsequent");

	private final WebdavFile itsRoot;

	private final HttpClient itsClient;

	public WebdavFileSystemView(String rootUrl, HttpClient aClient)
			throws MalformedURLException, UnknownHostException, DavException,
			SSLException {
		super();
		// init() runs after the field initializers, so it sees the looked-up strings and replaces
		// only the missing ones.
		init();
		itsClient = aClient;
		// createFileObject(String) later passes this same client to each WebdavFile it builds from
		// a path.
		itsRoot = WebdavFile.createRoot(rootUrl, itsClient);
	}

	private void init() {
		if (newFolderString == null) {
			newFolderString = "Neuer Ordner"; // Lame fallback
		}
		if (newFolderNextString == null) {
			newFolderNextString = "Neuer Ordner ({0})";
		}
	}

	@Override
	public boolean isRoot(File f) {
		return f.equals(itsRoot);
	}

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		WebdavFile newDir;
		try {
			String newFolder = null;
			// Using NT's default folder name
			newFolder = newFolderString;
			// Starting at 2, each clash with an existing child name moves on to the next numbered
			// name. If the list holds "Neuer Ordner" and "Neuer Ordner (2)", the result is "Neuer
			// Ordner (3)". The loop stops once i reaches 100, so candidate 99 is the last one
			// tried.
			int i = 2;
			while (ArrayUtils.indexOf(containingDir.list(), newFolder, 0) != -1
					&& i < 100) {
				newFolder = MessageFormat.format(newFolderNextString,
						Integer.valueOf(i));
				i++;
			}
			// FIXME: TBD: cast?
			newDir = ((WebdavFile) containingDir).createNewFolder(containingDir,
					newFolder);
		} catch (DavException e) {
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		newDir.mkdir();
		return newDir;
	}

	@Override
	public boolean isHiddenFile(File f) {
		return f.isHidden();
	}

	@Override
	public File[] getRoots() {
		return new File[] { itsRoot };
	}

	@Override
	public File getHomeDirectory() {
		return itsRoot;
	}

	@Override
	public File getChild(File parent, String fileName) {
		// A listed file is found by its shown name, which may differ from its URL's last segment.
		File[] children = parent.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].getName().equals(fileName)) {
				return children[i];
			}
		}
		// When no listed child matches the name, a new WebdavFile is built under the parent from
		// that name.
		File ret = createFileObject(parent, fileName);
		return ret;
	}

	@Override
	public File createFileObject(File dir, String filename) {
		try {
			// dir must be a WebdavFile; any other File raises ClassCastException here.
			return new WebdavFile((WebdavFile) dir, filename, false);
		} catch (DavException e) {
			throw new RuntimeException(e);
		} catch (SSLException e) {
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public File createFileObject(String path) {
		try {
			// Dropping one trailing slash lets "/webdav/" reduce to the root case below.
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String fullRoot = itsRoot.getAbsolutePath();
			// A path that starts with the root's absolute path is used whole, with the root path
			// as its base.
			if (path.startsWith(fullRoot)) {
				// An absolute Path like ".../webdav"
				return new WebdavFile(path, itsRoot.getRootPath(), itsClient,
						true);
			}
			String rootName = itsRoot.getName();
			if (path.startsWith("/" + rootName)) {
				// A relative path like "/webdav/subdir"
				path = path.substring(rootName.length() + 1);
				if (path.startsWith("/")) {
					path = path.substring(1);
				}
				if (path.length() == 0) {
					return itsRoot;
				} else {
					return new WebdavFile(WebdavUtils.concatSep(itsRoot
							.getRootPath(), path), itsRoot.getRootPath(),
							itsClient, true);
				}
			}
			// A pure relative path like "/subdir"
			return new WebdavFile(WebdavUtils.concatSep(itsRoot.getRootPath(),
					path), itsRoot.getRootPath(), itsClient, false);
		} catch (DavException e) {
			LOGGER.warn(e, e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			LOGGER.warn(e, e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		return dir.listFiles();
	}

	@Override
	public Icon getSystemIcon(File f) {
		return UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon"
				: "FileView.fileIcon");
	}

	@Override
	public File getParentDirectory(File dir) {
		File ret;
		// A null directory maps to the root. Otherwise the parent is synced before it is returned,
		// and a missing parent falls back to the root.
		if (dir == null) {
			ret = itsRoot;
		} else {
			WebdavFile parent = (WebdavFile) dir.getParentFile();
			if (dir.isDirectory()) {
				// Eltern-Node synchronisieren
				if (parent != null) {
					parent.sync();
					ret = parent;
				} else {
					ret = itsRoot;
				}
			} else if (dir.isFile()) {
				if (parent != null) {
					parent.sync();
					ret = parent;
				} else {
					ret = itsRoot;
				}
			} else {
				// A File that reports neither isDirectory nor isFile throws an unchecked exception
				// with no message.
				throw new RuntimeException();
			}
		}
		return ret;
	}

	@Override
	public File getDefaultDirectory() {
		return itsRoot;
	}

	@Override
	public String getSystemDisplayName(File aF) {
		return aF.getName();
	}

	@Override
	public String getSystemTypeDescription(File aF) {
		return aF.getName();
	}

	@Override
	public boolean isComputerNode(File aDir) {
		return false;
	}

	@Override
	public boolean isDrive(File aDir) {
		// Every file is reported as a drive, and also as part of the file system below.
		return true;
	}

	@Override
	public boolean isFileSystem(File aF) {
		return true;
	}

	@Override
	public boolean isFileSystemRoot(File aDir) {
		if (aDir instanceof WebdavFile) {
			WebdavFile webdavDir = (WebdavFile) aDir;
			return webdavDir.equals(itsRoot);
		} else {
			return false;
		}
	}

	@Override
	public boolean isFloppyDrive(File aDir) {
		return false;
	}

	@Override
	public boolean isParent(File aFolder, File aFile) {
		File parentFile = aFile.getParentFile();
		if (parentFile == null) {
			return false;
		} else {
			return parentFile.equals(aFolder);
		}
	}

	@Override
	public Boolean isTraversable(File aF) {
		// The root counts as traversable even when it does not report itself as a directory.
		return aF.isDirectory() || itsRoot.equals(aF);
	}

	@Override
	protected File createFileSystemRoot(File aF) {
		// The given file is returned unwrapped as its own root.
		return aF;
	}

}
