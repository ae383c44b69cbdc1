/*
 * Binds the paragraph at the caret to a snapshot named after the action's title, then asks the
 * editor to restore the snapshot for that caret position.
 */
package tordalor.texteditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.SimpleAttributeSet;

/******************************
 * Absatzhintergrund auf Snapshotfarbe setzen
 *****************************/
public class BackgroundSnapshotAction extends AbstractAction {

	private static final long serialVersionUID = -6528193373384089494L;
	private TextView textView = null;
    protected String snapshotName = null;
    
    public BackgroundSnapshotAction(String name, TextView textView) {
		super(name);			
        this.textView = textView;	
        this.snapshotName = name;
	}

	public void actionPerformed(ActionEvent e) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		
        // an Absatz den Snapshot-Namen binden:
		attr.addAttribute(TextEditorFrame.CONNECTED_SEEME_SNAPSHOT, snapshotName);		
		// The attribute is set before restoreSnapshot runs, so the paragraph already carries the
		// snapshot name at the caret position. false keeps the paragraph's other attributes.
		textView.setParagraphAttributes(attr,false);
		
		// Snapshot zur Caret-Position wiederherstellen
        textView.getTextEditor().restoreSnapshot(((TextView)textView).getCaretPosition());
	}
}
