package seeme.swing.filechooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import org.apache.commons.lang.StringUtils;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * Extends the FileView and provides icons depending on the File.<br>
 * No filter for files leave blank to the subclasses.<br>
 */
public class EmptyFileView extends FileView {

  /**
   * Default icon used when no icon matches a file's extension.
   */
  protected final Icon fileIcon = SeeMeResourceGrabber
      .getAnyIcon("fileicons/file.png");

  @Override
  public Icon getIcon(final File aF) {

    // Files and directories get their own icons; anything else falls back to the standard view.
    if (aF.isFile()) {
      return getFileIcon(aF);
    }
    if (aF.isDirectory()) {
      return getDirectoryIcon(aF);
    }
    return super.getIcon(aF);
  }

  protected Icon getDirectoryIcon(final File aF) {
    return super.getIcon(aF);
  }

  protected Icon getFileIcon(final File aF) {
    return getCachedIcon(aF);
  }

  protected Icon getCachedIcon(final File aFile) {
    Icon icon = null;
    // The icon starts null here, so the resource lookup runs on every call.
    if (icon == null) {
      icon = getFromSMRG(aFile); // look in SMRG
    }

    if (icon == null) {
      // If no File-Icon is found set the Default-File-Icon
      icon = fileIcon;
    }

    return icon;
  }

  @Override
  public String getName(final File aF) {
    return aF.getName();
  }

  /**
   * The extension is the text after the last dot; a name without a dot gives an empty extension.
   */
  protected Icon getFromSMRG(final File aFile) {
    // return SMRG type icon or null if no such icon.
    final String extension = StringUtils.substringAfterLast(aFile.getName(),
        ".");
    final ImageIcon icon = SeeMeResourceGrabber.getAnyIcon("fileicons/"
        + extension + ".png");

    // A size of -1 means the image could not be loaded, so null makes the caller use the default
    // icon.
    if (icon.getIconHeight() == -1) {
      return null; // no icon found
    } else if (icon.getIconWidth() == -1) {
      return null; // no icon found
    } else {
      return icon;
    }
  }

}
