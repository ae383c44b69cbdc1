package plugins;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.cmeattic.ctx.CMEAtticContext;

/**
 * Loads old .cme models; the classes under tordalor.cmeattic.OLD and SUNJDK14 only exist so that old
 * serialized streams can still be resolved and read.
 */
@PlugInDetail( icon = "plugins/s_f_back.gif", 
	description = "Dieses PlugIn ermöglicht das Laden 'alter' .cme-Modelle und ist Container alter Klassen.",
	plugInId = "plugins.CMEAttic", displayName = "cme Attic", daemon=true )
@PlugInContext( beans = "/META-INF/spring/plugins.CMEAttic-context.xml", contextType = CMEAtticContext.class )
public class CMEAttic extends SimplePlugInImpl {
	
	private static final Logger LOGGER = Logger.getLogger( CMEAttic.class );
	
	public void init() throws PlugInException {    	
    	LOGGER.info( "Starting: CMEAttic" );
	}
	
	public void shutdown() throws PlugInException {
	}
	
}
