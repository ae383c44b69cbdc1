/*
 * IOException raised when no repository matches; the stored string is a path, or, from id lookups,
 * the repository id that was not found.
 */
package seeme.io.repository;

import java.io.IOException;

public class NoRepositoryException extends IOException {

    private static final long serialVersionUID = 5150943983542050751L;

    private final String itsAbsolutePath;

    public NoRepositoryException(String aMessage, String aAbsolutePath) {
        super(aMessage);
        this.itsAbsolutePath = aAbsolutePath;
    }

    public String getAbsolutePath() {
        return itsAbsolutePath;
    }
}
