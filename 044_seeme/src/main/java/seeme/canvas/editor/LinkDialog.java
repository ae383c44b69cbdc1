/*
 * Collects a link's name, destination and optional opening application, then hands the change to
 * the model's message controller. modifyLink stores the target element and position, fills the
 * fields from the element's existing link (or clears them) and shows the dialog modally. When OK
 * is pressed, okActionPerformed reads those stored values again. For a text container that already
 * holds a link it sends an edit message. Otherwise it builds a link specification string, parses
 * it through the element's attribute component and sends a create message. After either message it
 * records an undo step and repaints.
 */
package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateLinkMessage;
import seeme.controller.message.EditLinkMessage;
import seeme.gui.SeeMeDialog;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * Modal dialog to create a link at an element or to change an existing link: its name, its
 * destination (file or URL) and, optionally, the application that opens it.
 */
public class LinkDialog extends SeeMeDialog implements ILinkChanger
{
	private static final long serialVersionUID = -1650467224012381290L;

	private static final Logger LOGGER = Logger.getLogger(LinkDialog.class);

	/**
	 * Background that marks a field the user has to correct; highlightAppTextField and
	 * highlightFileTextField switch between this and the look-and-feel's default.
	 */
	private static final Color HIGHLIGHT = new Color(255, 200, 200);

	private final JTextField nameField = new JTextField(30);
	private final JTextField urlField = new JTextField(30);
	private final JTextField applicationField = new JTextField(30);

	/**
	 * the element that gets a new link, or the text container of the changed link
	 */
	private Element element;

	/**
	 * Where a new link goes in document coordinates; when null, okActionPerformed falls back to
	 * the element's own x and y.
	 */
	private Point2D.Double position;

	public LinkDialog(Frame parent)
	{
		// Modal with OK and Cancel; both constructors build the same content through
		// initComponents.
		super(parent, true, ICON_INFO, WITHOK | WITHCANCEL);
		initComponents();
	}

	public LinkDialog(Dialog parent)
	{
		super(parent, true, ICON_INFO, WITHOK | WITHCANCEL);
		initComponents();
	}

	private void initComponents()
	{
		setTitle(SeeMeResourceGrabber.getText("linkdialog.title"));
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		// Row 0 has no browse button; the destination row chooses a plain path and the application
		// row chooses a path that gets a trailing blank.
		addRow(panel, c, 0, "linkdialog.name", nameField, null);
		addRow(panel, c, 1, "linkdialog.url", urlField, createBrowseButton(urlField, false));
		addRow(panel, c, 2, "linkdialog.application", applicationField, createBrowseButton(applicationField, true));
		setPanel(panel);
		pack();
	}

