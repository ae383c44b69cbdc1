package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

import seeme.commons.model.IModel;
import seeme.model.ctx.ICopyPasteManager_for_Model;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.preview.PreviewComponent;

/**
 * Pastes the current copy content at a given position and keeps what is needed to repeat that
 * paste later: the copied elements, the canvas connector and the paste offset.
 */
public class PasteElementsMessage extends Message{
    private static final long serialVersionUID = -684496283022504458L;

    /** 
     * boolean useful for an asynchron call, when we want to know if the
     * message has been delivered.
     */
    protected boolean finished = false;
    
    /** useful for checking, if the finished message belongs to this message */
    protected boolean undostep = false;
    
    /** 
     * Flag, to check, if we must send a CreateRemoteElementMessage in 
     * replay-method.
     */
	@Deprecated
	private boolean allreadysend; 
    /**
     * false, => replay of new inter-model-relations => set transparency = false
     * @see replay.  */    
	@Deprecated
	private boolean  newRemoteElements; 
	/**
	 * Speichert den endgültigen Beschreibungstext
	 */
    private String description = getResourceGrabber().getText("elements.pasted"); 
    
    /**
     * Elements, that are pasted.
     */
    private Vector<Element> elements;
    
    /**
     * elements, that are used for executing the replay (paste them)
     */
    private Vector<Element> elemsToReplayPaste;
    
    /**
     * canvasconnector, that is used for executing the replay
     */
    private CanvasConnector replayCanvasConnector;
  
    /**
     * X-Position, where the elements should be pasted.
     */
    private double iPosX;

    /**
     * Y-Position, where the elements should be pasted.
     */
    private double iPosY;
    
    /**
     * distance to previously copyied elements, X-value: 
     */
    private double replayDistX;
    /**
     * distance to previously copyied elements, Y-value: 
     */
    private double replayDistY;
    
    
    /**
     * Constructor.
     * @param x X-Position, where the elements should be pasted.
     * @param y Y-Position, where the elements should be pasted.
     */
	public PasteElementsMessage(double x, double y){
        this.iPosX = x;
        this.iPosY = y;
    }
	
	/**
	 * Executes the message and pastes the elements of the copy content from the Copy'n'Paste Manager
	 * into the model.
	 */
	public boolean execute() {
	    // The clipboard content is read at execute time, not at construction time, so it is
	    // whatever was last copied when the message runs.
	    ICopyPasteManager_for_Model.ICopyContent copyContent = ModelContextFactory.getContext()
	    .getCopyPasteManager().getCurrentCopyContent();
	    this.elements = new Vector<Element>( copyContent.pasteElementsFromClipboard(this.model, iPosX, iPosY) );
		// Connector, offset and source elements are taken from the same copy content right after
		// the paste, so replay can repeat exactly this paste even if the clipboard changes later.
		this.replayCanvasConnector = copyContent.getReplayCanvasConnector();
		
		Point2D.Double pastePosition = copyContent.getPastePosition();
		this.replayDistX = pastePosition.getX();
		this.replayDistY = pastePosition.getY();
		
		this.elemsToReplayPaste = new Vector<Element>(copyContent.getCopiedElements()); 
        
        // Relations are updated only after all elements are pasted, because pasted relations can
        // refer to other pasted elements.
        this.model.updateRelations();
        // Refreshes the state of the copy and paste actions now that the model has changed.
        ModelContextFactory.getContext().getCopyPasteManager().setStateOfSeeMeActions(this.model);
        return true;
    }
	
	/* (non-Javadoc)
	 * @see seeme.controller.message.Message#isFinished()
	 * @inheritDoc
	 */
	public boolean isFinished() {
		return this.finished;
	}
	
	/* (non-Javadoc)
	 * @see seeme.controller.message.Message#setFinished(boolean)
	 * @inheritDoc
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	/* (non-Javadoc)
	 * @see seeme.controller.message.Message#setModel(seeme.commons.model.IModel)
	 * @inheritDoc
	 */
	public void setModel(IModel model) {
		this.model = (Model) model;
	}
	
