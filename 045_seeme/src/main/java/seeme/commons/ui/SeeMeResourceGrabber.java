package seeme.commons.ui;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.commons.collections.FastHashMap;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.system.plugin.NullPlugIn;

/**
 * Resource-Service to be used by the users (gui components), to get their data.
 * External utility class to provide Icons and Strings, together with ResourceBundle support.
 * <p>
 * ResourceBundle is different per registered <i>ID</i>s, 
 * which can be a unique identifier of the component (Class is OK).
 */
public class SeeMeResourceGrabber
{
   // Constants ---------------------------------------------------

   private static final ImageIcon IMAGE_ICON = new ImageIcon();

   /**
    * The three maps below are FastHashMaps; after init sets them to fast mode, reads take no lock
    * and writes copy the whole map.
    */
   private static final Logger LOGGER = Logger.getLogger(SeeMeResourceGrabber.class);

   // Static Fields -----------------------------------------------

   private static Map<Class<? extends PlugIn>, String> cachedIconPaths = new FastHashMap();

   private static Map<String, ImageIcon> cachedIcons = new FastHashMap();

   private static Map<Class<? extends PlugIn>, ResourceBundle> cachedResourceBundles = new FastHashMap();

   /** By default, getters are fail-fast, meaning that a MissingResourceException is thrown, if the given key has no value for its value.
    * When fail-on-missing-value is deactivated, then wildcard-characters (*) around the given key will be returned as-value. 
    */
   private static boolean failOnMissingResource = Boolean.TRUE;
   
   // Post-Construct Methods --------------------------------------

   /**
    * Registers the editor's own resources and switches the caches to fast mode.
    */
   public void init()
   {
      LOGGER.debug("init");
      
      try
      {
         // Loaded with the default locale; the editor's own texts and icons are stored under
         // NullPlugIn.class.
         ResourceBundle resources = ResourceBundle.getBundle("seeme.gui.SeeMe");

         registerResources(NullPlugIn.class, "/seeme/gui/gifs", resources);
         
         ((FastHashMap) cachedIconPaths).setFast(true);
         ((FastHashMap) cachedIcons).setFast(true);
         ((FastHashMap) cachedResourceBundles).setFast(true);
         
      } catch (MissingResourceException e)
      {
         // An Error is thrown instead of falling back, because no text lookup can work without
         // this bundle.
         LOGGER.error("seeme/gui/SeeMe.properties not found", e);
         
         // Fallback not possible, because ResourceBundle not found.
         throw new Error("seeme/gui/SeeMe.properties not found");
      }
   }

   /**
    * Registers resources for an Id.
    * 
    * @param id Class<? extends PlugIn>, the id under which the resources are registered. Cannot be null.
    * @param pathToPics String, the path to pictures, under which the gif-files are found and loaded later. Can be null, when no icons are to be found.
    * @param bundle ResourceBundle, the bundle containing the properties to be loaded by this <code>SeeMeResourceGrabber</code>. Can be null.
    */
   public static void registerResources(Class<? extends PlugIn> id, String pathToPics, ResourceBundle bundle)
   {
      Validate.notNull(id, "Parameter 'id' must not be null");

      // A trailing slash is added, so "/a/gifs" and "/a/gifs/" give the same base for lookups of
      // name.gif.
      if (pathToPics != null)
      {
         String u = pathToPics;
         if (!u.endsWith("/"))
         {
            u = u + "/";
         }
         
         LOGGER.debug("registerResources: id=" + id + "; path=" + u);
         // A second registration under the same id replaces the earlier path or bundle.
         cachedIconPaths.put(id, u);
      }
      
      if (bundle != null)
      {
         LOGGER.debug("registerResources: id=" + id + "; bundle=" + bundle + "; bundle-locale=" + bundle.getLocale());
         cachedResourceBundles.put(id, bundle);
      }
   }
   
