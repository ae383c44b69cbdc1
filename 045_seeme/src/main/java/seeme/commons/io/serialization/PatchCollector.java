package seeme.commons.io.serialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.utils.IResourceGrabber;

/**
 * Collects Patches. Ein Patch ist entweder ein Objekt, welches in ein anderes Objekt
 * eingeh&auml;ngt werden muss oder eine Datentransformation, welche w&auml;hrend der 
 * Deserialisierung, jedoch erst nachher vorgenommen werden kann.
 * 
 */
public class PatchCollector {
  /** Logger */
  private static final Logger LOGGER = Logger.getLogger(PatchCollector.class);

  /**
   * Alle Patches, welche w&auml;hrend der Deserialisierung registriert wurden.
   *
   */
  public static class ReadObjectContext {
    private List<IPatch> itsPatches;
    
    /**
     * add() keeps patches only while this is true. readObjectPatched sets it.
     */
    private boolean itsReading;
    
    private Object itsRoot;
    
    /**
     * Filled by ExtensionAwareObjectInputStream.resolveObject, in the order objects are read.
     */
    private List<Object> itsObjects;
    
    /**
     * Fehlerhafte Objekte. Map of Type(Classname) to the Data Object
     * itself to make it easy to fix them, when ressources comes available.
     */
    private Map<String, Set<Object>> itsErratic;
    
    public ReadObjectContext() {
      itsPatches = new ArrayList<IPatch>();
      
      itsReading = false;

      itsObjects = new ArrayList<Object>();

      itsErratic = new TreeMap<String, Set<Object>>();
    }
    
    public void setReading(final boolean aReading) {
      itsReading = aReading;
    }

    public boolean isReading() {
      return itsReading;
    }
    
    /**
     * Aktuelle Liste aller Patch-Objekte
     * @return Liste der Patches
     */
    public List<IPatch> getPatchs() {
      return itsPatches;
    }
    
    /**
     * Setzt das Wurzelobjekt.
     * @param aRoot
     */
    public void setRootObject(final Object aRoot){
      itsRoot = aRoot;
    }

    public Object getRootObject() {
      return itsRoot;
    }
    
    /**
     * Groups objects by key. Within one key, an object equal to one already stored is kept only
     * once.
     */
    public void addErratic(final String aString, final Object aObject) {
      if(!itsErratic.containsKey(aString)) {
        itsErratic.put(aString, new HashSet<Object>());
      }
      
      itsErratic.get(aString).add(aObject);
    }
    
    public void registerObject(final Object aObj) {
      itsObjects.add(aObj);
    }
    
    
    public List<Object> getObjects() {
      return itsObjects;
    }
  }



  /**
   * Each thread has its own context. A fresh one is created whenever none exists, including right
   * after remove().
   */
  private static final ThreadLocal<ReadObjectContext> threadLocalPatchList = new ThreadLocal<ReadObjectContext>() {
    @Override
    protected ReadObjectContext initialValue() {
      return new ReadObjectContext();
    }
  };
  
  /**
   * Add a Patch to the collection.
   * @param aPatch
   */
  public static synchronized void add(IPatch aPatch) {
    final ReadObjectContext context = getContext();
    
    if(context.isReading()) {
      // do not add patches from outside deserialization process
      context.getPatchs().add(aPatch);
    }else {
      // reading not set
      String msg = "Cannot add patch, while not reading through " + PatchCollector.class.getName() + ". Patch will not be applied und this can be fatal!";
      LOGGER.fatal(msg, new IOException(msg));
    }
  }
  
  /**
   * Verwirft den Kontext des aktuellen Threads.
   */
  private static void release() {
    threadLocalPatchList.remove();
  }

  /**
   * Wendet alle registrierten Patches an.
   * 
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private static void work() throws IOException, ClassNotFoundException {
    // Patches run in the order they were registered. The first exception stops the rest and
    // reaches the caller.
    for(IPatch iPatch: threadLocalPatchList.get().getPatchs()) {
      if(LOGGER.isDebugEnabled()) {
        Class<?> clazz = iPatch.getClass();

        // Walks up to the outermost enclosing class, so inner and anonymous patch classes are
        // logged under their owner.
        while(clazz.getEnclosingClass() != null) {
           clazz = clazz.getEnclosingClass();
        }
        LOGGER.debug("los gehts! " + clazz);
      }
      
      iPatch.patch();
    }    
  }
  
  /**
   * Liest ein Objekt und wendet danach alle registrierten Patches an.
   * 
   * @param <T>
   * @param ois
   * @param clazz Use this generic param c to pass the type to check
   * @return das gelesene Objekt oder <code>null</code>
   * @throws IOException 
   * @throws ClassNotFoundException
   * @throws java.lang.StackOverflowError
   */
  public static <T> T readObjectPatched(final ObjectInputStream ois, Class<T> clazz) 
      throws IOException, ClassNotFoundException, StackOverflowError, UnexpectedTypeException {
    try {
      // Begins from a fresh context, so objects and patches left over from an earlier read on this
      // thread do not leak into this one.
      release();
      
      final ReadObjectContext context = getContext(); 
      // Must be set before readObject, so that patches registered from within readObject methods
      // are kept.
      context.setReading(true);

      final Object readObject = ois.readObject();
      
      if(readObject == null) {
        // No patches are applied when the stream holds null.
        return null;
      }
      
      if(!clazz.isInstance(readObject)) {
        String shortIs = ClassUtils.getShortClassName(readObject.getClass());
        String shortShall= ClassUtils.getShortClassName(clazz);

        // If both short names match, for example two classes named "Node" in different packages,
        // the message uses the full names instead.
        if(StringUtils.equals(shortIs, shortShall)) {
          shortIs = readObject.getClass().getName();
          shortShall= clazz.getName();
        }
        
        // Miss match in Data
        SystemContext context1 = (SystemContext) GenericContextFactory.getContext(SystemContext.class);
        IResourceGrabber resourceGrabber = context1.getResourceGrabber();
        // On a type mismatch, no patches are applied.
        throw new UnexpectedTypeException(resourceGrabber.getText("io.input.wrongType", new Object[]{shortIs, shortShall}), clazz, readObject.getClass());
      }
      
      // type Safety ensured
      final T objectPatched = clazz.cast(readObject);
            
      // registrierte Patches anwenden
      work();
      
      return objectPatched;
    } finally {
      // Runs even when an exception is thrown, so the thread does not keep holding the objects and
      // patches.
      release();
    }
  }


  /**
   * Returns the current thread's context and creates one if none exists. Outside
   * readObjectPatched, that context has reading set to false.
   */
  public static ReadObjectContext getContext() {
    return threadLocalPatchList.get();
  }


}
