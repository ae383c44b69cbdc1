/*
 * Sets JVM system properties at startup from the SeeMe directory, home folder and version.
 */
package seeme.system;

import java.io.File;

import seeme.Starter;
import seeme.commons.Toolbox;

public class SysProperties {

  public static final String SEEME_HOME_KEY = "seeme.home";
  public static final String SEEME_DIR_KEY = "seeme.dir";
  public static final String SEEME_VERSION_KEY = "seeme.version";

  public static final void init() {
    final File seeMeDir = Toolbox.getSeeMeDir();
    if (seeMeDir != null) {
      // An existing value, such as one given with -D, is kept. The version below, by contrast, is
      // overwritten on every call.
      if (System.getProperty(SEEME_DIR_KEY) == null) {
        System.setProperty(SEEME_DIR_KEY, seeMeDir.getAbsolutePath());
      }
    }

    if (Starter.getVersion() != null) {
      System.setProperty(SEEME_VERSION_KEY, Starter.getVersion());
    }

    final File seeMeHome = Toolbox.getSeeMeHome();
    if (seeMeHome != null) {
      // The temp directory is moved under the home folder only when seeme.home was unset; for
      // example, home /x gives /x/temp.
      if (System.getProperty(SEEME_HOME_KEY) == null) {
        System.setProperty(SEEME_HOME_KEY, seeMeHome.getAbsolutePath());
        File tmp = new File(seeMeHome, "temp");
        tmp.mkdirs();
        System.setProperty("java.io.tmpdir", tmp.getAbsolutePath());
      }
    }

    // Turns off the Java2D Direct3D pipeline on every run.
    System.setProperty("sun.java2d.d3d", "false");

    if (seeMeHome != null) {
      System.setProperty("java.util.prefs.userRoot", seeMeHome
          .getAbsolutePath()
          + File.separator + "Preferences");
    }
  }
}
