package tordalor.brainstorming.util;

import plugins.BrainstormingReloaded;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * Localization resource helper.
 * 
 * 
 */
public class ResourceHelper
{
  /**
   * Return localized string from resource files for the specified key.
   * 
   * @param key
   * @return localized string
   */
  public static String getStringFromResource(String key)
  {
    // Keys are looked up against the BrainstormingReloaded plugin class, so every string comes
    // from that plugin's resource set.
    return SeeMeResourceGrabber.getText(BrainstormingReloaded.class, key);
  }
}
