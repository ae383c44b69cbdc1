/*
 * Pairs a small arrow button with a separate main button. Pressing the arrow pops up its action
 * menu above itself, and choosing an entry moves the main button onto that entry's SeeMeAction.
 * setMainButton must be called before the arrow is pressed, because the press handler reads the
 * main button without a null check. Hovering either button shows the etched border on the other
 * through listeners registered on both.
 */
package seeme.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;

/**
 * A button that opens a popup menu of actions. The action chosen from the menu
 * is shown on a separate main button.<br>
 */
public class JMultiButton extends JButton {

	private static final long serialVersionUID = 2739552313926823875L;

	private JButton mainButton;

	/**
	 * A border listener that always targets one fixed button, so hovering one component can light
	 * up the border of its partner.
	 */
	private static class MouseOverBorderIndirect extends SwingTools.MouseOverBorder {

		private final AbstractButton itsButton;

		public MouseOverBorderIndirect(final AbstractButton aButton) {
			itsButton = aButton;
		}

		/**
		 * Returns the fixed button whose border is shown, ignoring the event source.
		 */
		protected AbstractButton getButtonWithBorder(
				final MouseEvent ignore) {
			return itsButton;
		}
	}
	
	public JMultiButton() {
		super(new ImageIcon(JMultiButton.class
				.getResource("tri_up.gif")));
		setMargin(new Insets(1, 0, 1, 0));
		setBorder(BorderFactory.createEtchedBorder());
		setBorderPainted(false);
		addMouseListener(new SwingTools.MouseOverBorder());
		addMouseListener(new SwingTools.MouseClickOnLeave());
		
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent ae) {
				// The menu is laid out first so its height can be read. A y of 4 minus that height
				// puts the menu above the arrow, with its bottom four pixels into the arrow.
				if (mainButton.isEnabled()) {
					JPopupMenu me = menu;
					me.doLayout();
					Dimension d = me.getSize();
					me.show(JMultiButton.this, 4, 4 - d.height);
					me.setVisible(true);
				}
			}
		});
	}

	/**
	 * Field initialisers run before the constructor body, so this menu already exists when the
	 * press listener above uses it.
	 */
	public JPopupMenu menu = new JPopupMenu();

	private String selected;

	public void setSelected(String newActionname, boolean locked) {
		selected = newActionname;
		
		Component[] cs = menu.getComponents();
		// Finds the menu entry whose action name matches and detaches the main button from that
		// action, before the main button is attached to the action again below.
		for (Component c : cs) {
			if (c instanceof AbstractButton) {
				AbstractButton sourceButton = (AbstractButton) c;
				Action a = sourceButton.getAction();
				String name = (String) a.getValue("NAME");
				if (name != null && newActionname.equals(name)) {
					if (mainButton != null) {
						String oldActionname = (String) a.getValue("NAME");
						SeeMeAction o = SeeMeActions.getSeeMeAction(oldActionname);
						o.removeButton(mainButton);
					}
				}
			}
		}

		SeeMeAction a = SeeMeActions.getSeeMeAction(newActionname);
		if (mainButton != null) {
			mainButton.setAction(a.getAction());
			mainButton.setText(null);
			
			if (SeeMeResourceGrabber.hasValue(newActionname + ".Tip")) {
				mainButton.setToolTipText(SeeMeResourceGrabber
						.getText(newActionname + ".Tip"));
			}
			// When locked is true, the main button keeps its current icon but still takes the new
			// action and tooltip.
			if (SeeMeResourceGrabber.hasValue(newActionname + ".Icon")
					&& locked == false) {
				mainButton.setIcon(SeeMeResourceGrabber
						.getPropertyIcon(newActionname + ".Icon"));
			}
			a.addButton(mainButton);
		}
	}

	public String getSelected() {
		return selected;
	}

	public void addMenu(String actionname) {
		final SeeMeAction cmeAction = SeeMeActions.getSeeMeAction(actionname);
		final Action action = cmeAction.getAction();
		final JMenuItem menuitem = menu.add(action);
		if (SeeMeResourceGrabber.hasValue(actionname + ".Tip")) {
			menuitem.setToolTipText(SeeMeResourceGrabber.getText(actionname + ".Tip"));
		}
		if (SeeMeResourceGrabber.hasValue(actionname + ".Icon")) {
			menuitem.setIcon(SeeMeResourceGrabber.getPropertyIcon(actionname + ".Icon"));
		}
		cmeAction.addButton(menuitem);
		cmeAction.addMultiButton(this);
		// Selecting an entry copies its icon to the main button and moves the main button from the
		// action it holds to this one. It does not call setAction.
		menuitem.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = -2207820300761527640L;

			public void actionPerformed(ActionEvent ae) {
				mainButton.setIcon(menuitem.getIcon());
				Action a = mainButton.getAction();
				String oldActionname = (String) a.getValue("NAME");
				SeeMeAction o = SeeMeActions.getSeeMeAction(oldActionname);
				o.removeButton(mainButton);
				cmeAction.addButton(mainButton);
			}
		});
	}

	public JButton getMainButton() {
		return mainButton;
	}

	public void setMainButton(JButton mainButton) {
		this.mainButton = mainButton;
		mainButton.addMouseListener(new MouseOverBorderIndirect(this));
		addMouseListener(new MouseOverBorderIndirect(mainButton));
		// The minimum height follows the main button's current height, which is 0 if the main
		// button has not been laid out yet.
		setMinimumSize(new Dimension(getWidth(), mainButton.getHeight()));
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		// mainButton is null until setMainButton runs, so before then only this button is
		// recoloured.
		if (mainButton != null) {
			mainButton.setBackground(color);
		}
	}
}
