package seeme.system.plugin;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;

/**
 * Descriptor für einen PlugIn.
 *
 * @threading Implementierungen müssen threadsicher sein.
 * @invariants Spec-API
 */
public interface IPlugInDescriptor
{
    /**
     * getter for PlugInId
     * @return eindeutiger Identifizierer für den Plugin
     */
    public String getPlugInId();

    /**
     * Anzeigename des Plugins.
     *
     * @return nicht-leerer String
     */
    public String getDisplayName();

    /**
     * ClassLoader, mit dem der Plugin geladen wird.
     *
     * @return {@code ClassLoader}
     */
    public abstract ClassLoader getLoader();

    /**
     * Free-form plugin description; may come back empty when no description was found.
     */
    public abstract String getDescription();

    /**
     * Icon für den PlugIn
     *
     * @return {@code Icon} (evt. kann auch null sein)
     */
    public abstract Icon getIcon();

    /**
     * getter
     *
     * @return {@code String}
     */
    public abstract String getExtensionId();

    /**
     * Plugin ids this plugin depends on, as most recently stored through setRequiredPlugIns.
     */
    public abstract Set<String> getRequiredPlugInIds();

    /**
     * setter
     *
     * @param aRequiredPlugInIds {@code Set<String>}
     */
    public abstract void setRequiredPlugIns(Set<String> aRequiredPlugInIds);

    /**
     * Services that this plugin declares, each naming its service class and provider roles.
     */
    public abstract Collection<? extends IServiceDescriptor> getServiceDescriptors();

    /**
     * True marks the plugin as a daemon; DaemonFindingPlugInVisitor collects exactly these
     * descriptors.
     */
    public abstract boolean isDaemon();
}
