/*
 * Device profile, named from resource texts, that sets seven element colors, two from hex strings,
 * and reports type 3.
 */
package tordalor.profiles.imtm;

import java.awt.Color;

import plugins.StandardProfiles;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.DeviceProfile;

public class ToshibaTDP_TW300 extends DeviceProfile
{
	public ToshibaTDP_TW300()
	{
		itsName = SeeMeResourceGrabber.getText(StandardProfiles.class, "toshiba.name");
		itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "toshiba.description");
		
		// Color.decode parses the hex string, so "#eef034" gives red 238, green 240, blue 52.
		activity = Color.decode("#eef034");
		entity = Color.decode("#6bb6c9");
		entityOnRelation = new Color(200, 200, 200);
		role = new Color(254, 169, 169);
		modifier = new Color(3, 165, 15);
		specifier = new Color(242, 255, 198);
		comment = new Color(64, 225, 165);
	}
	
	@Override
	public int getType()
	{
		return 3;
	}
}
