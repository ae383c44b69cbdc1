/*
 * Keeps named ElementExtension objects in two hash maps, a serialized persistent one and a
 * transient deprecated volatile one. Callers reach an entry by a String key or by a Class, whose
 * getName() becomes the key, so both forms share entries. Lookups create missing entries, contains
 * and remove calls do not, and serialization drops persistent entries that have no keys before
 * writing. After deserialization the volatile map starts empty.
 */
package seeme.model.structure.extensible;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ExtensibleComponent implements Extensible, Serializable {

  private static final long serialVersionUID = -2007619941709465310L;

  private static final Logger LOGGER = Logger.getLogger(ExtensibleComponent.class);

  /**
   * Only this map is written by default serialization; writeObject first prunes entries whose
   * extension has no keys.
   */
  private Map<String, ElementExtension> persistentExtensionMap = new HashMap<String, ElementExtension>();

  /** @deprecated - use persistentExtensionMap instead of Volatile extension */
  @Deprecated
  private transient Map<String, ElementExtension> volatileExtensionMap = new HashMap<String, ElementExtension>();



  /**
   * Copies each entry of both maps into a fresh component through ElementExtension.duplicate(), so
   * the copy gets its own extension objects under the same keys rather than sharing them.
   */
  public ExtensibleComponent duplicate() {
    ExtensibleComponent theDup = new ExtensibleComponent();
    for (String key : this.persistentExtensionMap.keySet()) {
      theDup.putPersistentElementExtension(key, this.persistentExtensionMap.get(key).duplicate());
    }
    for (String key : this.volatileExtensionMap.keySet()) {
      theDup.putVolatileElementExtension(key, this.volatileExtensionMap.get(key).duplicate());
    }

    return theDup;
  }

  private void putPersistentElementExtension(String aKey, ElementExtension anElementExtension) {
    this.persistentExtensionMap.put(aKey, anElementExtension);
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  private void putVolatileElementExtension(String aKey, ElementExtension anElementExtension) {
    this.volatileExtensionMap.put(aKey, anElementExtension);
  }



  /**
   * Never returns null: a missing key gets a new empty ElementExtension stored under it. So
   * calling get("a") on an empty component makes containsPersistentExtension("a") true afterwards.
   */
  public ElementExtension getPersistentElementExtension(String aKey) {
    ElementExtension theExtension = this.persistentExtensionMap.get(aKey);
    if (theExtension == null) {
      theExtension = new ElementExtension();
      this.persistentExtensionMap.put(aKey, theExtension);
    }
    return theExtension;
  }

  public ElementExtension getPersistentElementExtension(Class<?> aKey) {
    // A Class key becomes its fully qualified name, so getPersistentElementExtension(String.class)
    // and getPersistentElementExtension("java.lang.String") return the same entry.
    String theName = aKey.getName();
    return this.getPersistentElementExtension(theName);
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  public ElementExtension getVolatileElementExtension(String aKey) {
    ElementExtension theExtension = this.volatileExtensionMap.get(aKey);
    if (theExtension == null) {
      theExtension = new ElementExtension();
      this.volatileExtensionMap.put(aKey, theExtension);
    }
    return theExtension;
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  public ElementExtension getVolatileElementExtension(Class<?> aKey) {
    String theName = aKey.getName();
    return this.getVolatileElementExtension(theName);
  }

  public boolean containsPersistentExtension(String aKey) {
    return this.persistentExtensionMap.containsKey(aKey);
  }

  public boolean containsPersistentExtension(Class<?> aKey) {
    String theName = aKey.getName();
    return this.persistentExtensionMap.containsKey(theName);
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  public boolean containsVolatileExtension(String aKey) {
    return this.volatileExtensionMap.containsKey(aKey);
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  public boolean containsVolatileExtension(Class<?> aKey) {
    String theName = aKey.getName();
    return this.volatileExtensionMap.containsKey(theName);
  }

  /**
   * Checks the persistent map first and falls back to the volatile map only when the key is absent
   * there.
   */
  public boolean containsExtension(String aKey) {
    boolean containsKey = false;
    containsKey = this.persistentExtensionMap.containsKey(aKey);
    if (!containsKey) {
      containsKey = this.volatileExtensionMap.containsKey(aKey);
    }
    return containsKey;
  }

  public boolean containsExtension(Class<?> aKey) {
    String theName = aKey.getName();
    return this.containsExtension(theName);
  }

  public Set<String> getPersistentExtensions() {
    // Returns the map's live key view, so removing from this set removes the entry, and later
    // insertions show up in it.
    return this.persistentExtensionMap.keySet();
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  public Set<String> getVolatileExtensions() {
    return this.volatileExtensionMap.keySet();
  }

  /**
   * Removes the key from both maps; a key absent from either map is silently ignored.
   */
  public void removeElementExtension(String aKey) {
    this.persistentExtensionMap.remove(aKey);
    this.volatileExtensionMap.remove(aKey);
  }

  public void removeElementExtension(Class<?> aKey) {
    String theName = aKey.getName();
    this.removeElementExtension(theName);
  }

  public void removePersistentElementExtension(String aKey) {
    this.persistentExtensionMap.remove(aKey);
  }

  public void removePersistentElementExtension(Class<?> aKey) {
    String theName = aKey.getName();
    this.removePersistentElementExtension(theName);
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  public void removeVolatileElementExtension(String aKey) {
    this.volatileExtensionMap.remove(aKey);
  }

  /**
   * @deprecated - use persistentExtensionMap instead of Volatile extension
   */
  @Deprecated
  public void removeVolatileElementExtension(Class<?> aKey) {
    String theName = aKey.getName();
    this.removeVolatileElementExtension(theName);
  }




  // Drops empty persistent extensions before serializing
  private void writeObject(ObjectOutputStream oos) throws IOException {
    // Mutates the object being written: empty persistent extensions are deleted from this
    // instance, not only from the stream.
    LOGGER.debug("writing.");
    Set<String> keys = this.getPersistentExtensions();
    // Keys are gathered in a separate list because removing from the map while looping over its
    // live key set would throw ConcurrentModificationException.
    List<String> deleteKeys = new ArrayList<String>();
    for (String key : keys) {
      // The key already exists here, so this lookup never inserts a new entry while iterating.
      if (this.getPersistentElementExtension(key).getKeys().isEmpty()) {
        deleteKeys.add(key);
      }
    }

    for (String key : deleteKeys) {
      this.removePersistentElementExtension(key);
    }

    oos.defaultWriteObject();
  }

  // The transient volatile map is not serialized, so it is recreated here
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject(); // must be called
    // Deserialization skips field initializers of this class, so without this the transient map
    // would be null and every volatile or combined call would throw NullPointerException.
    this.volatileExtensionMap = new HashMap<>();
  }

}