	/* (non-Javadoc)
	 * @see seeme.controller.message.Message#getModel()
	 * @inheritDoc
	 */
	public Model getModel() {
		return this.model;
	}

	/**
	 * @param text the description
	 */
	public void setDescription(String text) {
		this.description = text;
	}
	
	/**
	 * Returns the Description
	 * @return String
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * @see seeme.controller.message.Message#setShallBeRecorded(boolean)
	 */
	@Override
	public void setShallBeRecorded(boolean state) {
		this.shallBeRecorded = state;
	}
	
	/**
	 * Defaults to true, so a paste is recorded unless this flag is cleared.
	 */
	private boolean shallBeRecorded = true;
	@Deprecated
	private int messageIndex = -1;

	/* (non-Javadoc)
	 * @see seeme.controller.message.Message#shallBeRecorded()
	 * @inheritDoc
	 */
	public boolean shallBeRecorded() {
		return this.shallBeRecorded;
	}
	
	/**
     * Replays the paste of the copied elements into the model.
     */
    public void replay() {
        // Replay must not replace the pasted elements recorded by execute, so the list is saved
        // here and put back at the end.
        Vector<Element> oelements = new Vector<Element>(this.elements);
        
        ICopyPasteManager_for_Model.ICopyContent copyContent = ModelContextFactory.getContext().getCopyPasteManager().getCurrentCopyContent();
        // With no copy content there is nothing to replay, and the model stays unchanged.
        if (copyContent == null){
        	return;
        }
        // Pastes the stored source elements again at the stored offset, independent of the current
        // clipboard elements.
        this.elements = new Vector<Element>(copyContent.replayPasteElements(this.model, this.replayCanvasConnector, this.elemsToReplayPaste, replayDistX, replayDistY));
        
		this.model.updateRelations();
		ModelContextFactory.getContext().getCopyPasteManager().setStateOfSeeMeActions(this.model);
		this.elements = new Vector<Element>(oelements);
    }

    /**
     * @see seeme.controller.message.Message#markEffectedElementsAsNormal()
     */
    public void markEffectedElementsAsNormal()
    {
       // Requires execute to have run first; before that the element list is null.
       markAsNormal(this.elements);
    }
    
    /**
     * Preview Modifiers ---> Preview Components: PreviewComponent Containerproblem
     * (Old PreviewComponent of copied element contained copied element as kompositum)
     */
    public void cleanPreviewContainerProblem(){
   		//iterate over all pasted elements
    	Iterator<Element> elems = this.elements.iterator();
		// Resets a preview component's composite to the pasted element whenever it still points
		// elsewhere, such as at the copied original.
		while (elems.hasNext()) {
			Element element = elems.next();
			if(ElementTypes.isElementModifier(element) 
					|| ElementTypes.isRelationModifier(element)
					|| ElementTypes.isBasicElement(element) 
					|| ElementTypes.isBasicModifier(element)){
				PreviewComponent pc = element.getPreviewComponent();
				//modifier has a kompositum: Old PreviewComponent
				if(pc != null && pc.getKompositum() != element){
					pc.setKompositum(element);
				}
			}
		}
	
		// The same repair is applied to the source elements kept for replay, so a replay pastes
		// consistent elements.
		elems = this.elemsToReplayPaste.iterator();
		while (elems.hasNext()) {
			Element element = elems.next();
			if(ElementTypes.isElementModifier(element) 
					|| ElementTypes.isRelationModifier(element)
					|| ElementTypes.isBasicElement(element) 
					|| ElementTypes.isBasicModifier(element)){
				PreviewComponent pc = element.getPreviewComponent();
				//modifier has a kompositum: Old PreviewComponent
				if(pc != null && pc.getKompositum() != element){
					pc.setKompositum(element);
				}
			}
		}
    }
}
