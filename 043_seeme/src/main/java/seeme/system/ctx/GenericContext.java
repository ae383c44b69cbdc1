package seeme.system.ctx;

import java.util.Map;

/**
 * Base of the context interfaces. A context interface declares a getter with a
 * named {@link javax.annotation.Resource} for each bean it makes available;
 * {@link GenericContextFactory} implements it on a Spring context.
 */
public interface GenericContext {

    /**
     * @param <T>
     *            the bean's type
     * @param aName
     *            the bean's name
     * @param aType
     *            the bean's type
     * @return the bean, or null if the context defines no bean of that name
     */
    <T> T getBean(String aName, Class<T> aType);

    /**
     * @param <T>
     *            the type
     * @param aType
     *            the type
     * @return the beans of the given type by their names
     */
    <T> Map<String, T> getBeansOfType(Class<T> aType);

    /**
     * Injects the context's beans into the properties of an object that the
     * context did not create, matching by type.
     * 
     * @param aObject
     *            the object
     */
    void doInjections(Object aObject);
}
