/*
 * File view for the WebDAV chooser that answers both description and type description with the
 * file's WebdavFile description.
 */
package tordalor.webdav.swing.filechooser;

import java.io.File;

import seeme.swing.filechooser.EmptyFileView;

import tordalor.webdav.WebdavFile;

public class WebdavFileView extends EmptyFileView {

	@Override
	public String getTypeDescription(File aFile) {
		return getFileDescription((WebdavFile) aFile);
	}

	@Override
	public String getDescription(File aFile) {
		return getFileDescription((WebdavFile) aFile);
	}

	/**
	 * Files and directories get the same description. Anything reporting neither gets "Unknown
	 * type". Callers must pass a WebdavFile, or the casts above fail.
	 */
	protected String getFileDescription(WebdavFile aFile) {
		String desc;
		if (aFile.isFile()) {
			desc = aFile.getDescription();
		} else if (aFile.isDirectory()) {
			desc = aFile.getDescription();
		} else {
			desc = "Unknown type";
		}
		return desc;
	}

}