   /**
    * Unregisters the resources of the given id.
    * 
    * @param id Class<? extends PlugIn>, the id of the resources to be removed.
    */
   public static void unregisterResources(Class<? extends PlugIn> id)
   {
      // The icon cache is keyed by URL and is not cleared here, so icons already loaded for this
      // id stay cached.
      Validate.notNull(id, "Parameter 'id' must not be null");
      
      // After removal, text lookups for this id fail the null check in getText, and icon lookups
      // use the base "null".
      cachedIconPaths.remove(id);
      cachedResourceBundles.remove(id);
   }
   
   // Static Methods ----------------------------------------------

   /**
    * Utility method to get first Character of a String from ResourceBundle.<br/>
    * This method is actually a delegator to {@link #getText(Class, String)}.
    * 
    * @param key String.
    * @return char, the first character of the found String.
    * @throws MissingResourceException
    * @see #getText(Class, String)
    */
   public static char getFirstCharacter(final String key) throws MissingResourceException
   {
      return getFirstCharacter(NullPlugIn.class, key);
   }

   /**
    * Utility method to get first Character of a String from ResourceBundle.<br/>
    * This method is actually a delegator to {@link #getText(Class, String)}.
    * 
    * @param id Class<? extends PlugIn>, the id under which the Resources have been registered before.
    * @param key String.
    * @return char, the first character of the found String.
    * @throws MissingResourceException
    * @see #getText(Class, String)
    */
   public static char getFirstCharacter(Class<? extends PlugIn> id, final String key) throws MissingResourceException
   {
      // An empty value throws StringIndexOutOfBoundsException, and so does the "*key*" fallback
      // when the key is empty... but that fallback is never empty.
      return getText(id, key).charAt(0);
   }

   /**
    * Gets string from ResourceBundle.
    * 
    * @param key String. Cannot be null.
    * @exception MissingResourceException, when the desired entry could not be loaded.
    * @return String, the corresponding value or the wildcarded key, when nothing could be loaded.
    */
   public static String getText(String key) throws MissingResourceException
   {
      return getText(NullPlugIn.class, key);
   }

   /**
    * Gets String from ResourceBundle.
    * 
    * @param id Class<? extends PlugIn>, the id under which the Resources have been registered before. Cannot be null.
    * @param key String. Cannot be null.
    * @return String, the corresponding value or the wildcarded key, when nothing could be loaded.
    */
   public static String getText(Class<? extends PlugIn> id, String key) throws MissingResourceException
   {
      String ret = "";

      ResourceBundle res = cachedResourceBundles.get(id);
      // An id with no registered bundle throws IllegalArgumentException instead of
      // MissingResourceException.
      Validate.notNull(res, "Parameter 'res' must not be null.");
      
      try
      {
         ret = res.getString(key);

      } catch (MissingResourceException mre) {
         MissingResourceException mre2;
         
         // The exception is rebuilt so its message names the editor module or the plugin, and it
         // keeps the original stack trace.
         if (id == NullPlugIn.class)
         {
            mre2 = new MissingResourceException(mre.getMessage() + " (editor module)", mre.getClassName(), mre.getKey());
            mre2.setStackTrace(mre.getStackTrace());
            
         } else {
            mre2 = new MissingResourceException(mre.getMessage() + ", plugin: " + id.getName(), mre.getClassName(), mre.getKey());
            mre2.setStackTrace(mre.getStackTrace());
         }
         
         // The flag is only read here and starts out true, so by default a missing key always
         // throws.
         if (failOnMissingResource)
         {
            throw mre2;
            
         } else {
            LOGGER.error(mre2, mre2);
            
            // Return the wildcard-String key ("*key*"), to show what string is missing.
            return "*" + key + "*";
         }
      }

      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("#getText('" + key + "'@" + id.getName() + "): '" + ret + "'");
      }

