/*
 * Holds the recorder logic shared by concrete recorder views: subclasses supply the row selection,
 * mode switching and model change, and these methods turn that selection into MessageRecorder
 * calls. Editing and inserting comments go through MessageCommentDialog, which writes back to mrec
 * itself. Navigation steps the recorder's current index by one and either replays the tape or
 * highlights the message effect. refresh recomputes which SeeMeActions are enabled or selected
 * from mode, tape size, current index and selection. Modus 1, 2 and 3 are record, replay and
 * highlight, matching the action each selects in updateMrecModeActions.
 */
package tordalor.controller.messagerecording;

import javax.swing.JDialog;

import plugins.MessageRecordingGui;

import seeme.Starter;
import seeme.controller.MessageRecorder;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public abstract class MessageRecorderDisplay {

	/**
	 * Not final, because subclasses replace it when the shown model changes.
	 */
	protected MessageRecorder mrec;
	
	protected final MessageRecordingGui mrecGui;
	
	protected MessageRecorderDisplay(MessageRecorder mrec, MessageRecordingGui mrecGui) {
		this.mrec = mrec; 
		this.mrecGui = mrecGui;
	}

	public abstract void switchRecordMode();
	
	public abstract void switchReplayMode();
	
	public abstract void switchHighlightMode();
	
	public abstract void changeModel(Model newModel);
	
	public abstract int[] getSelectedMessageIndices();
	
	public abstract void setSelectedIndex(int row);
	
	public abstract int getSelectedIndex();
	
	/**
	 * Treats the selection as count rows starting at index. A message is removed when
	 * Starter.allowMessageDelete is set or the recorder reports it as deletable, and the view
	 * returns to record mode once the tape is empty.
	 */
	public void deleteMessageAtSelected() {
        int index = getSelectedIndex();
        int count = getSelectedMessageIndices().length;
        // Without a selection there is nothing to delete.
        if (index < 0) return;
        if (count == 1) {
        	if (Starter.allowMessageDelete || mrec.checkForMessageAtIndexIsDeleteable(index)) {
                mrec.deleteMessageAtIndex(index);
                if (mrec.tapeIsEmpty()) switchRecordMode();
        	}
        }
        else if (count > 1) {
        	// following messages shift down after each deletion, so index stays the same
        	for (int i = index; i < (index + count); i++) {
            	// Example: rows 4 to 6 selected gives index 4 and count 3. Each pass removes
            	// position 4, so the messages first at 5 and 6 move down and are removed in the
            	// next two passes.
            	if (Starter.allowMessageDelete || mrec.checkForMessageAtIndexIsDeleteable(index)) {
                    mrec.deleteMessageAtIndex(index);
            	}
        	}
	        if (mrec.tapeIsEmpty())
	        	switchRecordMode();
        }
	}

    /**
     * Opens an edit dialog only for a single selected row, picking the dialog type from the kind
     * of message there and prefilling the current comment text or description; other message kinds
     * open nothing.
     */
    public void editCommentAtSelected() {
        int index = getSelectedIndex();
        int count = getSelectedMessageIndices().length;
        if (index < 0 || count != 1)
        	return;
        if (mrec.getTape().isIndexOfTextCommentMessage(index)) {
            JDialog comdialog = new MessageCommentDialog(MessageCommentDialog.DialogType.EDITCOMMENT, mrec, index, 
            		mrec.getTextOfCommentMessageAtIndex(index));
            comdialog.setVisible(true);
        }
        else if (mrec.getTape().isIndexOfMakroMessage(index)) {
            JDialog comdialog = new MessageCommentDialog(MessageCommentDialog.DialogType.EDITMAKRO, mrec, index, 
            		mrec.getDescriptionOfMessageAtIndex(index));
            comdialog.setVisible(true);
        }
        else if (mrec.getTape().isIndexOfHighlightMessage(index)) {
        	JDialog comdialog = new MessageCommentDialog(MessageCommentDialog.DialogType.EDITDESCRIPTION, mrec, index,
        			mrec.getDescriptionOfMessageAtIndex(index));
        	comdialog.setVisible(true);
        }
    }
	
    /**
     * Expands only when exactly one row is selected and it holds a Makro message.
     */
    public void expandMakroAsSelected() {
        int start = getSelectedIndex();
        int count = getSelectedMessageIndices().length;
        if (start < 0 || count != 1)
        	return;
        if (mrec.getTape().isIndexOfMakroMessage(start))
            mrec.expandMakro(start);
	}

    /**
     * Groups the selected rows into a Makro with an inclusive end: rows 2 to 5 give count 4 and
     * end 2 - 1 + 4 = 5. A single row gives start == end and creates nothing. The current index is
     * set to start before the check, so it also receives -1 when nothing is selected.
     */
    public void makeMakroFromSelection() {
        int start = getSelectedIndex();
        int count = getSelectedMessageIndices().length;
        mrec.setCurrentIndex(start);
        if (start >= 0) {
        	int end = start -1 + count;
        	if (start != end)
        		mrec.createMakro(start, end);
        }
	}

    public void newHighlightMessageAtSelected() {
        int index = getSelectedIndex();
        // Passes the selected index unchecked, so -1 reaches the recorder when nothing is
        // selected.
        mrec.insertHighlightMessage(index);
	}

    public void newViewPosAtSelected() {
        int index = getSelectedIndex();
        // Records the main view's position at the selected index.
        mrec.insertPositionMessage(index, SeeMeContextFactory.getContext().getMainView(), true);
	}

    public void newCommentAtSelected() {
        int index = getSelectedIndex();
        JDialog comdialog;
        // With a selection, the comment is inserted at that row; without one, it is appended to
        // the end of the tape.
        if (index >= 0)
            comdialog = new MessageCommentDialog(MessageCommentDialog.DialogType.INSERTNEWCOMMENT, mrec, index);
        else
        	comdialog = new MessageCommentDialog(MessageCommentDialog.DialogType.APPENDNEWCOMMENT, mrec);
        comdialog.setVisible(true);
	}
	
    /**
     * according to the recording/replay modus of <code>MessageRecorder</code> mrec a history back
     * action will be done.
     */
    public void displayHistoryBack() {
        int modus = mrec.getModus();
        int currentIndex = mrec.getCurrentIndex();
        // Nothing happens at the first message or in record mode (modus 1).
        if (currentIndex <= 0 || modus == 1)
        	return;
        // Replay mode replays the tape up to the previous message before moving the current index;
        // highlight mode only highlights that message's effect. Example: current index 5 in replay
        // mode plays to 4 and then sets the index to 4.
        if (modus == 2) {
            mrec.playTapeToIndex(currentIndex - 1);
            mrec.setCurrentIndex(currentIndex - 1);
        }
        else if (mrec.getModus() == 3) {
            mrec.highlightMessageEffectAtIndex(currentIndex - 1);
            mrec.setCurrentIndex(currentIndex - 1);
        }
    }

    /**
     * according to the recording/replay modus of <code>MessageRecorder</code> mrec a history forward
     * action will be done.
     */
    public void displayHistoryForward() {
        int modus = mrec.getModus();
        int currentIndex = mrec.getCurrentIndex();
        // Stops at the recorder's last index, mirroring the lower bound in displayHistoryBack.
        if (currentIndex >= mrec.getLastIndex() || modus == 1)
        	return;
        if (modus == 2) {
            mrec.playTapeToIndex(currentIndex + 1);
            mrec.setCurrentIndex(currentIndex + 1);
        }
        else if (mrec.getModus() == 3) {
            mrec.highlightMessageEffectAtIndex(currentIndex + 1);
            mrec.setCurrentIndex(currentIndex + 1);
        }
    }

    /**
     * Updates the enabled and selected state of all recorder actions.
     */
	public void refresh() {
    	// Mode actions, then navigation, then edit and delete; each reads the recorder state on
    	// its own.
    	updateMrecModeActions();
    	updateNavActions();
    	updateEditAndDeleteActions();
	}
	
    public void updateNavActions() {
        if (mrec.getModus() == 2 || mrec.getModus() == 3) {
            // Stepping needs at least two messages; with zero or one, both step actions are
            // disabled.
            if (!mrec.getTape().isEmpty() && mrec.getTape().getSize() != 1) {
                // At the last message only previous is enabled, at index 0 only next, elsewhere
                // both. With three messages and current index 2, next is off and previous is on.
                if (mrec.getCurrentIndex() == mrec.getLastIndex()) {
                	SeeMeActions.getSeeMeAction("action.MrecNextTick").setEnabled(false);
                	SeeMeActions.getSeeMeAction("action.MrecPrevTick").setEnabled(true);
                }
                else if (mrec.getCurrentIndex() == 0) {
                	SeeMeActions.getSeeMeAction("action.MrecNextTick").setEnabled(true);
                	SeeMeActions.getSeeMeAction("action.MrecPrevTick").setEnabled(false);
                }
                else {
                	SeeMeActions.getSeeMeAction("action.MrecNextTick").setEnabled(true);
                	SeeMeActions.getSeeMeAction("action.MrecPrevTick").setEnabled(true);
                }
            } 
            else {
            	SeeMeActions.getSeeMeAction("action.MrecNextTick").setEnabled(false);
            	SeeMeActions.getSeeMeAction("action.MrecPrevTick").setEnabled(false);
            }
        }
        else {
        	SeeMeActions.getSeeMeAction("action.MrecNextTick").setEnabled(false);
        	SeeMeActions.getSeeMeAction("action.MrecPrevTick").setEnabled(false);
        }
    }

    public void updateEditAndDeleteActions() {
        int index = getSelectedIndex();
        // Edit and delete stay off in replay mode and when no row is selected.
        if (index >=0 && (mrec.getModus() == 1  || mrec.getModus() == 3)) {
        	if (mrec.checkForMessageAtIndexIsDeleteable(index))
        		SeeMeActions.getSeeMeAction("action.MrecDeleteCommentAtSelected").setEnabled(true);
        	else
        		SeeMeActions.getSeeMeAction("action.MrecDeleteCommentAtSelected").setEnabled(false);
            
            // Only text comments, Makro messages and highlight messages can be edited, the same
            // kinds for which editCommentAtSelected opens a dialog.
            if (mrec.getTape().isIndexOfTextCommentMessage(index) || mrec.getTape().isIndexOfMakroMessage(index) 
                    || mrec.getTape().isIndexOfHighlightMessage(index)) {
                SeeMeActions.getSeeMeAction("action.MrecEditCommentAtSelected").setEnabled(true);
            }
            else 
                SeeMeActions.getSeeMeAction("action.MrecEditCommentAtSelected").setEnabled(false);
        }
        else {
        	SeeMeActions.getSeeMeAction("action.MrecDeleteCommentAtSelected").setEnabled(false);
        	SeeMeActions.getSeeMeAction("action.MrecEditCommentAtSelected").setEnabled(false);
        }
    }

    public void updateMrecModeActions() {
        int mode = mrec.getModus();
        // Exactly one of the three mode toggles ends up selected, and replay mode also disables
        // adding comments, view positions and highlight messages. Any other modus value leaves all
        // these actions unchanged.
        switch (mode) {
        case 1:
        	SeeMeActions.getSeeMeAction("action.MrecRecordMode").setSelected(true);
        	SeeMeActions.getSeeMeAction("action.MrecReplayMode").setSelected(false);
        	SeeMeActions.getSeeMeAction("action.MrecHighlightMode").setSelected(false);
        	SeeMeActions.getSeeMeAction("action.MrecNewCommentAtSelected").setEnabled(true);
        	SeeMeActions.getSeeMeAction("action.MrecInsertViewPosAtSelected").setEnabled(true);
        	SeeMeActions.getSeeMeAction("action.MrecNewHighlightMessageAtSelected").setEnabled(true);
            break;
        case 2:
        	SeeMeActions.getSeeMeAction("action.MrecRecordMode").setSelected(false);
        	SeeMeActions.getSeeMeAction("action.MrecReplayMode").setSelected(true);
        	SeeMeActions.getSeeMeAction("action.MrecHighlightMode").setSelected(false);
        	SeeMeActions.getSeeMeAction("action.MrecNewCommentAtSelected").setEnabled(false);
        	SeeMeActions.getSeeMeAction("action.MrecInsertViewPosAtSelected").setEnabled(false);
        	SeeMeActions.getSeeMeAction("action.MrecNewHighlightMessageAtSelected").setEnabled(false);
            break;
        case 3:
        	SeeMeActions.getSeeMeAction("action.MrecRecordMode").setSelected(false);
        	SeeMeActions.getSeeMeAction("action.MrecReplayMode").setSelected(false);
        	SeeMeActions.getSeeMeAction("action.MrecHighlightMode").setSelected(true);
            SeeMeActions.getSeeMeAction("action.MrecNewCommentAtSelected").setEnabled(true);
            SeeMeActions.getSeeMeAction("action.MrecInsertViewPosAtSelected").setEnabled(true);
            SeeMeActions.getSeeMeAction("action.MrecNewHighlightMessageAtSelected").setEnabled(true);
            break;
        }
    }

	
}
