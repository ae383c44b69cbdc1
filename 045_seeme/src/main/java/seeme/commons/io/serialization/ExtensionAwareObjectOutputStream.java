package seeme.commons.io.serialization;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.log4j.Logger;

import seeme.plugin.PlugInClass;
import seeme.system.plugin.impl.ExtensionClassLoader;

/**
 * For each class descriptor of a plugin class, writes the extension id after it, so that
 * ExtensionAwareObjectInputStream can find the right class loader.
 */
public class ExtensionAwareObjectOutputStream extends ObjectOutputStream {
  private static final Logger LOGGER = Logger.getLogger(ExtensionAwareObjectOutputStream.class);
  
  /**
   * Maps the extension names to the classnames (type) Info about from which 
   * extensions which objects are stored.
   */
  private MultiMap itsExtensionNames;
  
  /**
   * Init
   * @param aOut
   * @throws IOException
   */
  public ExtensionAwareObjectOutputStream(final OutputStream aOut) throws IOException {
    super(aOut);
    
    itsExtensionNames = new MultiValueMap();
  }


  /**
   * Erzeuge Liste der Extensionnamen welche von den Klassen registriert wurden.
   * @return Set der Extensionnamen
   */
  public Set<String> getExtensionNames() {
    // Holds the extensions of all classes whose descriptors have been written to this stream so
    // far.
    return itsExtensionNames.keySet();
  }
  

  /**
   * Wenn eine Klasse
   * 
   * <ul>
   *   <li>vom ExtensionLoader geladen wurde oder</li>
   *   <li>mit einer ExtensionAnnotation markiert wurde</li>
   * </ul>
   * 
   * wird der zugeh&ouml;rige Extensionname in den serialisierten Stream reingeschrieben.
   * 
   * @param aClass Die Klasse
   * @throws IOException 
   */
  protected void annotateClass(final Class<?> aClass) throws IOException {
    // Plain classes get no annotation. On reading, they must then load through the default loader
    // or a resolver.
    String extensionName = getExtensionName(aClass);

    if(extensionName != null) {
      itsExtensionNames.put(extensionName, aClass.getName());
      
      writeUTF(extensionName);
    }
  }


  protected String getExtensionName(final Class<?> aClass) {
    String extensionName;
    // The loader check wins over the PlugInClass annotation. An annotated class that was loaded by
    // an ExtensionClassLoader reports that loader's id.
    if(aClass.getClassLoader() instanceof ExtensionClassLoader) {
      // für die Extensionloader
      ExtensionClassLoader extensionClassLoader = (ExtensionClassLoader) aClass.getClassLoader();
      
      extensionName = extensionClassLoader.getExtensionId();
      
      LOGGER.debug("Class '" + aClass.getName() + "' was loaded by classloader for extension '" + extensionName + "'.");

    }else if(aClass.isAnnotationPresent(PlugInClass.class)) {
      //  für die annotierten Klassen
      PlugInClass plugInClass = (PlugInClass) aClass.getAnnotation(PlugInClass.class);
      
      extensionName = plugInClass.extensionName();      

      LOGGER.debug("Class '" + aClass.getName() + "' is annotated to be used from extension '" + extensionName + "'.");
    }else {
      // keine Extension
      extensionName = null;
      
      LOGGER.trace("Class '" + aClass.getName() + "' has nothing to do with an extension.");
    }
    return extensionName;
  }
}
