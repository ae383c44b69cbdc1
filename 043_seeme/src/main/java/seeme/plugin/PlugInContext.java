package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import seeme.system.ctx.GenericContext;

/**
 * Gives a plug-in its own Spring context: the plug-in manager creates it from
 * the XML files named in {@link #beans()} (class path resources of the
 * plug-in) before the plug-in's <code>init()</code> and makes it available as
 * {@link #contextType()}.
 */
@Documented
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInContext {

    /**
     * Class path resources of the Spring XML files; an entry may also hold
     * several, separated by commas.
     * 
     * @return context sources
     */
    String[] beans();

    /**
     * The interface through which the context is read (see
     * {@link seeme.system.ctx.GenericContextFactory#getContext(Class)}).
     * 
     * @return the context type
     */
    Class<? extends GenericContext> contextType();
}
