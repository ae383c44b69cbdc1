/*
 * Presents the recorder's tape as combo box entries of the form "index. description" and ties the
 * combo box selection to the tape's current index. Selecting an item parses the number before the
 * first dot and sets it as the current index, and getSelectedItem rebuilds the entry from that
 * index. The constructor registers the model on the tape, so interval added, removed and changed
 * events reach the list data listeners.
 */
package tordalor.controller.messagerecording;

import java.util.StringTokenizer;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import seeme.commons.message.IMessage;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.message.TapeListener;

/**
 * Model for a JCombobox to present all recorded messages.
 */
class RecordedMessagesCBModel extends AbstractListModel implements ComboBoxModel, TapeListener {

	private static final long serialVersionUID = -1395869399571666344L;

	private final RecordedMessages tape;

    RecordedMessagesCBModel(RecordedMessages tape) {
    	this.tape = tape;
    	this.tape.addListener(this);
    }

    public void setSelectedItem(Object anItem) {
        if (anItem != null) { 
        	// Example: "3. some text" yields the token "3" and current index 3; a null item leaves
        	// the index unchanged.
        	StringTokenizer st = new StringTokenizer((String) anItem, ".");
        	tape.setCurrentIndex(Integer.parseInt(st.nextToken()));
        }
    }

    public Object getSelectedItem() {
        return getElementAt(tape.getCurrentIndex());
    }

    public int getSize() {
        return tape.getSize();
    }

    public String getElementAt(int index) {
    	IMessage rm = tape.getMessage(index);
        if (rm != null) {
            return index + ". " + rm.getDescription();
        }
        // Null when the tape has no message at that index.
        return null;
    }

    public void onIntervalAdded(int startIndex, int endIndex) {
        fireIntervalAdded(this, startIndex, endIndex);
    }

    public void onIntervalRemoved(int startIndex, int endIndex) {
        fireIntervalRemoved(this, startIndex, endIndex);
    }

    public void onIntervalChanged(int startIndex, int endIndex) {
        fireContentsChanged(this, startIndex, endIndex);
    }
    
}
