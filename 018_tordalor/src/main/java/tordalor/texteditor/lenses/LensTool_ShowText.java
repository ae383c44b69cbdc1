package tordalor.texteditor.lenses;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;

import tordalor.texteditor.TextEditorFrame;
import tordalor.texteditor.TextView;

/**
 * Lens with its own TextView on the same document as the editor frame, shown semi-transparent.
 */
public class LensTool_ShowText extends LensTool implements MouseListener {
	/**
	 * Diese Klasse ist für das Erstellen und das Anzeigen der Lupe verantwortlich, 
	 * welche Ausschnitte des Texts zeigt.
	 */
	
	private static final long serialVersionUID = -6956146545593051333L;

	/**
	 * Ansicht, in der der Text erstellt wird
	 */
    TextView textPane;
    
    /**
     * float, welcher über die Transparenz entscheidet
     */
	float TEXT_ALPHA = 0.8f;
	  

	
	/**
	 * Erstellt eine neue Lupe und zeigt diese an
	 * 
	 * @param lensManager Verweis auf LensManager, welcher die Instanz der Lupe verwaltet
	 * @param frame Verweis auf das TextEditorFrame Objekt, dessen Dokument angezeigt wird
	 */
    public LensTool_ShowText(LensManager lensManager, TextEditorFrame frame) {
        super(lensManager);
        // Children are drawn with alpha 0.8 so the text underneath shows through slightly.
        setChildAlpha(TEXT_ALPHA);
        
        /*
		 * Erzeuge ein neues Textfenster
		 */
        textPane = new TextView(frame.getSeemeTextDocument(), frame);
        // The text view is opaque while the scroll pane is not, so only the text area covers what
        // lies beneath.
        textPane.setOpaque(true);
 		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setOpaque(false);
		
		// Mouse events on the inner text view go to the lens's shared listener, which is how the
		// lens can be handled from its content.
		textPane.addMouseListener(mouseListener);
		textPane.addMouseMotionListener(mouseListener);

		add(scrollPane);
		
        invalidate();
        validate();
        // updateView has an empty body here, so this call and the component listener have no
        // effect for now.
        updateView();
        addComponentListener(new LensComponentListener(this));
    }
    
    
    
    /**
     * Setzt Position und Größe der Lupe und registriert den MouseListener
     */
    protected void initComponent(){
        super.initComponent();
        setBounds(new Rectangle(50,70,400,160));               
        addMouseListener(this);
    }
	
	
	
	/**
	 * Hier sollte sich der Inhalt des Texts in Abhängigkeit von dem in der aktuellen Caret-Position liegenden Teilbaums berechnet
	 * 
	 * Zurzeit wurde hier nichts implementiert
	 */
    protected void updateView() {    	
    }
    
    
    
    /**
     * Schließt das Lensobjekt und löscht das interne Text-Objekt
     */
    public void closeLens() {
        // The base lens closes first, then the extra text view is unregistered from the text
        // editor so it stops getting updates.
        super.closeLens();
        textPane.getTextEditor().removeView(textPane);
    }

    
    
    /**
     * Rückgabe des TextView-Objekts
     */
    public TextView getTextView() {
    	return textPane;
    }
    
    
    
    /**
     * Wird aktuell nicht benutzt
     * 
     * @param e Event
     */
    public void mousePressed(MouseEvent e) {    	
    	// Event wird von Lupe empfangen, aber nichts damit gemacht
    	if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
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

    
    
    protected static class LensComponentListener extends ComponentAdapter{
        LensTool_ShowText lens;
        public LensComponentListener(LensTool_ShowText lensTool) {
            lens = lensTool;
        }
        
        public void componentMoved(ComponentEvent e) {
        	lens.updateView();
        }

        public void componentResized(ComponentEvent e) {
        	lens.updateView();
        }
    }
}
