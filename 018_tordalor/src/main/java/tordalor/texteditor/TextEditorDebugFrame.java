/*
 * Opens a separate window with an editable styled text pane and a status label, placed at 1000, 0
 * with a 400 by 300 size. It keeps a reference to the editor frame, which is transient, and
 * exposes its own StyledDocument through getDoc for other code to write into. The File menu's
 * Close item only minimizes the window.
 */
package tordalor.texteditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

public class TextEditorDebugFrame extends JFrame
{
    private static final long serialVersionUID = 5849720166476262734L;

    transient TextEditorFrame texteditor = null;

    static final int WIDTH = 400;

    static final int HEIGHT = 300;

    StyledDocument doc;

    JTextPane pane;

    JLabel statusInfo;

    public TextEditorDebugFrame (String lab, TextEditorFrame t)
    {
        super (lab);
        texteditor = t;

        Container c = getContentPane();

        statusInfo = new JLabel();
        c.add (statusInfo, BorderLayout.SOUTH);

        doc = new DefaultStyledDocument();


        pane = new JTextPane (doc);
        JScrollPane sp = new JScrollPane (pane);
        c.add (sp, BorderLayout.CENTER);

        JMenuBar menuBar = new JMenuBar ();
        setJMenuBar (menuBar);
        JMenu file = new JMenu ("File");

        JMenuItem item = new JMenuItem ("Close");
        file.add (item);

        item.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent e)
            {
                doCloseCommand();
            }
        });

        menuBar.add (file);

        // The window becomes visible as soon as it is constructed.
        setLocation (1000, 0);
        setSize (WIDTH, HEIGHT);
        setVisible (true);
    }

    public void doCloseCommand ()
    {
        // Close iconifies the frame instead of disposing it, so the window and its document stay
        // available.
        setState (JFrame.ICONIFIED);
    }

    public StyledDocument getDoc ()
    {
        return doc;
    }

}
