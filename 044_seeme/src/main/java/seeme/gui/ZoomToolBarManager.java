/*
 * Builds a floatable zoom toolbar with an editable combo box of percentage presets and three
 * localized commands, followed by zoom-in and zoom-out buttons. init must run first, because it
 * fills the static preset array that initComponents hands to the combo box. Choosing or typing a
 * value calls updateFactor, which either sets the zoom on the injected frame or runs the chosen
 * command. The change is then reported to the application controller. setView must have supplied
 * the canvas before the combo box fires, since the handler and the center command both use it.
 */
package seeme.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Resource;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

public class ZoomToolBarManager {

	private static final Logger LOGGER = Logger.getLogger(ZoomToolBarManager.class);
	
	public static final double MAX_ZOOM = 6.0;
	public static final double MIN_ZOOM = 0.1;
	/**
	 * Shared by all instances and rebuilt on every init call, because its last three entries come
	 * from the localized resource texts.
	 */
	private static String[] ZOOM_VALUES;
	
	private JComboBox zoomCombobox;
	private JToolBar toolbar = GUIFactory.createToolBar();
	@Resource(name="seeMeFrame")
	private SeeMeFrame seeMeFrame;
	private Canvas view;

	public void init() {
		ZOOM_VALUES = new String[] {
				"25%", "50%", "75%", "100%", "150%", "200%", "400%", "600%",
				SeeMeResourceGrabber.getText("ZoomToFit"),
				SeeMeResourceGrabber.getText("ZoomToSelection"),
				SeeMeResourceGrabber.getText("CenterView") };
		initComponents();
	}
	
	public JToolBar getJToolbar(){
		return toolbar;
	}

	private void initComponents() {
		toolbar.setName(SeeMeResourceGrabber.getText("Zoom"));
		toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		toolbar.setFloatable(true);
		toolbar.setVisible(true);
		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		zoomCombobox = new JComboBox(ZOOM_VALUES);
		zoomCombobox.setSelectedItem("100%");
		zoomCombobox.setPreferredSize(new Dimension(70, 24));
		zoomCombobox.setMaximumRowCount(12);
		zoomCombobox.setEditable(true);
		zoomCombobox.addActionListener (new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Focus goes back to the canvas before the new zoom is applied.
				ZoomToolBarManager.this.getView().grabFocus();
				updateFactor((String)zoomCombobox.getEditor().getItem());
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.zoom.changed", false);
			}
		});
		ComboBoxEditor zoomEditor = zoomCombobox.getEditor();
		// Text typed into the editor is confirmed through the editor itself, so it gets its own
		// listener that runs the same update and notification.
		zoomEditor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				updateFactor((String)zoomCombobox.getEditor().getItem());
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.zoom.changed", false);
			}
		});
		toolbar.add(zoomCombobox);
		SeeMeActions.createAction("action.zoom.in");
		SeeMeActions.addToolbarButton(toolbar, "action.zoom.in");
		
		SeeMeActions.createAction("action.zoom.out");
		SeeMeActions.addToolbarButton(toolbar, "action.zoom.out");
	}
	
	private void updateFactor(String input) {
		String s = input;
		// A trailing percent sign is dropped, so "150%" and "150" both become 150 and give a zoom
		// of 1.5; command entries have no sign and are matched against the same resource texts
		// used to build the list.
		if (s.endsWith("%")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.equals(SeeMeResourceGrabber.getText("ZoomToFit"))) {
			seeMeFrame.setZoomToSelection(true);
		} else if (s.equals(SeeMeResourceGrabber.getText("ZoomToSelection"))) {
			seeMeFrame.setZoomToSelection(false);
		} else if (s.equals(SeeMeResourceGrabber.getText("CenterView"))) {
			double z = seeMeFrame.getZoom();
			setDisplayedZoomFactor(z);
			this.getView().centerModelInView();
			this.getView().getTransformation().setZoom(this.getView().getZoom());
		} else {
			int i;
			try {
				// Fractions are cut off, not rounded: "12.7" yields 12 and a zoom of 0.12.
				i = (int) Float.parseFloat(s);
			} catch (NumberFormatException e) {
				// invalid input: fall back to the current zoom
				LOGGER.debug("Fehleingabe.", e);
				// The displayed value is reset to the current zoom rounded to a whole percent, so
				// 0.756 shows as "76%", and that same value is applied again below.
				zoomCombobox.setSelectedItem(Integer.toString((int)(seeMeFrame.getZoom()*100.0+0.5))+"%");
				i = (int)(seeMeFrame.getZoom()*100.0+0.5);
			}
			seeMeFrame.setZoom(i/100.0);
		}
	}
	
	public void setDisplayedZoomFactor(double newZoom) {
		// Adding 0.5 before the int cast rounds to the nearest percent for non-negative zooms, so
		// 1.254 displays as "125%".
		zoomCombobox.setSelectedItem((int)(newZoom*100.0+0.5) + "%");
	}
	
	public void setView(Canvas view) {
		this.view = view;
	}

	private Canvas getView() {
		return view;
	}
}
