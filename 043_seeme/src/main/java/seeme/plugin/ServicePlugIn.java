package seeme.plugin;

/**
 * A plug-in that requires or provides services, which it declares in
 * {@link PlugInDetail#services()}.
 */
public interface ServicePlugIn extends PlugIn {
    // marker
}
