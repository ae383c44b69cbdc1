package seeme.utils;

import org.apache.commons.collections.Predicate;

/**
 * <p>
 * adapter class generifying the {@link Predicate} interface. Protected method {@link TypedPredicate#evaluateTyped(Object)} is added
 * in order to override by subclasses for expressing the concrete predicate. 
 * </p>
 *
 */
public abstract class TypedPredicate<T> implements Predicate {

    /**
     * {@inheritDoc}.
     */
    @SuppressWarnings("unchecked")
    public boolean evaluate(final Object aObject) {
        // The cast is not checked at runtime; an argument of the wrong type fails inside
        // evaluateTyped with a ClassCastException, if at all.
        final T t = (T) aObject;
        return evaluateTyped(t);
    }

    /**
     * evaluates the given typed object.
     * @param aObject the object to evaluate
     * @return <code>true</code> iff the object fulfills the expressed condition
     */
    protected abstract boolean evaluateTyped(final T aObject);

}
