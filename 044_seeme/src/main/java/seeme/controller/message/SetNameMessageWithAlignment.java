package seeme.controller.message;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.utils.builder.BuilderUtil;

/**
 * Sets or creates the name of an element, applies alignment, format and autosize, and re-centres
 * the name of roles and meta basic elements.
 */
public class SetNameMessageWithAlignment extends Message implements IElementCreationMessage {
	private static final long serialVersionUID = 9196981075858764287L;

	/**
	 * Reference to the created element
	 */
	protected Element element;

	/**
	 * parent of the generated element
	 */
	private Element parent;

	/**
	 * value of the element to be generated
	 */
	private String value;

	/**
	 * Specifies if the given text is used as new textContainer or if it shall
	 * replace the current one
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private boolean newTextContainer;

	/**
	 * Indicates the alignment of the text within the text field
	 */
	private int fontAlignment;

	/**
	 * used remote IDs for element creation
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private Vector<?> usedRemoteIDs;

	/**
	 * Specifies if the name field should be resized to its original size or not
	 */
	private boolean autosize;

	private TextFormatValue tfv;

	private boolean newElement;


  /**
   * default constructor for undo/redo, remote control and pseudo client.
   *
   * @param parent the parent of the name to set
   * @param newElement does the element have to be created
   */
  public SetNameMessageWithAlignment( Element parent, boolean newElement) {
    // Uses the builder's default name for the parent, alignment 0, no format and no autosize.
    this( parent, newElement, BuilderUtil.getDefaultName( parent), 0, null, false);
  }

  /**
   * default constructor for undo/redo, remote control and pseudo client.
   *
   * @param parent the parent of the name to set
   * @param newElement does the element have to be created
   * @param newName new name of the Element to set
   * @param fontAlignment Indicates the alignment of the text within the text field
   * @param tfv TextFormatValue that specifies the formatting of the font etc
   * @param autosize size of the textcontainer
   */
	public SetNameMessageWithAlignment(Element parent, boolean newElement, String newName, int fontAlignment, TextFormatValue tfv, boolean autosize) {
		this.parent = parent;
	  value = newName;
		this.fontAlignment = fontAlignment;
		this.tfv = tfv; 
		this.autosize =  autosize;
		this.newElement = newElement;
		setDescription(getResourceGrabber().getText( "setElName") + " " + newName);
	}
	
	
	public boolean execute() {
		boolean created = false;
		Rectangle2D.Double oldBounds = null;
		TextContainer tc;
		// An existing name keeps its container and is renamed; otherwise a container is inserted
		// and counts as created.
		if (parent.hasName() ){
			oldBounds = parent.getName().getDisplay().getBounds();
			parent.setName(value);
			tc = parent.getName().getDisplay();
		}
		else{
			tc = BuilderUtil.insertName(parent, value);
			created = true;
		}

		tc.setFontAlignment(fontAlignment);
		this.element = tc;

		if( ElementTypes.isRole( parent) || ElementTypes.isMetaBasicElement( parent)) {
			if (created) {
				// A new name is centred horizontally on the parent and placed 6 below its top
				// edge.
				tc.move(parent.getX()-tc.getX()+(parent.getWidth() / 2 - tc.getWidth() / 2), parent.getY() - tc.getY() + 6);
			}
			else {
				// A renamed container is shifted by half its change in width to stay centred, e.g.
				// 100 to 60 moves it 20 right.
				tc.move((oldBounds.width - tc.getWidth())/2, 0);
			}
		}
		
		applyFormat(tc, tfv);
		applyAutosize(tc, autosize);
		return true;
	}


	
	public Element getCreatedElement() {
		return element;
	}


	
	/**
	 * Executes against the model's instance of the parent found by ID, then puts back the original
	 * references.
	 */
	public void replay() {
		Element oelement = element;
		Element oparent = parent;
		
		Long id = ((Identifiable)parent).getID();
		parent = (Element)model.getIdentifiable( id);
		
		execute();
		element = oelement;
		parent = oparent;
	}

        @Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent( false);
	}


  public boolean getNewElement() {
    return newElement;
  }
	
}
