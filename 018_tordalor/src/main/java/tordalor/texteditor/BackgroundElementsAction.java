/*
 * Paints the chosen background colour onto the selected text of the pane. When the editor has a
 * SeeMe model, it also tags those characters with the IDs of the elements currently selected in
 * the diagram, linking that text to those elements.
 */
package tordalor.texteditor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.identifiable.Identifiable;

/******************************
 * Hintergrundfarbe an Selektion setzen
 *****************************/
public class BackgroundElementsAction extends AbstractAction {

	private static final long serialVersionUID = 2724506115892389573L;
	private Color color = null;	
    private JTextPane pane = null;
    protected TextEditorFrame texteditor = null;
    
    public BackgroundElementsAction(String name, Color color, JTextPane pane, TextEditorFrame texteditor) {
		super(name);
		this.color = color;
    	this.pane = pane;
        this.texteditor = texteditor;		
	}

	public void actionPerformed(ActionEvent e) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setBackground(attr, color);
		
        Model seemeModel = texteditor.getSeemeModel();
        
        // falls Elemente im Modell selektiert sind, diese für das Hintergrundattribut speichern
        if(seemeModel!=null){
        Collection<Element> elements = seemeModel.getAllSelectedElements();
        // Each selected element is cast to Identifiable to read its ID. An empty selection still
        // stores an empty vector under CONNECTED_SEEME_ELEMENTS.
        Vector<Long> ids = new Vector<Long>(elements.size());        
        Iterator<Element> elementIterator = elements.iterator();
        
        while (elementIterator.hasNext()) {
            Identifiable i = (Identifiable) elementIterator.next();                      
            ids.add(i.getID());
        }     
        
        attr.addAttribute(TextEditorFrame.CONNECTED_SEEME_ELEMENTS, ids);
        }
        
		// false merges attr into the existing character attributes, so other styling and links on
		// the text are kept. Without a model, only the colour is applied.
		pane.setCharacterAttributes(attr, false);
	}
}
