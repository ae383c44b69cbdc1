/*
 * Holds the four active profiles (view, overview, print and export) and persists them across runs.
 * init fills every slot with a Default profile. Once activated plug-ins have started,
 * afterActivatedPlugInsStarted rebuilds each slot from the settings node Profiles, and beforeExit
 * writes the slots back. Each slot is stored as the profile's template ID plus its parameters as a
 * string; a Queue is stored as parallel lists of its members' IDs and parameters. Profile
 * templates are collected afresh from the service manager on each lookup and keyed by template ID.
 */
package seeme.profiles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.model.IElement;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.commons.profile.IProfileProvider;
import seeme.gui.SeeMeSettings;
import seeme.system.ISystemLifecycleAware;
import seeme.system.plugin.IPlugInLifecycleAware;
import seeme.system.service.IServiceManager;
import seeme.utils.settings.SettingsStore;

/**
 * provides means to get to and set profiles.
 * 
 */
public class DefaultProfileManager implements IProfileManager,
        ISystemLifecycleAware, IPlugInLifecycleAware {
    private static final Logger LOGGER = Logger
            .getLogger(DefaultProfileManager.class);

    @Resource
    private IServiceManager itsServiceManager;

    /**
     * Each slot holds whatever createCopy returned for the profile passed to its setter.
     */
    private IProfile itsViewProfile;

    private IProfile itsOverviewProfile;

    private IProfile itsPrintProfile;

    private IProfile itsExportProfile;

    @Resource
    private SeeMeSettings itsSeeMeSettings;

    public void beforeStartingActivatedPlugIns() {
    }

    public void afterActivatedPlugInsStarted() {
        final List<IProfileProvider> iprofs;
        IProfile res;
        // getAllProfiles(0) returns every registered template; a slot whose stored entry yields
        // null keeps its current profile.
        if (getAllProfiles(0) != null) {
            iprofs = getAllProfiles(0);

            res = reconstructProfile(iprofs, "ViewProfiles");
            if (res != null) {
                setViewProfile(res);
            }

            res = reconstructProfile(iprofs, "ExportProfiles");
            if (res != null) {
                setExportProfile(res);
            }

            res = reconstructProfile(iprofs, "PrintProfiles");
            if (res != null) {
                setPrintProfile(res);
            }

            res = reconstructProfile(iprofs, "OverviewProfiles");
            if (res != null) {
                setOverviewProfile(res);
            }
        }
        LOGGER.debug("restored.");
    }

    /**
     * initializes the view profiles
     */
    public void init() {
        setViewProfile(new Default());
        setOverviewProfile(new seeme.profiles.Default());
        setPrintProfile(new seeme.profiles.Default());
        setExportProfile(new seeme.profiles.Default());
    }

    @Override
    public IProfile getViewProfile() {
        return itsViewProfile;
    }

    @Override
    public IProfile getOverviewProfile() {
        return itsOverviewProfile;
    }

    @Override
    public IProfile getPrintProfile() {
        return itsPrintProfile;
    }

    @Override
    public IProfile getExportProfile() {
        return itsExportProfile;
    }

    public void setExportProfile(final IProfile p) {
        Validate.notNull(p, "Parameter p must not be null.");
        // Stores the result of createCopy, so the slot gets its own copy wherever the profile's
        // createCopy makes one; Validate rejects null with an IllegalArgumentException.
        itsExportProfile = p.createCopy();

    }

    public void setOverviewProfile(final IProfile p) {
        Validate.notNull(p, "Parameter p must not be null.");
        itsOverviewProfile = p.createCopy();
    }

    public void setPrintProfile(final IProfile p) {
        Validate.notNull(p, "Parameter p must not be null.");
        itsPrintProfile = p.createCopy();
    }

    public void setViewProfile(final IProfile p) {
        Validate.notNull(p, "Parameter p must not be null.");
        itsViewProfile = p.createCopy();
    }

    public IProfile createUnselectedProfile(final IProfile aProfile) {
        final IProfile profile1 = aProfile.createCopy();
        // Wraps a copy of the given profile in a Queue together with a Default variant that
        // reports selection as not painted.
        final IProfile profile2 = new Default() {
            @Override
            public boolean isSelectionPainted(final IElement element) {
                return false;
            }
        };

        final IProfile queue = new Queue(profile1, profile2);
        return queue;
    }

    public List<IProfileProvider> getAllProfiles(final int type) {
        final List<IProfileProvider> c = new ArrayList<IProfileProvider>();
        final Collection<IProfileProvider> values = getTemplates().values();
        for (final IProfileProvider p : values) {
            // Type 0 selects all templates; any other value acts as a bit mask, e.g. type 2
            // matches a provider of type 6 because 6 & 2 = 2.
            if (type == 0) {
                c.add(p);
            } else {
                if ((p.getType() & type) != 0) {
                    c.add(p);
                }
            }
        }
        return c;
    }

    private IProfile reconstructProfile(final List<IProfileProvider> iprofs,
                                         final String key) {
        // IDs and parameters are parallel lists: entry i of the parameters belongs to entry i of
        // the IDs.
        final List<String> tempPro = loadProfilesFromPrefsToTemp(key);
        final List<String> tempPrm = loadProfileParametersFromPrefsToTemp(key);
        IProfile res = null;
        // No stored entry gives null, one entry gives a single profile, and more than one gives a
        // Queue.
        if (tempPro.size() == 1) {
            for (final IProfileProvider ipp : iprofs) {
                // Template IDs are unique keys of the template map, so at most one provider
                // matches; an ID with no provider leaves the result null.
                if (ipp.getTemplateID().equals(tempPro.get(0))) {
                    res = ipp.create();
                    final String params = !tempPrm.isEmpty()
                            ? tempPrm.get(0)
                            : null;

                    // Blank parameters skip restore, so profiles that saved nothing come back
                    // exactly as the provider created them.
                    if (StringUtils.isNotBlank(params)) {
                        res = res.restore(params);
                    }
                }
            }
        } else if (tempPro.size() > 1) {
            final Queue q = new Queue();
            final List<IProfile> selProfiles = new Vector<IProfile>();

            for (int i = 0; i < tempPro.size(); i++) {
                for (final IProfileProvider ipp : iprofs) {
                    // Stored IDs without a matching provider are skipped, so the Queue can hold
                    // fewer members than were saved; e.g. IDs [A, X, B] with X unknown give a
                    // Queue of A and B.
                    if (ipp.getTemplateID().equals(tempPro.get(i))) {
                        IProfile res2 = ipp.create();
                        final String params = i < tempPrm.size()
                                ? tempPrm.get(i)
                                : null;

                        if (StringUtils.isNotBlank(params)) {
                            res2 = res2.restore(params);
                        }

                        selProfiles.add(res2);
                    }
                }
                // Called on every pass with the list built so far; the call after the last ID
                // leaves the Queue holding all found profiles in stored order.
                q.setProfiles(selProfiles.toArray(new IProfile[] {}));
            }
            res = q;
        }
        return res;
    }

    /**
     * @param key
     *            the settings node holding the profiles
     * @return the loaded profiles
     */
    private List<String> loadProfilesFromPrefsToTemp(final String key) {
        final SettingsStore profileNode = getProfileStoreBase().node(key);
        // A missing array yields an empty list through the default.
        return Arrays.asList(profileNode.getArray("Profile", new String[0]));
    }

    private List<String> loadProfileParametersFromPrefsToTemp(final String key) {
        final SettingsStore profileNode = getProfileStoreBase().node(key);
        return Arrays.asList(profileNode.getArray("ProfileParameter",
                                                        new String[0]));
    }

    private SettingsStore getProfileStoreBase() {
        return itsSeeMeSettings.getBasePrefs().node("Profiles");
    }

    public void afterStarted() {
    }

    public void beforeExit() {
        // Saved under four sibling nodes whose names afterActivatedPlugInsStarted reads back.
        storeProfile(getViewProfile(), "ViewProfiles");
        storeProfile(getPrintProfile(), "PrintProfiles");
        storeProfile(getExportProfile(), "ExportProfiles");
        storeProfile(getOverviewProfile(), "OverviewProfiles");
    }

    private void storeProfile(final IProfile profile, final String nodeName) {
        // The node is removed first so that nothing from the previous save remains under it when
        // the new arrays are written.
        getProfileStoreBase().remove(nodeName);
        final SettingsStore node = getProfileStoreBase().node(nodeName);
        String[] pro;
        String[] prm;
        // A Queue is flattened into its members, each adding one ID and one parameter string at
        // the same index.
        if (profile instanceof Queue) {
            pro = new String[] {};
            prm = new String[] {};
            for (final IProfile ip : ((Queue) profile).getProfiles()) {
                pro = (String[]) ArrayUtils.add(pro, ip.getTemplateID());
                prm = (String[]) ArrayUtils.add(prm, getParam(ip));
            }
        } else {
            pro = new String[] { profile.getTemplateID() };
            prm = new String[] { getParam(profile) };
        }
        node.putArray("Profile", pro);
        node.putArray("ProfileParameter", prm);
    }

    private String getParam(final IProfile ip) {
        String p = null;
        if (ip.getParameters() != null) {
            // The parameter object is saved through its toString, e.g. the map built by
            // Condition.getParameters; null becomes an empty string.
            p = ip.getParameters().toString();
        }
        p = StringUtils.trimToEmpty(p);
        return p;
    }

    public IProfile getProfileTemplateByID(final String profileId) {
        final IProfileProvider iProfileProvider = getTemplates().get(profileId);
        IProfile profile;

        if (iProfileProvider != null) {
            profile = iProfileProvider.create();
        } else {
            profile = null;
        }

        return profile;
    }

    public IProfile createProfile(final String id, final Object params) {
        IProfile original = getProfileTemplateByID(id);
        // The Queue ID is handled directly with a new Queue, whatever the template lookup
        // returned.
        if (Queue.class.toString().equals(id)) {
            original = new Queue();
        }
        // The template is copied before restore, because restore implementations such as
        // Condition's write into the object they are called on.
        final IProfile copy = original.createCopy();
        final IProfile recover = copy.restore(params);
        return recover;
    }

    private Map<String, IProfileProvider> getTemplates() {
        final List<IProfileProvider> services = itsServiceManager.getServices(IProfileProvider.SERVICE_NAME,
                                                                              IProfileProvider.class);
        // A TreeMap keyed by template ID; if two providers share an ID, the later one in the
        // service list replaces the earlier.
        final Map<String, IProfileProvider> ret = new TreeMap<String, IProfileProvider>();
        for (final IProfileProvider provider : services) {
            ret.put(provider.getTemplateID(), provider);
        }
        return ret;
    }

}
