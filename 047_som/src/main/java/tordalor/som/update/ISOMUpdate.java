/*
 * Contract for a step that rewrites a DOM document and returns it.
 */
package tordalor.som.update;

import org.w3c.dom.Document;

public interface ISOMUpdate
{
   public static final String SERVICE_NAME = ISOMUpdate.class.getName();

   public Document update(final Document aDocument) throws UpdateException;
}
