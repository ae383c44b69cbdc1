/*
 * Passes every read through ProxyInputStream to the wrapped stream and carries metadata alongside
 * it. The metadata array is copied into a new list at construction, and getMetadata returns that
 * list, not a copy.
 */
package seeme.io;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.input.ProxyInputStream;

import seeme.commons.io.IModelMetaData;

public class MetadataDecoratedInputStream extends ProxyInputStream {
	
	private final List<IModelMetaData> itsMetadata;
	
	public MetadataDecoratedInputStream(InputStream aSubject, IModelMetaData... aMetadata) {
		super(aSubject);
		itsMetadata = new ArrayList<>();
		itsMetadata.addAll(Arrays.asList(aMetadata));
	}
	
	public Collection<IModelMetaData> getMetadata(){
		return itsMetadata;
	}
}
