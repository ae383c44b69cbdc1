package seeme.gui.info;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.IServiceManager;

public class SeeMeInfo extends SeeMeDialog
	{
	private static final long serialVersionUID = -7808758882856413093L;

	/**
	 * Keyboard action that builds the clipboard dump; it keeps no state, so the sections are
	 * looked up again on each key press and reflect the services registered at that moment.
	 */
	private static class ConfigDumpAction implements ActionListener
	{
	public void actionPerformed(final ActionEvent ev)
		{
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		// Each section writes its own header and lines, and the blank line after each one
		// separates them, e.g. two sections give header, lines, empty line, header, lines, empty
		// line.
		for (final InfoSectionBase section : getSections())
			{
			section.insert(pw);
			pw.println();
			}

		// Flushing before reading the StringWriter ensures nothing still held by the PrintWriter
		// is lost.
		pw.flush();

		// Trimming drops the trailing blank line after the last section; with no sections the
		// clipboard receives an empty string.
		final String t = sw.toString().trim();
		// A null owner means no callback is requested when another program later replaces the
		// clipboard contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(t), null);
		}

	private InfoSectionBase[] getSections()
		{
			IServiceManager serviceManager = SeeMeContextFactory.getContext().getServiceManager();
			final List<IInfoSection> services = serviceManager.getServices(IInfoSection.SERVICE_NAME, IInfoSection.class);
			// Storing into an InfoSectionBase array requires every registered IInfoSection to
			// extend InfoSectionBase; an instance that only implements the interface makes toArray
			// throw ArrayStoreException.
			InfoSectionBase[] array = services.toArray(new InfoSectionBase[0]);
			
			return array;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(SeeMeInfo.class);

	public SeeMeInfo(final JFrame father)
		{
		super(father, true, null, 0);
		// Row counts match the label/field pairs added below, two columns per row: three runtime
		// rows, two OS rows and five SeeMe rows.
		final JPanel jvmPanel = new JPanel(new GridLayout(3, 2));
		final JPanel osPanel = new JPanel(new GridLayout(2, 2));
		final JPanel seemePanel = new JPanel(new GridLayout(5, 2));

		jvmPanel.setBorder(this.generateBorder(SeeMeResourceGrabber.getText("info.JRE")));
		final JLabel jreVersion = new JLabel(SeeMeResourceGrabber.getText("info.JREVersion"));
		final JTextField jreVersionOut = new JTextField(System.getProperty("java.version"));
		final JLabel jreDir = new JLabel(SeeMeResourceGrabber.getText("info.JREDirectory"));
		final JTextField jreHomeOut = new JTextField(System.getProperty("java.home"));
		final JLabel jreVendor = new JLabel(SeeMeResourceGrabber.getText("info.JREVendor"));
		final JTextField jreVendorOut = new JTextField(System.getProperty("java.vendor"));

		osPanel.setBorder(this.generateBorder(SeeMeResourceGrabber.getText("info.OS")));
		final JLabel osName = new JLabel(SeeMeResourceGrabber.getText("info.OSName"));
		final JTextField osNameOut = new JTextField(System.getProperty("os.name"));
		final JLabel osVersion = new JLabel(SeeMeResourceGrabber.getText("info.OSVersion"));
		final JTextField osVersionOut = new JTextField(System.getProperty("os.version"));

		seemePanel.setBorder(this.generateBorder(SeeMeResourceGrabber.getText("info.Seeme")));
		final JLabel seemeVer = new JLabel(SeeMeResourceGrabber.getText("info.SeemeVersion"));
		final JTextField seemeVersionOut = new JTextField(System.getProperty("seeme.version"));
		final JLabel seemeDict = new JLabel(SeeMeResourceGrabber.getText("info.SeemeDirectory"));
		final JTextField seemeDirOut = new JTextField(System.getProperty("seeme.dir"));
		final JLabel seemeHome = new JLabel(SeeMeResourceGrabber.getText("info.SeemeHome"));
		final JTextField seemeHomeOut = new JTextField(System.getProperty("seeme.home"));
		final JLabel seemeReleaseDate = new JLabel(SeeMeResourceGrabber.getText("info.SeemeReleaseDate"));
		final JTextField seemeReleaseDateOut = new JTextField(Starter.getReleaseDate());
		final JLabel seemeSwitches = new JLabel(SeeMeResourceGrabber.getText("info.SeemeSwitches"));
		final JTextField seemeSwitchesOut = new JTextField(Starter.getSwitches());

		final JPanel main = new JPanel(new GridLayout(3, 1)); // reihen, spalten
    this.setTitle(SeeMeResourceGrabber.getText("action.InfoHelp"));

		// Non-editable text fields still let the user select and copy a value but not change it.
		jreVersionOut.setEditable(false);
		jreHomeOut.setEditable(false);
		jreVendorOut.setEditable(false);
		osNameOut.setEditable(false);
		osVersionOut.setEditable(false);
		seemeVersionOut.setEditable(false);
		seemeDirOut.setEditable(false);
		seemeHomeOut.setEditable(false);
		seemeReleaseDateOut.setEditable(false);
		seemeSwitchesOut.setEditable(false);

		jvmPanel.add(jreVersion);
		jvmPanel.add(jreVersionOut);
		jvmPanel.add(jreDir);
		jvmPanel.add(jreHomeOut);
		jvmPanel.add(jreVendor);
		jvmPanel.add(jreVendorOut);

		osPanel.add(osName);
		osPanel.add(osNameOut);
		osPanel.add(osVersion);
		osPanel.add(osVersionOut);

		seemePanel.add(seemeVer);
		seemePanel.add(seemeVersionOut);
		seemePanel.add(seemeDict);
		seemePanel.add(seemeDirOut);
		seemePanel.add(seemeHome);
		seemePanel.add(seemeHomeOut);
		seemePanel.add(seemeReleaseDate);
		seemePanel.add(seemeReleaseDateOut);
		seemePanel.add(seemeSwitches);
		seemePanel.add(seemeSwitchesOut);

		final ActionListener strgEnterActionListener = new ActionListener()
		{
		public void actionPerformed(final ActionEvent e)
			{
			SeeMeInfo.this.dispose();
			}
		};

		// Enter closes the dialog from any focused child, because the root pane is an ancestor of
		// every component in it.
		this.getRootPane().registerKeyboardAction(strgEnterActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		main.add(jvmPanel);
		main.add(osPanel);
		main.add(seemePanel);
		this.getContentPane().add(main);
		// Ctrl+B opens the version decoder
		main.registerKeyboardAction(new ActionListener()
		{
		public void actionPerformed(final ActionEvent e)
			{
			final Window w = new VersionDecode(SeeMeInfo.this);
			w.setVisible(true);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Ctrl+I copies all info sections to the clipboard
		main.registerKeyboardAction(new ConfigDumpAction(), KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Places the dialog at 220,100; the following pack() sets its size to the layout's
		// preferred size and keeps that location.
		this.setBounds(220, 100, this.getWidth(), this.getHeight() + 20);
		this.pack();
		LOGGER.debug("created.");

		}

  
	}
