/*
 * Device profile, named from resource texts, that sets entity, modifier, specifier and comment
 * colors and reports type 4.
 */
package tordalor.profiles.imtm;

import java.awt.Color;

import plugins.StandardProfiles;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.DeviceProfile;

public class HPCLJ2550 extends DeviceProfile
{
	public HPCLJ2550()
	{
		itsName = SeeMeResourceGrabber.getText(StandardProfiles.class, "hpclj2550.name");
		itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "hpclj2550.description");
		
		// Only four colors are set here; role, activity and the others keep what DeviceProfile
		// left in them.
		entity = new Color(120, 216, 240);
		modifier = new Color(104,244, 120);
		specifier = new Color(255,255,220);
		comment = new Color(202,240, 224);
	}
	
	@Override
	public int getType()
	{
		return 4;
	}
}
