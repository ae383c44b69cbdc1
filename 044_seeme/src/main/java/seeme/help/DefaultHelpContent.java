package seeme.help;

import java.net.URL;

import javax.help.HelpSet;

import org.apache.commons.lang.Validate;

/**
 * A help set found by its path with a class loader, e.g. in a plug-in. Two contents with the
 * same class loader and path are equal, so the one registered can be unregistered with a new
 * instance.
 */
public class DefaultHelpContent implements IHelpContent {

  private final ClassLoader itsClassLoader;

  private final String itsHelpsetPath;

  /**
   * @param aClassLoader the class loader that finds the help set and its files
   * @param aHelpsetPath the path of the help set (.hs) within the class path
   */
  public DefaultHelpContent(ClassLoader aClassLoader, String aHelpsetPath) {
    Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
    Validate.notNull(aHelpsetPath, "Parameter 'aHelpsetPath' must not be null.");
    itsClassLoader = aClassLoader;
    itsHelpsetPath = aHelpsetPath;
  }

  /**
   * @return the help set for the current locale, null if it is not found
   */
  public URL getHelpsetURL() {
    // Looked up anew on each call for the current default locale, so a changed locale takes effect
    // on the next call.
    return HelpSet.findHelpSet(itsClassLoader, itsHelpsetPath);
  }

  public ClassLoader getClassLoader() {
    return itsClassLoader;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DefaultHelpContent)) {
      return false;
    }
    DefaultHelpContent other = (DefaultHelpContent) obj;
    // Class loaders are compared by identity: the same path under another loader, e.g. another
    // plug-in's, is a different content.
    return itsClassLoader == other.itsClassLoader && itsHelpsetPath.equals(other.itsHelpsetPath);
  }

  @Override
  public int hashCode() {
    // Hashes the path alone, which equal contents share; contents of different loaders with the
    // same path only share a bucket.
    return itsHelpsetPath.hashCode();
  }

  @Override
  public String toString() {
    return "DefaultHelpContent[" + itsHelpsetPath + "]";
  }
}
