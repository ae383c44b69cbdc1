/*
 * A modal Swing dialog that edits or creates one text value of a model element: its name, an
 * attribute, a condition, an uncertainty, a cardinality, a comment, a free text or its vagueness,
 * chosen by an integer dialog type. displayAs must run before the dialog is shown. It stores the
 * type, the element and the mouse event in fields, and sets the border title, the prefilled text
 * and which option panels are visible. On OK, okActionPerformed rejoins the typed lines and builds
 * the message matching the same type. When a message results, it goes to the model's message
 * controller and an undo step is recorded. Alignment, format and auto-resize choices come from
 * widgets shared by all types and from a SeeMeFormat object rebuilt by most displayAs calls;
 * tagging and K2 plug-ins add panels only when their proxies are found.
 */
package seeme.canvas.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import seeme.canvas.MainView;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.Toolbox;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.TextFormatValue;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeFormat;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;
import seeme.plugin.PlugIn;
import seeme.plugin.PlugInException;
import seeme.plugin.proxies.plugins_K2Webservice;
import seeme.plugin.proxies.plugins_Tagging;
import seeme.system.SeeMeContextFactory;

/**
 * @brief Dialog Klasse für das Editieren von Attributen
 */
public class AttributeDialog extends SeeMeDialog {

	private static final long serialVersionUID = -397172225113713571L;

	/**
	 * Logger f&uuml;r Log4J.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(AttributeDialog.class);

	/**
	 * The type constants select both the layout in displayAs and the message built in
	 * okActionPerformed; no constant has the value 6, and any unknown value reaches the default
	 * branch of each switch.
	 */
	public static final int NAME_DIALOG = 1;

	public static final int ATTRIBUTE_DIALOG = 2;

	public static final int NEW_ATTRIBUTE_DIALOG = 3;

	public static final int CONDITION_DIALOG = 4;

	public static final int UNCERTAINTY_DIALOG = 5;

	public static final int CARDINALITY_DIALOG = 7;

	public static final int COMMENT_DIALOG = 8;

	public static final int FREETEXT_DIALOG = 9;

	public static final int NEW_FREETEXT_DIALOG = 10;

	public static final int NEW_COMMENT_DIALOG = 11;

	public static final int VAGUENESS_DIALOG = 12;

	/**
	 * Rebuilt by most displayAs branches for the value being edited; getTextFormatSettings reads
	 * it only while formatIndependence is ticked.
	 */
	private SeeMeFormat seemeFormat;

	private JPanel formMainPanel;
	private JPanel alignmentPanel;

	private JRadioButton alignLeft;
	private JRadioButton alignCenter;
	private JRadioButton alignRight;

	private JPanel resizePanel;
	private JCheckBox resizeCheckbox;

	private JTextArea aTextArea;

	private TitledBorder tb;

	/**
	 * Set by displayAs; several branches cast it to TextContainer, CommentContainer or IModifier
	 * by dialog type, so the caller must pass an element of the matching kind.
	 */
	private Element element;

	private int dialogType;
	
	/**
	 * May be null; NEW_FREETEXT_DIALOG and NEW_COMMENT_DIALOG then fall back to other positions,
	 * but NEW_ATTRIBUTE_DIALOG and the last fallback of CONDITION_DIALOG and UNCERTAINTY_DIALOG
	 * read it directly.
	 */
	private IDocMouseEvent docMouseEvent;

	private JButton format = new JButton(SeeMeResourceGrabber
			.getText("attributeDialog.format"));
	private JCheckBox formatIndependence = new JCheckBox(SeeMeResourceGrabber.getText("formatIndependence"));

	private JCheckBox keyVisible = new JCheckBox(SeeMeResourceGrabber.getText("keyVisible"));

	private JButton stamp = new JButton(SeeMeResourceGrabber
			.getText("attributeDialog.commentstamp"));

	private SeeMeSettings seeMeSettings;
	
	/**
	 * Stays null when no tagging proxy is found, and a null value leaves out the tag input panel.
	 */
	private plugins_Tagging tagging = null;
	
	private JPanel tagPanel;
	private JTextField tagInput;

	private plugins_K2Webservice k2Service = null;
	
	/**
	 * These three widgets exist only when the K2 proxy was found in initComponents; the comment
	 * branches touch them only after checking k2Service.
	 */
	JPanel communicationPanel = null;
	
	JCheckBox communicationEnabled;
	
	JList adressList = null;

	/**
	 * Supplies the user name for performStamp, so it must be set before the stamp button is
	 * pressed.
	 */
	public void setSeeMeSettings(SeeMeSettings setting) {
		this.seeMeSettings = setting;
	}

