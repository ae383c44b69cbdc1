/*
 * Shows list entries that are profiles or profile providers by their name, with the description as
 * tooltip when it is not blank. Any other value gets empty text and tooltip and is logged as an
 * error.
 */
package seeme.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileProvider;

public class ProfileListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -4297116549717714871L;

	private static final Logger LOGGER = Logger.getLogger(ProfileListCellRenderer.class);

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		// The superclass call applies selection colours, font and focus border; the text and
		// tooltip set afterwards override the text it derived from the value.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof IProfile) {
			IProfile profile = (IProfile) value;
			setText(profile.getName());

			if (StringUtils.isNotBlank(profile.getDescription())) {
				setToolTipText(profile.getDescription());
			}
			else {
				// Cleared explicitly because one renderer component is reused for every cell, so
				// the previous cell's tooltip would otherwise stay.
				setToolTipText("");
			}
		}
		else if (value instanceof IProfileProvider) {
			IProfileProvider profileProvider = (IProfileProvider) value;
			setText(profileProvider.getName());

			if (StringUtils.isNotBlank(profileProvider.getDescription())) {
				setToolTipText(profileProvider.getDescription());
			}
			else {
				setToolTipText("");
			}
		}
		else {
			setText("");
			setToolTipText("");
			LOGGER.error("Das sollte eigentlich nicht passieren. Value kein IProfile oder IProfileProvider. value='" + value + "'");
		}

		return this;
	}
}
