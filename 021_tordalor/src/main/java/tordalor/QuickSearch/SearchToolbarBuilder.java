/*
 * Builds and drives the quick-search toolbar: a text field with placeholder text, a search button,
 * back and next buttons around a result counter, and a cancel button. Enter in the field or the
 * search button calls search. search resets the wizard and runs a new search, then either enables
 * navigation and shows the first hit, or disables navigation and shows a message. Back and next
 * step the wizard and refresh the counter; cancel resets the wizard, the buttons, the field and
 * the label. A single instance is kept statically, and createSearchToolbar must run before search,
 * cancel or repaintSearchButton, which use its components.
 */
package tordalor.QuickSearch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import plugins.QuickSearch;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.swing.ToolBarLayout;
import seeme.system.SeeMeContextFactory;

public class SearchToolbarBuilder {
    /**
     * Shown in place of both numbers when there is no result, giving "(--|--)".
     */
    private final String defaultLabelNumber= "--"; //$NON-NLS-1$
    private static SearchToolbarBuilder REF = null;
    private JToolBar searchToolbar;
    private JTextField searchTextField;
    private JLabel resultLabel;
    /**
     * These fields are null until createSearchToolbar runs.
     */
    private JButton searchButton, backButton, nextButton, cancelButton;

    private SearchToolbarBuilder() {
    }

    /**
     * This class is a singleton, so this is my only way to get an instance
     */
    public static SearchToolbarBuilder getInstance() {
        if (REF == null)
            REF = new SearchToolbarBuilder();
        return REF;
    }

