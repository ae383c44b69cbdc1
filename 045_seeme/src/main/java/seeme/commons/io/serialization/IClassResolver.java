/*
 * Service contract for class lookups that deserialization tries after the default class loading
 * has failed.
 */
package seeme.commons.io.serialization;

import java.io.ObjectStreamClass;

public interface IClassResolver {
  public static final String SERVICE_NAME = IClassResolver.class.getName();
  
  
  boolean canResolve(final ObjectStreamClass aDesc);
  
  Class<?> resolve(final ObjectStreamClass aDesc) throws ClassNotFoundException;
}
