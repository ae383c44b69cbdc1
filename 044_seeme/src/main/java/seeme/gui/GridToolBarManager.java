/*
 * Builds a grid toolbar with an on/off check box, a grid size field, a grid color percent field
 * and four action buttons, and keeps them in step with a GridController and the focused model.
 * setGridController and setEventCenter must be called before init. init registers the focus
 * listener and ends with setEnabled, which uses the controller and the components built in
 * initComponents. When a model gains focus, its grid size and active flag are pushed to the
 * controller and the fields. Edits in the fields flow back to the controller, and the size and
 * active flag also go to the model.
 */
package seeme.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.canvas.event.GridController;
import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusAdapter;
import seeme.gui.event.ModelFocusListener;

public class GridToolBarManager {
	
	/** Macht alle Buttons und Label grau-out,wenn kein model fokussiert ist,außerdem werden alle Eingaben gespeichert */
	private class GridUIAdjustments_on_FocusChanges extends ModelFocusAdapter {
		/**
		 * With no focused model the toolbar is disabled and the grid falls back to 20 pixels.
		 */
		public void modelFocused(SeeMeModel next) {
			currentSeeMeModel = next;
			boolean activate = false;
			int grid = 20;
			if (getCurrentSeeMeModel() != null) {
				activate = getCurrentSeeMeModel().isGridActive();
				grid = getCurrentSeeMeModel().getGrid();
			}
			setEnabled(activate);
			gridController.setGrid(grid);
			gridController.setGridActive(activate);
			displayGrid(grid);
		}
	}

	/**
	 * Input that is not an integer keeps the controller's current grid size and is only logged at
	 * debug level.
	 */
	private class GridSizeChanger {
		public void changeSize() {
			int newGrid = gridController.getGrid();
			try {
				newGrid = Integer.parseInt(gridInput.getText());
			} catch (NumberFormatException e) {
				LOGGER.debug(e);
			}
			gridController.setGrid(newGrid);
		}
	}
	
	private class GridColorChanger {
		/**
		 * Reads the first whitespace-separated token and drops one trailing percent sign, so both
		 * 40 % and 40% give 40.
		 */
		public void changeColor() {
			try {
				String c = colorInput.getText().split("\\s+")[0];
				if (c.charAt(c.length()-1) == '%') c = c.substring(0, c.length()-1);
				int color = Integer.parseInt(c);
				setGridColor(color);
			} catch (Exception e) {
				int color = gridController.getGridColor().getGreen();
				colorInput.setText(((int)((255 - color) / 2.55)) + " %");
				return;
			}
		}
	}

	private static final Logger LOGGER = Logger.getLogger(GridToolBarManager.class);

    private JLabel gridLabel;
	private JTextField gridInput;
	private JTextField colorInput;
	private JCheckBox gridActive;

    private JToolBar toolbar = GUIFactory.createToolBar();

    private GridController gridController;
	private IEventCenter itsEventCenter;
	private SeeMeModel currentSeeMeModel;
    private ModelFocusListener listener = new GridUIAdjustments_on_FocusChanges();
    
    
    /**
     * Only used for the initial text of the color field.
     */
    private int gridColor;

	/**
	 * Initialisieren
	 */
	public void init() {
		gridColor = 15;
        itsEventCenter.addModelFocusListener(listener);
		initComponents();
		// Must follow initComponents, since setEnabled touches the fields and actions created
		// there.
		setEnabled(false);
	}

