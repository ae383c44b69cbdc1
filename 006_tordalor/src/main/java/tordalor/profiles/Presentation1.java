/*
 * Builds a Queue profile holding a gradient, an element shadow and a no-stroke profile, named from
 * resource texts and given a fixed id and type; each call builds new instances.
 */
package tordalor.profiles;

import plugins.StandardProfiles;

import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.Queue;

public class Presentation1
{
	public static IProfile create()
	{
		Queue queue = new Queue();
		queue.setDescription(SeeMeResourceGrabber.getText(StandardProfiles.class, "presentation1.description"));
		queue.setName(SeeMeResourceGrabber.getText(StandardProfiles.class, "presentation1.name"));
		queue.setProfiles(new IProfile[] {new Gradient(), new ElementShadows(), new NoElementStrokes()});
		// Class.toString() gives "class tordalor.profiles.Presentation1", so the id keeps the
		// "class " prefix.
		queue.setId(Presentation1.class.toString());
		// Offered for the view, print and export like the profiles it holds.
		queue.setType(IProfile.TYPE_VIEW | IProfile.TYPE_EXPORT | IProfile.TYPE_PRINT);
		
		return queue;
	}
}
