/*
 * Pairs a loaded Model with the metadata that accompanies it.
 */
package seeme.io;

import java.util.Collection;

import seeme.commons.io.IModelMetaData;
import seeme.model.structure.Model;

public interface ILoadedModel {

	Model getModel();

	Collection<IModelMetaData> getMetaData();
}
