/*
 * IOException for an absolute path that more than one repository claims; it carries the path and
 * the ids of the competing repositories.
 */
package seeme.io.repository;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang.Validate;

public class MultipleRepositoriesException extends IOException {

    private static final long serialVersionUID = -9157716116743295213L;

    private final Set<String> itsRepositoryIds;

    private final String itsAbsolutePath;

    /**
     * Rejects a null set, or one with fewer than two ids, with IllegalArgumentException. The
     * stored set is an unmodifiable view, so later changes to the passed set show through it.
     */
    public MultipleRepositoriesException(String aMessage, String aAbsolutePath, Set<String> repositoryIds) {
        super(aMessage);
        Validate.notNull(repositoryIds, "Parameter 'repositoryIds' must not be null.");
        Validate.isTrue(repositoryIds.size() >= 2, "Parameter 'repositoryIds' must contain at least 2 elements.");
        this.itsAbsolutePath = aAbsolutePath;
        this.itsRepositoryIds = Collections.unmodifiableSet(repositoryIds);
    }

    public Set<String> getRepositoryIds() {
        return itsRepositoryIds;
    }

    public String getAbsolutePath() {
        return itsAbsolutePath;
    }
}
