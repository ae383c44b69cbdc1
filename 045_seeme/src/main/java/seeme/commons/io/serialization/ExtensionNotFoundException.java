/*
 * A ClassNotFoundException that also names the extension whose class loader was missing while a
 * class was being resolved.
 */
package seeme.commons.io.serialization;

public class ExtensionNotFoundException extends ClassNotFoundException {
  
  private static final long serialVersionUID = 688243269853715663L;
  
  private final String itsExtension;

  public ExtensionNotFoundException(final String aMessage, final String aExtension) {
    super(aMessage);
    
    itsExtension = aExtension;
  }


  public String getExtension() {
    return itsExtension;
  }

}
