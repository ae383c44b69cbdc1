package seeme.swing.filechooser;

import java.io.File;
import java.io.IOException;

/**
 * A file system view without files: the file chooser shows it while no repository is chosen or
 * while a repository is being connected. Its only directory is empty, and no folder can be
 * created.
 */
public class EmptyFileSystemView extends NonLocalFileSystemView {

	/**
	 * The one, empty directory.
	 */
	private static final class EmptyDirectory extends File {

		private static final long serialVersionUID = -5029047618227014917L;

		EmptyDirectory() {
			super("...");
		}

		@Override
		public boolean exists() {
			return true;
		}

		@Override
		public boolean isDirectory() {
			return true;
		}

		@Override
		public boolean isFile() {
			return false;
		}

		@Override
		public boolean canWrite() {
			return false;
		}

		@Override
		public String[] list() {
			return new String[0];
		}

		@Override
		public File[] listFiles() {
			return new File[0];
		}

		@Override
		public File getParentFile() {
			return null;
		}

		@Override
		public String getAbsolutePath() {
			return getPath();
		}

		@Override
		public File getAbsoluteFile() {
			return this;
		}

		@Override
		public String getCanonicalPath() {
			return getPath();
		}

		@Override
		public File getCanonicalFile() {
			return this;
		}
	}

	private final File itsRoot = new EmptyDirectory();

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		throw new IOException("no folders here");
	}

	@Override
	public boolean isRoot(File f) {
		return itsRoot.equals(f);
	}

	@Override
	public File[] getRoots() {
		return new File[] {itsRoot};
	}

	@Override
	public File getHomeDirectory() {
		return itsRoot;
	}
}
