/*
 * Records a list of elements as the current copy content. On execute, the model context's
 * copy-paste manager builds content from this message's model and the stored elements, makes that
 * content current, and then updates action state for the model. The class also keeps its own model
 * reference, a finished flag and a recording flag with accessors.
 */
package seeme.controller.message;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.model.IModel;
import seeme.model.ctx.ICopyPasteManager_for_Model;
import seeme.model.ctx.ModelContext;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.identifiable.Identifiable;

public class CopyElementsMessage extends Message{

	private static final long serialVersionUID = 8796466890540137682L;
	private static final Logger LOGGER = Logger.getLogger(CopyElementsMessage.class);
	private Vector<Element> elements;
	
	public CopyElementsMessage(List<Element> selectedelems) {
		// Copies the caller's list into a new Vector, so later changes to that list do not alter
		// what this message copies.
		this.elements = new Vector<Element>(selectedelems);
		setDescription(getResourceGrabber().getText("copyElements"));
	}
	
	public boolean execute() {		
		ModelContext context = ModelContextFactory.getContext();
		ICopyPasteManager_for_Model copyPasteManager = context.getCopyPasteManager();
		// Uses the model field set through setModel; execute must run after setModel, otherwise
		// null is passed as the model.
		ICopyPasteManager_for_Model.ICopyContent copyContent = copyPasteManager.createCopyContent(model, elements);
		copyPasteManager.setCurrentCopyContent(copyContent);
		// Runs after the new content is made current, so the action state reflects the content
		// just stored.
		copyPasteManager.setStateOfSeeMeActions(model);		
		return true;
	}
	
	public void replay(){
		Vector<Element> oelements = new Vector<Element>(elements);
		elements = new Vector<Element>();
		
		Iterator<Element> oelementIterator = oelements.iterator();
		while(oelementIterator.hasNext()){
			Element oelement = oelementIterator.next();
			
			Long id = ((Identifiable) oelement).getID();
			Element elem = (Element) model.getIdentifiable(id.longValue());
			elements.add(elem);
		}
		elements = new Vector<Element>(oelements);
	}
	
	public void markEffectedElementsAsNormal(){
		// Uses the inherited markAsNormal on the whole stored list.
		markAsNormal(elements);
	}
	
	
	protected boolean finished = false;
	
	protected boolean undostep = false;
	
	/**
	 * This class's own model field; setModel casts any IModel to Model, so another IModel
	 * implementation throws ClassCastException.
	 */
	protected Model model = null;
	
	protected boolean allreadysend;
	
	protected boolean newRemoteElements;
	
	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setModel(IModel model) {
		this.model = (Model)model;
	}

	public Model getModel() {
		return model;
	}

	/**
	 * Recording is on by default and stays on until setShallBeRecorded(false) is called.
	 */
	private boolean shallBeRecorded = true;
	
	@Deprecated
	private int messageIndex = -1;
	
	public void setShallBeRecorded(boolean state){
		this.shallBeRecorded = state;
	}
	
	public boolean shallBeRecorded(){
		return shallBeRecorded;
	}
}
