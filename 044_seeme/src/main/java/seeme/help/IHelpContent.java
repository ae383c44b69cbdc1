/*
 * Service supplying one help set URL and its class loader.
 */
package seeme.help;

import java.net.URL;

public interface IHelpContent {
  /**
   * Registered and looked up under the interface's full name.
   */
  String SERVICE_NAME = IHelpContent.class.getName();

  URL getHelpsetURL();
  ClassLoader getClassLoader();

}
