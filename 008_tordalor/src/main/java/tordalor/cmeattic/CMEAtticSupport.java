package tordalor.cmeattic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IClassResolver;
import seeme.commons.io.serialization.impl.RegexClassResolver;

public class CMEAtticSupport {
	
	private static final Logger LOGGER = Logger.getLogger( CMEAtticSupport.class );
	
	/**
	 * Hook called from writeObject of the old classes after defaultWriteObject; it only logs and
	 * writes nothing extra to the stream.
	 */
	public static void writeObject(ObjectOutputStream oos, Class<?> aType) throws IOException {
		LOGGER.debug( "wrote instance of '"+aType.getCanonicalName()+"'." );
	}
	
	/**
	 * Counterpart of writeObject; it must read nothing, since writeObject wrote nothing beyond the
	 * default fields.
	 */
	public static void readObject(ObjectInputStream ois, Class<?> aType) throws IOException, ClassNotFoundException {
		LOGGER.debug( "read instance of '"+aType.getCanonicalName()+"'." );
	}
	
	// maps old model and message class names (also array types) onto the classes below tordalor.cmeattic.OLD
	public static IClassResolver getClassResolver_forOldModels() {
		// Example: "[Lseeme.model.structure.Element" becomes
		// "[Ltordalor.cmeattic.OLD.seeme.model.structure.Element"; group 1 keeps the array prefix,
		// so arrays map too.
		return new RegexClassResolver(CMEAtticSupport.class.getClassLoader(),	
				"^(\\[*L)?(seeme\\.model\\.structure\\..*|seeme\\.controller\\.message\\..*)$", "$1tordalor.cmeattic.OLD.$2");
	}
	
	// maps sun.* class names (also array types) onto the classes below tordalor.cmeattic.SUNJDK14
	public static IClassResolver getClassResolver_forSunJDK14() {
		// Example: "sun.foo.Bar" becomes "tordalor.cmeattic.SUNJDK14.sun.foo.Bar"; names without the
		// sun. prefix are left unmatched.
		return new RegexClassResolver(CMEAtticSupport.class.getClassLoader(),	
				"^(\\[*L)?(sun\\..*)$", "$1tordalor.cmeattic.SUNJDK14.$2");
	}
	
}
