/*
 * Collects, while a plug-in manager walks its descriptors, those marked as daemons, keeping both
 * the descriptors and their plug-in ids. The getters hand out the live internal sets, so they are
 * read after the visit and keep growing if the same instance visits again.
 */
package seeme.system.plugin.impl;

import java.util.HashSet;
import java.util.Set;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;

/**
 * Implenetierung eines Visitors, der PlugIns findet, die Daemons sind.
 *
 */
class DaemonFindingPlugInVisitor implements IPlugInManager.IPlugInVisitor
{

    private Set<IPlugInDescriptor> itsDaemons;
    private Set<String> itsDaemonPlugInIds;

    DaemonFindingPlugInVisitor()
    {
        itsDaemons = new HashSet<>();
        itsDaemonPlugInIds = new HashSet<>();
    }

    /**
     *
     * IPlugInVisitor
     *
     * @param aDescriptor {@code IPlugInDescriptor}
     */
    @Override
    public void visit(IPlugInDescriptor aDescriptor)
    {
        // Non-daemon descriptors are skipped; a repeated descriptor or id is kept once by the
        // sets.
        if (aDescriptor.isDaemon())
        {
            itsDaemons.add(aDescriptor);
            itsDaemonPlugInIds.add(aDescriptor.getPlugInId());
        }
    }

    /**
     * getter
     *
     * @return {@code Set<String>}
     */
    public Set<String> getDaemonPlugInIds()
    {
        return itsDaemonPlugInIds;
    }

    /**
     * getter
     *
     * @return {@code Set<IPlugInDescriptor>}
     */
    public Set<IPlugInDescriptor> getDaemons()
    {
        return itsDaemons;
    }

}
