/*
 * Builds a Swing preferences panel for card size and five brainstorming colors, reads their stored
 * values from the injected settings object, and writes back only the ones the user changed. Each
 * setting is wrapped in a SettingValue that keeps the value read at start, a fallback default and
 * the current value, and keeps that value in step with its widget. Edits in a spinner or hex text
 * field flow into the wrapper through listeners, while Reset, Undo and the color chooser set the
 * wrapper, which then pushes the value into the widget. initPrefPanel must run first, building the
 * widgets before readSettings wraps them; saveSettings then walks the seven wrappers and calls the
 * matching setter or reset method on the settings.
 */
package tordalor.brainstorming.prefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Resource;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;

import tordalor.brainstorming.BrainstormingSettings;
import tordalor.brainstorming.controller.SeeMeBrainstormingConstants;
import tordalor.brainstorming.util.ResourceHelper;

public class BrainstormingPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = 8754353614491944957L;
	/**
	 * Set from outside the class; readSettings and saveSettings dereference it, so it must be set
	 * before initPrefPanel runs.
	 */
	@Resource
    private BrainstormingSettings settings;

    private JSpinner spinnerCardWidth;
    private JSpinner spinnerCardHeight;
    private JTextField textBrainTableColor1;
    private JTextField textBrainTableColor2;
    private JTextField textBrainTableBorderColor;
    private JTextField textCardAreaColor;
    private JTextField textCardStackColor;

    /**
     * Wrappers pairing each widget above with its stored value; they are created only in
     * readSettings, so Reset, Undo, the chooser buttons and saveSettings all need initPrefPanel to
     * have run first.
     */
    private SpinnerSettingValue cardWidth;
    private SpinnerSettingValue cardHeight;
    private ColorSettingValue brainTableColor1;
    private ColorSettingValue brainTableColor2;
    private ColorSettingValue brainTableBorderColor;
    private ColorSettingValue cardAreaColor;
    private ColorSettingValue cardStackColor;

    /**
     * Tracks one setting in three parts: originalValue as read from settings, the current value,
     * where null means "use the default", and defaultValue, which the widget shows while the value
     * is null. Subclasses implement update to copy the effective value into their component, and
     * listen to the component to feed user edits back through setValue.
     */
    private abstract class SettingValue<T, C extends Component> {

        private T originalValue;
        private T defaultValue;
        private T value;
        private C component;

        /**
         * update runs here before the subclass constructor registers its listener, so filling the
         * widget with the initial value does not echo back into setValue.
         */
        public SettingValue(T value, T defaultValue, C component) {
            this.originalValue = value;
            this.value = value;
            this.defaultValue = defaultValue;
            this.component = component;
            update();
        }

        /**
         * source names the widget the value came from; when it is the wrapped component, that
         * widget already shows the value and update is skipped, which also avoids setting a text
         * field's text from inside its own document listener, something Swing rejects with an
         * IllegalStateException. A null source always refreshes the widget. Equal values,
         * including null to null, return early, which ends the round trip when update's change to
         * the widget fires the listener again.
         */
        public void setValue(T value, Component source) {
            if (value == null && this.value == null) {
                return;
            } else if (value != null && value.equals(this.value)) {
                return;
            }
            this.value = value;
            if (source != component) {
                update();
            }
        }

        public T getValue() {
            return value;
        }

        /**
         * Restores the value read from settings; the null source forces update, so the widget
         * shows it again.
         */
        public void reset() {
            setValue(originalValue, null);
        }

        /**
         * Compares against the value read at start: null and null is unchanged, a stored value is
         * compared with equals, and a null original with any current value counts as changed.
         */
        public boolean isChanged() {
            if (originalValue == null && value == null) {
                return false;
            } else if (originalValue != null) {
                return !originalValue.equals(value);
            }
            return true;
        }

        /**
         * A null value tells saveSettings to call the settings' reset method instead of a setter.
         */
        public boolean isRemoved() {
            return value == null;
        }

        protected C getComponent() {
            return component;
        }

        public T getDefaultValue() {
            return defaultValue;
        }

        protected abstract void update();

    }

    /**
     * The spinners are made with new JSpinner(), whose model is an unbounded integer
     * SpinnerNumberModel, so the Integer casts below hold.
     */
    private class SpinnerSettingValue extends SettingValue<Integer, JSpinner> implements ChangeListener {

        public SpinnerSettingValue(Integer value, Integer defaultValue, JSpinner spinner) {
            super(value, defaultValue, spinner);
            spinner.addChangeListener(this);
        }

        @Override
        protected void update() {
            // Shows the default while the value is null, e.g. 200 for card width after Reset.
            // Setting the spinner fires stateChanged when the shown number changes, so that
            // default can then be stored back as the value.
            Integer value = getValue() != null ? getValue() : getDefaultValue();
            getComponent().setValue(value);
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // The spinner itself is the source, so setValue stores the number without pushing it
            // back into the widget.
            JSpinner spinner = ((JSpinner) e.getSource());
            setValue((Integer) spinner.getValue(), spinner);
        }
    }

    private class ColorSettingValue extends SettingValue<Color, JTextField> implements DocumentListener {

        public ColorSettingValue(Color value, Color defaultValue, JTextField textField) {
            super(value, defaultValue, textField);
            textField.getDocument().addDocumentListener(this);
        }

        @Override
        protected void update() {
            // Setting the text replaces the document contents, so the document listener below
            // fires and decodes the new text; for an opaque color this gives back an equal color
            // and setValue stops there, while a null value ends up holding the decoded default.
            Color value = getValue() != null ? getValue() : getDefaultValue();
            getComponent().setText(getColorAsHexString(value));
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateColor();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateColor();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateColor();
        }

        /**
         * All three document events route here, so typing, deleting and setText all re-parse the
         * whole field.
         */
        private void updateColor() {
            String text = getComponent().getText();
            // An empty field, for example after deleting everything, keeps the last color;
            // clearing the text never makes the value null.
            if (text.length() == 0) {
                return;
            }
            // Partial input such as "#" or "#1" is decoded as the user types. Color.decode throws
            // NumberFormatException for a lone "#", and such input keeps the last parsed color.
            Color c;
            try {
                // Color.decode reads the text as one integer, so "#FF" yields 0x0000FF, pure blue,
                // and "#FF8000" yields red 255, green 128, blue 0.
                c = Color.decode(text);
            } catch (NumberFormatException ex) {
                return;
            }
            // The text field is passed as source so its text is not rewritten while the user is
            // typing.
            setValue(c, getComponent());
        }

    }

    public BrainstormingPrefPanel() {
        this.title = "Brainstorming";
    }
	
	/**
	 * For each of the seven settings, does nothing unless isChanged, calls the settings' reset
	 * method when the value is null, and otherwise the setter; spinner integers are widened to
	 * double, e.g. 250 becomes 250.0. It returns OK in every case and throws no
	 * InvalidInputException itself.
	 */
	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
        if (cardWidth.isChanged()) {
            if (cardWidth.isRemoved()) {
                settings.resetCardWidth();
            } else {
                settings.setCardWidth(cardWidth.getValue().doubleValue());
            }
        }
        if (cardHeight.isChanged()) {
            if (cardHeight.isRemoved()) {
                settings.resetCardHeight();
            } else {
                settings.setCardHeight(cardHeight.getValue().doubleValue());
            }
        }
        if (brainTableColor1.isChanged()) {
            if (brainTableColor1.isRemoved()) {
                settings.resetBrainTableColor1();
            } else {
                settings.setBrainTableColor1(brainTableColor1.getValue());
            }
        }
        if (brainTableColor2.isChanged()) {
            if (brainTableColor2.isRemoved()) {
                settings.resetBrainTableColor2();
            } else {
                settings.setBrainTableColor2(brainTableColor2.getValue());
            }
        }
        if (brainTableBorderColor.isChanged()) {
            if (brainTableBorderColor.isRemoved()) {
                settings.resetBrainTableBorderColor();
            } else {
                settings.setBrainTableBorderColor(brainTableBorderColor.getValue());
            }
        }
        if (cardAreaColor.isChanged()) {
            if (cardAreaColor.isRemoved()) {
                settings.resetCardAreaColor();
            } else {
                settings.setCardAreaColor(cardAreaColor.getValue());
            }
        }
        if (cardStackColor.isChanged()) {
            if (cardStackColor.isRemoved()) {
                settings.resetCardStackCOlor();
            } else {
                settings.setCardStackColor(cardStackColor.getValue());
            }
        }
		return IPrefPanel.Exitcode.OK;
	}

	/**
	 * Uses the fully qualified class name, so the identifier is fixed per panel class.
	 */
	@Override
	public String getID() {
		return this.getClass().getName();
	}

	/**
	 * Order matters: the SettingValue constructors in readSettings call update on the widgets at
	 * once, so createComponents must have built them, or getComponent would return null.
	 */
	@Override
	public void initPrefPanel() {
		createComponents();
		readSettings();		
	}

    private void readSettings() {
        // The stored size is cast to Double and truncated by intValue for the integer spinner,
        // e.g. 150.7 becomes 150; 200 and 100 are the defaults shown while the value is null.
        cardWidth = new SpinnerSettingValue(((Double) settings.getCardWidth()).intValue(),
                Double.valueOf(200.0).intValue(),
                spinnerCardWidth);
        cardHeight = new SpinnerSettingValue(((Double) settings.getCardHeight()).intValue(),
                Double.valueOf(100.0).intValue(),
                spinnerCardHeight);
        // Color defaults come from the shared constants and are shown whenever the value is null.
        brainTableColor1 = new ColorSettingValue(settings.getBrainTableColor1(),
                SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_START_COLOR,
                textBrainTableColor1);
        brainTableColor2 = new ColorSettingValue(settings.getBrainTableColor2(),
                SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_END_COLOR,
                textBrainTableColor2);
        brainTableBorderColor = new ColorSettingValue(settings.getBorderColor(),
                SeeMeBrainstormingConstants.BORDER_UNSELECTED_COLOR,
                textBrainTableBorderColor);
        cardAreaColor = new ColorSettingValue(settings.getCardAreaColor(),
                SeeMeBrainstormingConstants.CARD_AREA_BACKGROUND_COLOR,
                textCardAreaColor);
        cardStackColor = new ColorSettingValue(settings.getCardStackColor(),
                SeeMeBrainstormingConstants.CARD_STACK_COLOR,
                textCardStackColor);
    }

    /**
     * MigLayout with wrap 3 lays out three columns: each color row fills its label, text field and
     * chooser button and wraps by itself, while the spinner rows fill only two cells and need an
     * explicit wrap. The button panel spans all three columns, aligned right.
     */
    private void createComponents() {
        setLayout(createLayout());
        add(createLabel("cardWidth"));
        add(createCardWidthSpinner(), "wrap");
        add(createLabel("cardHeight"));
        add(createCardHeightSpinner(), "wrap");
        add(createLabel("brainTableHeaderColor1"));
        add(createBrainTableColor1Display());
        add(createBrainTableColor1Chooser());
        add(createLabel("brainTableHeaderColor2"));
        add(createBrainTableColor2Display());
        add(createBrainTableColor2Chooser());
        add(createLabel("brainTableBorderColor"));
        add(createBrainTableBorderColorDisplay());
        add(createBrainTableBorderColorChooser());
        add(createLabel("cardAreaColor"));
        add(createCardAreaColorDisplay());
        add(createCardAreaColorChooser());
        add(createLabel("cardStackColor"));
        add(createCardStackColorDisplay());
        add(createCardStackColorChooser());
        add(createButtonPanel(), "span 3, align right");
    }

    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(createResetButton());
        panel.add(createUndoButton());
        return panel;
    }

    private Component createLabel(String key) {
        return new JLabel(ResourceHelper.getStringFromResource(key));
    }

    private LayoutManager createLayout() {
        MigLayout layout = new MigLayout("wrap 3");
        return layout;
    }

    /**
     * Sets every value to null, meaning "use the default"; the null source makes each wrapper show
     * its default, after which a text field's listener stores that shown default as the value, and
     * a spinner's does so only when its number changed.
     */
    private Component createResetButton() {
        JButton btn = new JButton("Reset");
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cardWidth.setValue(null, null);
                cardHeight.setValue(null, null);
                brainTableColor1.setValue(null, null);
                brainTableColor2.setValue(null, null);
                brainTableBorderColor.setValue(null, null);
                cardAreaColor.setValue(null, null);
                cardStackColor.setValue(null, null);
            }
        });
        return btn;
    }

    /**
     * Returns each wrapper to the value read when the panel was initialized, discarding all
     * unsaved edits.
     */
    private Component createUndoButton() {
        JButton btn = new JButton("Undo");
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cardWidth.reset();
                cardHeight.reset();
                brainTableColor1.reset();
                brainTableColor2.reset();
                brainTableBorderColor.reset();
                cardAreaColor.reset();
                cardStackColor.reset();
            }
        });
        return btn;
    }

    /**
     * Each display builder stores its widget in a field as well as returning it, because
     * readSettings later wraps those fields.
     */
    private JTextField createBrainTableColor1Display() {
        textBrainTableColor1 = createRestrictedColorTextField();
        return textBrainTableColor1;
    }

    private JButton createBrainTableColor1Chooser() {
        JButton btn = new JButton(ResourceHelper.getStringFromResource("choose"));
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens a modal color dialog with no parent, starting from the current value;
                // cancelling returns null and leaves the value alone. A chosen color is stored
                // with a null source so the hex field is rewritten to match.
                Color color = JColorChooser.showDialog(null, ResourceHelper.getStringFromResource("brainTableHeaderColor1"),
                        brainTableColor1.getValue());
                if (color == null) {
                    return;
                }
                brainTableColor1.setValue(color, null);
            }
        });
        return btn;
    }

    private JTextField createBrainTableColor2Display() {
        textBrainTableColor2 = createRestrictedColorTextField();
        return textBrainTableColor2;
    }

    private JButton createBrainTableColor2Chooser() {
        JButton btn = new JButton(ResourceHelper.getStringFromResource("choose"));
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color color = JColorChooser.showDialog(null, ResourceHelper.getStringFromResource("brainTableHeaderColor2"),
                        brainTableColor2.getValue());
                if (color == null) {
                    return;
                }
                brainTableColor2.setValue(color, null);
            }
        });
        return btn;
    }

    private JTextField createBrainTableBorderColorDisplay() {
        textBrainTableBorderColor = createRestrictedColorTextField();
        return textBrainTableBorderColor;
    }

    private JButton createBrainTableBorderColorChooser() {
        JButton btn = new JButton(ResourceHelper.getStringFromResource("choose"));
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color color = JColorChooser.showDialog(null, ResourceHelper.getStringFromResource("brainTableBorderColor"),
                        brainTableBorderColor.getValue());
                if (color == null) {
                    return;
                }
                brainTableBorderColor.setValue(color, null);
            }
        });
        return btn;
    }

    private JTextField createCardAreaColorDisplay() {
        textCardAreaColor = createRestrictedColorTextField();
        return textCardAreaColor;
    }

    private JButton createCardAreaColorChooser() {
        JButton btn = new JButton(ResourceHelper.getStringFromResource("choose"));
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color color = JColorChooser.showDialog(null, ResourceHelper.getStringFromResource("cardAreaColor"),
                        cardAreaColor.getValue());
                if (color == null) {
                    return;
                }
                cardAreaColor.setValue(color, null);
            }
        });
        return btn;
    }

    private JButton createCardStackColorChooser() {
        JButton btn = new JButton(ResourceHelper.getStringFromResource("choose"));
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color color = JColorChooser.showDialog(null, ResourceHelper.getStringFromResource("cardStackColor"),
                        cardStackColor.getValue());
                if (color == null) {
                    return;
                }
                cardStackColor.setValue(color, null);
            }
        });
        return btn;
    }

    private JTextField createCardStackColorDisplay() {
        textCardStackColor = createRestrictedColorTextField();
        return textCardStackColor;
    }

    private JSpinner createCardHeightSpinner() {
        spinnerCardHeight = new JSpinner();
        return spinnerCardHeight;
    }

    private JSpinner createCardWidthSpinner() {
        spinnerCardWidth = new JSpinner();
        return spinnerCardWidth;
    }

    // Text field that only accepts a leading '#' followed by hex digits.
    private JTextField createRestrictedColorTextField() {
        // Nine columns leave room for the seven-character "#RRGGBB" text.
        JTextField textField = new JTextField(9);
        textField.setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
            public void insertString(int off, String str, AttributeSet as) throws BadLocationException {
                // Once the document holds seven characters, '#' plus six hex digits, any further
                // insertion is dropped. setText still works because replacing the text removes the
                // old contents first, leaving length 0 before the insert.
                if (getLength() >= 7) {
                    return;
                }
                int startIndex = 0;
                // At offset 0 the inserted text must begin with '#' and only the rest is checked
                // as hex; at any other offset every character must be hex, so a second '#' is
                // rejected. Pasting a whole "#12AB34" into an empty field passes as one insert.
                if (off == 0) {
                    if (str.charAt(0) != '#') {
                        return;
                    }
                    startIndex = 1;
                }
                // A single bad character drops the entire insertion, not just that character.
                for (int i = startIndex; i < str.length(); i++) {
                    if (!isHex(str.charAt(i))) {
                        return;
                    }
                }
                super.insertString(off, str, as);
            }

            private boolean isHex(char c) {
                if (Character.isDigit(c)) {
                    return true;
                } else if ('a' <= c && c <= 'f') {
                    return true;
                } else if ('A' <= c && c <= 'F') {
                    return true;
                }
                return false;
            }
        });
        return textField;
    }

    /**
     * Builds "#" plus two uppercase hex digits per channel and drops alpha, e.g. Color(255,128,0)
     * gives "#FF8000"; the seven characters exactly fill the text field's limit.
     */
    private String getColorAsHexString(Color color) {
        String text = "#";
        text += String.format("%02X", color.getRed());
        text += String.format("%02X", color.getGreen());
        text += String.format("%02X", color.getBlue());
        return text;
    }

}
