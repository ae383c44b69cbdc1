/*
 * Builds a Queue profile from a gradient, an Embed3D and a no-stroke profile, named from resource
 * texts with a fixed id and type; it differs from Presentation1 only in the middle profile.
 */
package tordalor.profiles;

import plugins.StandardProfiles;

import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.Queue;

public class Presentation2
{
	public static IProfile create()
	{
		Queue queue = new Queue();
		queue.setDescription(SeeMeResourceGrabber.getText(StandardProfiles.class, "presentation2.description"));
		queue.setName(SeeMeResourceGrabber.getText(StandardProfiles.class, "presentation2.name"));
		queue.setProfiles(new IProfile[]{new Gradient(), new Embed3D(), new NoElementStrokes()});
		// The id is the class's toString(), "class tordalor.profiles.Presentation2".
		queue.setId(Presentation2.class.toString());
		// Offered for the view, print and export like the profiles it holds.
		queue.setType(IProfile.TYPE_VIEW | IProfile.TYPE_EXPORT | IProfile.TYPE_PRINT);
		
		return queue;
	}
}
