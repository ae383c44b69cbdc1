package seeme.swing.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Base of the file system views whose files are not on the local disk (e.g. on a server). The
 * standard view asks the operating system about files (icons, names, drives, parents); here the
 * answers come from the files themselves.
 */
public abstract class NonLocalFileSystemView extends FileSystemView {

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		List<File> result = new ArrayList<File>();
		for (File f : files) {
			if (!useFileHiding || !isHiddenFile(f)) {
				result.add(f);
			}
		}
		return result.toArray(new File[result.size()]);
	}

	@Override
	public File getParentDirectory(File dir) {
		if (dir == null || isRoot(dir)) {
			return null;
		}
		return dir.getParentFile();
	}

	@Override
	public File getDefaultDirectory() {
		return getHomeDirectory();
	}

	@Override
	public Icon getSystemIcon(File f) {
		return UIManager.getIcon(f != null && f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
	}

	@Override
	public String getSystemDisplayName(File f) {
		return f == null ? null : f.getName();
	}

	@Override
	public String getSystemTypeDescription(File f) {
		return null;
	}

	@Override
	public boolean isComputerNode(File dir) {
		return false;
	}

	@Override
	public boolean isDrive(File dir) {
		return false;
	}

	@Override
	public boolean isFloppyDrive(File dir) {
		return false;
	}

	@Override
	public boolean isFileSystem(File f) {
		return true;
	}

	@Override
	public boolean isFileSystemRoot(File dir) {
		return isRoot(dir);
	}

	@Override
	public Boolean isTraversable(File f) {
		return Boolean.valueOf(f != null && f.isDirectory());
	}
}
