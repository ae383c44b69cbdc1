/*
 * Non-modal dialog holding a read-only text area for the modeller info. The text is kept in the
 * info field and copied into the area on every change. Closing the window through its title bar
 * calls PresentatorFrame.setInfoCheckbox(false) before disposing the dialog.
 */
package tordalor.presentator.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
* Dialog for viewing the modeller information.
*/
public class InfoDialog extends JDialog {

    private static final long serialVersionUID = -2384550313373070476L;
    // das Hauptpanel
    private JPanel jPanelParent = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // Text-Area
    private JTextArea modellerInfo;
    private String info;

    // Konstruktor
    public InfoDialog(JFrame father) {

	super();
	this.setTitle(SeeMeResourceGrabber.getText(Presentator.class, "pres.ModellerInfo"));

	// Text-Area fuer die ModellerInfo
	modellerInfo = new JTextArea(4, 50);
	modellerInfo.setAutoscrolls(true);
	modellerInfo.setEditable(false);

	jPanelParent.add(modellerInfo, BorderLayout.CENTER);

	this.getContentPane().add(jPanelParent, BorderLayout.CENTER);
	this.pack();
	this.setLocation(10, 45);

	WindowListener l = new WindowAdapter() {
		public void windowClosing(WindowEvent we) {
			// Reports the closing to PresentatorFrame before the dialog is disposed.
			PresentatorFrame.setInfoCheckbox(false);
			dispose();
		}
	    };
	//Termineate the action on closing the window
	this.addWindowListener(l);
    }

    public String getInfo() {
	return info;
    }

    public void setInfo(String info) {
	this.info = info;
        modellerInfo.setText(this.info);
    }

    public void appendInfo(String inf) {
        // info starts as null, so setInfo or clearInfo must run before the first append or concat
        // throws a NullPointerException; each append adds a newline and the new text, e.g. "a"
        // then "b" gives "a\nb".
        this.info = this.info.concat("\n" + inf);
        modellerInfo.setText(this.info);
    }

    public void clearInfo() {
        this.info = "";
        modellerInfo.setText(this.info);
    }

}
// --------------------------------------------------
// End of class InfoDialog
// --------------------------------------------------
