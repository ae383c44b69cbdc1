/*
 * Builds a popup with twenty colour swatches in a five-column grid and a "..." button that opens
 * the standard colour chooser. Both routes end in select, which stores the colour, hides the popup
 * and sends one ChangeEvent to every registered ChangeListener. getSelectedColor then returns that
 * colour, and it is black until the first pick. Listeners live in the listenerList inherited from
 * JComponent under the ChangeListener key, so removeChangeListener must be given the same instance
 * that was added.
 */
package seeme.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A popup with colour swatches and a button for any other colour. Picking a colour closes the
 * popup and tells the change listeners; {@link #getSelectedColor()} is the picked colour.
 */
public class JColorPickerPopup extends JPopupMenu {

	private static final long serialVersionUID = -1716853264000362713L;

	/**
	 * Twenty entries, which the five-column grid lays out as four rows of five.
	 */
	private static final Color[] COLORS = {
			Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE,
			Color.RED, new Color(128, 0, 0), Color.ORANGE, Color.YELLOW, new Color(128, 128, 0),
			Color.GREEN, new Color(0, 128, 0), Color.CYAN, new Color(0, 128, 128), Color.BLUE,
			new Color(0, 0, 128), Color.MAGENTA, new Color(128, 0, 128), Color.PINK, new Color(153, 102, 51) };

	private Color itsSelectedColor = Color.BLACK;

	public JColorPickerPopup() {
		// Zero rows lets GridLayout add rows as needed, so only the column count of five is fixed.
		JPanel swatches = new JPanel(new GridLayout(0, 5, 1, 1));
		swatches.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		for (final Color color : COLORS) {
			JButton swatch = new JButton();
			swatch.setBackground(color);
			// Makes the button paint its background, which is the only thing that shows the swatch
			// colour, because the button has no text.
			swatch.setOpaque(true);
			swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			swatch.setPreferredSize(new Dimension(16, 16));
			swatch.setFocusable(false);
			swatch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					select(color);
				}
			});
			swatches.add(swatch);
		}
		add(swatches);

		JButton more = new JButton("...");
		more.setFocusable(false);
		more.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the popup before the modal chooser opens; showDialog returns null on
				// cancel, and then nothing is stored and no listener is called.
				setVisible(false);
				// The chooser opens on the colour picked last and is placed relative to the
				// component that showed the popup.
				Color color = JColorChooser.showDialog(getInvoker(), null, itsSelectedColor);
				if (color != null) {
					select(color);
				}
			}
		});
		add(more);
	}

	public Color getSelectedColor() {
		return itsSelectedColor;
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	/**
	 * Runs and notifies listeners even when the same colour is picked again, so a listener cannot
	 * rely on the colour having changed.
	 */
	private void select(Color color) {
		itsSelectedColor = color;
		setVisible(false);
		ChangeEvent event = new ChangeEvent(this);
		// getListeners returns a fresh array, so a listener that removes itself during the loop
		// does not disturb it.
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}
}
