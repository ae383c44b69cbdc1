/*
 * Shows the inherited message recorder as a toolbar with a mode label, mode buttons, a combo box
 * of the recorded messages, and comment, tick and frame actions. Picking a combo entry moves the
 * recorder's current index. In mode 2 it then replays the tape up to that entry, in mode 3 it
 * highlights the entry's effect, and in mode 1 it only moves the index. Right or middle clicks
 * open a comments window. The switch methods change the mode, resync the index, label and tooltip,
 * set the main frame's replay flag and refresh. initComponents has to run before showModus, which
 * reads the label and the combo.
 */
package tordalor.controller.messagerecording;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import plugins.MessageRecordingGui;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeActions;
import seeme.model.message.TapeListener;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Compact message recorder display shown as a toolbar with a combo box of
 * the recorded messages.
 * <p>
 * Modes: 1 = record, 2 = replay, 3 = highlight.
 */
public class SmallMessageRecorder extends MessageRecorderDisplay {

    private static final Logger LOGGER = Logger.getLogger(SmallMessageRecorder.class);

    private JToolBar toolbar;
    private JComboBox comboMessages;
    private JLabel lmodus;
    /**
     * The comments window is created on the first right or middle click in mode 2 or 3 and reused
     * after that.
     */
    private ReviewCommentsFrame rcf;

    /**
     * Constructor
     */
    @SuppressWarnings("unchecked")
    public SmallMessageRecorder(Model model, MessageRecordingGui mrecGui) {
        super(model.getMessageRecorder(), mrecGui);

        LOGGER.debug("new SeeMeSmallMessageRecorder()");

        initComponents();
        showModus();
    }

    @Override
    public void changeModel(Model model) {
        // remove the listener from the previously model
        mrec.getTape().removeListener((TapeListener) comboMessages.getModel());

        // The old tape's listener has already been detached, so the combo stops following it; the
        // cast requires the current combo model to be a TapeListener. A model without a recorder
        // gets a new one over an empty RecordedMessages tape before the recorder is read.
        mrec = model.getMessageRecorder();
        if (mrec == null) {
            model.setMessageRecorder(new MessageRecorder(model, new RecordedMessages()));
            mrec = model.getMessageRecorder();
        }

        // Set the new MessageRecorderTape model for the combo box
        if (mrec.getTape() == null) {
            // Both branches install a new combo model over the recorder's tape; a missing tape is
            // first created by the recorder.
            mrec.createNewTape();
            comboMessages.setModel(new RecordedMessagesCBModel(mrec.getTape()));
        } else {
            comboMessages.setModel(new RecordedMessagesCBModel(mrec.getTape()));
        }
        // Refreshes the label and tooltip for the new recorder's mode.
        showModus();
    }

