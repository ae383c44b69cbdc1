package seeme.system.plugin;

import seeme.plugin.PlugIn;

/**
 * Implementierung eines instanziierbar-unmöglichen PlugIns, damit als Dummy-Value für null
 * anstelle von diversen Bsps von string-Literalen.
 *
 */
public abstract class NullPlugIn implements PlugIn
{
   /**
    * Dieser Typ ist in der Hierarchie simuliert, damit als Dummy-Value für null-valuen nun ein Objekt existiert.
    */
   public NullPlugIn()
   {
      // Always throws, so no subclass instance can ever exist; only the class object is used, as a
      // placeholder for null.
      throw new Error(); // dieser konstruktor darf nicht verwendet werden.
   }
}