      return ret;
   }

   /**
    * Delegates to {@link #getText(Class, String, Object...)}.
    * 
    * @param key String. Cannot be null.
    * @param args Object in varargs, Object to format String. Each pattern will be replaced once by a corresponding parameter.
    * @return String, the formatted value.
    */
   public static String getText(String key, Object... args) throws MissingResourceException
   {
      return getText(NullPlugIn.class, key, args);
   }
   
   /**
    * Gets String from ResourceBundle, and replaces Patterns of type <code>{0}</code> with the corresponding value,
    * just like {@link MessageFormat#format(String, Object...)}.
    * 
    * @param id Class<? extends PlugIn>, the id under which the Resources have been registered before. Cannot be null.
    * @param key String. Cannot be null.
    * @param args Object in varargs, Object to format String. Each pattern will be replaced once by a corresponding parameter.
    * @return String, the formatted value.
    */
   public static String getText(Class<? extends PlugIn> id, String key, Object... args) throws MissingResourceException
   {
      // The value goes through MessageFormat, so a single quote in the text has to be written as
      // two quotes ('') to show up.
      return MessageFormat.format(getText(id, key), args);
   }

   /**
    * Loads the Iconfile of the given icon name from the classpath:
    * /<i>iconpath</i>/<i>iconname</i>.gif.
    * 
    * @param iconName String, the icons name (eg.: arrow.gif).
    * @return ImageIcon, the loaded icon.
    */
   public static ImageIcon getAnyIcon(String iconName)
   {
      return getAnyIcon(NullPlugIn.class, iconName);
   }

   /**
    * This method does the same as {@link #getAnyIcon(Class, String)},
    * but it only reports whether the icon could be loaded or not.
    * A loadable icon is cached.
    * 
    * @param iconName String. Cannot be null.
    * @return boolean, true when the Icon could be loaded, false when not.
    * @see #isIconAvailable(Class, String)
    */
   public static boolean isIconAvailable(String iconName)
   {
      return isIconAvailable(NullPlugIn.class, iconName);
   }

   /**
    * This method does the same as {@link #getAnyIcon(Class, String)},
    * but it only reports whether the icon could be loaded or not.
    * A loadable icon is cached.
    * 
    * @param id Class<? extends PlugIn>, the plugin ID, whether the desired resource is on the classpath. Cannot be null.
    * @param iconName String. Cannot be null.
    * @return boolean, true when the Icon could be loaded, false when not.
    * @see #getAnyIcon(Class, String)
    */
   public static boolean isIconAvailable(Class<? extends PlugIn> id, String iconName)
   {
      LOGGER.debug("#isIconAvailable: " + iconName);

      // With no path registered, base is null and the lookup name starts with "null".
      String base = cachedIconPaths.get(id);
      // A name without a leading slash is looked up relative to the id class's package.
      URL url = id.getResource(base + iconName);

      if (url == null)
      {
         return false;
      }
      
      // The key is the full external URL, so the same file reached through different ids is cached
      // only once.
      if (cachedIcons.containsKey(url.toExternalForm()))
      {
         return true;
      }

      InputStream openStream = null;
      try
      {
         // The stream is opened only to show that the resource can be read; the image is loaded
         // from the URL.
         openStream = url.openStream();
         ImageIcon image = new ImageIcon(url);

         cachedIcons.put(url.toExternalForm(), image);
         return true;
      } catch (Exception e)
      {
         return false;
      } finally
      {
         IOUtils.closeQuietly(openStream);
      }
   }

   /**
    * Loads the Iconfile of the given icon name from the classpath:
    * /<i>iconpath</i>/<i>iconname</i>.gif.
    * 
    * @param id Class<? extends PlugIn>, the id under which the Resources have been registered before. Cannot be null.
    * @param iconName String, the icons name (eg.: arrow.gif).
    * @return ImageIcon, the loaded icon. When the Icon could not be loaded, an empty image of 0px width and 0px height is returned instead.
    * Use {@link #isIconAvailable(Class, String)} to check this beforehand.
    */
   public static ImageIcon getAnyIcon(Class<? extends PlugIn> id, String iconName)
   {
      LOGGER.debug("#getAnyIcon: " + iconName);

      String base = cachedIconPaths.get(id);
      URL url = id.getResource(base + iconName);

      if (url == null)
      {
         LOGGER.debug("#getAnyIcon(): failed. id='" + id.getCanonicalName() + "', iconName='" + iconName + "'");
         // One shared empty icon is returned for every miss, so callers must not change it.
         return IMAGE_ICON;
      }

      if (cachedIcons.containsKey(url.toExternalForm()))
      {
         // A cached entry is returned as the same instance each time.
         return cachedIcons.get(url.toExternalForm());
      }

      InputStream openStream = null;
      ImageIcon image = null;
      try
      {
         openStream = url.openStream();
         image = new ImageIcon(url);

         cachedIcons.put(url.toExternalForm(), image);

         LOGGER.debug("#getAnyIcon(): ok. iconName: " + iconName + "; url=" + url);

      } catch (Exception e)
      {
         LOGGER.debug("#getAnyIcon(): failed. " + e.getMessage() + "; base=" + base + "; iconName=" + iconName, e);
         // A failed load is not cached, so every later call tries the load again.
         image = IMAGE_ICON;

      } finally
      {
         IOUtils.closeQuietly(openStream);
      }

      return image;
   }

   /**
    * Returns the URL of the given resource, looked up on the classpath
    * relative to the registered path.
    *  
    * @param resourceName String, the desired filename. Cannot be null.
    * @return URL, the resource URL, null when not found.
    */
   public static URL getResource(String resourceName)
   {
      return getResource(NullPlugIn.class, resourceName);
   }
   
   /**
    * Returns the URL of the given resource, looked up on the classpath
    * relative to the path registered for the id.
    * 
    * @param id Class<? extends PlugIn>, the id under which the Resources have been registered before. Cannot be null.
    * @param resourceName String, the desired filename. Cannot be null.
    * @return URL, the resource URL, null when not found.
    */
   public static URL getResource(Class<? extends PlugIn> id, String resourceName)
   {
      Validate.notNull(id, "Parameter 'id' must not be null.");
      Validate.notNull(resourceName, "Parameter 'resourceName' must not be null.");
      
      LOGGER.debug("#getResource: " + resourceName);

      String base = cachedIconPaths.get(id);
      // The same base path as for icons is used, so any file under the registered directory can be
      // found.
      URL resource = id.getResource(base + resourceName);
      
      return resource;
   }
   
   /**
    * Utility method to get icon from ResourceBundle.
    * <p/><p/>
    * This method is actually a delegator to {@link #getText(Class, String)} followed by {@link #getAnyIcon(Class, String)}.
    * 
    * @param key String.
    * @return ImageIcon. When the Icon could not be loaded or found, an empty image of 0px width and 0px height is returned instead.
    * @throws MissingResourceException
    * @see #getText(Class, String)
    */
   public static ImageIcon getPropertyIcon(String key) throws MissingResourceException
   {
      return getPropertyIcon(NullPlugIn.class, key);
   }
   
   /**
    * Utility method to get icon from ResourceBundle.
    * <p/><p/>
    * This method is actually a delegator to {@link #getText(Class, String)} followed by {@link #getAnyIcon(Class, String)}.
    * 
    * @param id Class<? extends PlugIn>, the id under which the Resources have been registered before. Cannot be null.
    * @param key String.
    * @return ImageIcon. When the Icon could not be loaded or found, an empty image of 0px width and 0px height is returned instead.
    * @throws MissingResourceException
    * @see #getText(Class, String)
    */
   public static ImageIcon getPropertyIcon(Class<? extends PlugIn> id, String key) throws MissingResourceException
   {
      // The key's value is used as the icon file name; a missing key throws here, before any icon
      // lookup.
      String filename = getText(id, key);
      return getAnyIcon(id, filename);
   }
   
   /**
    * hasValue
    * 
    * @param key String. Cannot be null..
    * @return boolean, true when there is a value available for the key, false when not.
    */
   public static boolean hasValue(String key)
   {
      return hasValue(NullPlugIn.class, key);
   }
   
   /**
    * hasValue
    * 
    * @param id Class<? extends PlugIn>. Cannot be null..
    * @param key String. Cannot be null..
    * @return boolean, true when there is a value available for the key, false when not.
    */
   public static boolean hasValue(Class<? extends PlugIn> id, String key)
   {
      try
      {
         // The NullPointerException catch covers an id with no registered bundle, which then
         // reports false.
         cachedResourceBundles.get(id).getString(key);
         return true;
         
      } catch (MissingResourceException e)
      {
         return false;
      } catch (NullPointerException e)
      {
         return false;
      }
   }
}
