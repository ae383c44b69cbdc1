package seeme.system.service;

/**
 * Marker for service interfaces, which plug-ins require or provide (see
 * {@link seeme.plugin.ServicePlugInDetail}).
 */
public interface IService {
    // marker
}