    /**
     * Create the extra search-toolbar for SeeME GUI
     * 
     * @return fully-assembled search-toolbar, ready for use
     */
    public JToolBar createSearchToolbar() {
        // Set toolbar properties
        searchToolbar = new JToolBar(SeeMeResourceGrabber.getText(QuickSearch.class, "toolbar.title")); //$NON-NLS-1$
        // Layout for the extra toolbar
        searchToolbar.setLayout(new ToolBarLayout(searchToolbar, 0));
        searchToolbar.setFloatable(true);
        // Text-field
        searchTextField = new JTextField(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText")); //$NON-NLS-1$
        // A gray foreground marks the placeholder state; the search button tests this color, not
        // the text, to decide whether a key was entered.
        searchTextField.setForeground(Color.GRAY);
        searchTextField.setPreferredSize(new Dimension(100, 30));
        // The border leaves the right side open and the search button's border leaves its left
        // side open, so the field and the button share one outline.
        searchTextField.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.BLACK));
        searchTextField.setMargin(new Insets(0, 2, 0, 2));
        searchTextField.setToolTipText(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.textField")); //$NON-NLS-1$
        searchTextField.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                // The placeholder comes back only when the field was left empty; text the user
                // typed keeps its color.
                if (searchTextField.getText().equals("")) { //$NON-NLS-1$
                    // text default-text again
                    searchTextField.setText(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText")); //$NON-NLS-1$
                    searchTextField.setForeground(Color.GRAY);
                }
            }

            public void focusGained(FocusEvent e) {
                // The placeholder is cleared and the text turned black for typing; any other text
                // is selected whole, so typing replaces it.
                if (searchTextField.getText().equals(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText"))) { //$NON-NLS-1$
                    // remove default-text and change color
                    searchTextField.setText(""); //$NON-NLS-1$
                    searchTextField.setForeground(Color.BLACK);
                } else {
                    // select text
                    searchTextField.setSelectionStart(0);
                    searchTextField.setSelectionEnd(searchTextField.getText().length());
                }
            }
        });
        searchTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // Enter starts a search straight away, without the placeholder check the button
                // makes.
                if (e.getKeyChar() == '\n')
                    search();
            }
        });
        searchToolbar.add(searchTextField);
        // Search button
        searchButton = new JButton(SeeMeResourceGrabber.getAnyIcon(QuickSearch.class, "lupe.gif")); //$NON-NLS-1$
        searchButton.setBackground(Color.WHITE);
        searchButton.setForeground(Color.WHITE);
        searchButton.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.BLACK));
        searchButton.setToolTipText(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.searchButton")); //$NON-NLS-1$
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The reference comparison works because the placeholder code and cancel both set
                // the Color.GRAY constant itself; in that state an error dialog is shown instead
                // of a search.
                if (searchTextField.getForeground() != Color.GRAY)
                    search();
                else
                    JOptionPane.showMessageDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), SeeMeResourceGrabber.getText(QuickSearch.class, "missingKeyMessage.text"), SeeMeResourceGrabber.getText(QuickSearch.class, "missingKeyMessage.title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
            }
        });
        searchToolbar.add(searchButton);

        // A 10-pixel gap separates the search button from the navigation controls.
        searchToolbar.add(Box.createRigidArea(new Dimension(10,0)));
        // back-button
        backButton = new JButton(SeeMeResourceGrabber.getAnyIcon(QuickSearch.class, "back_arrow.gif")); //$NON-NLS-1$
        // Navigation and cancel start disabled; search enables them only when something is found.
        backButton.setEnabled(false);
        backButton.setBorder(null);
        backButton.setPreferredSize(new Dimension(20, 20));
        backButton.setToolTipText(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.backButton")); //$NON-NLS-1$
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The wizard steps first so that the label shows the new position.
                QuickSearchWizard.getQuickSearchWizard().back();
                refreshResultLabel();
            }
        });
        searchToolbar.add(backButton);
        // info-label
        resultLabel = new JLabel();
        resultLabel.setHorizontalAlignment(SwingConstants.CENTER);
        resultLabel.setPreferredSize(new Dimension(60, 20));
        resultLabel.setForeground(Color.gray);
        resultLabel.setToolTipText(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.infoText")); //$NON-NLS-1$
        // The counter starts as "(--|--)".
        resetResultLabel();
        searchToolbar.add(resultLabel);
        // next-button
        nextButton = new JButton(SeeMeResourceGrabber.getAnyIcon(QuickSearch.class, "next_arrow.gif")); //$NON-NLS-1$
        nextButton.setEnabled(false);
        nextButton.setBorder(null);
        nextButton.setPreferredSize(new Dimension(20, 20));
        nextButton.setToolTipText(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.nextButton")); //$NON-NLS-1$
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                QuickSearchWizard.getQuickSearchWizard().next();
                refreshResultLabel();
            }
        });
        searchToolbar.add(nextButton); 
        
        // cancel- (or abort) button 
        cancelButton= new JButton(SeeMeResourceGrabber.getAnyIcon(QuickSearch.class, "cancel.gif")); //$NON-NLS-1$
        cancelButton.setEnabled(false);
        cancelButton.setBorder(null);
        cancelButton.setPreferredSize(new Dimension(20, 20));
        cancelButton.setToolTipText(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.cancelButton")); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        searchToolbar.add(cancelButton); 

            // The QuickSearch plug-in adds this toolbar to the host's plug-in toolbar.
            return searchToolbar;
    }

    /**
     * Start a search on given the search-key
     */
    private void search() {
        // cancel removes the old highlight and drops the old wizard, so the getQuickSearchWizard
        // calls below all return one fresh instance, filled by search.
        QuickSearchWizard.getQuickSearchWizard().cancel();
        QuickSearchWizard.getQuickSearchWizard().search(searchTextField.getText());
        if (QuickSearchWizard.getQuickSearchWizard().searchSuccessful()) {
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
            cancelButton.setEnabled(true);
            // search has reset the position to 0, so with 20 hits the label reads "(1|20)" before
            // the first hit is shown.
            refreshResultLabel();
            QuickSearchWizard.getQuickSearchWizard().showElement();
        } else {
            // Nothing matched, so navigation is switched off and the counter is reset before the
            // message appears.
            backButton.setEnabled(false);
            nextButton.setEnabled(false);
            cancelButton.setEnabled(false);
            resetResultLabel();
            JOptionPane.showMessageDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), SeeMeResourceGrabber.getText(QuickSearch.class, "nothingFoundMessage.text"), SeeMeResourceGrabber.getText(QuickSearch.class, "nothingFoundMessage.title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Refreshes the result "7|20" to be always up-to-date
     */
    private void refreshResultLabel() {
        // The position is zero-based, hence the +1: position 6 of 20 results shows "(7|20)".
        resultLabel.setText("(" + (QuickSearchWizard.getQuickSearchWizard().getCurrentPosition() + 1) + "|" + QuickSearchWizard.getQuickSearchWizard().getNumberOfResults() + ")"); //$NON-NLS-2$  //$NON-NLS-2$
    }

    /**
     * Resets the lable to see this: (--|--)
     */
    private void resetResultLabel() {
        resultLabel.setText("(" + defaultLabelNumber + "|" + defaultLabelNumber + ")"); //$NON-NLS-2$  //$NON-NLS-2$
    }

    /**
     * Cancels the overall tasks from the the QuickSearch with toolbar
     */
    public void cancel() {
        // Used by the cancel button, QuickSearchModelListener and plug-in shutdown; it returns the
        // toolbar to its initial state with the placeholder in gray.
        QuickSearchWizard.getQuickSearchWizard().cancel();
        backButton.setEnabled(false);
        nextButton.setEnabled(false); 
        cancelButton.setEnabled(false);
        searchTextField.setText(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText")); //$NON-NLS-1$
        searchTextField.setForeground(Color.GRAY);
        resetResultLabel();
    }

    public void repaintSearchButton() {
        // Sets again the same border the button gets at creation; the plug-in calls this on each
        // resize of the toolbar.
        searchButton.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.BLACK));
    }
}
