/*
 * Static entry points that register, look up and shut down the SeeMe context through
 * GenericContextFactory. Registration and shutdown both use NullPlugIn together with the
 * SystemContext and ModelContext classes.
 */
package seeme.system;

import seeme.model.ctx.ModelContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.NullPlugIn;

/**
 * Provides the SeeMeContext.<br>
 */
public abstract class SeeMeContextFactory {

  /**
   * Creates the SeeMeContext for this System.
   */
  public static void createAndRegister(final ClassLoader aClassLoader,
      final String... sources) {
    GenericContextFactory.createAndRegister(NullPlugIn.class, sources,
        SeeMeContext.class,

        new Class[] { SystemContext.class, ModelContext.class });
  }

  public static SeeMeContext getContext()
      throws IllegalStateException {
    return (SeeMeContext) GenericContextFactory
        .getContext(SeeMeContext.class);
  }

  /**
   * Passes the same plugin class and context classes as createAndRegister, so the two lists must
   * be changed together.
   */
  public static void shutdown() {
    GenericContextFactory.shutdown(NullPlugIn.class, new Class[] {
        SystemContext.class, ModelContext.class });
  }

}
