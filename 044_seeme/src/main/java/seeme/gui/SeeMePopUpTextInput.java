/*
 * Shows a dialog titled with the "TextInput" resource text, holding one editable white text area
 * placed at the given point. setTextInput can prefill the area, and getTextInput reads back
 * whatever the user typed.
 */
package seeme.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import seeme.commons.ui.SeeMeResourceGrabber;

public class SeeMePopUpTextInput extends SeeMeDialog {
    private static final long serialVersionUID = 733302694248100737L;

    private JTextArea textArea = new JTextArea();

    public SeeMePopUpTextInput(JDialog parent, Point mousehotspot) {
        super(parent, true, null, 7);
        setTitle(SeeMeResourceGrabber.getText("TextInput"));
        textArea.setBackground(Color.white);
        textArea.setEditable(true);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout());
        panel.add(textArea);
        setPanel(panel);
        // The dialog's top-left corner is placed at the point, and the size is then fixed at 350
        // by 200.
        setLocation(mousehotspot);
        setSize(new Dimension(350, 200));
    }

    public String getTextInput() {
        return textArea.getText();
    }

    public void setTextInput(String text) {
        textArea.setText(text);
    }

}
