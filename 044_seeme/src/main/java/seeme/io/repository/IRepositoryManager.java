/*
 * Contract for finding repositories by id, by URL, by absolute path or by filter predicates, plus
 * a default repository that can be changed. Three shared predicates test a repository's browse,
 * read and write flags for use with getRepositories. Each one casts its argument to
 * ISeeMeRepository, so any other object raises ClassCastException.
 */
package seeme.io.repository;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.collections.Predicate;

import seeme.commons.io.SeeMeURL;

public interface IRepositoryManager {

    /**
     * Holds no state, so this one instance is shared by every caller; toString gives a label that
     * can be read in logs.
     */
    Predicate BROWSABLE = new Predicate() {

        public boolean evaluate(Object object) {
            final ISeeMeRepository aRep = (ISeeMeRepository) object;
            return aRep.isBrowsable();
        }

        @Override
        public String toString() {
            return "[browsable]";
        }
    };

    Predicate READABLE = new Predicate() {

        public boolean evaluate(Object object) {
            final ISeeMeRepository aRep = (ISeeMeRepository) object;
            return aRep.supportsRead();
        }

        @Override
        public String toString() {
            return "[readable]";
        }
    };

    Predicate WRITEABLE = new Predicate() {

        public boolean evaluate(Object object) {
            final ISeeMeRepository aRep = (ISeeMeRepository) object;
            return aRep.supportsWrite();
        }

        @Override
        public String toString() {
            return "[writeable]";
        }
    };

    Predicate createCandidatePredicate(String absolutePath);

    Map<String, ISeeMeRepository> getAllRepositories();

    /**
     * The given predicates must all hold for a repository to be kept, and the result is keyed by
     * repository id.
     */
    Map<String, ISeeMeRepository> getRepositories(Predicate... predicate);

    /**
     * Creates or finds a file with {@link seeme.commons.io.SeeMeURL#getAbsolutePath()}.
     * 
     * @param seeMeUrl
     * @return
     * @throws IOException
     * @throws NoRepositoryException
     */
    File getFile(SeeMeURL seeMeUrl) throws IOException, NoRepositoryException;

    ISeeMeRepository findRepository(SeeMeURL seeMeUrl) throws NoRepositoryException;

    /**
     * Throws when no repository, or more than one, claims the path.
     */
    ISeeMeRepository findRepository(String anAbsolutePath) throws NoRepositoryException, MultipleRepositoriesException;

    ISeeMeRepository getRepositoryById(String anId) throws NoRepositoryException;

    ISeeMeRepository getDefaultRepository();

    void setDefaultRepository(String id);

}
