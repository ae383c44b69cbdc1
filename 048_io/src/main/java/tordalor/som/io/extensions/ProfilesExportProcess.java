/*
 * Records the active view profiles in a Profiles extension. After attaching the Profiles object,
 * processExport0 asks the profile manager from the global context for the view profile. A Queue
 * contributes one MProfile per contained profile; any other profile contributes a single MProfile
 * for itself. Each entry stores the template ID and, when present, the parameters in their
 * toString form.
 */
package tordalor.som.io.extensions;

import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

import tordalor.som.model.core.Profiles;
import tordalor.som.model.core.Profiles.MProfile;

public class ProfilesExportProcess extends AbstractExportProcessBase
{
    private Profiles jProfiles;
    
    public ProfilesExportProcess()
    {
        itsName = "Profiles";
    }
    
    @Override
    public int getComplexity()
    {
        return 1;
    }

    @Override
    public void initProcess()
    {
        jProfiles = getObjectFactory().createProfiles();
    }

    @Override
    public void processExport0()
    {
        getExportProcess().getExportedJModel().getExtensions().getAny().add(jProfiles);
        
        if(getProfileManager().getViewProfile() instanceof Queue)
        {
            Queue queue = (Queue)getProfileManager().getViewProfile();
            for (IProfile profil : queue.getProfiles())
            {
                MProfile mProfil = getObjectFactory().createProfilesMProfile();
                mProfil.setProfileId(profil.getTemplateID());
                // A null parameter object leaves the field unset. ProfilesImportProcess then skips
                // restore for that entry, since it only restores non-blank parameters.
                if(profil.getParameters() != null)
                    mProfil.setParameters(profil.getParameters().toString());
                
                jProfiles.getMProfile().add(mProfil);
            }
        }
        else
        {
            // Example: a plain non-queue view profile yields exactly one MProfile. The import side
            // still wraps it in a Queue.
            MProfile mProfil = getObjectFactory().createProfilesMProfile();
            mProfil.setProfileId(getProfileManager().getViewProfile().getTemplateID());
            if(getProfileManager().getViewProfile().getParameters() != null)
                mProfil.setParameters(getProfileManager().getViewProfile().getParameters().toString());
            jProfiles.getMProfile().add(mProfil);
        }
    }
    
    /**
     * Fetched from the global context on each call rather than cached in a field.
     */
    private IProfileManager getProfileManager()
    {
        return SeeMeContextFactory.getContext().getProfileManager();
    }
}
