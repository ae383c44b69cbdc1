/*
 * execute does nothing and reports success. The only state is the protected finished flag, which
 * starts as true.
 */
package tordalor.cmeattic.OLD.seeme.controller.message;

import seeme.controller.message.Message;
import seeme.plugin.PlugInClass;

@Deprecated  @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
public class ResizeBasicElementEndMessage extends Message {
	
	private final static long serialVersionUID = 6217984764987681635L;

	protected boolean finished = true;

	public ResizeBasicElementEndMessage(){
		
	}

	public boolean execute(){
		return true;
	}
}
