/*
 * Modal message dialog with an information icon, a word-wrapped read-only text in a vertical
 * scroll pane, and a single OK button at the bottom. The constructor builds the whole layout and
 * adds the message panel to the content pane's centre through setPanel. OK only hides the dialog,
 * while closing the window hides and disposes it. Because the dialog is modal, setVisible(true)
 * blocks the caller until either happens.
 */
package tordalor.presentator.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import seeme.commons.ui.SeeMeResourceGrabber;

public class PresentatorDialog
extends JDialog {

    private static final long serialVersionUID = -1434594609182933451L;

    public PresentatorDialog(final Frame parent,
            final String title,
            final String message) {

        // true makes the dialog modal to its parent frame; setModal(true) below repeats the same
        // setting.
        super(parent, true);

        String bildname = "oo7_Information.gif";


        setBackground(new java.awt.Color(192, 192, 192));
        setLocation(200, 200);
        setTitle(title);
        setModal(true);
        setName(SeeMeResourceGrabber.getText("presentator.dialogue"));
        setSize(new java.awt.Dimension(400, 250));
        // Closing through the title bar disposes the dialog as well as hiding it.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(new java.awt.BorderLayout());

        JPanel button_panel = new JPanel();
        button_panel.setBorder(new EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        button_panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
        // The label is read from the resource key "ButtonOK"; "OK" becomes the button's action
        // command and component name.
        button_panel.add(createButton("ButtonOK", "OK"));
        getContentPane().add(button_panel, java.awt.BorderLayout.SOUTH);

        // Headline Panel
        JPanel Headline_Panel = new JPanel();
        Headline_Panel.setPreferredSize(new java.awt.Dimension(300, 50));
        Headline_Panel.setBorder(new EmptyBorder(new java.awt.Insets(5, 10, 5, 10)));
        Headline_Panel.setLayout(new java.awt.BorderLayout());

        JLabel Headline = new JLabel();
        Headline.setHorizontalTextPosition(SwingConstants.CENTER);
        Headline.setForeground(java.awt.Color.black);
        Headline.setHorizontalAlignment(SwingConstants.CENTER);
        Headline_Panel.add(Headline, BorderLayout.CENTER);

        /** BUILD Bild Panel */
        JLabel Bild = new JLabel();
        Bild.setIcon(SeeMeResourceGrabber.getAnyIcon(bildname));
        Bild.setHorizontalTextPosition(SwingConstants.CENTER);
        Bild.setPreferredSize(new java.awt.Dimension(65, 50));
        Bild.setMaximumSize(new java.awt.Dimension(70, 60));
        Bild.setOpaque(true);
        Bild.setBorder(new EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        Bild.setDisabledIcon(null);
        Bild.setMinimumSize(new java.awt.Dimension(50, 50));
        Bild.setIconTextGap(0);
        Bild.setHorizontalAlignment(SwingConstants.CENTER);
        Bild.setName("Bild");
        Headline_Panel.add(Bild, java.awt.BorderLayout.WEST);

        // FIXME: align Bild and Textoutput + Scroll

        // Message Panel
        JTextArea Message = new JTextArea();
        // Line wrap with word wrap breaks long help texts at word boundaries, so only vertical
        // scrolling is needed.
        Message.setLineWrap(true);
        Message.setColumns(30);
        Message.setWrapStyleWord(true);
        Message.setBackground(java.awt.Color.lightGray);
        Message.setOpaque(true);
        Message.setBorder(new EmptyBorder(10, 10, 10, 10));
        Message.setText(message);
        Message.setAlignmentX(0.0F);
        Message.setAlignmentY(0.5F);
        Message.setEditable(false);
        Message.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));

        /** BUILD Message Panel */
        JPanel MessagePanel = new JPanel();
        MessagePanel.setLayout(new BorderLayout());
        MessagePanel.setBorder(new EtchedBorder());
        // A Swing component has only one parent, so adding Bild here moves it out of
        // Headline_Panel into the west of the message panel.
        MessagePanel.add(Bild, BorderLayout.WEST);
        // Horizontal scrolling is turned off to match the wrapping text area; the vertical bar
        // appears only when the text is taller than the view.
        MessagePanel.add(new JScrollPane(
                Message,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
                BorderLayout.CENTER);

        setPanel(MessagePanel);
    }

    /* Create Button fuer SeeMe */
    private JButton createButton(String id, String name) {
        JButton b = new JButton();
        b.setText(SeeMeResourceGrabber.getText(id));
        b.setPreferredSize(new java.awt.Dimension(80, 23));
        b.setMargin(new java.awt.Insets(1, 1, 1, 1));
        b.setSelected(true);
        b.setActionCommand(name);
        b.setName(name);
        b.addActionListener(new ButtonActionListener());
        return b;
    }

    /**
     * Adds the given panel to the centre of the content pane, wrapped in a 5-pixel empty border.
     */
    private void setPanel(JPanel panel) {
        JPanel User_Panel = new JPanel();
        User_Panel = panel;
        User_Panel.setBorder(new EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        getContentPane().add(User_Panel, java.awt.BorderLayout.CENTER);
    }


    // --------------------------------------------------
    //                    Listener
    // --------------------------------------------------

    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // Hides but does not dispose, so a caller blocked in setVisible(true) resumes while
            // the dialog object stays usable.
            setVisible(false);
        }
    }

    /**
     * Unlike the OK button, this path also releases the dialog's native resources.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

} // close Class
// --------------------------------------------------
// End of class PresentatorDialog
// --------------------------------------------------
