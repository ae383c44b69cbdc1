/*
 * Holds a loaded Model together with its metadata. The constructor copies the given metadata into
 * a new list, so the caller's array is not shared, but getMetaData returns that list itself rather
 * than a copy.
 */
package seeme.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import seeme.commons.io.IModelMetaData;
import seeme.model.structure.Model;

public class DefaultLoadedModel implements ILoadedModel {

	private final Model	itsModel;
	private final Collection<IModelMetaData> itsMetaData;
	
	public DefaultLoadedModel(Model aModel, IModelMetaData... aMetaData){
		itsMetaData = new ArrayList<>();
		itsModel = aModel;
		itsMetaData.addAll(Arrays.asList(aMetaData));
	}
	
	@Override
	public Model getModel() {
		return itsModel;
	}

	@Override
	public Collection<IModelMetaData> getMetaData() {
		return itsMetaData;
	}

}
