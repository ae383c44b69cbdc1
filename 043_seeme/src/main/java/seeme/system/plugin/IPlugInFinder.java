package seeme.system.plugin;

import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Interface beschreibt beliebige Finder von PlugIns.
 * @threading Implementierungen müssen threadsicher sein.
 * @invariants Spec-API
 */
public interface IPlugInFinder
{

    /**
     * <p>
     * Sucht PlugIns.
     * </p>
     * 
     * @return Collection a {@code Collection} von {@code IPlugInDescriptor}
     * @throws ParserConfigurationException
     */
    public Collection<IPlugInDescriptor> findPlugIns() throws ParserConfigurationException;
}
