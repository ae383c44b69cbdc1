package seeme.controller.message;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.identifiable.Identifiable;

/**
 * This message sets the positions of one or more elements
 */
public class SetPositionsMessage extends Message {

	private static final long serialVersionUID = 669134603291977968L;

	/**
	 * the elements to move
	 */
	private Vector<Element> elements;

	/**
	 * the x coordinates of the elements to set
	 */
	private Vector<Number> x;

	/**
	 * the y coordinates of the elements to set
	 */
	private Vector<Number> y;

	/**
	 * specifies if the elements are new generated elements
	 */
	private boolean newElement;

	public List<Number> getX() {
		return x;
	}

	public List<Number> getY() {
		return y;
	}

	public List<Element> getElements() {
		return elements;
	}


  /**
   * default constructor for undo/redo, remote control and pseudo client.  Additonal parameter specifies, if the
   * element has just been created
   *
   * @param elements the element
   * @param x the x coordinate
   * @param y the y coordinate
   * @param newElement indicates if the element has to be created
   */
  public SetPositionsMessage( List<Element> elements, List<Number> x, List<Number> y, boolean newElement) {
    // Elements, x and y must be non-empty and the same length, since execute reads all three by
    // the same index.
    Validate.notEmpty( elements, "Parameter 'elements' must not be empty.");
    Validate.notEmpty( x, "Parameter 'x' must not be empty.");
    Validate.notEmpty( y, "Parameter 'y' must not be empty.");
    Validate.isTrue( elements.size() == x.size(), "Lengths of 'x' and 'elements' must be equal.");
    Validate.isTrue( elements.size() == y.size(), "Lengths of 'y' and 'elements' must be equal.");
    // Copies keep later changes to the caller's lists out of the message.
    this.elements = new Vector<Element>( elements);
    this.x = new Vector<Number>( x);
    this.y = new Vector<Number>( y);
		this.newElement = newElement;
		setDescription( getResourceGrabber().getText( "moveEl"));
  }


  /**
   * default constructor for undo/redo, remote control and pseudo client.  Additonal parameter specifies, if the
   * element has just been created
   *
   * @param element the element
   * @param x the x coordinate
   * @param y the y coordinate
   * @param newElement indicates if the element has to be created
   */
  public SetPositionsMessage( Element element, Number x, Number y, boolean newElement) {
    // Wraps a single element and its coordinates in one-element lists.
    this( Collections.singletonList( element), Collections.singletonList( x), Collections.singletonList( y), newElement);
  }

	
	public boolean execute() {

		for (int i = 0; i <= elements.size() - 1; i++) {

			Element e = (Element)elements.get( i);

			// Null entries are skipped, but they still stay in the list passed on for rearranging
			// embeddings.
			if( e != null) {
				// Modifiers, specifiers and entities on relations go to the point x, y on their
				// parent; all other elements take them as an absolute position and are embedded.
				if(ElementTypes.isRelationModifier(e) || 
						ElementTypes.isElementModifier(e) ||
						ElementTypes.isSpecifier(e) ||
						ElementTypes.isEntityOnRelation(e)
				){
					e.move( x.get( i).doubleValue(), y.get( i).doubleValue());
				}else{
					e.setPosition( x.get( i).doubleValue(), y.get( i).doubleValue());
					e.embedIfPossible();
				}
			}

		}
		
		// Embeddings are rearranged once after all elements moved, so each element sees the final
		// positions of the others.
		MessageUtils.rearrangeEmbeddings( elements);

		return true;
	}

	
	public void replay() {

		Vector<Element> oelements = new Vector<Element>( elements);

		// Elements are looked up in the model by ID in the same order, so the indices still match
		// x and y.
		elements = new Vector<Element>();
		for (int i = 0; i <= oelements.size() - 1; i++) {

			Element oelement = (Element)oelements.get(i);
			Long id = ((Identifiable)oelement).getID();
			Element el = (Element)model.getIdentifiable( id);

			elements.add( el);
		}

		execute();
		// Puts the original elements back after execution.
		elements = new Vector<Element>( oelements);
	}

        @Override
	public void markEffectedElementsAsNormal() {
		markAsNormal( elements);
	}

	public boolean getNewElement() {
		return newElement;
	}

	public Vector<Element> getMovedElements() {
		return elements;
	}	
}
