/*
 * Lets the user choose which rows of a model go into an HTML protocol export, and set the title,
 * description, footnote and file paths for it. The constructor builds a table over a
 * ProtocolExportTableModel. Column 0 holds each row's checkbox and column 2 its index. Below the
 * table are two text areas, three title radio buttons and three path fields, each with a choose
 * and a reset button. Pressing the export button reads the three paths and checks each one by
 * opening the file. Only when all three checks pass are the paths handed, with this dialog, to an
 * ExportAction. The package-visible readers return the current choices, joining multi-line text
 * with "<br>" tags.
 */
package tordalor.io.protocol;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import plugins.ProtocolExport;

import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Presents a table with the entries of the model and allows to select which
 * ones are exported.
 */
public class ProtocolExportDialog extends JDialog {
    /**
     * Used only by the two text readers, to log a BadLocationException raised while slicing a text
     * area into lines.
     */
    private static final Logger LOGGER = Logger.getLogger(ProtocolExportDialog.class);

    private static final long serialVersionUID = 564736943756897435L;

    /**
     * Writes FALSE into column 0 of every row, so the table model must accept edits in that
     * column. With zero rows the loop does nothing.
     */
    private final class UncheckAllActionListener extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                tableModel.setValueAt(Boolean.FALSE, i, 0);
            }
        }
    }

    /**
     * Counterpart of the uncheck action: writes TRUE into column 0 of every row of the table
     * model.
     */
    private final class CheckAllActionListener extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                tableModel.setValueAt(Boolean.TRUE, i, 0);
            }
        }
    }

    /**
     * Puts the plug-in's default template path back into the template field. This is the same
     * value the field is created with in the constructor.
     */
    private final class ResetHtmlFile extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            jt_htmlTemplate.setText(getProtocolExport().HTMLFILE_DEFAULT);
        }
    }

    /**
     * Restores the destination computed once in the constructor. A later change of the working
     * directory is not picked up here.
     */
    private final class ResetDestination extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            jt_exportTo.setText(defaultName);
        }
    }

    /**
     * Opens a file chooser titled aTitle, with its approve button labelled from the plug-in's
     * resources, and writes the chosen absolute path into aComponent. The chooser starts on the
     * path currently typed in the field.
     */
    private void choose(String aTitle, JTextComponent aComponent) {
        JFileChooser filechooser = new JFileChooser();
        // If turning the field text into a preselected file throws, the exception is ignored and
        // the chooser opens without a preselection.
        try {
            File file = new File(aComponent.getText());
            filechooser.setSelectedFile(file);
        }
        catch (Exception e) {
            // swallow exception
        }
        filechooser.setDialogTitle(aTitle);
        int result = filechooser.showDialog(this,
                SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_search_button"));
        // Only an approved choice changes the field. Cancelling or closing the chooser leaves the
        // typed path as it was.
        if (result == JFileChooser.APPROVE_OPTION) {
            aComponent.setText(filechooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Lets the user browse for the destination path, which goes into jt_exportTo.
     */
    private final class SelectDestinationFile extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            choose(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_search_headline"), jt_exportTo);
        }
    }

    /**
     * Lets the user browse for the HTML template, which goes into jt_htmlTemplate.
     */
    private final class SelectHtmlFile extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            choose(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_search_html_default"), jt_htmlTemplate);
        }
    }

    /**
     * Lets the user browse for the format file, which goes into jt_format.
     */
    private final class SelectFormatFile extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            choose(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_search_format_default"), jt_format);
        }
    }

    /**
     * Puts the plug-in's default format path back into the format field. The field is created with
     * the same value.
     */
    private final class ResetFormatFile extends AbstractAction {
        private static final long serialVersionUID = 4470461386657336367L;

        @Override
        public void actionPerformed(ActionEvent ae) {
            jt_format.setText(getProtocolExport().FORMATFILE_DEFAULT);
        }
    }

    /**
     * Looks the plug-in up on every call through the context's plug-in manager, keyed by its
     * class. The cast assumes the manager returns a ProtocolExport for that key.
     */
    protected static ProtocolExport getProtocolExport() {
        return (ProtocolExport)SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(ProtocolExport.class);
    }

    /**
     * Formats day.month.year, then " - ", then 24-hour hours:minutes. It is used to stamp the
     * standard title when the dialog is built.
     */
    public static DateFormat DATE_FORMATTER = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
    /** The tableModel to access the viewed data */
    private final TableModel tableModel;
    /**
     * Working directory, file separator, then the model's native name plus ".html". For a working
     * directory "/work" and a model named "Net" this gives "/work/Net.html".
     */
    private String defaultName;
    private JTextArea jt_description;
    private JTextArea jt_footnote;
    /**
     * Holds the standard title, "<title text> - <date>". It is never editable, and
     * readProtocolTitle returns it while the standard radio button is selected.
     */
    private JTextField jt_title_std;
    /**
     * Starts with the same text as the standard title. It becomes editable only while the
     * own-title radio button is selected.
     */
    private JTextField jt_title_own;
    /**
     * The three path fields are read when export is pressed. The reset buttons restore their
     * defaults and the choose buttons overwrite them.
     */
    private JTextField jt_exportTo;
    private JTextField jt_htmlTemplate;
    private JTextField jt_format;
    /**
     * The model whose entries the table lists. The field is package-visible and final, so it is
     * fixed for the dialog's lifetime.
     */
    final Model itsModel;
    /**
     * The three title buttons share one ButtonGroup, so at most one is selected, and after the
     * constructor's doClick exactly one is.
     */
    private JRadioButton itsJrTitleStd;
    private JRadioButton itsJrTitleOwn;
    private JRadioButton itsJrTitleNone;

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            The owning frame.
     * @param aModel
     *            The model whose entries are listed for export.
     */
    public ProtocolExportDialog(JFrame parent, Model aModel) {
        // The dialog is modal, so showing it blocks input to the owning frame until it closes.
        // setLocationRelativeTo(null) below centres it on the screen rather than on the parent.
        super(parent, SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_window_name"), true);
        // setting size
        setSize(700, 600);
        // centering dialog
        setLocationRelativeTo(null);

        itsModel = aModel;

        // The default destination is built before any field exists, because jt_exportTo and the
        // destination reset action both read it.
        String name = aModel.getNativeName() + ".html";
        defaultName = SeeMeContextFactory.getContext().getSeeMeSettings().getWorkingDir() + File.separator + name;
        // All row data comes from this model. Column 0 is read as Boolean and column 2 as Integer
        // by readIndices.
        tableModel = new ProtocolExportTableModel(aModel);

        JTable table = new JTable();
        table.setModel(tableModel);
        // set size of columns
        TableColumnModel colmodel = table.getColumnModel();
        // Preferred widths of 60, 400 and 40 pixels are for the checkbox, the entry column and the
        // index column. The table may still resize them.
        colmodel.getColumn(0).setPreferredWidth(60);
        colmodel.getColumn(1).setPreferredWidth(400);
        colmodel.getColumn(2).setPreferredWidth(40);

        // center index cell
        TableColumn indexcol = colmodel.getColumn(2);
        DefaultTableCellRenderer renderer_index = new DefaultTableCellRenderer();
        renderer_index.setHorizontalAlignment(SwingConstants.CENTER);
        indexcol.setCellRenderer(renderer_index);

        JButton jb_export = new JButton();
        jb_export.setToolTipText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_export"));
        jb_export.setRolloverEnabled(true);
        jb_export.setBorderPainted(false);
        jb_export.addMouseListener(new SwingTools.MouseOverBorder());
        jb_export.setIcon(SeeMeResourceGrabber.getAnyIcon(ProtocolExport.class, "Protocol_export.gif"));
        // Reads the three paths when the button is pressed, not when the dialog is built. Text
        // typed or chosen after construction is therefore what gets checked and exported.
        jb_export.addActionListener(new ActionListener() {
            // Copies of the field texts taken at the click, so validate and the export work on the
            // same three strings.
            private String itsFormatFile;
            private String itsHtmlFile;
            private String itsDestinationFile;

            @Override
            public void actionPerformed(ActionEvent aAe) {
                itsFormatFile = jt_format.getText();
                itsHtmlFile = jt_htmlTemplate.getText();
                itsDestinationFile = jt_exportTo.getText();
                // Calls this listener's own private validate method, not the dialog's
                // Container.validate, because the innermost class declaring that name is the
                // anonymous listener.
                if (!validate()) {
                    return;
                }
                // Runs only when all three file checks passed. A new ExportAction is created for
                // each click.
                new ExportAction(ProtocolExportDialog.this).actionPerformed(itsFormatFile, itsHtmlFile, itsDestinationFile);
            }

            // Checks all three paths by opening each file. Every check runs even after an earlier
            // one fails, so each bad path shows its own error. The last bad field checked ends up
            // with focus and its whole text selected.
            private boolean validate() {
                boolean ok = true;
                try {
                    // Opening a FileWriter creates the destination file, or empties it if it
                    // exists, before any export runs. An unwritable path raises IOException here.
                    BufferedWriter outfile_p = new BufferedWriter(new FileWriter(itsDestinationFile));
                    outfile_p.close();
                }
                catch (IOException e) {
                    SeeMeMessage.displayError(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_file_error"));
                    // Puts the caret at the end, focuses the field and selects its whole text, so
                    // the user can retype the bad path at once.
                    jt_exportTo.setCaretPosition(jt_exportTo.getDocument().getLength());
                    jt_exportTo.grabFocus();
                    jt_exportTo.setSelectionStart(0);
                    jt_exportTo.setSelectionEnd(jt_exportTo.getDocument().getLength());
                    jt_exportTo.revalidate();
                    ok = false;
                }
                // The template only has to exist and be readable. Its content is not examined
                // here.
                try {
                    BufferedReader infile_d = new BufferedReader(new FileReader(itsHtmlFile));
                    infile_d.close();
                }
                catch (IOException e) {
                    SeeMeMessage.displayError(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_html_error"));
                    jt_htmlTemplate.setCaretPosition(jt_htmlTemplate.getDocument().getLength());
                    jt_htmlTemplate.grabFocus();
                    jt_htmlTemplate.setSelectionStart(0);
                    jt_htmlTemplate.setSelectionEnd(jt_htmlTemplate.getDocument().getLength());
                    jt_htmlTemplate.revalidate();
                    ok = false;
                }
                // Same readability check for the format file. A failure marks the format field the
                // same way.
                try {
                    BufferedReader infile_t = new BufferedReader(new FileReader(itsFormatFile));
                    infile_t.close();
                }
                catch (IOException e) {
                    SeeMeMessage.displayError(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_format_error"));
                    jt_format.setCaretPosition(jt_format.getDocument().getLength());
                    jt_format.grabFocus();
                    jt_format.setSelectionStart(0);
                    jt_format.setSelectionEnd(jt_format.getDocument().getLength());
                    jt_format.revalidate();
                    ok = false;
                }
                // True only when none of the three checks failed.
                return ok;
            }
        });

        JButton jb_checkAll = new JButton();
        jb_checkAll.setToolTipText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_checkall"));
        jb_checkAll.setRolloverEnabled(true);
        jb_checkAll.setBorderPainted(false);
        jb_checkAll.addMouseListener(new SwingTools.MouseOverBorder());
        jb_checkAll.setIcon(SeeMeResourceGrabber.getAnyIcon(ProtocolExport.class, "checkall.gif"));
        // Check-all and uncheck-all only change column 0 of the table model. They leave the path
        // and text fields alone.
        jb_checkAll.addActionListener(new CheckAllActionListener());

        JButton jb_uncheckAll = new JButton();
        jb_uncheckAll.setToolTipText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_checknone"));
        jb_uncheckAll.setRolloverEnabled(true);
        jb_uncheckAll.setBorderPainted(false);
        jb_uncheckAll.addMouseListener(new SwingTools.MouseOverBorder());
        jb_uncheckAll.setIcon(SeeMeResourceGrabber.getAnyIcon(ProtocolExport.class, "checknone.gif"));
        jb_uncheckAll.addActionListener(new UncheckAllActionListener());

        JPanel buttonPanel = new JPanel();
        // Left-aligned flow with 8 pixels between buttons horizontally and 2 vertically.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 2));
        buttonPanel.add(jb_export);
        buttonPanel.add(jb_checkAll);
        buttonPanel.add(jb_uncheckAll);

        // tables and scrollpane for the table
        JScrollPane scrollpane = new JScrollPane(table);
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(scrollpane, BorderLayout.CENTER);

        JLabel jl_description = new JLabel(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_description_o") + ":");
        // Four visible rows and fifty columns. Line wrap only affects display; getDescription
        // splits on the document's own lines.
        jt_description = new JTextArea(4, 50);
        jt_description.setLineWrap(true);

        JLabel jl_footnote = new JLabel(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_description_u") + ":");
        jt_footnote = new JTextArea(4, 50);
        jt_footnote.setLineWrap(true);

        JLabel jl_title = new JLabel(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_button_title") + ":");
        // The date is taken once at construction, so a dialog left open keeps the time it was
        // built.
        String date = DATE_FORMATTER.format(new Date());
        jt_title_std = new JTextField(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_title") + " - " + date);
        jt_title_std.setEditable(false);
        jt_title_own = new JTextField();
        // Starting the own title with the standard text gives the user a base to edit after
        // switching to their own title.
        jt_title_own.setText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_title") + " - " + date);
        jt_title_own.setEditable(false);
        itsJrTitleStd = new JRadioButton(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_button_standard"));
        // Choosing the standard title locks the own-title field again, but keeps whatever was
        // typed there.
        itsJrTitleStd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jt_title_own.setEditable(false);
            }
        });
        itsJrTitleOwn = new JRadioButton(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_button_own"));
        // Makes the own-title field editable, focuses it and selects all its text, so typing
        // replaces the default title.
        itsJrTitleOwn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jt_title_own.setEditable(true);
                jt_title_own.setCaretPosition(jt_title_own.getDocument().getLength());
                jt_title_own.grabFocus();
                jt_title_own.setSelectionStart(0);
                jt_title_own.setSelectionEnd(jt_title_own.getDocument().getLength());
                jt_title_own.revalidate();
            }
        });
        itsJrTitleNone = new JRadioButton(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_button_none"));
        // Choosing no title also locks the own-title field. readProtocolTitle then returns an
        // empty string.
        itsJrTitleNone.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jt_title_own.setEditable(false);
            }
        });
        // Grouping makes the three title buttons exclusive. The user cannot deselect all of them
        // once one is chosen.
        ButtonGroup group = new ButtonGroup();
        group.add(itsJrTitleNone);
        group.add(itsJrTitleOwn);
        group.add(itsJrTitleStd);
        // doClick selects the standard title and also runs its listener, so the initial state
        // matches what a user click would produce.
        itsJrTitleStd.doClick();

        JLabel jl_exportTo = new JLabel(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_export_to") + ":");
        JLabel jl_htmlTemplate = new JLabel(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_html_default") + ":");
        JLabel jl_format = new JLabel(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_format_default") + ":");

        // Each path row gets a choose button and a reset button. Their actions read the text
        // fields only when clicked, so it does not matter that the fields are created further
        // down.
        JButton jb_exportTo_choose = createJButton();
        jb_exportTo_choose.setText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_choose"));
        jb_exportTo_choose.addActionListener(new SelectDestinationFile());
        JButton jb_exportTo_reset = createJButton();
        jb_exportTo_reset.setText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_name_reset"));
        jb_exportTo_reset.addActionListener(new ResetDestination());
        
        JButton jb_htmlTemplate_choose = createJButton();
        jb_htmlTemplate_choose.setText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_choose"));
        jb_htmlTemplate_choose.addActionListener(new SelectHtmlFile());
        JButton jb_htmlTemplate_reset = createJButton();
        jb_htmlTemplate_reset.setText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_name_reset"));
        jb_htmlTemplate_reset.addActionListener(new ResetHtmlFile());

        JButton jb_format_choose = createJButton();
        jb_format_choose.setText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_choose"));
        jb_format_choose.addActionListener(new SelectFormatFile());
        JButton jb_format_reset = createJButton();
        jb_format_reset.setText(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_name_reset"));
        jb_format_reset.addActionListener(new ResetFormatFile());

        // The destination field starts with the default destination, and the template and format
        // fields start with the plug-in defaults. The Reset buttons restore the same defaults.
        jt_exportTo = new JTextField(defaultName, 50);
        jt_exportTo.setEditable(true);
        jt_htmlTemplate = new JTextField(getProtocolExport().HTMLFILE_DEFAULT, 50);
        jt_htmlTemplate.setEditable(true);
        jt_format = new JTextField(getProtocolExport().FORMATFILE_DEFAULT, 50);
        jt_format.setEditable(true);

        // Grid rows: 0 toolbar, 1 table, 2 description, 3 footnote, 4 to 6 title choices, 7
        // destination, 8 template, 9 format.
        JPanel exportPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0d;
        c.weighty = 0.0d;
        // The toolbar spans the full width and takes no extra height.
        exportPanel.add(buttonPanel, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0d;
        // The table is the only component with vertical weight, so it takes all extra height when
        // the dialog grows.
        c.weighty = 1.0d;
        exportPanel.add(tablePanel, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.EAST;
        exportPanel.add(jl_description, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        // Each text area sits in its own scroll pane, so text beyond four rows scrolls instead of
        // pushing the layout.
        exportPanel.add(new JScrollPane(jt_description), c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.EAST;
        exportPanel.add(jl_footnote, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        exportPanel.add(new JScrollPane(jt_footnote), c);

        // The title label spans rows 4 to 6, so it sits beside all three radio buttons. Each radio
        // button is in column 1 with its text field in column 2.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.gridheight = 3;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.EAST;
        exportPanel.add(jl_title, c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 4;
        exportPanel.add(itsJrTitleStd, c);
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 2;
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        exportPanel.add(jt_title_std, c);
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 5;
        exportPanel.add(itsJrTitleOwn, c);
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 2;
        c.gridy = 5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        exportPanel.add(jt_title_own, c);
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 6;
        exportPanel.add(itsJrTitleNone, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 7;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        exportPanel.add(jl_exportTo, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 7;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        // Each path field spans columns 1 and 2 with weightx 2, so it takes most of the row's
        // extra width. The choose and reset buttons stay in columns 3 and 4.
        c.gridwidth = 2;
        c.weightx = 2.0d;
        exportPanel.add(jt_exportTo, c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 7;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        exportPanel.add(jb_exportTo_choose, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 7;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        exportPanel.add(jb_exportTo_reset, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 8;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        exportPanel.add(jl_htmlTemplate, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 8;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 2;
        c.weightx = 2.0d;
        exportPanel.add(jt_htmlTemplate, c);
        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 8;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        exportPanel.add(jb_htmlTemplate_choose, c);
        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 8;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        exportPanel.add(jb_htmlTemplate_reset, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 9;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        exportPanel.add(jl_format, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 9;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 2;
        c.weightx = 2.0d;
        exportPanel.add(jt_format, c);
        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 9;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        exportPanel.add(jb_format_choose, c);
        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 9;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        exportPanel.add(jb_format_reset, c);

        // On close through the window frame, saveEntries runs before the dialog is disposed of or
        // hidden by its default close operation.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                saveEntries();
            }
        });
        getContentPane().add(exportPanel);
    }

    /**
     * Returns a plain JButton; callers set its label and action.
     */
    private JButton createJButton() {
        JButton button = new JButton();
        return button;
    }

    /**
     * Called when the dialog is closing; currently does nothing.
     */
    void saveEntries() {
    }

    /**
     * The method reads in all selected indices from the table model.
     * 
     * @return a list of the indices as Integer entries.
     */
    List<Integer> readIndices() {
        // Walks the rows in table order and keeps the column 2 index of each row whose column 0 is
        // TRUE. With rows (TRUE, 1), (FALSE, 2), (TRUE, 3) the result is [1, 3]. No checked rows
        // gives an empty list.
        List<Integer> index = new Vector<Integer>();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Unboxing assumes column 0 always holds a non-null Boolean and column 2 an Integer; a
            // null or another type throws at runtime.
            if (((Boolean)tableModel.getValueAt(i, 0)).booleanValue()) {
                index.add(((Integer)tableModel.getValueAt(i, 2)).intValue());
            }
        }
        return index;
    }

    /**
     * reads out the current title that will appear on top of the protocol file.
     * 
     * @return the document title.
     */
    String readProtocolTitle() {
        // Standard title gives the fixed text, own title gives the typed text, and the none option
        // falls through to an empty string.
        if (itsJrTitleStd.isSelected()) {
            return jt_title_std.getText();
        } else if (itsJrTitleOwn.isSelected()) {
            return jt_title_own.getText();
        }
        return "";
    }

    /**
     * prepares the current footnote so that its lines are separated by a
     * line break tag.
     * 
     * @return the footnote text.
     */
    String getFootnote() {
        // Rebuilds the footnote line by line. getLineEndOffset includes the line's trailing
        // newline, so each line keeps its newline before "<br>" is appended. The text "a\nb"
        // becomes "a\n<br>b". An empty footnote has one empty line and gives "".
        String note = "";
        try {
            for (int i = 0; i < jt_footnote.getLineCount(); i++) {
                int startOfLine = 0;
                startOfLine = jt_footnote.getLineStartOffset(i);
                int endOfLine = 0;
                endOfLine = jt_footnote.getLineEndOffset(i);
                // The start offset is fetched again rather than reusing startOfLine. Both give the
                // same value, so the slice runs from line start to line end.
                note += jt_footnote.getText(jt_footnote.getLineStartOffset(i), endOfLine - startOfLine);
                // No "<br>" follows the last line, so the tag only separates lines.
                if (i < jt_footnote.getLineCount() - 1) {
                    note += "<br>";
                }
            }
        }
        catch (BadLocationException e) {
            // On a bad offset the error is logged and the lines joined so far are returned.
            LOGGER.error(e, e);
        }
        return note;
    }

    /**
     * prepares the current description so that its lines are separated by a
     * line break tag.
     * 
     * @return the description text.
     */
    String getDescription() {
        // Same line joining as getFootnote, applied to the description area. "x\ny\nz" gives
        // "x\n<br>y\n<br>z", with no tag after the last line.
        String descr = "";

        try {
            for (int i = 0; i < jt_description.getLineCount(); i++) {
                int startOfLine = jt_description.getLineStartOffset(i);
                int endOfLine = jt_description.getLineEndOffset(i);
                descr = descr + jt_description.getText(jt_description.getLineStartOffset(i), endOfLine - startOfLine);
                if (i < jt_description.getLineCount() - 1) {
                    descr = descr + "<br>";
                }
            }
        }
        catch (BadLocationException e) {
            // A BadLocationException is logged, and the description built up to that point is
            // returned instead of failing.
            LOGGER.error(e, e);
        }
        return descr;
    }

}
