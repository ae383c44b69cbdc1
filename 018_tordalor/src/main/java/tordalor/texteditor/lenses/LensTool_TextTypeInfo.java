package tordalor.texteditor.lenses;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import seeme.model.structure.ElementTypes;

import tordalor.texteditor.TextView;
import tordalor.texteditor.TypedTextPiece;

/**
 * Lens showing and editing the typing of the typed text piece clicked on. Edits to the fields are
 * written straight back into that piece.
 */
public class LensTool_TextTypeInfo  extends LensTool implements MouseListener {
	/**
	 * Diese Klasse ist für das Erstellen und das Anzeigen der Lupe verantwortlich, 
	 * welche alle relevanten Informationen über einen angeklickten typisierten Textausschnitt zeigt
	 */
	private static final long serialVersionUID = 4609316070275183958L;

	TextView textPane;
	public static final int TEXT_FIELD_WIDTH = 20;
	
	JPanel infoPanel;
	
	JLabel labelElementTyp;
	JComboBox editElementTyp;
	JLabel labelElementName;
	JTextField editElementName;
	JLabel labelTextPart;
	JTextField editTextPart;
	JLabel labelElementComment;
    JScrollPane editElementComment;
    JTextArea editElementCommentTextArea;
	JLabel labelElementVagueness;
	JComboBox editElementVagueness;
	JLabel labelModifierUncertainty;
	JTextField editModifierUncertainty;
	JLabel labelModifierCondition;
	JTextField editModifierCondition;

	/**
	 * Dieser Boolean-Wert wird gebraucht um das infinite loop bei "saveFields" und "setTypedTextPiece" zu verhindern.
	 */
	boolean internalDataChange = false;
	
	/**
	 *  Aktuell angezeigter typisierter Textausschnitt, in den Änderungen der Felder gespeichert werden
	 */
	TypedTextPiece typedTextPiece = null;

    /**
     * Erstellt eine neue Lupe und zeigt diese an
     * 
     * @param lensManager Verweis auf LensManager, welcher die Instanz der Lupe verwaltet
     * @param textView Verweis auf TextView Objekt
     */
	public LensTool_TextTypeInfo(LensManager lensManager, TextView textView) {
		super(lensManager);
		textPane = textView;
	}
 
	
	
	/**
	 * Erzeugt alle Textfelder in der Lupe
	 */
    protected void initComponent(){
        super.initComponent();
        setBounds(new Rectangle(50,50,550,190));
        setChildAlpha(1.0f);

		infoPanel = new JPanel();
		infoPanel.setBorder(BorderFactory.createTitledBorder("Typisierung Information"));
		infoPanel.setMaximumSize(new Dimension(300, 1000));
		infoPanel.setPreferredSize(new Dimension(250, 1000));
		infoPanel.setMinimumSize(new Dimension(0, 0));
		infoPanel.setOpaque(true);

		labelElementTyp = new JLabel("Elementtyp");
		// The entries must match the type strings returned by getTextType; index 0 "-" stands for
		// no type.
		String elementTypStrings[] = { "-", "ENTITY", "ACTIVITY", "ROLE", "RELATIONMODIFIER", "ELEMENTMODIFIER", "SUPERMODIFIER", "EXORCONNECTOR", "ORCONNECTOR", "ANDCONNECTOR", "OPTIONALCONNECTOR", "EMPTYCONNECTOR", "TEXTCONTAINER", "COMMENT", "VAGUENESSMOUSEHOLE", "STANDARDRELATION" };
		editElementTyp = new JComboBox(elementTypStrings);
		editElementTyp.addActionListener(new SaveChangesActionListener());
		// Type selection stays disabled until a piece is shown; clearFields disables it again.
		editElementTyp.setEnabled(false);
		
		labelTextPart = new JLabel("Textausschnitt");
		editTextPart = new JTextField(TEXT_FIELD_WIDTH);
		editTextPart.setEditable(false); // Textausschnitt erstmal nicht editierbar; evtl. ändern
		
		labelElementName = new JLabel("Elementname");
		editElementName = new JTextField(TEXT_FIELD_WIDTH);
		editElementName.getDocument().addDocumentListener(new DocumentListenerSaveChanges());
		
		labelElementComment = new JLabel("Kommentar");
		editElementComment = new JScrollPane();
	    editElementCommentTextArea = new JTextArea();
	    editElementCommentTextArea.getDocument().addDocumentListener(new DocumentListenerSaveChanges());
		editElementComment.setViewportView(editElementCommentTextArea);
		editElementComment.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		labelElementVagueness = new JLabel("Vagheit");
		// Index 0 "-keine-" means no vagueness and is saved as null.
		String vaguenessStrings[] = {"-keine-", "<Leer>", "+", "?",  "...", "???", "OK" };
		editElementVagueness = new JComboBox(vaguenessStrings);
		editElementVagueness.addActionListener(new SaveChangesActionListener());
		
		labelModifierCondition = new JLabel("Bedingung");
		// The condition and uncertainty fields have no listener, so their edits are only saved
		// when another field triggers saveFields or the save button is pressed.
		editModifierCondition = new JTextField(TEXT_FIELD_WIDTH);
		
		labelModifierUncertainty = new JLabel("Wahrscheinl.");
		editModifierUncertainty = new JTextField(TEXT_FIELD_WIDTH);
		
		add(infoPanel, BorderLayout.EAST);
		infoPanel.repaint(); // unklar, repaint() wird bereits von fillInfoPanel() gemacht.
		fillInfoPanel();
		
        addMouseListener(this);
   }

    
    