	private void initComponents() {

		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		toolbar.setName(SeeMeResourceGrabber.getText("Grid"));
		toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		toolbar.setFloatable(true);
		toolbar.setVisible(true);
		
		//-----------------------------------------------------------------------------------------------

		gridActive = new JCheckBox("Grid");
		gridActive.setBorderPainted(false);
		gridActive.setBorder(BorderFactory.createEtchedBorder());
		gridActive.addMouseListener(new SwingTools.MouseOverBorder());
		
		gridActive.addMouseListener(new SwingTools.MouseClickOnLeave());
		
		gridActive.setPreferredSize(new Dimension(50, 24));
		// Toggling the check box enables or disables the other controls and also switches the grid
		// on or off in the controller and the focused model.
		gridActive.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setEnabled(gridActive.isSelected());
			}
		});
		toolbar.add(gridActive);
		
		//-----------------------------------------------------------------------------------------------

		toolbar.add(Box.createRigidArea(new Dimension(20,0)));
		
		gridInput = new JTextField();
		gridInput.setPreferredSize(new Dimension(40, 24));
		gridInput.setHorizontalAlignment(JTextField.CENTER);
		gridInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GridSizeChanger().changeSize();
			}
		});
		// Leaving the field applies the size just as pressing Enter does.
		gridInput.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				new GridSizeChanger().changeSize();
			}
			
		});

		gridLabel = new JLabel(SeeMeResourceGrabber.getText("pixel"));
		gridLabel.setPreferredSize(new Dimension(35, 24));
		gridLabel.setHorizontalAlignment(JLabel.CENTER);

		colorInput = new JTextField();
		colorInput.setPreferredSize(new Dimension(50, 24));
		colorInput.setHorizontalAlignment(JTextField.CENTER);
		colorInput.setText(gridColor +" %");
		colorInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GridColorChanger().changeColor();
			}
		});
		colorInput.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				new GridColorChanger().changeColor();
			}
			
		});

		toolbar.add(gridInput);
		toolbar.add(gridLabel);

		// Each action is created before its button is added, and setEnabled later looks up the
		// same keys again.
		SeeMeActions.createAction("action.grid.in");
		SeeMeActions.addToolbarButton(toolbar, "action.grid.in");
		SeeMeActions.createAction("action.grid.out");
		SeeMeActions.addToolbarButton(toolbar, "action.grid.out");

		toolbar.add(Box.createRigidArea(new Dimension(20,0)));
		
		toolbar.add(colorInput);
		
		SeeMeActions.createAction("action.grid.color.up");
		SeeMeActions.addToolbarButton(toolbar, "action.grid.color.up");
		SeeMeActions.createAction("action.grid.color.down");
		SeeMeActions.addToolbarButton(toolbar, "action.grid.color.down");
	}

	
	/**
	 * Shows the size and also stores it in the focused model, if there is one.
	 */
	public void displayGrid(int grid) {
		gridInput.setText(Integer.toString(grid));

		if (getCurrentSeeMeModel() != null) {
			getCurrentSeeMeModel().setGrid(grid);
		}

	}


	public void setGridActive(boolean active) {
		gridActive.setSelected(active);
	}

	public JToolBar getJToolbar() {
		return toolbar;
	}

	/**
	 * Enabled here also means active: the controller and the focused model get the same flag as
	 * the controls.
	 */
	public void setEnabled(boolean enabled) {
		gridController.setGridActive(enabled);
		if (getCurrentSeeMeModel() != null) {
			getCurrentSeeMeModel().setGridActive(enabled);
		}

		gridInput.setEnabled(enabled);
		SeeMeActions.getSeeMeAction("action.grid.in").setEnabled(enabled);
		SeeMeActions.getSeeMeAction("action.grid.out").setEnabled(enabled);
		colorInput.setEnabled(enabled);
		SeeMeActions.getSeeMeAction("action.grid.color.up").setEnabled(enabled);
		SeeMeActions.getSeeMeAction("action.grid.color.down").setEnabled(enabled);
	}

	public void setGridController(GridController gridController) {
		this.gridController = gridController;
	}

	public void setEventCenter(IEventCenter aEventCenter) {
		this.itsEventCenter = aEventCenter;
	}

	private SeeMeModel getCurrentSeeMeModel() {
		return currentSeeMeModel;
	}


	/**
	 * Clamps to 0 through 100 before showing and passing the value on, so 150 becomes 100.
	 */
	public void setGridColor(int color) {
		color = Math.max(0, color);
		color = Math.min(100, color);
		colorInput.setText(color + " %");
		gridController.setGridColor(color);
	}

	/**
	 * Applies the same clamping as setGridColor, but only updates the field and leaves the
	 * controller alone.
	 */
	public void displayGridColorPercent(int colorPercent) {
		colorPercent = Math.max(0, colorPercent);
		colorPercent = Math.min(100, colorPercent);
		colorInput.setText(colorPercent + " %");
	}
}
