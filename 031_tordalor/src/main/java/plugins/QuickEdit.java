/*
 * Adds a toggle button to the plug-in host's toolbar that switches a QuickEditLayer on and off on
 * the canvas. Selecting the button creates a layer, registers it with the layer manager and shows
 * the "on" label and tooltip. Deselecting it removes the layer and restores the "off" resources.
 * shutdown removes any active layer and the button, so it relies on init having run first.
 */
package plugins;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.QuickEdit.QuickEditLayer;
import tordalor.QuickEdit.ctx.QuickEditContext;

@PlugInDetail(
	plugInId = "plugins.QuickEdit",
	provider = "Sam Sample",
	resourceBundle = "tordalor.QuickEdit.QuickEdit",
	imageBase = "/tordalor/QuickEdit/images",
	displayName = "Quick Edit")
@PlugInContext(
	beans = {"META-INF/spring/plugins.QuickEdit-context.xml"},
	contextType = QuickEditContext.class)
public class QuickEdit extends SimplePlugInImpl {
	private static final Logger LOGGER = Logger.getLogger(QuickEdit.class);

	// Non-null only while the toggle is selected and the layer is registered; both the listener
	// and shutdown clear it after removing it from the layer manager.
	private QuickEditLayer qeLayer;
	private JToggleButton qeButton;

	public void init() throws PlugInException {
		LOGGER.info("Starting: QuickEdit");
		
		// The button starts deselected, so it gets the "off" label and tooltip; the listener swaps
		// them on each state change.
		qeButton = new JToggleButton(SeeMeResourceGrabber.getText(QuickEdit.class, "quickEdit.buttonOff"));
		qeButton.setPreferredSize(new Dimension(100, 25));
		qeButton.setToolTipText(SeeMeResourceGrabber.getText(QuickEdit.class, "quickEdit.buttonOffToolTip"));
		
		qeButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// A fresh layer is created on every selection, so no press or drag state
					// carries over from an earlier session.
					qeLayer = new QuickEditLayer();
					SeeMeContextFactory.getContext().getController().getLayerManager().addLayer(qeLayer);
					qeButton.setToolTipText(SeeMeResourceGrabber.getText(QuickEdit.class, "quickEdit.buttonOnToolTip"));
					qeButton.setText(SeeMeResourceGrabber.getText(QuickEdit.class, "quickEdit.buttonOn"));
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					// Only acts when a layer was added, so a deselect with no layer changes
					// neither the layer manager nor the button text.
					if (qeLayer != null) {
						SeeMeContextFactory.getContext().getController().getLayerManager().removeLayer(qeLayer);
						qeLayer = null;
						qeButton.setToolTipText(SeeMeResourceGrabber.getText(QuickEdit.class, "quickEdit.buttonOffToolTip"));
						qeButton.setText(SeeMeResourceGrabber.getText(QuickEdit.class, "quickEdit.buttonOff"));
					}
				}
			}
		});

		itsPlugInHost.getPlugInToolbar().add(qeButton);
	}

	public void shutdown() throws PlugInException {
		LOGGER.info("Shutting down: QuickEdit....");
		if (qeLayer != null) {
			SeeMeContextFactory.getContext().getController().getLayerManager().removeLayer(qeLayer);
			qeLayer = null;
		}
		itsPlugInHost.getPlugInToolbar().remove(qeButton);
	}
}
