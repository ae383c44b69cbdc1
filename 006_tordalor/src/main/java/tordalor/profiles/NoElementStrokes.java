/*
 * Default-based profile, named from resource texts, that turns off painting of element borders.
 */
package tordalor.profiles;

import plugins.StandardProfiles;

import seeme.commons.model.IElement;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.Default;

public class NoElementStrokes extends Default
{
	public NoElementStrokes()
	{
		itsName = SeeMeResourceGrabber.getText(StandardProfiles.class, "noelementstrokes.name");
		itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "noelementstrokes.description");
	}
	
	public boolean isElementBorderPainted(IElement aElement)
	{
		// The argument is never read, so every element, null included, gets false.
		return false;
	}
}
