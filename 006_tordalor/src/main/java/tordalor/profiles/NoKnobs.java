/*
 * Default-based profile, named from resource texts, that reports selection as never painted for
 * any element.
 */
package tordalor.profiles;

import plugins.StandardProfiles;

import seeme.commons.model.IElement;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.Default;

public class NoKnobs extends Default
{
	public NoKnobs()
	{
		itsName = SeeMeResourceGrabber.getText(StandardProfiles.class, "noknobs.name");
		itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "noknobs.description");
	}
	
	@Override
	public boolean isSelectionPainted(IElement element)
	{
		// The element is not read, so null also yields false.
		return false;
	}
}