    /**
     * Builds the toolbar in display order: separator, mode label panel, the three mode buttons,
     * separator, message combo, then the comment, view-position, highlight-message, tick and frame
     * buttons. The listeners read the inherited mrec field when an event fires, so they follow a
     * recorder that changeModel has replaced.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        toolbar = GUIFactory.createToolBar();
        toolbar.setName(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "MrecToolBarTitle"));
        toolbar.setAlignmentX(0);
        toolbar.setFloatable(true);
        toolbar.setRollover(true);
        // A left-aligned flow layout with one-pixel gaps replaces the toolbar's default layout and
        // packs the items tightly.
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        toolbar.add(new JToolBar.Separator());

        // Label for current modus

        JPanel moduspanel = new JPanel();
        moduspanel.setLayout(new BorderLayout());

        JLabel l1 = new JLabel(SeeMeResourceGrabber.getText("mode"));
        Font f = new Font("Arial", Font.PLAIN, 9);
        l1.setFont(f);

        moduspanel.add(l1, BorderLayout.NORTH);
        // This placeholder text stays until showModus sets the real mode name.
        lmodus = new JLabel("undef");
        f = new Font("Arial", Font.PLAIN, 10);
        lmodus.setFont(f);

        moduspanel.add(lmodus, BorderLayout.CENTER);
        toolbar.add(moduspanel);

        // Combobox
        comboMessages = new JComboBox(new RecordedMessagesCBModel(mrec.getTape()));
        // Any selection change re-evaluates the edit/delete and navigation actions, so those
        // actions follow the selected entry.
        comboMessages.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateEditAndDeleteActions();
                updateNavActions();
            }
        });
        comboMessages.setPreferredSize(new Dimension(300, 24));
        comboMessages.setEditable(false);
        // Colors entries by their position relative to the tape's current index. For example, with
        // 6 entries and current index 3, items 0 to 2 are black, item 3 is black with a 2-pixel
        // blue bottom line, and items 4 and 5 are blue. The line is left off for index -1, the
        // closed combo's own display cell, and for the last entry.
        comboMessages.setRenderer(new DefaultListCellRenderer() {

            private static final long serialVersionUID = 5491147136855210172L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                int tapePos = mrec.getTape().getCurrentIndex();

                if (index < tapePos) {
                    setForeground(Color.BLACK);
                } else if (index == tapePos) {
                    setForeground(Color.BLACK);
                    if ((index != -1) && (index != list.getModel().getSize() - 1)) {
                        setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.BLUE));
                    }
                } else {
                    setForeground(Color.BLUE);
                }
                return this;
            }
        });

        // Every combo action moves the recorder's current index to the selection, whatever the
        // mode. Mode 2 then replays the tape up to that entry and mode 3 highlights its effect;
        // both show the entry's comments as the tooltip. Mode 1 clears the tooltip, and any other
        // mode does nothing.
        comboMessages.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {

                int modus = mrec.getModus();

                if (modus == 2) {
                    int index = comboMessages.getSelectedIndex();
                    mrec.setCurrentIndex(index);
                    mrec.playTapeToIndex(index);

                    String tttext = mrec.getActualComments(index);
                    comboMessages.setToolTipText(tttext);
                } else if (mrec.getModus() == 3) {
                    int index = comboMessages.getSelectedIndex();
                    mrec.setCurrentIndex(index);
                    mrec.highlightMessageEffectAtIndex(index);

                    String tttext = mrec.getActualComments(index);
                    comboMessages.setToolTipText(tttext);
                } else if (mrec.getModus() == 1) {
                    int index = comboMessages.getSelectedIndex();
                    mrec.setCurrentIndex(index);
                    comboMessages.setToolTipText("");
                }
            }

        });

        comboMessages.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                // 4 and 8 are the AWT masks BUTTON3_MASK and BUTTON2_MASK. Comparing with == means
                // the click must use only one of those buttons, with no modifier key held. In mode
                // 2 or 3 the click moves the current index to the selection and shows that entry's
                // comments in the review window.
                if (e.getModifiers() == 4 || e.getModifiers() == 8) {
                    int modus = mrec.getModus();

                    if ((modus == 3)
                            || (modus == 2)) {
                        int index = comboMessages.getSelectedIndex();
                        mrec.setCurrentIndex(index);
                        String tttext = mrec.getActualComments(index);

                        // The window is cleared before each print, so it shows only the comments
                        // of the clicked entry.
                        if (rcf == null)
                            rcf = new ReviewCommentsFrame();
                        rcf.clear();
                        rcf.printOut(tttext);
                        rcf.setVisible(true);
                    }
                }
            }
        });

        SeeMeActions.addToolbarButton(toolbar, "action.MrecRecordMode");
        SeeMeActions.addToolbarButton(toolbar, "action.MrecReplayMode");
        SeeMeActions.addToolbarButton(toolbar, "action.MrecHighlightMode");

        toolbar.add(new JToolBar.Separator());

        toolbar.add(comboMessages);

        SeeMeActions.addToolbarButton(toolbar, "action.MrecNewCommentAtSelected");
        SeeMeActions.addToolbarButton(toolbar, "action.MrecEditCommentAtSelected");
        SeeMeActions.addToolbarButton(toolbar, "action.MrecDeleteCommentAtSelected");
        SeeMeActions.addToolbarButton(toolbar, "action.MrecInsertViewPosAtSelected");
        SeeMeActions.addToolbarButton(toolbar, "action.MrecNewHighlightMessageAtSelected");

        // Button for jumping between active or inactive ticks backward
        SeeMeActions.addToolbarButton(toolbar, "action.MrecPrevTick");
        // Button for jumping between active or inactive ticks forward
        SeeMeActions.addToolbarButton(toolbar, "action.MrecNextTick");

        SeeMeActions.addToolbarButton(toolbar, "action.MrecOpenMrecFrame");

    }

    /**
     * Returns the toolbar.
     * 
     * @return Returns the toolbar
     */
    public JToolBar getToolbar() {
        return toolbar;
    }

