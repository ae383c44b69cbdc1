/*
 * Declares one operation that runs on a repository, a URL, a model, a progress listener and a
 * format; its result type is IOException, and it may also throw one.
 */
package seeme.io.repository;

import java.io.IOException;

import seeme.commons.io.SeeMeURL;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;

public interface IPersistenceStrategy {

    IOException run(ISeeMeRepository repository,
                    SeeMeURL seeMeURL,
                    SeeMeModel seeme,
                    IProgressListener il,
                    String format)
            throws IOException;

}
