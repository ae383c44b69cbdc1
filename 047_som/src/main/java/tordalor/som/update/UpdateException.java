/*
 * Checked exception that ISOMUpdate.update declares for a failed update; each constructor passes
 * its message and cause unchanged to Exception.
 */
package tordalor.som.update;

public class UpdateException extends Exception
{
   private static final long serialVersionUID = 8669991214972998818L;

   public UpdateException()
   {
      super();
   }

   public UpdateException(String aMessage)
   {
      super(aMessage);
   }

   public UpdateException(Throwable aCause)
   {
      super(aCause);
   }

   public UpdateException(String aMessage,Throwable aCause)
   {
      super(aMessage,aCause);
   }
}
