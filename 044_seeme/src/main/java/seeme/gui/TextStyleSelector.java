package seeme.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * Panel to choose the style of a text: font family, size, bold, italic, text and background
 * colour. Changes made by the user are handed to {@link #updateFont(Font, float)},
 * {@link #updateFontColor(Color)} and {@link #updateBackColor(Color)}, which subclasses override;
 * setting the displayed values does not call them.
 */
public class TextStyleSelector extends JPanel {

	private static final long serialVersionUID = -8113460954282930771L;

	/** the font sizes offered */
	public static final Integer[] FONT_SIZES = { Integer.valueOf(6), Integer.valueOf(8), Integer.valueOf(9),
			Integer.valueOf(10), Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(14), Integer.valueOf(16),
			Integer.valueOf(18), Integer.valueOf(20), Integer.valueOf(24), Integer.valueOf(28), Integer.valueOf(32),
			Integer.valueOf(36), Integer.valueOf(48), Integer.valueOf(72) };

	private final JComboBox<String> jcb_family = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

	private final JComboBox<Integer> jcb_size = new JComboBox<Integer>(FONT_SIZES);

	private final JCheckBox jcb_bold = new JCheckBox(SeeMeResourceGrabber.getText("TextStyle.Bold"));

	private final JCheckBox jcb_italic = new JCheckBox(SeeMeResourceGrabber.getText("TextStyle.Italic"));

	private final JButton jb_textColor = new JButton(SeeMeResourceGrabber.getText("TextStyle.TextColor"));

	private final JButton jb_backColor = new JButton(SeeMeResourceGrabber.getText("TextStyle.BackColor"));

	private Color itsTextColor = Color.BLACK;

	private Color itsBackColor = Color.WHITE;

	/** true while displayed values are set, so that no update is reported */
	private boolean itsSetting;

	public TextStyleSelector() {
		super(new GridBagLayout());
		// Editable, so a size outside FONT_SIZES can be typed; getSelectedSize reads it.
		jcb_size.setEditable(true);

		ActionListener fontListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// setSelectedItem on a combo box fires its action listeners. The flag keeps
				// setDisplayedFont from reporting its own values back.
				if (!itsSetting) {
					float pitch = getSelectedSize();
					// The font size is rounded, but the pitch is passed as typed: 10.5 gives an 11
					// point font and a pitch of 10.5.
					updateFont(createFont(pitch), pitch);
				}
			}
		};
		jcb_family.addActionListener(fontListener);
		jcb_size.addActionListener(fontListener);
		jcb_bold.addActionListener(fontListener);
		jcb_italic.addActionListener(fontListener);

		jb_textColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(TextStyleSelector.this, jb_textColor.getText(), itsTextColor);
				// Null means the chooser was cancelled, and the colour stays as it was.
				if (c != null) {
					itsTextColor = c;
					// The buttons are repainted before the subclass hears of the new colour.
					showColors();
					updateFontColor(c);
				}
			}
		});
		jb_backColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(TextStyleSelector.this, jb_backColor.getText(), itsBackColor);
				if (c != null) {
					itsBackColor = c;
					showColors();
					updateBackColor(c);
				}
			}
		});

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		add(new JLabel(SeeMeResourceGrabber.getText("TextStyle.Font")), c);
		c.gridx++;
		// Only the family box takes the extra width of the panel.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(jcb_family, c);
		c.gridx++;
		c.weightx = 0;
		add(jcb_size, c);
		c.gridx = 0;
		c.gridy = 1;
		// Rows 1 and 2 keep their components at their preferred size.
		c.fill = GridBagConstraints.NONE;
		add(jcb_bold, c);
		c.gridx++;
		add(jcb_italic, c);
		c.gridx = 0;
		c.gridy = 2;
		add(jb_textColor, c);
		c.gridx++;
		add(jb_backColor, c);
		// Shows the default black and white on the buttons.
		showColors();
	}

	/**
	 * Shows the font; the size shown is the pitch when it is positive, the font's size otherwise.
	 */
	public void setDisplayedFont(Font font, float pitch) {
		itsSetting = true;
		try {
			// A family that is not in the list leaves the selected family unchanged, because this
			// box is not editable.
			jcb_family.setSelectedItem(font.getFamily());
			// For example, a pitch of 10.6 shows 11, and a pitch of 0 shows the font's own integer
			// size.
			int size = pitch > 0 ? Math.round(pitch) : font.getSize();
			jcb_size.setSelectedItem(Integer.valueOf(size));
			jcb_bold.setSelected(font.isBold());
			jcb_italic.setSelected(font.isItalic());
		} finally {
			// The flag is cleared even when a call above throws, e.g. for a null font.
			itsSetting = false;
		}
	}

	/**
	 * Shows the colours; a colour that is not enabled cannot be chosen.
	 */
	public void setDisplayedColors(Color text, boolean textEnabled, Color back, boolean backEnabled) {
		// A null colour keeps the current one. None of the update methods is called here.
		if (text != null) {
			itsTextColor = text;
		}
		if (back != null) {
			itsBackColor = back;
		}
		jb_textColor.setEnabled(textEnabled);
		jb_backColor.setEnabled(backEnabled);
		showColors();
	}

	/**
	 * The user changed the font or its size.
	 *
	 * @param font the chosen font
	 * @param pitch the chosen size
	 */
	protected void updateFont(Font font, float pitch) {
	}

	/**
	 * The user chose a text colour.
	 */
	protected void updateFontColor(Color text) {
	}

	/**
	 * The user chose a background colour.
	 */
	protected void updateBackColor(Color back) {
	}

	private Font createFont(float size) {
		// Bold and italic together give Font.BOLD | Font.ITALIC.
		int style = (jcb_bold.isSelected() ? Font.BOLD : 0) | (jcb_italic.isSelected() ? Font.ITALIC : 0);
		return new Font((String) jcb_family.getSelectedItem(), style, Math.round(size));
	}

	/**
	 * The size in the (editable) size box; an entry that is no positive number counts as 10.
	 */
	private float getSelectedSize() {
		Object item = jcb_size.getSelectedItem();
		try {
			// The item is an Integer when picked from the list and a String when typed;
			// String.valueOf reads both. "12.5" gives 12.5, while "abc", "0", "-3" and an empty
			// entry give 10.
			float size = Float.parseFloat(String.valueOf(item).trim());
			if (size > 0) {
				return size;
			}
		} catch (NumberFormatException e) {
			// falls through to the default
		}
		return 10f;
	}

	private void showColors() {
		// The text colour shows as the label of its button, the background colour as the fill of
		// the other button.
		jb_textColor.setForeground(itsTextColor);
		jb_backColor.setBackground(itsBackColor);
	}
}
