package seeme.gui.info;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import seeme.Starter;

/**
 * Small window that turns a release date as the information dialog shows it (milliseconds since
 * 1970) into a readable date; it starts with the release date of the running editor.
 */
public class VersionDecode extends JDialog
	{
	private static final long serialVersionUID = 2894750617219081726L;

	/**
	 * Starts with the running editor's release date, so the dialog opens already decoded.
	 */
	private final JTextField itsInput = new JTextField(Starter.getReleaseDate(), 16);

	private final JLabel itsOutput = new JLabel();

	public VersionDecode(final Dialog owner)
		{
		// Not modal, so the owning dialog stays usable.
		super(owner, "Version", false);
		final JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
		panel.add(new JLabel("Version:"));
		panel.add(new JLabel(Starter.getVersion()));
		panel.add(new JLabel("Release:"));
		panel.add(itsInput);
		// An empty cell, so the decoded date sits under the release field.
		panel.add(new JLabel());
		panel.add(itsOutput);
		itsInput.getDocument().addDocumentListener(new DocumentListener()
		{
		public void insertUpdate(final DocumentEvent e)
			{
			decode();
			}

		public void removeUpdate(final DocumentEvent e)
			{
			decode();
			}

		public void changedUpdate(final DocumentEvent e)
			{
			decode();
			}
		});
		getContentPane().add(panel, BorderLayout.CENTER);
		// Decodes once here, since the initial text was set before the listener was added.
		decode();
		pack();
		setLocationRelativeTo(owner);
		}

	/**
	 * Shows the date of the number in the field, or "?" if the field holds no number.
	 */
	private void decode()
		{
		try
			{
			// The number is milliseconds: 86400000 is one day after the start of 1970. Empty text,
			// letters or a value beyond the long range throw NumberFormatException.
			final long time = Long.parseLong(itsInput.getText().trim());
			// Formatted in the default locale and time zone, so the same number can show dates a
			// day apart in different zones.
			itsOutput.setText(DateFormat.getDateInstance(DateFormat.LONG).format(new Date(time)));
			}
		catch (final NumberFormatException e)
			{
			itsOutput.setText("?");
			}
		}
	}
