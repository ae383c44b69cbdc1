/*
 * Deserializes objects and finds classes that the default class lookup cannot load. Registered
 * IClassResolver services are tried first. After that, the extension name written behind the class
 * descriptor is read and mapped to that extension's class loader. Each object passed to
 * resolveObject is recorded in the current thread's PatchCollector context. Old extension names
 * are translated through a static table that is filled once, when the class is initialized.
 */
package seeme.commons.io.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.impl.ExtensionClassLoaderRepository;
import seeme.system.service.IServiceManager;

public class ExtensionAwareObjectInputStream extends ObjectInputStream {
  
  /**
   * ReInit Stuff. When extension are renamed old names are 
   * put into this mapping.
   * 
   * Sinnvolle Eintr&auml;ge sind:
   * <pre>
   *   <ul>
   *     <li>&quot;QuickFormat2&quot; -&gt; &quot;seeme-plugin-QuickFormat2&quot;</li>
   *   </ul>
   * </pre>
   */
  private static Map<String, String> oldExtensionNames;
  
  /**
   * Maps an old extension name to its current one; registering the same old name again replaces
   * the earlier target.
   */
  private static void registerExtensionRenaming(
      final String aOldName, 
      final String aNewName) {
    ExtensionAwareObjectInputStream.oldExtensionNames.put(aOldName, aNewName);
  }
  
  static  {
    // The map must exist before the registrations below, which write into it.
    ExtensionAwareObjectInputStream.oldExtensionNames = new TreeMap<String, String>();
    
    // configure mappings
    registerExtensionRenaming("QuickFormat2", "seeme-plugin-QuickFormat2");
    registerExtensionRenaming("TextEditor", "seeme-plugin-TextEditor");
  }


  private static final Logger LOGGER = Logger.getLogger(ExtensionAwareObjectInputStream.class);
  
  
  
  /**
   * Init
   * @param aInputStream
   * @throws IOException
   */
  public ExtensionAwareObjectInputStream(final InputStream aInputStream) throws IOException {
    super(aInputStream);

    // Without this call, ObjectInputStream never invokes resolveObject, so no object would reach
    // the PatchCollector context.
    enableResolveObject(true);
  }

  /**
   * {@inheritDoc}
   */
  protected Object resolveObject(final Object aObj) throws IOException {
    // Adds the object to the context of the current thread and returns it unchanged.
    PatchCollector.getContext().registerObject(aObj);
    
    return aObj;
  }
  
  
  /**
   * {@inheritDoc}
   */
  protected Class<?> resolveClass(final ObjectStreamClass aDesc) throws IOException, ClassNotFoundException {
    try {
      return super.resolveClass(aDesc);
    } catch (ClassNotFoundException cnfe) {
      LOGGER.debug("failed to load '" + aDesc.getName() + "' instantly. Starting tricks.");

      String name = aDesc.getName();
      
      // registrierte ClassResolver versuchen
      for(IClassResolver resolver:getClassResolvers()) {
        // Resolvers are tried in the order the service manager returns them. A resolver that
        // claims the class but then throws is logged, and the next one is tried.
        if(resolver.canResolve(aDesc)) {
          try {
            return resolver.resolve(aDesc);
          }catch(ClassNotFoundException e) {
            LOGGER.info(resolver + " claimed to be able to load class, but failed. " + e);
          } catch(NoClassDefFoundError e) {
            LOGGER.info(resolver + " claimed to be able to load class, but failed. " + e);
          }
        }
      }

      String extension;
      try {
        // Reads the extension name that ExtensionAwareObjectOutputStream.annotateClass writes
        // after the class descriptor; if it cannot be read, the lookup fails with
        // ClassNotFoundException.
        extension = (String)readUTF();
      }catch(IOException e) {
        ClassNotFoundException classNotFoundException =  new ClassNotFoundException("Class '" + name + "' not found. (No resolver matched and no extensionAnnotation found.)");
        throw classNotFoundException;
      }
      
      if(extension == null) {
        throw new ClassNotFoundException("Class '" + name + "' not found. No extension annotated for this class.");
      } else {
        // A renamed extension is looked up under its new name; for example, TextEditor becomes
        // seeme-plugin-TextEditor.
        if(ExtensionAwareObjectInputStream.oldExtensionNames.containsKey(extension)) {
          extension = ExtensionAwareObjectInputStream.oldExtensionNames.get(extension);
        }

        ClassLoader plugInClassLoader  = getClassLoader(extension);
        
        // With no loader for the extension, ExtensionNotFoundException carries the extension name
        // back to the caller.
        if(plugInClassLoader == null) {
          throw new ExtensionNotFoundException("Class '" + name + "' not found. Start plugIn from '" + extension + "' and retry.", extension);
        }else {
          // Passing false loads the class without running its static initializers.
          Class<?> forName = Class.forName(name, false, plugInClassLoader);
          LOGGER.debug("Class '" + name + "' in Extension '" + extension + "' found; loader='" + plugInClassLoader + "'");
          return forName;
        }
      }
    }
  }

  
  /**
   * Alle als Service registrierten ClassResolver.
   * @return Liste der ClassResolver
   */
  private List<IClassResolver> getClassResolvers() {
    SystemContext context = (SystemContext) GenericContextFactory.getContext(SystemContext.class);
    IServiceManager serviceManager = context.getServiceManager();  
    List<IClassResolver> services = serviceManager.getServices(IClassResolver.SERVICE_NAME, IClassResolver.class);
    
    return services;
  }


  private ClassLoader getClassLoader(final String aExtensionId) {
    // A null id fails here with IllegalArgumentException and never reaches the repository.
    Validate.notNull(aExtensionId, "Parameter 'aExtensionId' must not be null.");
    
    ClassLoader classLoader = ExtensionClassLoaderRepository.getInstance().getClassLoader(aExtensionId);
        
    return classLoader;
  }
  
}