	/**
	 * The shared constraints object is changed on each call, so every cell sets gridx, fill and
	 * weightx again. The label and button columns keep their size, and only the field column
	 * (weightx 1) takes extra width.
	 */
	private static void addRow(JPanel panel, GridBagConstraints c, int row, String labelKey, JTextField field, JButton button)
	{
		c.gridy = row;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		panel.add(new JLabel(SeeMeResourceGrabber.getText(labelKey)), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(field, c);
		if (button != null)
		{
			c.gridx = 2;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			panel.add(button, c);
		}
	}

	/**
	 * A button that lets the user choose a file whose path is put into the field.
	 */
	private JButton createBrowseButton(final JTextField field, final boolean application)
	{
		JButton button = new JButton(SeeMeResourceGrabber.getText("linkdialog.browse"));
		button.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					JFileChooser chooser = new JFileChooser();
					// Starts the chooser at the path already typed, so editing an existing
					// destination opens near it.
					if (StringUtils.isNotBlank(field.getText()))
					{
						chooser.setSelectedFile(new File(field.getText().trim()));
					}
					if (chooser.showOpenDialog(LinkDialog.this) == JFileChooser.APPROVE_OPTION)
					{
						String path = chooser.getSelectedFile().getAbsolutePath();
						// the application is put before the destination, so it ends with a blank
						field.setText(application ? path + " " : path);
						// Only a destination choice fills in a name, and only when the name field
						// is blank, so a name the user typed is kept.
						if (!application && StringUtils.isBlank(nameField.getText()))
						{
							nameField.setText(chooser.getSelectedFile().getName());
						}
					}
				}
			});
		return button;
	}

	/**
	 * Marks the application field as the one to be corrected.
	 */
	public void highlightAppTextField(boolean highlight)
	{
		// false restores the look-and-feel's text field background instead of leaving the
		// highlight.
		applicationField.setBackground(highlight ? HIGHLIGHT : UIManager.getColor("TextField.background"));
	}

	/**
	 * Marks the destination field as the one to be corrected.
	 */
	public void highlightFileTextField(boolean highlight)
	{
		urlField.setBackground(highlight ? HIGHLIGHT : UIManager.getColor("TextField.background"));
	}

	@Override
	public void modifyLink(Element aElement, Point2D.Double point)
	{
		// Both values are kept for okActionPerformed, which runs later while the dialog is open.
		this.element = aElement;
		this.position = point;
		LinkSpecification link = getExistingLink();
		if (link != null)
		{
			nameField.setText(link.getLinkname());
			urlField.setText(link.getDestination());
			applicationField.setText(link.getApplication());
		}
		else
		{
			nameField.setText("");
			urlField.setText("");
			applicationField.setText("");
		}
		// Packs again because the texts filled in can change the preferred width.
		pack();
		// The dialog is modal, so this call blocks until it is closed by OK or Cancel.
		setVisible(true);
	}

	/**
	 * @return the link of the text container being changed, or null for a new link
	 */
	private LinkSpecification getExistingLink()
	{
		if (ElementTypes.isTextContainer(element))
		{
			Specifing spec = ((TextContainer) element).getSpecification();
			if (spec instanceof LinkSpecification)
			{
				return (LinkSpecification) spec;
			}
		}
		return null;
	}

	/**
	 * Creates or changes the link; without a destination the dialog stays open.
	 */
	@Override
	protected void okActionPerformed(ActionEvent evt)
	{
		// Only the destination is required; a blank one keeps the dialog open with the field
		// highlighted.
		String url = urlField.getText().trim();
		if (url.length() == 0)
		{
			highlightFileTextField(true);
			beep("no destination");
			return;
		}
		// A blank name falls back to the destination; for example, destination "a.html" with an
		// empty name gives the link name "a.html".
		String name = StringUtils.isBlank(nameField.getText()) ? url : nameField.getText().trim();
		// Not trimmed, so the trailing blank added by the application browse button is passed on.
		String application = applicationField.getText();
		Model model = element.getModel();
		IMessage message;
		// Checks the stored element again, which decides between editing the existing link and
		// creating a new one.
		if (getExistingLink() != null)
		{
			TextContainer tc = (TextContainer) element;
			message = new EditLinkMessage(tc, name, url, application, true, tc.getTextFormatValue());
		}
		else
		{
			// For example, name "Home", no application and destination "a.html" give
			// "LINK:(LINK_NAME:Home;LINK_URL:a.html)"; an application adds a
			// "LINK_APPLICATION:...;" part before LINK_URL.
			StringBuilder sb = new StringBuilder("LINK:(LINK_NAME:").append(name).append(';');
			if (StringUtils.isNotEmpty(application))
			{
				sb.append("LINK_APPLICATION:").append(application).append(';');
			}
			sb.append("LINK_URL:").append(url).append(')');
			try
			{
				// Parsing can reject the text built above, for example when the name or
				// destination holds characters the syntax reserves; that case is handled by the
				// catch below.
				Specifing spec = element.getAttributeComponent().createSpecification(sb.toString());
				double x = position != null ? position.x : element.getX();
				double y = position != null ? position.y : element.getY();
				message = new CreateLinkMessage(element, spec, x, y, name, null);
			}
			catch (AttributeParsingException e)
			{
				LOGGER.warn(e, e);
				highlightFileTextField(true);
				beep(e.getMessage());
				return;
			}
		}
		// The message is processed first, so the undo step taken next includes the new or changed
		// link.
		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
		model.repaint();
		// The base dialog's OK handling runs only after a successful change; every failure path
		// above returns before reaching it.
		super.okActionPerformed(evt);
	}
}
