/*
 * Declares the extension contract implemented by ExtensibleComponent: look up, test and remove
 * keyed extensions, each offered with a String key and with a Class<?> key. Extensions live in a
 * persistent store or in a deprecated volatile store, and the combined contains and remove methods
 * act on both.
 */
package seeme.model.structure.extensible;

import java.util.Set;

public interface Extensible {

  /**
   * Implementations may create an extension on lookup rather than return null, as
   * ExtensibleComponent does.
   */
  public ElementExtension getPersistentElementExtension(String aKey);

  public ElementExtension getPersistentElementExtension(Class<?> aKey);

  @Deprecated
  public ElementExtension getVolatileElementExtension(String aKey);

  @Deprecated
  public ElementExtension getVolatileElementExtension(Class<?> aKey);

  public boolean containsPersistentExtension(String aKey);

  public boolean containsPersistentExtension(Class<?> aKey);

  @Deprecated
  public boolean containsVolatileExtension(String aKey);

  @Deprecated
  public boolean containsVolatileExtension(Class<?> aKey);

  /**
   * Unlike the store-specific checks, this one reports whether a key exists in either store.
   */
  public boolean containsExtension(String aKey);

  public boolean containsExtension(Class<?> aKey);

  public Set<String> getPersistentExtensions();

  @Deprecated
  public Set<String> getVolatileExtensions();

  public void removePersistentElementExtension(String aKey);

  public void removePersistentElementExtension(Class<?> aKey);

  @Deprecated
  public void removeVolatileElementExtension(String aKey);

  @Deprecated
  public void removeVolatileElementExtension(Class<?> aKey);

  public void removeElementExtension(String aKey);

  public void removeElementExtension(Class<?> aKey);

}