    /**
     * ActionListener, der bei Änderungen einer Auswahl die Werte speichert
     */
	protected class SaveChangesActionListener implements ActionListener {
	    public void actionPerformed(ActionEvent e){
	    	if (internalDataChange == false) {
	    		saveFields();
	    	}
	    }
	}
    
	
	
	/**
	 * DocumentListener, der bei Änderungen in den Textfeldern die Werte speichert
	 */
	protected class DocumentListenerSaveChanges implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			// Never happens for Text
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
	    	if (internalDataChange == false) {
	    		saveFields();
	    	}
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
	    	if (internalDataChange == false) {
	    		saveFields();
	    	}
		}
	}
	
	
	
	/** 
	 * Fügt Zeilen aus Label und Eingabefeld in den Container ein
	 * 
	 * @param labels Labels in der Lupe
	 * @param textFields Textfelder in der Lupe
	 * @param gridbag GridbagLayout Objekt
	 * @param container JPanel Container, in welchem sich die Elemente befinden
	 */
	private void addLabelTextRows( JComponent[] labels, JComponent[] textFields, GridBagLayout gridbag, Container container) {

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		int numLabels = labels.length;

		for (int i = 0; i < numLabels; i++) {
			// RELATIVE puts the label next-to-last and REMAINDER ends the row, giving one
			// label/field pair per line with only the field stretching.
			c.gridwidth = GridBagConstraints.RELATIVE; // next-to-last
			c.fill = GridBagConstraints.NONE;      // reset to default
			c.weightx = 0.0;
			gridbag.setConstraints(labels[i], c);
			container.add(labels[i]);

			c.gridwidth = GridBagConstraints.REMAINDER; // end row
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0;
			gridbag.setConstraints(textFields[i], c);
			container.add(textFields[i]);
		}
	}

	
	
    /**
     * Setzt alle Felder in der Lupe auf "keinen Text"
     */
    public void clearFields() {
    	// Guard against listener saves while the fields are reset.
    	internalDataChange = true;
    	typedTextPiece = null;
    	
    	editElementTyp.setSelectedIndex(0);
    	editElementTyp.setEnabled(false);
    	editTextPart.setText("-KEINE TYPISIERUNG!-");
    	editElementName.setText("");
    	editElementCommentTextArea.setText("");
    	editElementVagueness.setSelectedIndex(0);
    	editModifierCondition.setText("");
    	editModifierUncertainty.setText("");

    	internalDataChange = false;
   }
    
 
    
	public void setTypedTextPiece(TypedTextPiece typedPiece) {
		// Guard set first so filling the fields does not write back into the piece being loaded.
		internalDataChange = true;

    	// The panel layout is chosen by type: basic elements add name and vagueness, modifiers add
    	// condition, uncertainty and vagueness, and any other type gets only the common rows.
    	editElementTyp.setEnabled(true);
    	typedTextPiece = typedPiece;
		if (ElementTypes.isBasicElement(typedPiece.getTextType()))
			fillInfoPanel_basicElement();
		else if (ElementTypes.isModifier(typedPiece.getTextType()))
			fillInfoPanel_modifier();
		else
			fillInfoPanel();
		
    	internalDataChange = false;
	}
    
	
	
    /**
     * Speichert die Veränderungen der einzelnen Textfelder ab
     */
    public void saveFields() {
    	if (typedTextPiece != null) {
			boolean typeChanged = false;
			// Compared before setTextType overwrites it; a type change rebuilds the panel so the
			// matching rows appear.
			if (!typedTextPiece.getTextType().equals(editElementTyp.getSelectedItem())) {
				typeChanged = true;
			}
    		typedTextPiece.setTextType((String)editElementTyp.getSelectedItem());
    		typedTextPiece.setElementName(editElementName.getText());
    		typedTextPiece.setComment(editElementCommentTextArea.getText());
    		if (editElementVagueness.getSelectedIndex() != 0) {
    			typedTextPiece.setElementVagueness((String)editElementVagueness.getSelectedItem());
    		} else {
    			typedTextPiece.setElementVagueness(null);
    		}
    		typedTextPiece.setModifierCondition(editModifierCondition.getText());
    		typedTextPiece.setModifierUncertainty(editModifierUncertainty.getText());
    		if (typeChanged) {
    			// Reloads through setTypedTextPiece, which sets the guard, so rebuilding does not
    			// save again. It runs later, as a text field's document listener may have called
    			// this, and the rebuild sets that field's text.
    			final TypedTextPiece changedPiece = typedTextPiece;
    			SwingUtilities.invokeLater(new Runnable() {
    				public void run() {
    					setTypedTextPiece(changedPiece);
    				}
    			});
    		}
			// Every save refreshes the editor's element tree.
			textPane.getTextEditor().updateElementTree(textPane.getSeemeModel());
    	}
    }
    

    
    /**
     * Generiert den Anzeigetext in den Textfeldern
     */
    protected void fillInfoPanel() {
    	// The panel is rebuilt from scratch each time; the subtype methods then append their rows
    	// to the same GridBagLayout.
    	infoPanel.removeAll();
    	GridBagLayout gridbag;
		GridBagConstraints c = new GridBagConstraints();
		gridbag = new GridBagLayout();
		infoPanel.setLayout(gridbag);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		// This button is created and given constraints but is not added to the panel here.
		JButton buttonSaveValues = new JButton("Werte speichern");
		gridbag.setConstraints(buttonSaveValues, c);
		buttonSaveValues.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 5199117154650888036L;
			public void actionPerformed(ActionEvent e){
				saveFields();
			}
		});
		
    	JComponent[] labels = {labelElementTyp, labelTextPart, labelElementComment };
		JComponent[] textFields = {editElementTyp, editTextPart, editElementComment };
		addLabelTextRows(labels, textFields, gridbag, infoPanel);
	
		if (typedTextPiece != null) {
			editElementTyp.setSelectedItem(typedTextPiece.getTextType());
			try {
				editTextPart.setText(typedTextPiece.getText());
			}
			catch (Throwable t) {
				editTextPart.setText("-ERROR-");
			}
			editElementCommentTextArea.setText(typedTextPiece.getComment());
			editElementName.setText(typedTextPiece.getElementName());
			if (typedTextPiece.getElementVagueness() != null) {
				editElementVagueness.setSelectedItem(typedTextPiece.getElementVagueness());
			} else {
				editElementVagueness.setSelectedIndex(0);
			}
		}    		
   		
		this.revalidate();
		infoPanel.revalidate();
		infoPanel.repaint();
    }
    

    
    /**
     * Alle Elemente werden für das Anzeigen eines normalen Elements gesetzt
     */
    protected void fillInfoPanel_basicElement() {
    	fillInfoPanel();
    	
    	GridBagLayout gridbag;
		
    	gridbag = (GridBagLayout)infoPanel.getLayout();
   		
    	JComponent[] labels = { labelElementName, labelElementVagueness };
		JComponent[] textFields = { editElementName, editElementVagueness };
		addLabelTextRows(labels, textFields, gridbag, infoPanel);
    		
		this.revalidate();
		infoPanel.revalidate();
		infoPanel.repaint();
    }
    

    
    /**
     * Alle Spalten werden für das Anzeigen eines Modifikators gesetzt
     */
    protected void fillInfoPanel_modifier() {
    	fillInfoPanel();
    	// Modifier values are filled here because fillInfoPanel sets only the common fields.
    	editModifierCondition.setText(typedTextPiece.getModifierCondition());
		editModifierUncertainty.setText(typedTextPiece.getModifierUncertainty());
    	
    	GridBagLayout gridbag;
		
    	gridbag = (GridBagLayout)infoPanel.getLayout();
   		
    	JComponent[] labels = { labelModifierCondition, labelModifierUncertainty, labelElementVagueness };
		JComponent[] textFields = { editModifierCondition, editModifierUncertainty, editElementVagueness };
		addLabelTextRows(labels, textFields, gridbag, infoPanel);
    		
		this.revalidate();
		infoPanel.revalidate();
		infoPanel.repaint();
    }
    
    
    
    /**
     * Zeigt bei Klick die Typisierung des Textausschnitts unter dem Mauszeiger in der Lupe an
     * 
     * @param e Event wird gefeuert
     */
    public void mousePressed(MouseEvent e) {
    	if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
    		// Clear fields at first
    		clearFields();
    		
    		// Search for element
        	Point posText = SwingUtilities.convertPoint((JComponent)e.getSource(), e.getPoint(), textPane);
        	int clickedCaretPos = textPane.viewToModel(posText);
    		try {
        		// Start and end are the same offset, asking for the typed piece at the clicked
        		// position; null leaves the cleared fields.
        		TypedTextPiece typedPiece = textPane.getSeemeTextDocument().getTypedTextPiece(clickedCaretPos, clickedCaretPos);
        		if (typedPiece != null) {
        			setTypedTextPiece(typedPiece);
    	    	}
			}
			catch (Throwable t) {
				editElementName.setText("");
			}
    	}
    }

    
    
    public void mouseReleased(MouseEvent e) {
    }

    
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

}
