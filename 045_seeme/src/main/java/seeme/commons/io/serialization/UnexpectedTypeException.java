package seeme.commons.io.serialization;

import java.io.IOException;

import org.apache.commons.lang.Validate;

/**
 * When SeeMe reads data from a stream and the object read is not of the
 * expected type T, an Exception of this type will be thrown to indicate that fact.
 * 
 */
public class UnexpectedTypeException extends IOException {

  private static final long serialVersionUID = -8437842162364271320L;

  private final Class<?> itsExpectedType;

  private final Class<?> itsActualType;

  /**
   * 
   * @param string
   * @param aExpectedType
   * @param aActualType
   */
  UnexpectedTypeException(final String string, final Class<?> aExpectedType, final Class<?> aActualType) {
    super(string);

    Validate.notNull(aExpectedType, "Parameter 'aExpectedType' must not be null.");
    Validate.notNull(aActualType, "Parameter 'aActualType' must not be null.");
    Validate.isTrue(aExpectedType != aActualType, "Parameter 'aActualType' and 'aExpectedType' must not be equal.");

    itsExpectedType = aExpectedType;
    itsActualType = aActualType;
  }
  
  /**
   * 
   * @return Class&lt;?&gt; -- never <code>null</code>
   */
  public Class<?> getActualClass() {
    return itsActualType;
  }
  
  /**
   * 
   * @return Class&lt;?&gt; -- never <code>null</code>
   */
  public Class<?> getExpectedType() {
    return itsExpectedType;
  }
}
