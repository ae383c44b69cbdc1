package seeme.commons.io.serialization;

import java.io.IOException;

/**
 * Ein Patch, der nach der Deserialisierung angewendet wird.
 * 
 */
public interface IPatch {
  /**
   * Patch durchf&uuml;hren. Ausnahmen durchreichen.
   * 
   * @throws IOException
   * @throws ClassNotFoundException
   */
  void patch() throws IOException, ClassNotFoundException;
  
}
