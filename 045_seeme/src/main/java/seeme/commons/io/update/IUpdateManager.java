package seeme.commons.io.update;

/**
 * The class that implements this interface handles checking for new Updates
 * against the installed version.
 */
public interface IUpdateManager {

    /**
     * Started checking a new version against the installed version of the
     * application
     */
    void checkForUpdate();
}
