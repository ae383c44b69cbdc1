/*
 * Shows a single wrapped text area whose title and starting text depend on a DialogType, and on OK
 * writes the entered text back into the MessageRecorder it was given. The constructor stores the
 * type, recorder, index and initial text, then builds the components and calls display.
 * okActionPerformed chooses by type between changing the comment or description at the stored
 * index and creating a finished TextCommentMessage that is appended or inserted.
 * cancelActionPerformed only clears the text before delegating to the base dialog.
 */
package tordalor.controller.messagerecording;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageRecorder;
import seeme.controller.message.TextCommentMessage;
import seeme.gui.SeeMeDialog;

/**
 * This class is used by <code>MessageRecorderDisplay</code> to display a dialog window,
 * that allows to change or
 * add (<i>TextCommentMessage</i>)-information to a specified
 * <i>AbstractRecordedMessage</i> in <code>RecordedMessages</code>.
 */
class MessageCommentDialog extends SeeMeDialog {

	private static final long serialVersionUID = -2169121053213084685L;

	/**
	 * Chooses both the title in display and the recorder call in okActionPerformed; INIT gets a
	 * title but makes no recorder change on OK.
	 */
	public static enum DialogType{
		INIT, EDITCOMMENT, APPENDNEWCOMMENT, INSERTNEWCOMMENT, EDITMAKRO, EDITDESCRIPTION
	}
	
    private JTextArea aTextArea;

    private final DialogType type;

    private final MessageRecorder mrec;

    /**
     * Tape position that an edit or insert targets; APPENDNEWCOMMENT and INIT do not read it, and
     * the two-argument constructor passes 0.
     */
    private final int insertIndex;

    /**
     * Initial text, shown only for EDITCOMMENT, EDITMAKRO and EDITDESCRIPTION; the shorter
     * constructors pass null.
     */
    private String txt;

    MessageCommentDialog(DialogType type, MessageRecorder mrec) {
    	this(type, mrec, 0, null); 
	}

    MessageCommentDialog(DialogType type, MessageRecorder mrec, int index) {
        this(type, mrec, index, null);
    }

    MessageCommentDialog(DialogType type, MessageRecorder mrec, int index, String text) {
        super((JFrame) null, true, null, 7);
        this.mrec = mrec;
        this.type = type;
        this.insertIndex = index;
        this.txt = text;
        // initComponents must run before display, because display writes to and focuses aTextArea,
        // which is only created there.
        initComponents();
        display();
    }

    /**
     * method to organise the GUI
     */
    private void initComponents() {
        JPanel aPanel = new JPanel(new BorderLayout());
        aTextArea = new JTextArea(3, 20);
        aTextArea.setWrapStyleWord(true);
        aTextArea.setLineWrap(true);
        JScrollPane aPane = new JScrollPane(aTextArea);
        aPane.setBorder(generateBorder("Text:"));
        aPane.setVisible(true);
        aPanel.add(aPane, java.awt.BorderLayout.CENTER);
        getContentPane().add(aPanel);
        // Keeps the current width but fixes the height at 220 pixels.
        setSize(getWidth(), 220);
    }

    /**
     * Sets the title and initial text according to the dialog type.
     */
    void display() {
        if (type == DialogType.INIT) {
            setTitle(SeeMeResourceGrabber.getText("error_close"));
        }
        else if (type == DialogType.EDITCOMMENT) {
            setTitle(SeeMeResourceGrabber.getText("Change_comment"));
            aTextArea.setText(txt);
        }
        else if (type == DialogType.EDITMAKRO) {
            setTitle(SeeMeResourceGrabber.getText("change_Makro"));
            aTextArea.setText(txt);
        }
        else if (type == DialogType.APPENDNEWCOMMENT) {
        	setTitle(SeeMeResourceGrabber.getText("attach_comment"));
        }
        else if (type == DialogType.INSERTNEWCOMMENT) {
        	setTitle(SeeMeResourceGrabber.getText("insert_comment"));
        }
        else if (type == DialogType.EDITDESCRIPTION) {
        	setTitle(SeeMeResourceGrabber.getText("change_Des"));
        	aTextArea.setText(txt);
        }
        else {
            // Any type without its own branch lands here; INIT uses the same title key.
            setTitle(SeeMeResourceGrabber.getText("error_close"));
        }
        aTextArea.grabFocus();
    }
    
    public void okActionPerformed(ActionEvent e) {
    	// Edit types overwrite the message at insertIndex; Makro and highlight descriptions both
    	// go through setDescriptionOfMessageAtIndex.
    	if (type == DialogType.EDITCOMMENT) {
            mrec.setTextOfCommentMessageAtIndex(aTextArea.getText(), insertIndex);
        }
        else if (type == DialogType.EDITMAKRO) {
            mrec.setDescriptionOfMessageAtIndex(aTextArea.getText(), insertIndex);
        }
        else if (type == DialogType.EDITDESCRIPTION) {
        	mrec.setDescriptionOfMessageAtIndex(aTextArea.getText(), insertIndex);
        }
        else if (type == DialogType.APPENDNEWCOMMENT) {
            TextCommentMessage tcmessage = new TextCommentMessage(aTextArea.getText());
            // The new comment is marked finished before the recorder receives it.
            tcmessage.setFinished(true);
            mrec.appendTextCommentMessage(tcmessage);
        }
        else if (type == DialogType.INSERTNEWCOMMENT) {
            TextCommentMessage tcmessage = new TextCommentMessage(aTextArea.getText());
            tcmessage.setFinished(true);
            mrec.insertTextCommentMessage(insertIndex, tcmessage);
        }

    	// Runs after the recorder update for every type, including INIT, which changes nothing.
    	super.okActionPerformed(e);
    }
    
    /* (non-Javadoc)
     * @see seeme.gui.SeeMeDialog#cancelActionPerformed(java.awt.event.ActionEvent)
     */
    public void cancelActionPerformed(ActionEvent e) {
        // Clears the text so a cancelled dialog leaves no entered text behind.
        aTextArea.setText("");
        super.cancelActionPerformed(e);
    }

}
