/*
 * Rebuilds the view profile from an imported Profiles extension after the base structure exists.
 * It matches each stored MProfile against the profile providers returned by the profile manager.
 * For every match it creates a fresh instance and restores the stored parameters when they are not
 * blank. The results are wrapped in a Queue, which becomes the view profile. Nothing changes if no
 * extension was set.
 */
package tordalor.som.io.extensions;

import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

import seeme.commons.io.export.ImportException;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileProvider;
import seeme.profiles.Default;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

import tordalor.som.SOMException;
import tordalor.som.model.core.Profiles;
import tordalor.som.model.core.Profiles.MProfile;

public class ProfilesImportProcess extends AbstractImportProcessBase
{
    private Profiles jProfiles;
    
    public ProfilesImportProcess()
    {
        itsName = "Profiles";
    }

    @Override
    public void setExtension(Object aObject)
    {
        jProfiles = (Profiles) aObject;
    }
    
    @Override
    public Class<? extends Object> getDataType()
    {
        return Profiles.class;
    }

    @Override
    public void processImportAfterBaseStructure() throws ImportException, SOMException
    {
        if(jProfiles != null)
        {
            List<IProfileProvider> installedProfiles = SeeMeContextFactory.getContext().getProfileManager().getAllProfiles(1);
            List<IProfile> profileList = new Vector<IProfile>();
            // The outer loop runs over the providers and the inner one over the stored entries, so
            // the queue follows provider order, not file order. Example: file lists B then A,
            // providers come as A, B, so the queue is A, B. Entries whose ID matches no provider
            // are dropped.
            for (IProfileProvider smsProfil : installedProfiles)
            {
                for (MProfile mProfile : jProfiles.getMProfile())
                {
                    if(smsProfil.getTemplateID().equals(mProfile.getProfileId()))
                    {
                        IProfile copy = smsProfil.create();
                        if(StringUtils.isNotBlank(mProfile.getParameters()))
                            copy.restore(mProfile.getParameters());
                        
                        profileList.add(copy);
                    }
                }
            }
            
            // When no stored ID matches any provider, a Default profile is used instead, so the
            // view profile is never an empty queue.
            if(profileList.isEmpty()) //ensure that there is at least 1 profile
                profileList.add(new Default());
            
            Queue pr = new Queue();
            // Passing an empty array lets toArray allocate one of the list's size with the
            // IProfile element type.
            pr.setProfiles(profileList.toArray(new IProfile[]{}));
            
            SeeMeContextFactory.getContext().getProfileManager().setViewProfile(pr);
        }
    }
}
