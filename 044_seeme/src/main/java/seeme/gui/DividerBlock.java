/*
 * Builds the rows of a Swing form for a divider's appearance into a container supplied by the
 * caller. The three entry points (plain divider, area and swimlane) each add a bold title and then
 * a fixed sequence of labeled rows. Each insert method creates a fresh widget, stores it in a
 * public field and wires a listener. That listener updates only the label beside the widget or,
 * for color buttons, the button's own background. The fields stay null until the matching row has
 * been built.
 */
package seeme.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Divider;

public class DividerBlock {

    /**
     * Shared by every instance for the section heading added by insertTitle.
     */
    private static final Font titleFont = new Font("Arial", Font.BOLD, 14);
    /**
     * Offered text sizes from 8 through 24 in steps of one; updateTextSize reads the selected
     * entry back as an Integer.
     */
    public static final Integer[] TEXT_SIZES = new Integer[]{8, 9, 10, 11,
            12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
    /**
     * Localized names resolved when each instance is created; the combo index follows this order:
     * solid 0, dotted 1, dashed 2.
     */
    private final String[] LINE_TYPES = {
            SeeMeResourceGrabber.getText("divSolid"),
            SeeMeResourceGrabber.getText("divDotted"),
            SeeMeResourceGrabber.getText("divDashed")};

    /**
     * Public handles to the widgets built by the insert methods, for the caller to read or preset;
     * a widget that the chosen variant does not build keeps its previous value.
     */
    public JButton jb_textColor;
    public JTextField jt_text;
    public JComboBox jcb_textSize;
    public JRadioButton jr_left;
    public JRadioButton jr_right;
    public JRadioButton jr_top;
    public JRadioButton jr_bottom;
    public JButton jb_lineColor;
    public JButton jb_fillColor;
    public JSlider jsl_lineThick;
    public JSlider jsl_trans;
    public JComboBox jcb_lineType;

    /**
     * Only decides which rows are built: a non-null divider adds the text row, and its swimlane
     * orientation limits the alignment rows. No value is copied between it and the widgets here.
     */
    public Divider divider;

    public void insertAsDivider(Container box) {
        insertTitle(box, SeeMeResourceGrabber.getText("divider"));
        // Without a divider no text field is built, so jt_text is not assigned.
        if (divider != null)
            insertText(box);
        insertTextColor(box);
        insertTextSize(box);
        insertLineColor(box);
        insertLineThickness(box);
        insertTransparency(box);
        insertLinetype(box);
    }

    public void insertAsArea(Container box) {
        insertTitle(box, SeeMeResourceGrabber.getText("dividerArea"));
        if (divider != null)
            insertText(box);
        insertTextColor(box);
        insertTextSize(box);
        insertLineColor(box);
        // The fill color row appears only in the area variant.
        insertFillColor(box);
        insertLineThickness(box);
        insertTransparency(box);
        insertLinetype(box);
    }

    public void insertAsSwimlane(Container box) {
        insertTitle(box, SeeMeResourceGrabber.getText("dividerSwim"));
        if (divider != null)
            insertText(box);
        insertTextColor(box);
        insertTextSize(box);
        // The alignment rows sit between the text size row and the line color row.
        insertAlignment(box);
        insertLineColor(box);
        insertLineThickness(box);
        insertTransparency(box);
        insertLinetype(box);
    }

    private void insertAlignment(Container box) {
        // With no divider both orientation pairs are offered; otherwise only the pair matching the
        // divider is. Each pair shares a ButtonGroup, so selecting one button deselects the other,
        // and neither starts selected.
        if (divider == null || divider.isHorizSwimlane()) {
            JLabel label = new JLabel(SeeMeResourceGrabber
                    .getText("divTextPosHoriz"));
            jr_left = new JRadioButton(SeeMeResourceGrabber
                    .getText("divTextPosLeft"));
            jr_right = new JRadioButton(SeeMeResourceGrabber
                    .getText("divTextPosRight"));
            ButtonGroup bg_lr = new ButtonGroup();
            bg_lr.add(jr_left);
            bg_lr.add(jr_right);
            JPanel input = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            input.add(jr_left);
            input.add(jr_right);
            addRow(box, label, input);
        }
        if (divider == null || divider.isVertSwimlane()) {
            JLabel label = new JLabel(SeeMeResourceGrabber
                    .getText("divTextPosVert"));
            jr_top = new JRadioButton(SeeMeResourceGrabber
                    .getText("divTextPosTop"));
            jr_bottom = new JRadioButton(SeeMeResourceGrabber
                    .getText("divTextPosBottom"));
            ButtonGroup bg_tb = new ButtonGroup();
            bg_tb.add(jr_top);
            bg_tb.add(jr_bottom);
            JPanel input = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            input.add(jr_top);
            input.add(jr_bottom);
            addRow(box, label, input);
        }
    }

    private void addRow(Container box, JComponent label, JComponent input) {
        // The constraint strings go to the container's layout manager, which must understand them:
        // the label starts a new row aligned right, and the input grows beside it on a shared
        // baseline.
        box.add(label, "newline, aligny baseline, right");
        box.add(input, "aligny baseline, grow");
    }

    private void insertText(Container box) {
        JLabel label = new JLabel(SeeMeResourceGrabber.getText("divText"));
        jt_text = new JTextField();
        JComponent input = jt_text;
        addRow(box, label, input);
    }

    private void insertLinetype(Container box) {
        JLabel label = new JLabel(SeeMeResourceGrabber.getText("divStroke"));
        jcb_lineType = new JComboBox(LINE_TYPES);
        JComponent input = jcb_lineType;
        addRow(box, label, input);
    }

    private void insertTransparency(Container box) {
        final JLabel label = new JLabel(SeeMeResourceGrabber
                .getText("divTrans"));
        // Range 0 to 100, shown as a percentage by updateLineTrans; the label gains its value only
        // after the slider first changes.
        jsl_trans = new JSlider(0, 100);
        jsl_trans.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateLineTrans(label);
            }
        });
        JComponent input = jsl_trans;
        addRow(box, label, input);
    }

    private void insertLineThickness(Container box) {
        final JLabel label = new JLabel(SeeMeResourceGrabber
                .getText("divLineThick"));
        // The scale starts at 1, so a thickness of zero cannot be chosen.
        jsl_lineThick = new JSlider(1, 100);
        jsl_lineThick.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateLineThickness(label);
            }
        });
        JComponent input = jsl_lineThick;
        addRow(box, label, input);
    }

    private void insertFillColor(Container box) {
        JLabel label = new JLabel(SeeMeResourceGrabber.getText("divFillColor"));
        jb_fillColor = createColorButton();
        jb_fillColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                chooseColor(jb_fillColor);
            }
        });
        JComponent input = jb_fillColor;
        addRow(box, label, input);
    }

    private void insertLineColor(Container box) {
        JLabel label = new JLabel(SeeMeResourceGrabber.getText("divLineColor"));
        jb_lineColor = createColorButton();
        jb_lineColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                chooseColor(jb_lineColor);
            }
        });
        JComponent input = jb_lineColor;
        addRow(box, label, input);
    }

    private void insertTextColor(Container box) {
        JLabel label = new JLabel(SeeMeResourceGrabber.getText("divTextColor"));
        jb_textColor = DividerBlock.this.createColorButton();
        jb_textColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                chooseColor(jb_textColor);
            }
        });
        JComponent input = jb_textColor;
        addRow(box, label, input);
    }

    /**
     * A color button carries its color as its background; chooseColor reads that value and
     * replaces it.
     */
    private JButton createColorButton() {
        JButton button = new JButton();
        return button;
    }

    private void insertTextSize(Container box) {
        final JLabel label = new JLabel(SeeMeResourceGrabber
                .getText("divTextSize"));
        jcb_textSize = new JComboBox(TEXT_SIZES);
        // Each selection resizes the label's font, so the label previews the chosen size.
        jcb_textSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateTextSize(label);
            }
        });
        JComponent input = jcb_textSize;
        addRow(box, label, input);
    }

    private void insertTitle(Container box, String title) {
        JLabel jl_title = new JLabel(title);
        jl_title.setFont(titleFont);
        box.add(jl_title, "newline");
    }

    private void chooseColor(JButton button) {
        // The dialog opens relative to the button's window and starts from the current background;
        // null from showDialog means the user cancelled, and the old color is kept.
        Component win = SwingUtilities.getAncestorOfClass(Window.class, button);
        Color newColor = JColorChooser.showDialog(win, SeeMeResourceGrabber
                .getText("divChooseNewColor"), button.getBackground());
        if (newColor != null)
            button.setBackground(newColor);
    }

    private void updateLineThickness(JLabel jl_lineThick) {
        // Example: a slider value of 12 shows the localized label followed by = 12.
        jl_lineThick.setText(SeeMeResourceGrabber.getText("divLineThick") + " = "
                + jsl_lineThick.getValue());
    }

    private void updateTextSize(JLabel jl_textSize) {
        // The cast holds because the combo is filled from TEXT_SIZES; for example, choosing 16
        // sets the label to plain Arial at size 16.
        Font newFont = new Font("Arial", Font.PLAIN, (Integer) jcb_textSize
                .getSelectedItem());
        jl_textSize.setFont(newFont);
        jl_textSize.validate();
    }

    private void updateLineTrans(JLabel jl_trans) {
        // Example: a slider value of 40 shows the localized label followed by = 40 %.
        jl_trans.setText(SeeMeResourceGrabber.getText("divTrans") + " = "
                + jsl_trans.getValue() + " %");
    }
}
