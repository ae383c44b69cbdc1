package seeme.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * A group of components that is expanded (shown) and folded (hidden) by two buttons: while
 * folded only the "on" button is shown, while expanded the components and the "off" button.
 */
public class FlippableComponentGroup {

	private AbstractButton itsOn;

	private AbstractButton itsOff;

	/**
	 * Starts empty so update works before setComponents is called.
	 */
	private Component[] itsComponents = new Component[0];

	private boolean itsExpanded;

	/**
	 * @param aOn the button that expands the group
	 */
	public void setOn(AbstractButton aOn) {
		itsOn = aOn;
		// The listener stays on the button. Calling setOn twice with the same button adds a second
		// one.
		aOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setExpanded(true);
			}
		});
		update();
	}

	/**
	 * @param aOff the button that folds the group
	 */
	public void setOff(AbstractButton aOff) {
		itsOff = aOff;
		aOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setExpanded(false);
			}
		});
		update();
	}

	public void setComponents(Component[] aComponents) {
		// The array is copied, so the caller's array can change without effect. The components
		// themselves are shared.
		itsComponents = aComponents.clone();
		update();
	}

	public boolean isExpanded() {
		return itsExpanded;
	}

	public void setExpanded(boolean aExpanded) {
		itsExpanded = aExpanded;
		update();
	}

	/**
	 * May run before both buttons are set, hence the null checks.
	 */
	private void update() {
		if (itsOn != null) {
			itsOn.setVisible(!itsExpanded);
		}
		if (itsOff != null) {
			itsOff.setVisible(itsExpanded);
		}
		// Only the parent of the last component is laid out and repainted.
		Container parent = null;
		for (Component c : itsComponents) {
			c.setVisible(itsExpanded);
			parent = c.getParent();
		}
		// Null when there are no components or the last one has no parent.
		if (parent != null) {
			parent.invalidate();
			parent.validate();
			parent.repaint();
		}
	}
}