	/**
	 * All widgets are built once here and reused by every later displayAs call.
	 */
	public AttributeDialog(JFrame father) {
		super(father, true, null, 7);
		initComponents();
	}

	/**
	 * Resource key for the window title, shared by most dialog types.
	 */
	private static final String EDITATTRIBUTES = "editAttributes";

	/**
	 * @brief Erzeugt die grafischen Komponenten in der Dialogbox.
	 */
	private void initComponents() {

		aTextArea = new JTextArea(3, 20);
		aTextArea.setWrapStyleWord(true);
		aTextArea.setLineWrap(true);
		// Re-evaluated on each key release: OK is enabled only while the trimmed text is
		// non-empty. Text set by displayAs or setText does not fire this listener, so
		// okActionPerformed checks for empty text again.
		aTextArea.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				if (((JTextArea) ke.getSource()).getText().trim().length() != 0)
					button_OK.setEnabled(true);
				else
					button_OK.setEnabled(false);
			}
		});
		JScrollPane aPane = new JScrollPane(aTextArea);
		// Placeholder title; displayAs replaces it on every call.
		tb = generateBorder("nix:");
		aPane.setBorder(tb);
		aPane.setVisible(true);

		JPanel stampPanel = new JPanel(new BorderLayout());
		stampPanel.add(stamp, BorderLayout.CENTER);
		alignmentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel alignmentDescription = new JLabel(SeeMeResourceGrabber
				.getText("text_alignment"));
		alignLeft = new JRadioButton(SeeMeResourceGrabber
				.getText("align_left"));
		alignCenter = new JRadioButton(SeeMeResourceGrabber
				.getText("align_center"));
		alignRight = new JRadioButton(SeeMeResourceGrabber
				.getText("align_right"));
		// The group keeps at most one alignment selected; when none is selected,
		// getAlignmentSettings reports left.
		ButtonGroup alignButtonGroup = new ButtonGroup();
		alignButtonGroup.add(alignLeft);
		alignButtonGroup.add(alignCenter);
		alignButtonGroup.add(alignRight);
		alignmentPanel.add(alignmentDescription);
		alignmentPanel.add(alignLeft);
		alignmentPanel.add(alignCenter);
		alignmentPanel.add(alignRight);
		formMainPanel = new JPanel(new BorderLayout());
		JPanel formPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		formMainPanel.add(alignmentPanel, BorderLayout.CENTER);
		formMainPanel.add(formPanel, BorderLayout.SOUTH);
		formPanel.add(formatIndependence);
		formPanel.add(format);
		JPanel formPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Starts selected and keeps its state between calls; only ATTRIBUTE_DIALOG reads it.
		keyVisible.setSelected(true);
		formPanel2.add(keyVisible);
		formPanel.add(formPanel2);

		resizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		resizeCheckbox = new JCheckBox(SeeMeResourceGrabber
				.getText("autosize"));
		resizePanel.add(resizeCheckbox);

		// Both lookups share one try block, so if the tagging lookup throws, the K2 lookup is
		// skipped and k2Service stays null as well.
		try {
			tagging = (plugins_Tagging) SeeMeContextFactory.getContext()
					.getPlugInManager().getPlugInProxy(plugins_Tagging.class);
			k2Service = (plugins_K2Webservice) SeeMeContextFactory.getContext()
					.getPlugInManager()
					.getPlugInProxy(plugins_K2Webservice.class);
		} catch (PlugInException e) {
			LOGGER.debug(e);
		}

		tagPanel = new JPanel(new BorderLayout());
		if (tagging != null) {
			JPanel tagInputPanel = new JPanel(new BorderLayout());

			tagInput = new JTextField();

			tagInputPanel.add(tagInput, BorderLayout.CENTER);
			TitledBorder tagBorder = generateBorder(SeeMeResourceGrabber
					.getText("attributeDialog.tagField"));
			tagInputPanel.setBorder(tagBorder);

			tagPanel.add(tagInputPanel, BorderLayout.NORTH);
		}
		if (k2Service != null) {
			communicationPanel = new JPanel();
			JLabel adresses = new JLabel(
					"Adressaten aus der Liste auswählen");
			communicationPanel.setLayout(new BorderLayout());
			communicationEnabled = new JCheckBox(
					"Als Kommunikationsbeitrag verwenden");
			adressList = null;
			
			// Contacts are fetched once, at construction, so the list keeps that set for the
			// dialog's whole lifetime.
			String names[] = k2Service.getContacts();
			LOGGER.info("Names: " + names);
			
			adressList = new JList(names);
			JScrollPane adressScroller = new JScrollPane(adressList);
			communicationPanel.add(communicationEnabled, BorderLayout.NORTH);
			// The address list stays hidden until the checkbox is ticked; the listener below
			// toggles it.
			adressScroller.setVisible(false);
			adressScroller.setSize(new Dimension(getWidth(), 50));
			adresses.setOpaque(true);
			adresses.setVisible(true);
			communicationPanel.add(adresses, BorderLayout.CENTER);
			communicationPanel.setSize(new Dimension(getWidth(), 100));
			communicationPanel.add(adressScroller, BorderLayout.SOUTH);
			
			communicationEnabled.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					adressScroller
							.setVisible(communicationEnabled.isSelected());
					communicationPanel.repaint();
					AttributeDialog.this.repaint();
				}
			});
		}
		// The stamp button is always placed here, whether or not either plug-in is present.
		tagPanel.add(stampPanel, BorderLayout.CENTER);

		JPanel optionsPanel = new JPanel(new BorderLayout());
		optionsPanel.add(tagPanel, BorderLayout.NORTH);
		optionsPanel.add(formMainPanel, BorderLayout.CENTER);
		optionsPanel.add(resizePanel, BorderLayout.SOUTH);

		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.add(aPane, BorderLayout.CENTER);
		aPanel.add(optionsPanel, BorderLayout.SOUTH);

		getContentPane().add(aPanel);
		format.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				performFormat();
			}
		});
		stamp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				performStamp();
			}
		});
		// Keeps the current width and fixes the height at 350; COMMENT_DIALOG adds 100 more when
		// K2 is running.
		setSize(getWidth(), 350);
	}

	/**
	 * @brief Bestimmt, wie das SeeMeContainer-Dialogfenster dargestellt werden
	 *        soll.
	 */
	public void displayAs(int type, Element anElement, IDocMouseEvent aDocMouseEvent) {
		// The fields are set first because adjustResizePanel reads dialogType and element.
		dialogType = type;
		element = anElement;
		docMouseEvent = aDocMouseEvent;
		// Format independence is cleared on each call; setFormatIndi may tick it again from an
		// existing display.
		formatIndependence.setSelected(false);
		adjustResizePanel();
		String titel;
		String title2;
		String anAttribut;
		JRadioButton align;
		// stM enables the stamp button, alM shows the alignment row, foM shows the whole format
		// panel and inM enables the tag input. align is the radio button to preselect when no
		// existing value supplies one. attribut is the existing specification, whose display gives
		// the current alignment and format.
		boolean stM;
		boolean alM;
		boolean foM;
		boolean inM;
		Specifing attribut;
		switch (dialogType) {
		case NAME_DIALOG:
			titel = EDITATTRIBUTES;
			title2 = "Name";
			stM = false;
			alM = true;
			foM = true;
			inM = true;
			
			// An existing name is edited in place with its own display. Without a name, a
			// placeholder text is shown, left alignment is preselected, and the format targets the
			// "NAME" kind.
			if (element.hasName()) {
				anAttribut = element.getName().getText();
				attribut = element.getName();
				align = null;
				seemeFormat = new SeeMeFormat(this, element.getModel(), element,element.getName().getDisplay());
			} else {
				attribut = null;
				anAttribut = SeeMeResourceGrabber
						.getText("attributeDialog.newName");
				align = alignLeft;
				seemeFormat = new SeeMeFormat(this, element.getModel(), element,"NAME");
			}
			break;
		// Edits the existing specification of a text container; the format object is built against
		// the element's parent together with the container itself.
		case ATTRIBUTE_DIALOG:
			titel = EDITATTRIBUTES;
			title2 = EDITATTRIBUTES;
			anAttribut = ((TextContainer) element).getSpecification()
					.getContent();
			attribut = ((TextContainer) element).getSpecification();
			stM = false;
			alM = true;
			foM = true;
			inM = false;
			align = null;
			seemeFormat = new SeeMeFormat(this, element.getModel(), element
					.getParent(),(TextContainer) element);
			break;
		// Nothing exists yet, so a placeholder is shown, left is preselected, and the format is
		// keyed as "SEEMEATTRIBUTE" on the owning element.
		case NEW_ATTRIBUTE_DIALOG:
			attribut = null;
			titel = EDITATTRIBUTES;
			title2 = "newAttributes";
			anAttribut = SeeMeResourceGrabber.getText("attributeDialog.newAttribute");
			stM = false;
			alM = true;
			foM = true;
			inM = false;
			align = alignLeft;

			// Get the active element and set to seemeformat
			// use this to save the style
			seemeFormat = new SeeMeFormat(this, element.getModel(), element,
					"SEEMEATTRIBUTE");

			break;
		case CONDITION_DIALOG:
			titel = EDITATTRIBUTES;
			title2 = "Condition";
			stM = false;
			alM = true;
			foM = true;
			inM = true;
			// Modifiers carry a condition with its own display; other elements expose only a raw
			// CONDITION specification, shown by value.
			if (ElementTypes.isModifier(element)) {
				if (((IModifier) element).hasCondition()) {
					attribut = ((IModifier) element).getCondition();
					anAttribut = attribut.getText();
					align = null;
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, attribut.getDisplay());
				} else {
					attribut = null;
					anAttribut = SeeMeResourceGrabber
							.getText("attributeDialog.newCondition");
					align = alignLeft;
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, "CONDITION");
				}
			} else {
				attribut = null;
				// Non-modifier elements have no condition display of their own, so only the raw
				// CONDITION value is shown, with a fresh format object for this element.
				seemeFormat = new SeeMeFormat(this, element.getModel(),
						element, "CONDITION");
				// Without a CONDITION specification, the placeholder for a new condition is shown
				// instead.
				Specifing cond = element.getSpecification("CONDITION");
				if (cond != null) {
					anAttribut = cond.getValue();
				} else {
					anAttribut = SeeMeResourceGrabber
							.getText("attributeDialog.newCondition");
				}
				align = null;
			}
			break;
		case UNCERTAINTY_DIALOG:
			titel = EDITATTRIBUTES;
			title2 = "Uncertainty";
			stM = false;
			alM = true;
			foM = true;
			inM = false;
			// Same split as for conditions: modifiers provide a displayed uncertainty, and other
			// elements only a raw UNCERTAINTY specification.
			if (ElementTypes.isModifier(element)) {
				if (((IModifier) element).hasUncertainty()) {
					attribut = ((IModifier) element).getUncertainty();
					anAttribut = attribut.getText();
					align = null;
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, attribut.getDisplay());
				} else {
					attribut = null;
					anAttribut = SeeMeResourceGrabber
							.getText("attributeDialog.newUncertainty");
					align = alignLeft;
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, "UNCERTAINTY");
				}
			} else {
				attribut = null;
				// An absent UNCERTAINTY specification yields the new-uncertainty placeholder;
				// attribut stays null, so no alignment or format is read back.
				Specifing cond = element.getSpecification("UNCERTAINTY");
				if (cond != null) {
					anAttribut = cond.getValue();
				} else {
					anAttribut = SeeMeResourceGrabber
							.getText("attributeDialog.newUncertainty");
				}
				align = null;
			}
			break;
		// Cardinality hides both the alignment row and the format panel, so only the text itself
		// can change.
		case CARDINALITY_DIALOG:
			titel = "Cardinality";
			title2 = "Cardinality_edit";
			anAttribut = ((TextContainer) element).getSpecification().getValue();
			stM = false;
			alM = false;
			foM = false;
			inM = false;
			align = null;
			attribut = ((TextContainer) element).getSpecification();
			seemeFormat = new SeeMeFormat(this, element.getModel(), element
					.getParent(),(TextContainer) element);
			break;
		case COMMENT_DIALOG:
			titel = EDITATTRIBUTES;
			title2 = "comment";
			anAttribut = ((CommentContainer) element).getSpecification().getValue();
			stM = true;
			alM = true;
			foM = true;
			inM = true;
			align = null;
			attribut = ((CommentContainer) element).getSpecification();
			seemeFormat = new SeeMeFormat(this, element.getModel(), element,(CommentContainer) element);
			// With a running K2 service, the communication panel is put at the top of the format
			// area and the window grows by 100 pixels to make room.
			if (this.k2Service != null && this.k2Service.isStarted()) {
				this.formMainPanel.add(this.communicationPanel,
						BorderLayout.NORTH);
				this.setSize(getWidth(), getHeight() + 100);
				this.repaint();
			}

			break;
		case FREETEXT_DIALOG:
			titel = "CanvasHeadline";
			title2 = "Edit_Text";
			anAttribut = ((TextContainer) element).getSpecification().getValue();
			stM = false;
			alM = true;
			foM = true;
			inM = false;
			align = null;
			attribut = ((TextContainer) element).getSpecification();
			seemeFormat = new SeeMeFormat(this, element.getModel(), element
					.getParent(),(TextContainer) element);
			break;
		case NEW_FREETEXT_DIALOG:
			attribut = null;
			titel = "CanvasHeadline";
			title2 = "Text";
			anAttribut =SeeMeResourceGrabber
					.getText("attributeDialog.newFreetext");
			stM = false;
			alM = true;
			foM = true;
			inM = false;
			align = alignLeft;
			// Get the active element and set to seemeformat
			seemeFormat = new SeeMeFormat(this, element.getModel(), element,
					"FREETEXT");
			break;
		case NEW_COMMENT_DIALOG:
			attribut = null;
			titel = EDITATTRIBUTES;
			title2 = "comment";
			anAttribut = SeeMeResourceGrabber
					.getText("attributeDialog.newComment");
			stM = true;
			alM = true;
			foM = true;
			inM = true;
			align = alignLeft;
			// Get the active element and set to seemeformat
			seemeFormat = new SeeMeFormat(this, element.getModel(), element,
					"COMMENT");
			break;
		case VAGUENESS_DIALOG:
			attribut = null;
			titel = EDITATTRIBUTES;
			title2 = "editVagueness";
			// A vagueness that is blank after trimming counts as absent, and the placeholder is
			// shown instead.
			if (element.hasVagueness()
					&& element.getVagueness().getText().trim().length() > 0) {
				anAttribut = element.getVagueness().getText();
				attribut = element.getSpecification("VAGUENESS");
			} else {
				anAttribut = SeeMeResourceGrabber
						.getText("attributeDialog.newVagueness");
			}

			stM = false;
			alM = true;
			foM = false;
			inM = false;
			align = null;
			break;
		// Unknown types still open with a generic placeholder; the matching default in
		// okActionPerformed builds no message.
		default:
			attribut = null;
			titel = EDITATTRIBUTES;
			title2 = "";
			anAttribut = SeeMeResourceGrabber
					.getText("attributeDialog.newAttribute");
			stM = false;
			alM = true;
			foM = false;
			inM = false;
			align = null;
			LOGGER
					.error("Fehler: AttributeDialog.displayAs: Der Parameter type konnte keinem bekannten Dialogfenster zugeordnet werden!");
			break;
		}
		setTitle(SeeMeResourceGrabber.getText(titel));
		// An empty or unknown title2 key leaves the border without a title.
		if (SeeMeResourceGrabber.hasValue(title2))
			tb.setTitle(SeeMeResourceGrabber.getText(title2) + ":");
		else
			tb.setTitle("");
		aTextArea.setText(anAttribut);
		stamp.setEnabled(stM);
		if (tagInput != null)
			tagInput.setEnabled(inM);
		
		formMainPanel.setVisible(foM);
		alignmentPanel.setVisible(alM);
		// Alignment and format are read back only when an existing value is edited; new values
		// rely on align to preselect left.
		if (attribut != null) {
			if (alM) {
				setFontAlignment(attribut.getDisplay());
			}
			if (foM) {
				setFormatIndi();
			}
		}
		if (align != null)
			align.setSelected(true);
		// Selecting all the text lets the first keystroke replace a placeholder.
		aTextArea.selectAll();
		aTextArea.grabFocus();
	}
	
	/**
	 * Returns null unless the format is marked independent and a format object exists; the message
	 * then carries no format of its own.
	 */
	private TextFormatValue getTextFormatSettings() {
		if (formatIndependence.isSelected()&&seemeFormat!=null)
			return seemeFormat.getTextFormat();
		else
			return null;
	}

	/**
	 * Aktion, die bei Betätigen des OK-Buttons ausgeführt wird.
	 */
	protected void okActionPerformed(ActionEvent e) {
		IMessage msg = null;
		// A whitespace-only text is refused with a beep, and the dialog stays open.
		if (aTextArea.getText().trim().length() == 0) {
			beep("Es ist kein Text eingegeben worden.");
			return;
		}

		// Zeilen neu zusammensetzen; abschließende Zeilenumbrüche fallen dabei weg
		String[] stupid_text = aTextArea.getText().split("\n");
		// split drops trailing empty pieces but keeps leading and inner ones: "a\nb\n\n" becomes
		// "a\nb", while "\nx" stays "\nx".
		String param = "";
		for (int i = 0; i < stupid_text.length; i++) {
			param = param.concat(stupid_text[i]);
			if (i != stupid_text.length - 1) {
				param = param.concat("\n");
			}
		}

		switch (dialogType) {
		case NAME_DIALOG:
			// The name message also carries the auto-resize choice and the independent format, if
			// any.
			msg = new SetNameMessageWithAlignment(element, false, param, getAlignmentSettings(),
					getTextFormatSettings(), resizeCheckbox.isSelected());
			
			// Each selected tag other than the plug-in's "none available" text is appended after a
			// space. For example, input "foo" with tags a and b becomes "foo a b". The combined
			// text is then tagged once, if it is non-empty.
			if (tagInput != null) {
				List<String> tags = tagging.getTagsOfSelection();
				if (tags != null && tags.size() > 0) {
					for (String tag : tags) {
						if (!tag
								.equalsIgnoreCase(SeeMeResourceGrabber.getText(
										tagging.getPlugInClass(),
										"tag.none.available"))) {
							String text = tagInput.getText();
							text = text + " " + tag;
							tagInput.setText(text);
						}
					}
					
				}
				if (tagInput.getText() != null && !tagInput.getText().equalsIgnoreCase("")) {
					tagging.fTag(tagInput.getText(), true, false, false);
				}
			}
			break;
		case ATTRIBUTE_DIALOG:
			// The change message passes the keyVisible state; the tag handling below matches
			// NAME_DIALOG.
			msg = element.getModel().getMessageFactory()
					.createChangeAttributeMessage(element, param,
							getTextFormatSettings(), getAlignmentSettings(), keyVisible.isSelected());
			
			if (tagInput != null) {
				List<String> tags = tagging.getTagsOfSelection();
				if (tags != null && tags.size() > 0) {
					for (String tag : tags) {
						if (!tag
								.equalsIgnoreCase(SeeMeResourceGrabber.getText(
										tagging.getPlugInClass(),
										"tag.none.available"))) {
							String text = tagInput.getText();
							text = text + " " + tag;
							tagInput.setText(text);
						}
					}
					
				}
				if (tagInput.getText() != null && !tagInput.getText().equalsIgnoreCase("")) {
					tagging.fTag(tagInput.getText(), true, false, false);
				}
			}
			break;
		case NEW_ATTRIBUTE_DIALOG:
			// The typed text is parsed into a specification first. A parse failure leaves msg
			// null, so nothing is created, yet the dialog still closes below.
			Specifing spec;
			try {
				spec = element.getAttributeComponent()
						.createSpecification(param);
			} catch (AttributeParsingException ex) {
				spec = null;
				LOGGER.debug(ex,ex);
			}
			if (spec == null)
				msg = null;
			else
				msg = new CreateAttributeMessage(element,docMouseEvent.getX(), docMouseEvent.getY(),spec, param,
					getTextFormatSettings(), getAlignmentSettings());
			break;
		case CONDITION_DIALOG:
			// Position order: the existing condition's display, else the container's own position,
			// else the click point.
			double x,y;
			if (element instanceof IModifier && ((IModifier) element).hasCondition()) {
				x = ((IModifier) element).getCondition().getDisplay().getX();
				y = ((IModifier) element).getCondition().getDisplay().getY();
			} else if(element instanceof TextContainer) {
				x = ((TextContainer)element).getX();
				y = ((TextContainer)element).getY();
			} else {
				x = docMouseEvent.getX();
				y = docMouseEvent.getY();				
			}
			
			msg = element.getModel().getMessageFactory()
					.createSetConditionMessage(element, param,
							getTextFormatSettings(), x, y,
							getAlignmentSettings());
			break;
		case UNCERTAINTY_DIALOG:
			// Same position order as for conditions, plus the auto-resize choice in the message.
			if (element instanceof IModifier && ((IModifier) element).hasUncertainty()) {
				x = ((IModifier) element).getUncertainty().getDisplay().getX();
				y = ((IModifier) element).getUncertainty().getDisplay().getY();
			} else if(element instanceof TextContainer) {
				x = ((TextContainer)element).getX();
				y = ((TextContainer)element).getY();
			} else {
				x = docMouseEvent.getX();
				y = docMouseEvent.getY();				
			}
			msg = element.getModel().getMessageFactory()
					.createSetUncertaintyMessage(element, param,
							getTextFormatSettings(), x, y,resizeCheckbox.isSelected(),
							getAlignmentSettings());
			break;
		case COMMENT_DIALOG:
            // Addressees are stored only when K2 is running and the checkbox is ticked. Selected
            // names are joined with "*": selecting A and B gives "A*B".
            if(this.k2Service != null && this.k2Service.isStarted()) {
                    if(this.communicationEnabled.isSelected()) {
                            String adressees = "";
                            if(this.adressList.getSelectedValues() != null) {
                                    Object[] selectedValues = adressList.getSelectedValues();
                                    for(Object o : selectedValues) {
                                            if(o instanceof String) {
                                                    String adressee = (String) o;
                                                    if(!adressees.isEmpty() ) {
                                                            adressees += "*";
                                                    }
                                                    adressees += adressee;
                                            }
                                    } 
                                    List<Element> elements = element.getModel().getAllSelectedElements();
                                    // The loop variable hides the element field, so inside the
                                    // loop element means each selected model element, not the
                                    // comment being edited.
                                    for(Element element : elements) {
                                    	LOGGER.info("Current element: "+element.getName());
                                            if(element instanceof BasicElement) {
                                                    Extensible extComp = element.getExtensibleComponent();
                                                    // The "[K2]: " prefix goes onto param, which keys
                                                    // the stored addressees and is also the text the
                                                    // comment message below carries.
                                                    param = "[K2]: "+param;
                                                    Class<? extends PlugIn> k2class = this.getK2WebserviceClass();
                                                    if(k2class != null) {
                                                            // The addressee string is stored in the element's
                                                            // persistent extension for the K2 plug-in class,
                                                            // under the prefixed comment text; a null class
                                                            // skips this.
                                                            ElementExtension ext = extComp.getPersistentElementExtension(k2class);
                                                            ext.putValue(param, adressees);
                                                            LOGGER.info("Putting adressees "+ext.getValue(param) + " for comment "+param+" and element "+(element.hasName() ? element.getName().getText() : ""));
                                                    }
                                            }
                                    }
                            }
                    }


            }
		// TODO: keyvisible einbauen
			msg = element.getModel().getMessageFactory()
					.createChangeCommentMessageWithAlignment(
							(CommentContainer) element, param,
							getAlignmentSettings(), getTextFormatSettings());
			
			break;
		case FREETEXT_DIALOG:
			// Free text changes keep the chosen alignment and any independent format.
			msg = element.getModel().getMessageFactory()
					.createChangeFreeTextMessageWithAlignment(element, param,
							getAlignmentSettings(), getTextFormatSettings());
			break;
		case NEW_FREETEXT_DIALOG:
			double cx,cy;
			// The click point places the text; without one, the main view's center is used.
			if(docMouseEvent!=null) 
			{
			  cx = docMouseEvent.getX();
			  cy = docMouseEvent.getY();
			} else {
				cx = element.getModel().getView(MainView.class).getViewCenter().getX();
				cy = element.getModel().getView(MainView.class).getViewCenter().getY();
			}
			// Only canvas connectors accept new free text; for anything else, a warning is logged
			// and no message is built.
			if (ElementTypes.isCanvasConnector(element)) {
				msg = element.getModel().getMessageFactory()
						.createCreateFreeTextMessageWithAlignment(element, param,cx, 
								cy, getAlignmentSettings(), getTextFormatSettings());
			} else {
				LOGGER.warn("Freetext-Dialog aber nicht auf dem Canvas.");
				msg = null;
			}
			break;
		case CARDINALITY_DIALOG:
			// The cardinality message goes to the parent, not to the text container being edited.
			msg = new BECardinalityCreateMessage(element.getParent(), param);
			break;
		case NEW_COMMENT_DIALOG:
			// Without a click, a relation places the comment at its first anchor, and other
			// elements 30 units up and left of their position: an element at (100, 80) gives (70,
			// 50).
			if(docMouseEvent!=null) 
			{
			  cx = docMouseEvent.getX();
			  cy = docMouseEvent.getY();
			} else {
				if(element instanceof Relation) {
					cx = ((Relation)element).getAnchorPoint1().getX();
					cy = ((Relation)element).getAnchorPoint1().getY();
				} else {
					cx = element.getX()-30;
					cy = element.getY()-30;
				}
			}
			msg = element.getModel().getMessageFactory()
					.createCreateNewCommentMessageWithAlignment(element,
							param,cx, cy, getAlignmentSettings(), getTextFormatSettings());

			break;
		case VAGUENESS_DIALOG:
			// Vagueness sends only the text, with no alignment or format.
			msg = element.getModel().getMessageFactory()
					.createChangeVaguenessMessage(element, param);
			break;
		default:
			LOGGER.warn("Unklarer Dialog.");
			msg = null;
		}
		// Processing and the undo step happen only when a message was built;
		// super.okActionPerformed then runs in every case that passed the empty-text check.
		if (msg != null) {
			element.getModel().getMessageController().process(msg);
			SeeMeContextFactory.getContext().getUndoRedoManager()
					.createUndoStep(element.getModel());
		}
		super.okActionPerformed(e);

	}
	/**
	 * The proxy is looked up afresh; either lookup exception yields null, and the caller then
	 * skips storing addressees.
	 */
	private Class<? extends PlugIn> getK2WebserviceClass() {
		try {
			return ((plugins_K2Webservice)SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(plugins_K2Webservice.class)).getPlugInClass();
		} catch (IllegalStateException e) {
			return null;
		} catch (PlugInException e) {
			return null;
		}
	}

	/**
	 * Findet heraus, welcher Alignment-Knopf selektiert wurde.
	 * 
	 * 
	 * @return Alignment-Wert (0 links, 1 zentriert, 2 rechts)
	 */
	private int getAlignmentSettings() {
		// Codes 0, 1 and 2 are the same ones setFontAlignment reads back from a display.
		int al;
		if (alignCenter.isSelected())
			al = 1;
		else if (alignRight.isSelected())
			al = 2;
		else
			al = 0;
		return al;
	}

	/**
	 * The inverse of getAlignmentSettings: a null container changes nothing, and any code other
	 * than 1 or 2 selects left.
	 */
	private void setFontAlignment(TextContainer tc) {
		if (tc == null)
			return;
		int al = tc.getFontAlignment();
		if (al == 1)
			alignCenter.setSelected(true);
		else if (al == 2)
			alignRight.setSelected(true);
		else
			alignLeft.setSelected(true);
	}

	/**
	 * Öffnet das Format-Dialog-Fenster
	 */
	private void performFormat() {
		// The status is reset before showing, so isConfirmed reflects only this opening. A
		// confirmed format ticks formatIndependence, which is what makes getTextFormatSettings
		// send it.
		seemeFormat.resetStatus();
		seemeFormat.setVisible(true);

		seemeFormat.dispose();
		if (seemeFormat.isConfirmed()) {
			formatIndependence.setSelected(true);
		}
	}

	/**
	 * Picks the display whose independence flag applies to the current type. For NAME_DIALOG on a
	 * text container nothing is read, and every other type uses the element itself when it is a
	 * text container.
	 */
	private void setFormatIndi() {
		TextContainer texO = null;
		if (dialogType == NAME_DIALOG) {
			if (!ElementTypes.isTextContainer(element)) {
				if (element.hasName())
					texO = element.getName().getDisplay();
			}
		} else if (dialogType == CONDITION_DIALOG) {
			if (ElementTypes.isModifier(element)) {
				if (((IModifier) element).hasCondition())
					texO = ((IModifier) element).getCondition().getDisplay();
			}
		} else if (dialogType == UNCERTAINTY_DIALOG) {
			if (ElementTypes.isModifier(element)) {
				if (((IModifier) element).hasUncertainty())
					texO = ((IModifier) element).getUncertainty().getDisplay();
			}
		} else {
			if (ElementTypes.isTextContainer(element)) {
				texO = (TextContainer) element;
			}
		}
		// If no display is found, the box keeps the unticked state set by displayAs.
		if (texO != null)
			formatIndependence.setSelected(texO.isFormatIndependent());
	}

	/**
	 * Anpassung des Autoresize-Bereichs; sichtbar nur bei Name, Bedingung und
	 * Unsicherheit.
	 */
	private void adjustResizePanel() {
		// vi shows the panel only for name, condition and uncertainty. en allows changes only for
		// plain elements, and sel mirrors the existing display's resize-parent flag, or is false
		// when none exists.
		boolean vi,en,sel;
		switch (dialogType) {
		case AttributeDialog.NAME_DIALOG:
			vi = true;
			if(element.hasName()) {
				sel = element.getName().getDisplay().isResizeParent();
			} else {
				sel = false;
			}
			en = element.isPlainElement();
			break;
		case AttributeDialog.CONDITION_DIALOG:
			vi = true;
			if (ElementTypes.isModifier(element)
					&& ((IModifier) element).hasCondition()) {
				sel = ((IModifier) element).getCondition().getDisplay().isResizeParent();
			} else {
				sel = false;
			}
			en = element.isPlainElement();
			break;
		case AttributeDialog.UNCERTAINTY_DIALOG:
			vi = true;
			if (ElementTypes.isModifier(element)
					&& ((IModifier) element).hasUncertainty()) {
				sel = ((IModifier) element).getUncertainty().getDisplay().isResizeParent();
			} else {
				sel = false;
			}
			en = element.isPlainElement();
			break;
		default:
			vi = false;
			sel = false;
			en = false;
		}
		// Other types hide the panel and also clear and disable the box, so NAME_DIALOG and
		// UNCERTAINTY_DIALOG never see a stale choice.
		resizePanel.setVisible(vi);
		resizeCheckbox.setEnabled(en);
		resizeCheckbox.setSelected(sel);
	}

	/**
	 * Ergänzt den Text um Zeit- und User-Stempel gemäß commentstamp.pattern.
	 */
	private void performStamp() {
		// Properties in the user name are replaced first; the pattern is then filled with the
		// user, the current time and the current text, and the result replaces the text area's
		// content.
		String user = Toolbox.replaceProperties(seeMeSettings.getUserName());
		String stampedText = SeeMeResourceGrabber.getText(
				"commentstamp.pattern", new Object[] { user, new Date(),
						aTextArea.getText() });
		aTextArea.setText(stampedText);
	}

	/**
	 * Replaces the text without firing the key listener, so the OK button's enabled state stays as
	 * it was.
	 */
	public void setText(String text) {
		this.aTextArea.setText(text);
	}

}
