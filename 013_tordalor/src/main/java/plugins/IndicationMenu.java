/*
 * Builds the Swing submenu that Indication.init adds to the plug-in menu: a checkbox that switches
 * indication off or on, and three items that pick or reset the two indication colors. Each action
 * first changes the live state, through Indication's static enable and disable methods or
 * IndicationColor's global colors. It then writes the same value into the Indication plug-in's
 * settings store under the key constants declared here, which is where init reads them back on the
 * next start. The settings store is looked up while the menu is constructed, so the Indication
 * plug-in host must already be registered by then.
 */
package plugins;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

import tordalor.Indication.IndicationColor;

/**
 * Menü zum Einstellen der Farbe /an- bzw. abschalten sowie Reset auf Default
 *
 */
public class IndicationMenu extends JMenu {

	private static final long serialVersionUID = 2609759439882505941L;

	/**
	 * Färbt generelles darunterliegendes Element je nach Elementtyp/
	 */
	public static final String INDICATION_COLOR = "indicationColor";
	/**
	 * Färbt die Kante bei allen Beziehungselementen (Kiten, Relationen, AnchorPoints)
	 */
	public static final String OVER_EDGE_COLOR = "overEdgeColor";
	/**
	 * Setzt einen Wert unter den Plugin settings, ob die Indication plugin menu nach einem Neustart angestellt sein soll bzw aus
	 */
	public static final String INDICATION_DISABLED = "indicationDisabled";

	/**
	 * Kept as a field so that setSuppressIndicationItemState can change its selection after
	 * construction.
	 */
	JCheckBoxMenuItem suppressIndicationItem;
	JMenuItem chooseOverEdgeColorItem;
	JMenuItem chooseColorItem;
	JMenuItem resetColorsItem;
	SettingsStore indicationSettings = SeeMeContextFactory
			.getContext()
			.getPlugInManager()
			.getPlugInHost(Indication.class)
			.getPlugInSettings();

	protected IndicationMenu() {
		this.setText(SeeMeResourceGrabber.getText(Indication.class,
				"menu.title"));
		suppressIndicationItem = new JCheckBoxMenuItem(SeeMeResourceGrabber
				.getText(Indication.class, "item.suppressIndication"));
		// A Swing ChangeListener is told about every button model change, including arming and
		// rollover, not only selection. This branch can therefore run several times per click, and
		// each run repeats the same enable or disable call and stores the same boolean.
		suppressIndicationItem.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (suppressIndicationItem.getState()) {
					Indication.disableIndication();
					indicationSettings
							.putBoolean(IndicationMenu.INDICATION_DISABLED, true);
				} else {
					Indication.enableIndication();
					indicationSettings
							.putBoolean(IndicationMenu.INDICATION_DISABLED, false);
				}
			}
		});
		this.add(suppressIndicationItem);

		this.add(new JSeparator());
		chooseOverEdgeColorItem = new JMenuItem(
				SeeMeResourceGrabber.getText(Indication.class,
						"item.overEdgeColor"));
		chooseOverEdgeColorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser
						.showDialog(
								SeeMeContextFactory.getContext().getSeeMeFrame(),
								SeeMeResourceGrabber.getText(Indication.class,
										"menu.overEdgeColorChooser"),
								IndicationColor
										.getGlobalOverEdgeIndicationColor());
				// JColorChooser.showDialog returns null when the dialog is cancelled, so
				// cancelling leaves both the live color and the stored setting unchanged.
				if (newColor != null) {
					IndicationColor
							.setGlobalOverEdgeIndicationColor(newColor);
					indicationSettings
							.setColor(IndicationMenu.OVER_EDGE_COLOR, newColor);
				}
			}
		});
		this.add(chooseOverEdgeColorItem);
		chooseColorItem = new JMenuItem(
				SeeMeResourceGrabber.getText(Indication.class, "item.color"));
		chooseColorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(
						SeeMeContextFactory.getContext().getSeeMeFrame(),
						SeeMeResourceGrabber.getText(Indication.class,
								"menu.overEdgeColorChooser"),
						IndicationColor.getGlobalInsideElementIndicationColor());
				if (newColor != null) {
					IndicationColor
							.setGlobalInsideElementIndicationColor(newColor);
					indicationSettings
							.setColor(IndicationMenu.INDICATION_COLOR, newColor);
				}
			}
		});
		this.add(chooseColorItem);

		resetColorsItem = new JMenuItem(
				SeeMeResourceGrabber.getText(Indication.class, "item.resetColors"));
		// Resets the global colors to the defaults and then stores the default colors under both
		// keys, so init reads the defaults back on the next start.
		resetColorsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IndicationColor.resetOverEdgeIndicationColor();
				IndicationColor.resetInsideElementIndicationColor();
				indicationSettings.setColor(IndicationMenu.OVER_EDGE_COLOR,
						IndicationColor.getDefaultOverEdgeIndicationColor());
				indicationSettings.setColor(IndicationMenu.INDICATION_COLOR,
						IndicationColor
								.getDefaultInsideElementIndicationColor());
			}
		});
		this.add(resetColorsItem);
	}

	/**
	 * setSelected notifies the change listener only when the state actually differs. In that case
	 * this call also switches indication and rewrites INDICATION_DISABLED, which init relies on
	 * after reading the stored flag.
	 */
	public void setSuppressIndicationItemState(boolean state) {
		this.suppressIndicationItem.setSelected(state);
	}
}
