package seeme.utils.sort;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a processing method whose entry must run after the entries of the given classes (see
 * {@link SortUtils#createGraph(java.util.List, String)}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface After {

	/**
	 * the classes of the entries that run before the annotated one
	 */
	Class<?>[] id();
}
