/*
 * Preferences page for the external epstool preview step, holding the path to the program, the
 * output device and the resolution. initPrefPanel builds the widgets and then loads the stored
 * values from the PostScriptSettings held by the VectorIO plugin; saveSettings writes them back. A
 * change in either combo box rebuilds a read-only preview of the command line through the
 * exporter's generateEPSCommand, using the current model's bounds. Both combo boxes are editable,
 * so values outside the offered lists can be entered and are stored as typed.
 */
package tordalor.io.export.eps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

import plugins.VectorIO;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIHelper;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.SeeMeContextFactory;

/**
 * Panel zur Einstellung eines Vektorformates {@link PostScriptExporter}.
 */
public class PostScriptPreferencesPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = 6372632608827086509L;
	private static final Logger LOGGER = Logger.getLogger(PostScriptPreferencesPanel.class);

    /** Feld mit unterstützen Devices */
    public static final String[] DEVICES = {"bmpmono", "bmp16", "bmp256", "bmp16m", "pbmraw", "pgmraw", "ppmraw"};

    /** Feld mit den gängigsten Auflösungen. */
    public static final String[] RESOLUTIONS = {"36", "72", "96", "144", "300", "600"};

    /**
     * Selected values of both combo boxes are read as strings by updateCommand and saveSettings.
     */
    private JComboBox jcb_device;
    private JComboBox jcb_resolution;
    /**
     * Shows the command line built by updateCommand.
     */
    private JTextArea jta_command;
    private JTextField jtf_path;

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
	@Override
	public void initPrefPanel()
	{
    	icon = SeeMeResourceGrabber.getAnyIcon(VectorIO.class, "Print.png");
    	title = "PostScript";

    	// initComponents must run first, since initSettings writes into the fields it creates.
    	initComponents();
		initSettings();

		LOGGER.debug("created.");
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public String getID()
    {
    	return "postscript".intern();
    }

    /**
     * Baut die Komponenten des Panels auf und ordnet sie an.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        JButton jb_search = new JButton();
        jtf_path = new JTextField();
        // Editable, so a typed value such as 200 is accepted; it must still parse as an int when
        // updateCommand runs.
        jcb_resolution = new JComboBox<String>(RESOLUTIONS);
        jcb_resolution.setEditable(true);
        jcb_device = new JComboBox<String>(DEVICES);
        jcb_device.setEditable(true);
        JPanel spacer = new JPanel();
        JLabel jlab_command = new JLabel(SeeMeResourceGrabber.getText(VectorIO.class,"postscriptPanel.epspath"));
        jta_command = new JTextArea(3, 50);
        jta_command.setColumns(50);
        jta_command.setRows(3);
        jta_command.setAutoscrolls(true);
        // The command text cannot be edited but stays enabled, so it can still be selected and
        // copied.
        jta_command.setEditable(false);
        jta_command.setEnabled(true);
        jta_command.setWrapStyleWord(false);
        // With word wrapping off, long command lines break at any character rather than at spaces.
        jta_command.setLineWrap(true);

        GridBagConstraints gridBagConstraints;

        // Grid layout: row 0 holds the path label, field and search button; rows 1 and 2
        // resolution and device; row 3 a separator; rows 4 and 5 the command label and text; row 6
        // a filler.
        setLayout(new GridBagLayout());

        setBorder(new TitledBorder(SeeMeResourceGrabber.getText(VectorIO.class,"postscriptPanel.title") + ":"));

        JLabel jlab_path = new JLabel();
        jlab_path.setHorizontalAlignment(SwingConstants.LEFT);
        jlab_path.setText(SeeMeResourceGrabber.getText(VectorIO.class,"postscriptPanel.path") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Labels sit in column 0, anchored right against the inputs in column 1.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jlab_path, gridBagConstraints);

        jb_search.setText(SeeMeResourceGrabber.getText(VectorIO.class,"postscriptPanel.search"));
        jb_search.addActionListener(new ActionListener()
        {
            @Override()
            public void actionPerformed(ActionEvent evt)
            {
                jb_searchActionPerformed();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jb_search, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the path field gets horizontal weight, so it takes up extra width while the search
        // button keeps its size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jtf_path, gridBagConstraints);

        jcb_resolution.addActionListener(new ActionListener()
        {
            @Override()
            public void actionPerformed(ActionEvent ae)
            {
                // Each selection or edit committed in the combo box rebuilds the command preview.
                updateCommand();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jcb_resolution, gridBagConstraints);

        jcb_device.addActionListener(new ActionListener()
        {
            @Override()
            public void actionPerformed(ActionEvent ae)
            {
                updateCommand();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jcb_device, gridBagConstraints);

        // Components are placed by gridx and gridy, so adding these labels after their combo boxes
        // does not change the layout.
        JLabel jlab_device = new JLabel();
        jlab_device.setHorizontalAlignment(SwingConstants.LEFT);
        jlab_device.setText(SeeMeResourceGrabber.getText(VectorIO.class,"postscriptPanel.device") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jlab_device, gridBagConstraints);

        JLabel jlab_resolution = new JLabel();
        jlab_resolution.setHorizontalAlignment(SwingConstants.LEFT);
        jlab_resolution.setText(SeeMeResourceGrabber.getText(VectorIO.class,"postscriptPanel.resolution") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jlab_resolution, gridBagConstraints);

        spacer.add(new JSeparator());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The spacer takes all spare vertical space in the last row, keeping the other rows packed
        // at the top.
        gridBagConstraints.weighty = 1.0;
        add(spacer, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(new JSeparator(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jlab_command, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jta_command, gridBagConstraints);

    }

    /**
     * Updated das Kommando für EPSTOOL
     */
    protected void updateCommand() {
        // Uses the bounds of the model currently open in the project manager, so the preview
        // matches the model being edited.
        Rectangle2D.Double rect = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getBounds();
        // plus ein äußerer Rand
        rect.x -= 5;
        rect.y -= 5;
        // Example: bounds 200 by 80 give a size argument of -s210x90 with this 5-unit margin on
        // each side.
        rect.height += 10;
        rect.width += 10;
        String device = (String) jcb_device.getSelectedItem();
        // An entry that is not a whole number, such as 72dpi, throws NumberFormatException out of
        // the listener, and the previous command text stays.
        int dpi = Integer.parseInt((String) jcb_resolution.getSelectedItem());
        // The placeholder "<outputfile>" stands where the real EPS path goes at export time; the
        // epstool path is whatever the field holds now.
        String n = PostScriptExporter.generateEPSCommand("<outputfile>", rect, jtf_path.getText(), device, dpi);

        jta_command.setText(n);
    }

    /**
     * Führt die Dateiauswahl für den Pfad zur ausführbaren EPSTOOL Datei aus
     */
    private void jb_searchActionPerformed() {
        JFileChooser jfc = GUIHelper.createFileChooser();

        class EPSToolFilter extends FileFilter {
            @Override
            public String getDescription() {
                return "EPSTool (epstool.*)";
            }

            @Override
            public boolean accept(File file) {
                // Accepts any file whose lowercase name contains epstool, such as EPSTool.exe.
                return file.getName().toLowerCase().contains("epstool");
            }
        }

        jfc.setFileFilter(new EPSToolFilter());
        // When the field holds the path of the executable, JFileChooser opens in its parent
        // folder, because that path is not a directory.
        jfc.setCurrentDirectory(new File(jtf_path.getText()));
        int b = jfc.showOpenDialog(this);

        if (b == JFileChooser.APPROVE_OPTION) {
            // Setting the text does not run updateCommand; only the combo boxes have listeners.
            jtf_path.setText(jfc.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		// SKIP when the plugin is not started, since getSettings would then yield no settings
		// object.
		if(!SeeMeContextFactory.getContext().getPlugInManager().isPlugInStarted(VectorIO.class)) {
			return IPrefPanel.Exitcode.SKIP;
		}

		PostScriptSettings settings = getSettings();
		// Values are saved as entered without checks; they are checked only when used, for example
		// a blank path makes a requested preview fail with the setup error.
		settings.setPostscriptDevice((String)jcb_device.getSelectedItem());
		settings.setPostscriptPathEPSTOOL(jtf_path.getText());
		settings.setPostscriptResolution((String)jcb_resolution.getSelectedItem());

		return IPrefPanel.Exitcode.OK;
	}

    /**
     * @return PostScriptSettings
     */
    protected static PostScriptSettings getSettings() {
    	// Same lookup as in PostScriptExporter; returns null once the plugin is shut down.
    	return ((VectorIO) SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(VectorIO.class)).getSettings();
    }

    /**
     * Initialisiert die Gui mit den Werten aus den {@link PostScriptSettings}
     */
	private void initSettings() {
       	PostScriptSettings settings = getSettings();
    	// setSelectedItem fires the combo box's action listeners, so each of these calls runs
    	// updateCommand; the path is set before the resolution so the last refresh shows the
    	// stored path.
    	jcb_device.setSelectedItem(settings.getPostscriptDevice());
    	jtf_path.setText(settings.getPostscriptPathEPSTOOL());
    	jcb_resolution.setSelectedItem(settings.getPostscriptResolution());
    }
}
