package seeme.plugin;

/**
 * PlugIn.
 * <p>
 * Represents a PlugIn. If a PlugIn wants to get the {@link PlugInHost} and its
 * settings it must implement {@link IUsesPlugInHost}, in the <code>init()</code>
 * method.
 * </p>
 * <h1>Implementation notes</h1>
 * <ul>
 * <li>{@link #shutdown()} should be implemented so the PlugIn shuts down if it
 * is running. It should be called if the PlugIn is stopping. This can happen
 * anytime. If the PlugIn doesn't support that (e.g. a library plugin), it
 * should throw a {@link ShutdownNotSupportedException} exception.</li>
 * <li>{@link #editorStarted()} notification can be used to switch into a "ready
 * for use" state. After the <code>init()</code> method was called and the
 * editor is ready to be used by the user, this method gets called to notify the
 * plugin about it.</li>
 * </ul>
 * 
 */
public interface PlugIn {

    /**
     * init. This method gets called after all required (if any) PlugIns
     * are in ready state and the plugin API is ready to be used. Its called
     * before {@link #editorStarted()}.
     * 
     * @throws PlugInException
     *             on error
     */
    void init() throws PlugInException;

    /**
     * shutdown. Deregisters everything. Called on editor shut down. Or it may be used to shut down all plugins
     * during editor runtime. Will throw {@link ShutdownNotSupportedException}
     * when not supported for a PlugIn.
     * 
     * @throws PlugInException
     *             on error
     * @throws ShutdownNotSupportedException
     *             if the PlugIn doesn't support shut down e.g. libraries
     */
    void shutdown() throws PlugInException, ShutdownNotSupportedException;

    /**
     * The editor is up and running now. Let's rock!
     */
    void editorStarted();
}
