package seeme.commons.swing;

import javax.swing.JTextArea;

/**
 * A read-only text area.
 */
public class DeadTextArea extends JTextArea
{
   // Constants ---------------------------------------------------
   
   private static final long serialVersionUID = -2339533136089773723L;

   // Constructors ------------------------------------------------
   
   /**
    * Default constructor.
    * 
    * @param aText String.
    */
   public DeadTextArea(final String aText)
   {
      // The text is set before the area is disabled, so the constructor's own setText runs while
      // the area is still editable.
      super(aText);
      // Uses the superclass method directly, because the override below ignores every call; this
      // is the only place the area is ever disabled.
      super.setEnabled(false);
   }

   // Methods -----------------------------------------------------
   
   /**
    * Does nothing.
    * 
    * @param isEnabled boolean.
    * @see javax.swing.JTextArea#setEnabled(boolean)
    */
   @Override
   public void setEnabled(boolean isEnabled)
   {
      // do nothing
   }
}
