package seeme.system;

/**
 * The implementers of this <u>plug-in</u> like interface (it's currently not
 * implemented as plug-in has consequences for other components, like where to
 * put it and others) will be notified at two points in the lifetime of the
 * article editor system:
 * <ol>
 * <li><code>afterStarted()</code>: after every
 * {@link seeme.plugin.PlugIn#editorStarted()} method of all plug-ins and before
 * the <code>editorStarted()</code> method of the editor plug-in itself was
 * called.</li>
 * <li><code>beforeExit()</code>: a possible shutdown was initiated and all
 * plug-ins still having the system context.</li>
 * </ol>
 * 
 */
public interface ISystemLifecycleAware {
    /**
     * After startup of system.
     */
    void afterStarted();

    /**
     * Before shutdown of system.
     */
    void beforeExit();
}