    /**
     * Sets the label text and color from the recorder's mode: record is red, replay green,
     * highlight blue, and any other mode magenta with an initialisation text. Replay and highlight
     * also show the comments at the current index as the tooltip. Record clears the tooltip, and
     * the fallback leaves it unchanged.
     */
    private void showModus() {
        int modus = mrec.getModus();

        if (modus == 1) {
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class,
                    "action.MrecRecordMode.Tip"));
            lmodus.setForeground(Color.red);
            comboMessages.setToolTipText("");

        } else if (modus == 2) {
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class,
                    "action.MrecReplayMode.Tip"));
            lmodus.setForeground(new Color(80, 160, 80, 255));

            int currentIndex = mrec.getCurrentIndex();
            String tttext = mrec.getActualComments(currentIndex);
            comboMessages.setToolTipText(tttext);

        } else if (modus == 3) {
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class,
                    "action.MrecHighlightMode.Tip"));
            lmodus.setForeground(Color.blue);

            int currentIndex = mrec.getCurrentIndex();
            String tttext = mrec.getActualComments(currentIndex);
            comboMessages.setToolTipText(tttext);

        } else {
            lmodus.setText(SeeMeResourceGrabber.getText(MessageRecordingGui.class, "INITIALISIERE"));
            lmodus.setForeground(Color.magenta);

        }

    }

    /**
     * Replays the tape to the current index (replay mode) or highlights the
     * message at the current index (highlight mode), and selects that entry in
     * the combo box. Does nothing in record mode.
     */
    public void displayActualHistoryStep() {
        int modus = mrec.getModus();

        int currentIndex = mrec.getCurrentIndex();

        // Record mode, and any index of 0 or below, leave the display unchanged. Otherwise the
        // step is shown and the combo selection is moved to the index.
        if (currentIndex > 0) {
            // do not show anything when in record mode:
            if (modus != 1) {
                if (modus == 2) {
                    mrec.playTapeToIndex(currentIndex);

                    String tttext = mrec.getActualComments(currentIndex);
                    comboMessages.setToolTipText(tttext);
                    mrec.setCurrentIndex(currentIndex);
                }

                else if (mrec.getModus() == 3) {
                    // just highlight the actual message
                    mrec.highlightMessageEffectAtIndex(currentIndex);

                    String tttext = mrec.getActualComments(currentIndex);
                    comboMessages.setToolTipText(tttext);
                    mrec.setCurrentIndex(currentIndex);
                }
                // set messagecombobox to chosen entry
                comboMessages.setSelectedIndex(currentIndex);
            }
        }
    }

    /**
     * Switch to RecordMode.
     */
    @Override
    public void switchRecordMode() {
        LOGGER.debug("switchRecordMode()");

        // Only a switch from replay or highlight moves the index to the last entry. If the
        // recorder is already in record mode, the index and selection stay as they are, but the
        // label, the main frame flag and the view are still refreshed.
        int modus = mrec.getModus();
        if ((modus == 2) || (modus == 3)) {
            // set record mode
            mrec.switchToRecordMode();

            // Set recorder and listbox to the last index
            mrec.setCurrentIndex(mrec.getLastIndex());

            // Index 0, or -1 for an empty tape, is not selected; only a positive last index is.
            if (mrec.getCurrentIndex() > 0)
                comboMessages.setSelectedIndex(mrec.getCurrentIndex());

            comboMessages.setToolTipText("");
        }
        showModus();

        // set menu item status
        SeeMeContextFactory.getContext().getSeeMeFrame().setMessageRecorderReplayMode(false);

        // Refresh the view.
        refresh();
    }

    /**
     * Switch into REPLAY MODE.
     */
    @Override
    public void switchReplayMode() {
        LOGGER.debug("switchReplayMode()");

        int modus = mrec.getModus();
        // modus holds the mode from before the switch, so the block after displayActualHistoryStep
        // runs only when replay was already active. That block resyncs the recorder to the combo's
        // selection, not the combo to the recorder.
        if ((modus == 3) || (modus == 1)) {
            // set replay mode
            mrec.switchToReplayMode();

            showModus();
        }
        displayActualHistoryStep();
        if (modus == 2) {
            int index = comboMessages.getSelectedIndex();
            mrec.setCurrentIndex(index);

            String tttext = mrec.getActualComments(index);
            comboMessages.setToolTipText(tttext);
        }

        // set menu item status
        SeeMeContextFactory.getContext().getSeeMeFrame().setMessageRecorderReplayMode(true);

        // Refresh the view.
        refresh();
    }

    /**
     * Switch into HIGHLIGHT MODE.
     */
    @Override
    public void switchHighlightMode() {
        LOGGER.debug("switchHighlightMode()");

        int modus = mrec.getModus();
        if ((modus == 2 || modus == 1)) {
            // set highlight mode
            mrec.switchToHighlightMode();

            showModus();
        }
        displayActualHistoryStep();

        // Unlike replay, highlight mode always takes the current index and tooltip from the combo
        // selection after displaying the step, even right after the switch.
        int index = comboMessages.getSelectedIndex();
        mrec.setCurrentIndex(index);

        String tttext = mrec.getActualComments(index);
        comboMessages.setToolTipText(tttext);

        // set menu item status
        SeeMeContextFactory.getContext().getSeeMeFrame().setMessageRecorderReplayMode(true);

        // Refresh the view.
        refresh();
    }

    /**
     * Returns the selected index of the combo box.
     * 
     * @return selected index
     */
    @Override
    public int getSelectedIndex() {
        return comboMessages.getSelectedIndex();
    }

    /**
     * Returns the selected index of the combo box as a single-element array.
     * 
     * @return selected index
     */
    @Override
    public int[] getSelectedMessageIndices() {
        return new int[] { comboMessages.getSelectedIndex() };
    }

    /**
     * Sets the selected item in the combobox to the parameter
     * 
     * @param i
     *            is the index of the item in the combobox
     */
    @Override
    public void setSelectedIndex(int i) {
        // The guard leaves the combo untouched when the index already matches, so no extra
        // selection events or listener work are triggered.
        if (comboMessages.getSelectedIndex() != i) {
            comboMessages.setSelectedIndex(i);
        }
    }
}
