/*
 * Device profile, named from resource texts, that sets six element colors and reports type 3.
 */
package tordalor.profiles.imtm;

import java.awt.Color;

import plugins.StandardProfiles;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.DeviceProfile;

public class AskProxima extends DeviceProfile
{
	public AskProxima()
	{
		itsName = SeeMeResourceGrabber.getText(StandardProfiles.class, "ask.name");
		itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "ask.description");
		
		// The colors are assigned after the DeviceProfile constructor has run, so they replace
		// whatever it stored.
		comment = new Color(86, 235, 202);
		specifier = new Color(255, 255, 220);
		modifier = new Color(86,235, 94);
		role = new Color(255, 122, 122);
		entity = new Color(121, 157, 255);
		activity = new Color(255, 255, 0);
	}
	
	@Override
	public int getType()
	{
		return 3;
	}
}
