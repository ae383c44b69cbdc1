package seeme.plugin;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Decides whether a plug-in is started when the editor starts.
 */
public interface StartupDecider {

    /**
     * @param aPlugInDescriptor
     *            the plug-in's descriptor
     * @return <code>true</code> if the plug-in shall be started on startup
     */
    boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor);
}
