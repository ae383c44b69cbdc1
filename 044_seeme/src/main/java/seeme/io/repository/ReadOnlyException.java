/*
 * IOException that carries a resource path and a repository id along with its message; both are
 * stored as given, null included, and only exposed through getters.
 */
package seeme.io.repository;

import java.io.IOException;

public class ReadOnlyException extends IOException {
    private static final long serialVersionUID = -3571216048660314620L;

    /**
     * Absolute path of the resource.
     */
    private final String itsAbsolutePath;

    private final String itsRepositoryId;

    public ReadOnlyException(String aMessage, String aAbsolutePath, String aRepositoryId) {
        super(aMessage);
        this.itsAbsolutePath = aAbsolutePath;
        this.itsRepositoryId = aRepositoryId;
    }

    public String getAbsolutePath() {
        return itsAbsolutePath;
    }

    public String getRepositoryId() {
        return itsRepositoryId;
    }

}
