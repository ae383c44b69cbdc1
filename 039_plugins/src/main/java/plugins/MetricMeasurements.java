/*
 * Adds a SeeMetrics submenu to the host's plug-in menu, and its one item shows a metrics window.
 * init builds the window from the host's plug-in settings and only then registers the menu, so the
 * click handler never finds the window unset. Each click sets the icon and title again before
 * showing the window.
 */
package plugins;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.seemetrics.SeeMetricsFenster;

/**
 * Plug-In für die Messung der Komplexitaet mit SeeMetrics
 * 
 */
@PlugInDetail(provider = "Jane Doe, John Roe", displayName = "Metric Measurement", plugInId = "plugins.MetricMeasurements")
public class MetricMeasurements extends SimplePlugInImpl {

	private SeeMetricsFenster metrikFenster;
	private static final Logger LOGGER = Logger.getLogger(MetricMeasurements.class);

	public void init() throws PlugInException {
		LOGGER.info("Starting: SeeMetrics");

		// Created before addMenuItems runs, because the menu action uses this field.
		metrikFenster = new SeeMetricsFenster(itsPlugInHost.getPlugInSettings());

		addMenuItems();
	}

	private void addMenuItems() {
		JMenu menu = new JMenu("SeeMetrics");

		JMenuItem showMetricsFrame = new JMenuItem("SeeMetrics Übersicht");
		showMetricsFrame.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The icon is looked up on every click rather than once in init.
				metrikFenster.setIconImage((getResourceGrabber().getAnyIcon("IconImage16.gif")).getImage());
				metrikFenster.isAlwaysOnTop();
				metrikFenster.setTitle("SeeMetrics");
				metrikFenster.setVisible(true);
				System.out.println("Metrikfenster geöffnet");

			}
		});
		menu.add(showMetricsFrame);

		itsPlugInHost.getPlugInMenu().add(menu);
	}

	public void shutdown() throws PlugInException {
	}

}
