package seeme.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import seeme.swing.JMultiButton;

/**
 * An action of the editor under its action name (e.g. "action.Select"): the Swing {@link Action}
 * and the buttons and menu items that show it. Enabling, selecting, focussing and the (locked)
 * icon are applied to all of them at once.
 *
 * @see SeeMeActions
 */
public class SeeMeAction {

	/** background of the buttons of the tool that is in use */
	public static final Color FOCUS_COLOR = new Color(255, 200, 120);

	private final String itsName;
	private final Action itsAction;
	private final List<AbstractButton> itsButtons = new ArrayList<AbstractButton>();
	private final List<JMultiButton> itsMultiButtons = new ArrayList<JMultiButton>();

	public SeeMeAction(String aName, Action aAction) {
		itsName = aName;
		itsAction = aAction;
	}

	public String getName() {
		return itsName;
	}

	public Action getAction() {
		return itsAction;
	}

	public void addButton(AbstractButton aButton) {
		// A button added twice is kept once, so each change reaches it only once.
		if (!itsButtons.contains(aButton)) {
			itsButtons.add(aButton);
		}
	}

	public void removeButton(AbstractButton aButton) {
		itsButtons.remove(aButton);
	}

	/**
	 * Registers a multi button whose menu offers this action, so that focussing the action shows
	 * it on the multi button's main button.
	 */
	public void addMultiButton(JMultiButton aMultiButton) {
		if (!itsMultiButtons.contains(aMultiButton)) {
			itsMultiButtons.add(aMultiButton);
		}
	}

	public void setEnabled(boolean enabled) {
		itsAction.setEnabled(enabled);
	}

	public boolean isEnabled() {
		return itsAction.isEnabled();
	}

	/**
	 * Selects or deselects every toggle button, check box and radio item of this action.
	 */
	public void setSelected(boolean selected) {
		for (AbstractButton button : itsButtons) {
			button.setSelected(selected);
		}
	}

	/**
	 * Puts the icon on the tool bar buttons of this action (e.g. the locked icon); menu items keep
	 * theirs.
	 */
	public void applyIconToButtons(Icon icon) {
		for (AbstractButton button : itsButtons) {
			// Menu items are skipped here and in setFocus: they keep their own icon and the menu's
			// background.
			if (!(button instanceof JMenuItem)) {
				button.setIcon(icon);
			}
		}
	}

	/**
	 * Marks the tool bar buttons of this action as the tool in use, or unmarks them.
	 */
	public void setFocus(boolean focus) {
		// Unfocussing goes back to the look and feel's button background, not to a colour the
		// button had before.
		Color color = focus ? FOCUS_COLOR : UIManager.getColor("Button.background");
		for (AbstractButton button : itsButtons) {
			if (!(button instanceof JMenuItem)) {
				button.setBackground(color);
			}
		}
		for (JMultiButton multiButton : itsMultiButtons) {
			// A multi button is coloured only while its main button is one of this action's
			// buttons; one with no main button is left alone.
			if (multiButton.getMainButton() != null && itsButtons.contains(multiButton.getMainButton())) {
				multiButton.setBackground(color);
			}
		}
	}

	/**
	 * Like {@link #setFocus(boolean)}; in addition a focussed action is put on the main button of
	 * its multi buttons. When locked, the main button keeps the (locked) icon it has.
	 */
	public void setFocusWithMultibuttonLock(boolean focus, boolean locked) {
		// Only focussing switches the multi buttons; unfocussing leaves their main button showing
		// the last action.
		if (focus) {
			for (JMultiButton multiButton : itsMultiButtons) {
				multiButton.setSelected(itsName, locked);
			}
		}
		// This runs after the main buttons are switched, because setFocus colours a multi button
		// only when its main button belongs to this action.
		setFocus(focus);
	}
}
