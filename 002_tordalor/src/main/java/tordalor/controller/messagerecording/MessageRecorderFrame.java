/*
 * Puts the message recorder in its own JFrame: a toolbar with a mode label and recorder actions, a
 * RecordedMessagesTable showing the tape, and a text field with a button that appends a comment.
 * It implements the selection methods of MessageRecorderDisplay on the table's rows and the mode
 * switches on mrec, updating the mode label and the main frame's replay flag. Double-clicking a
 * row in replay or highlight mode moves the recorder to that row and replays or highlights it.
 * Selection changes refresh the edit and delete actions, and changeModel detaches the table model
 * from the old tape before attaching one for the new recorder.
 */
package tordalor.controller.messagerecording;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import plugins.MessageRecordingGui;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeActions;
import seeme.model.message.TapeListener;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * <code>MessageRecorderFrame</code> is the gui of <code>MessageRecorder</code>.
 */

public class MessageRecorderFrame extends MessageRecorderDisplay {
	
	private static final Logger LOGGER = Logger
			.getLogger(MessageRecorderFrame.class);

    private JFrame frame;
    
    private RecordedMessagesTable rmTable;
    
    private JLabel lmodus;

    /**
     * generates a frame like MessageRecorderFrame
     */
    public MessageRecorderFrame(Model model, MessageRecordingGui mrecGui) {
    	// mrec comes from the model before the frame is built, because initComponents reads its
    	// tape.
    	super(model.getMessageRecorder(), mrecGui);
        frame = new JFrame(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "MrecFrameTitle") + ": " + model.getName());
        LOGGER.debug("new MessageRecorderFrame()");
        initComponents();
        // Sets only the mode label; action states are set by refresh in the mode switches.
        showModus();
    }

    public void changeModel(Model model) {
        // Detaching the current table model from the old tape stops it receiving that tape's
        // events; this has to happen before mrec is replaced.
        mrec.getTape().removeListener((TapeListener) rmTable.getModel());
        mrec = model.getMessageRecorder(); 
        frame.setTitle(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "MrecFrameTitle") + ": " + model.getName());
        // A fresh table model is built for the new recorder's tape.
        rmTable.setModel(new RecordedMessagesTableModel(mrec.getTape()));
        showModus();
    }
    
    /**
     * method to organise the GUI.
     */
    private void initComponents() {
        // Closing the window hands over to mrecGui's small recorder display.
        frame.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent we) {
        		mrecGui.displaySmallRecorder();
        	}
        });
        JPanel moduspanel = new JPanel();
        moduspanel.setLayout(new BorderLayout());
        // The trailing spaces widen the label, and with it the mode panel.
        JLabel l1 = new JLabel(SeeMeResourceGrabber.getText("mode") + "               ");
        moduspanel.add(l1, BorderLayout.NORTH);
        // Placeholder until showModus sets the real mode text.
        lmodus = new JLabel("undef");
        moduspanel.add(lmodus, BorderLayout.CENTER);
        JToolBar buttonToolBar = GUIFactory.createToolBar();
        buttonToolBar.setFloatable(false);
        buttonToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        buttonToolBar.add(moduspanel);
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecRecordMode");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecReplayMode");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecHighlightMode");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecNewCommentAtSelected");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecEditCommentAtSelected");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecDeleteCommentAtSelected");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecInsertViewPosAtSelected");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecNewHighlightMessageAtSelected");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecCreateMakro");
        SeeMeActions.addToolbarButton(buttonToolBar, "action.MrecExpandMakro");

        JPanel aPanel = new JPanel(new BorderLayout()); 

        rmTable = new RecordedMessagesTable(mrec.getTape());
        rmTable.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                // Only double clicks act, and only in replay (2) or highlight (3) mode; record
                // mode ignores them.
                if (e.getClickCount() > 1) {
                    if (mrec.getModus() == 2) {
                        // hit in replay-mode: a series of messages are replay to message
                        //                     at selected index of this model.
                        int index = rmTable.getSelectedRow();
                        // The current index is set to the clicked row before the tape is replayed
                        // to it, so both point at the same message.
                        setCurrentIndex(index);
                        mrec.playTapeToIndex(index);

                    }
                    else if (mrec.getModus() == 3) {
                        int index = rmTable.getSelectedRow();
                        setCurrentIndex(index);
                        mrec.highlightMessageEffectAtIndex(index);
                    }
                }
            }
        });
        rmTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                // Waits for the final event of a selection drag, so the actions are recomputed
                // once per change.
                if (!e.getValueIsAdjusting()) {
                    updateEditAndDeleteActions();
                }
            }
        });

        final JTextField messageField = new JTextField(20);
        JButton appendCommentButton = new JButton(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "MRecComment"));
        appendCommentButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
                String txt = messageField.getText();
                // Appends the text as typed, even when empty, then clears the field for the next
                // comment.
                mrec.appendTextCommentMessage(txt);
                messageField.setText("");
			}
		});

        JScrollPane scrollpane = new JScrollPane(rmTable);
        aPanel.add(scrollpane, BorderLayout.CENTER);
        JPanel tfpanel = new JPanel(new BorderLayout());
        tfpanel.add(messageField, BorderLayout.CENTER);
        tfpanel.add(appendCommentButton, BorderLayout.EAST);
        aPanel.add(buttonToolBar, BorderLayout.NORTH);
        aPanel.add(tfpanel, BorderLayout.SOUTH);

        frame.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
        frame.getContentPane().add(aPanel);
        // pack sizes the frame to its contents; showing it is left to callers of getFrame.
        frame.pack();
    }
    
    /**
     * getter for frame.
     * @return frame
     */
    public JFrame getFrame() {
        return frame;
    }
    
    void setCurrentIndex(int index) {
        mrec.setCurrentIndex(index);
    }
    
    private void showModus() {
        // Label text and colour follow the mode: red for record, green for replay, blue for
        // highlight, and magenta with the Initialize text for any other value.
        switch (mrec.getModus()) {
        case 1:
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "action.MrecRecordMode.Tip"));
            lmodus.setForeground(Color.red);
            break;
        case 2:
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "action.MrecReplayMode.Tip"));
            lmodus.setForeground(new Color(80, 160, 80, 255));
            break;
        case 3:
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "action.MrecHighlightMode.Tip"));
            lmodus.setForeground(Color.blue);
            break;
        default:
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "Initialize"));
            lmodus.setForeground(Color.magenta);
        }
    }

    /**
     * switch over to highlight-mode.
     */
    public void switchHighlightMode() {
        int modus = mrec.getModus();
        // Only leaves record or replay mode; when already in highlight mode the recorder is left
        // as is, but the actions are still refreshed.
        if (modus == 2 || modus == 1) {
            mrec.switchToHighlightMode();
            showModus();
            // After the switch, the message at the current index is highlighted, so the view
            // matches the tape position.
            mrec.highlightMessageEffectAtIndex(mrec.getCurrentIndex());
            SeeMeContextFactory.getContext().getSeeMeFrame().setMessageRecorderReplayMode(true);
        }
    	refresh();
    }

    /**
     * switch over to replay-mode.
     */
    public void switchReplayMode() {
        int modus = mrec.getModus();
        // Only leaves highlight or record mode, then replays the tape up to the current index so
        // the model shows that state.
        if (modus == 3 || modus == 1) {
            mrec.switchToReplayMode();
            showModus();
            mrec.playTapeToIndex(mrec.getCurrentIndex());
            SeeMeContextFactory.getContext().getSeeMeFrame().setMessageRecorderReplayMode(true);
        }
        refresh();
    }

    /**
     * switch over to record-mode (start of a recording action).
     */
    public void switchRecordMode() {
        // Unconditional, unlike the other two switches, and it clears the main frame's replay
        // flag.
        mrec.switchToRecordMode();
        SeeMeContextFactory.getContext().getSeeMeFrame().setMessageRecorderReplayMode(false);
        showModus();
    	refresh();
    }

	public int[] getSelectedMessageIndices() {
        return rmTable.getSelectedRows();
	}

	public void setSelectedIndex(int i) {
        // Selects only row i and replaces any other selection, unless i is already selected, in
        // which case a wider selection is kept.
        if (!rmTable.isRowSelected(i))
        	rmTable.setRowSelectionInterval(i, i);
	}

	public int getSelectedIndex() {
        // JTable returns the lowest selected row, or -1 with no selection, which the base class
        // uses as the start of a run.
        return rmTable.getSelectedRow();
	}
}
