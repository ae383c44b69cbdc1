/*
 * Subclasses supply existence, names and paths, listing, creation, deletion, renaming, equality
 * and URI conversion. Everything else here is either derived from those or returns a fixed answer.
 * Such a file is always readable and writable, never executable or hidden, always absolute, and
 * has unlimited space. Every permission or timestamp setter reports failure.
 */
package seeme.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.commons.lang.ArrayUtils;

/**
 * Implements <code>java.io.File</code> for non-local sources/destinations.
 * Methods of <code>java.io.File</code> which are not supported by default will do nothing or just return a fixed value.
 */
public abstract class NonLocalFile extends File {

	public enum FileType {
		FILE,
		DIRECTORY,
		UNDEFINED
	}

	private static final long serialVersionUID = -1469972283886721217L;

	/**
	 * File has no no-argument constructor, so "." is passed here, while the path that this class
	 * reports comes from the abstract getPath.
	 */
	protected NonLocalFile() {
		super(".");
	}

	@Override
	public boolean canExecute() {
		return false;
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return true;
	}

	@Override
	public int compareTo(File aPathname) {
		// Orders files by their absolute path strings. For another NonLocalFile that string is its
		// getPath, and for a local File it is the resolved absolute path.
		return getAbsolutePath().compareTo(aPathname.getAbsolutePath());
	}

	@Override
	public abstract boolean createNewFile() throws IOException;

	@Override
	public abstract boolean delete();

	@Override
	public void deleteOnExit() {
		//Not possible for non-local file!
	}
	
	/**
	 * Adds a JVM shutdown hook that calls this object's delete(). Each call adds another hook,
	 * while the public deleteOnExit above does nothing.
	 */
	protected void register4deleteOnExit(){
		class DeleteHook extends Thread {

			@Override
			public void run() {
				delete();
			}
		}
		Runtime.getRuntime().addShutdownHook(new DeleteHook());
	}

	@Override
	public abstract boolean equals(Object other);

	@Override
	public abstract boolean exists();

	/**
	 * A non-local file is treated as already absolute and canonical, so these return the object
	 * itself and its own path.
	 */
	@Override
	public File getAbsoluteFile() {
		return this;
	}

	@Override
	public String getAbsolutePath() {
		return getPath();
	}

	@Override
	public File getCanonicalFile() throws IOException {
		return this;
	}

	@Override
	public String getCanonicalPath() throws IOException {
		return getCanonicalFile().getPath();
	}

	@Override
	public long getFreeSpace() {
		return Long.MAX_VALUE;
	}

	@Override
	public abstract String getName();

	@Override
	public String getParent() {
		// Returns null when the subclass reports no parent; otherwise it returns the parent's
		// getPath.
		File parent = getParentFile();
		if(parent == null)
			return null;
		return parent.getPath();
	}

	@Override
	public abstract File getParentFile();

	@Override
	public abstract String getPath();

	@Override
	public long getTotalSpace() {
		return Long.MAX_VALUE;
	}

	@Override
	public long getUsableSpace() {
		return Long.MAX_VALUE;
	}

	@Override
	public boolean isAbsolute() {
		return true;
	}

	@Override
	public abstract boolean isDirectory();

	@Override
	public abstract boolean isFile();

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public abstract long lastModified();

	@Override
	public abstract long length();

	/**
	 * Maps each file to its getName in the same order, so an empty array gives an empty array.
	 */
	protected String[] getNames(File[] files){
		String[] names = new String[files.length];
		for(int i=0; i<files.length; i++)
			names[i] = files[i].getName();
		return names;
	}

	@Override
	public String[] list() {
		return getNames(listFiles());
	}

	@Override
	public String[] list(FilenameFilter aFilter) {
		return getNames(listFiles(aFilter));
	}

	@Override
	public abstract File[] listFiles();

	@Override
	public File[] listFiles(FileFilter aFilter) {
		// Keeps the order of listFiles(). Each match is appended by copying everything into a new
		// array one element longer.
		File[] listFiles = listFiles();
		File[] match = createFileArray();
		for(File file: listFiles)
			if(aFilter.accept(file))
				match = (File[]) ArrayUtils.add(match, file);
		return match;
	}

	@Override
	public File[] listFiles(FilenameFilter aFilter) {
		File[] listFiles = listFiles();
		File[] match = createFileArray();
		for(File file: listFiles)
			if(aFilter.accept(this, file.getName()))
				match = (File[]) ArrayUtils.add(match, file);
		return match;
	}

	protected File[] createFileArray(){
		// Makes an empty array whose component type is the runtime subclass, and ArrayUtils.add
		// keeps that type. For a subclass X the result is an X[], so listFiles() must return X
		// instances or adding one throws ArrayStoreException.
		return (File[]) Array.newInstance(getClass(), 0);
	}

	@Override
	public abstract boolean mkdir();

	@Override
	public boolean mkdirs() {
		// Building a chain of parent directories is not supported; subclasses create directories
		// only through mkdir.
		return false;
	}

	@Override
	public abstract boolean renameTo(File dest);

	@Override
	public boolean setExecutable(boolean aExecutable, boolean aOwnerOnly) {
		return false;
	}

	@Override
	public boolean setExecutable(boolean aExecutable) {
		return false;
	}

	@Override
	public boolean setLastModified(long aTime) {
		return false;
	}

	@Override
	public boolean setReadable(boolean aReadable, boolean aOwnerOnly) {
		return false;
	}

	@Override
	public boolean setReadable(boolean aReadable) {
		return false;
	}

	@Override
	public boolean setReadOnly() {
		return false;
	}

	@Override
	public boolean setWritable(boolean aWritable, boolean aOwnerOnly) {
		return false;
	}

	@Override
	public boolean setWritable(boolean aWritable) {
		return false;
	}

	@Override
	public abstract URI toURI();

	@Override
	public abstract URL toURL() throws MalformedURLException;

}
