/*
 * Keeps the current clipboard content and runs copy, cut, paste and duplicate on a model. Each
 * operation sends copy, paste or delete messages through the model's message controller. Copy, cut
 * and paste record an undo step when something was sent, while duplicate merges its recorded
 * messages into one macro. After init registers two listeners with the injected event center, both
 * focus changes and model changes call setStateOfSeeMeActions. That method enables or disables the
 * copy, cut, paste, duplicate and delete actions for the given model. Paste availability depends
 * only on whether a non-empty CopyContent is held.
 */
package seeme.gui.copypaste;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CopyElementsMessage;
import seeme.controller.message.DeleteWithoutChildsMessage;
import seeme.controller.message.PasteElementsMessage;
import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusAdapter;
import seeme.model.ctx.ICopyPasteManager_for_Model;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class CopyPasteManager implements ICopyPasteManager_for_Model {

	/**
	 * Refreshes the action states for the model that just gained focus.
	 */
	private class CopyPasteUIAdjustments_on_FocusChanges extends
			ModelFocusAdapter {

		@Override
		public void modelFocused(SeeMeModel next) {
			CopyPasteManager.LOGGER.debug("modelFocussed: adjust UI.");
			CopyPasteManager.this.setStateOfSeeMeActions(next.getModel());
		}
	}

	/**
	 * Refreshes the action states for the model carried by a change event; init wraps this
	 * listener in a FocusTracer before registering it.
	 */
	private class CopyPasteUIAdjustments_on_ModelChanges implements
			FocusTracer.TracingModelChangeListener {

		@Override
		public void modelChanged(ModelEvent event) {
			CopyPasteManager.LOGGER.debug("modelChanged: adjust UI.");
			CopyPasteManager.this.setStateOfSeeMeActions(event.getModel());
		}
	}

	private static final Logger LOGGER = Logger
			.getLogger(CopyPasteManager.class);

	@Resource
	private IEventCenter itsEventCenter;

	/**
	 * Current clipboard content; null until setCurrentCopyContent is called.
	 */
	private CopyContent copyContent;

	private static SeeMeAction getCopyAction() {
		return SeeMeActions.getSeeMeAction("action.Copy");
	}

	private static SeeMeAction getCutAction() {
		return SeeMeActions.getSeeMeAction("action.Cut");
	}

	private static SeeMeAction getPasteAction() {
		return SeeMeActions.getSeeMeAction("action.Paste");
	}

	private static SeeMeAction getDuplicateAction() {
		return SeeMeActions.getSeeMeAction("action.Duplicate");
	}

	private static SeeMeAction getDeleteAction() {
		return SeeMeActions.getSeeMeAction("action.Delete");
	}

	/**
	 * The event center must already be injected when this runs.
	 */
	public void init() {

		this.itsEventCenter
				.addModelFocusListener(new FocusTracer(
						new CopyPasteUIAdjustments_on_ModelChanges()));

		this.itsEventCenter
				.addModelFocusListener(new CopyPasteUIAdjustments_on_FocusChanges());

	}

	public void copy(Model model) {
		LOGGER.debug("copy-Start:");
		List<Element> selection = model.getAllSelectedElements();
		// An empty selection sends nothing and creates no undo step.
		if (!selection.isEmpty()) {
			CopyElementsMessage cem = new CopyElementsMessage(selection);
			model.getMessageController().process(cem);


			SeeMeContextFactory.getContext().getUndoRedoManager()
					.createUndoStep(model);
		}
		LOGGER.debug("copy-Ende:");
	}

	public void cut(Model model) {
		// Unlike copy, this sends the copy message even for an empty selection.
		CopyElementsMessage cem = new CopyElementsMessage(model
				.getAllSelectedElements());
		model.getMessageController().process(cem);

		List<Element> deleteCan = new ArrayList<Element>();
		Iterator<Element> elements = model.getAllSelectedElements().iterator();
		{
			Iterator<Element> ewoc = model.getAllSelectedElements().iterator();
			elements = ewoc;
		}
		while (elements.hasNext()) {
			Element element = elements.next();

			// Types in the delete filter are left out of the deletion.
			if (ElementSet.getElementSet_FilterForDelete().contains(
					element.getType()))
				continue;
			// relations first, children before their parents
			if (ElementTypes.isRelation(element))
				deleteCan.add(0, element);
			else {
				// A non-relation element goes directly in front of its parent when the parent is
				// already listed, and otherwise at the end; for a selection of parent P, child C
				// and relation R, the list grows from [P] to [C, P] to [R, C, P].
				Element parentElement = element.getParent();
				if (deleteCan.contains(parentElement)) {
					int iope = deleteCan.indexOf(parentElement);
					deleteCan.add(iope, element);
				} else
					deleteCan.add(deleteCan.size(), element);
			}
			// way points go to the front
			for (int i = 0; i < deleteCan.size(); i++) {
				Element el = deleteCan.get(i);
				// This pass runs after every insertion, so way points end up ahead of relations
				// and all other elements in the final list.
				if (ElementTypes.isWayPoint(el)) {
					deleteCan.remove(el);
					deleteCan.add(0, el);
				}
			}
		}
		// The selection is cleared before deletion, whether or not anything is deleted.
		model.deselectElements();

		if (!deleteCan.isEmpty()) {
			DeleteWithoutChildsMessage message = new DeleteWithoutChildsMessage(
					deleteCan);
			// The delete message and its undo step go to the model of the first listed element.
			Model model2 = deleteCan.get(0).getModel();
			model2.getMessageController().process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager()
					.createUndoStep(model2);
		}
		// Repaints in every case, including when nothing was deleted.
		model.repaint();
	}

	public void paste(Model model, double iPosX, double iPosY) {
		LOGGER.debug("paste-Start:");
		if (this.isClipboardLoaded()) {
			PasteElementsMessage cem = new PasteElementsMessage(iPosX, iPosY);
			model.getMessageController().process(cem);
			SeeMeContextFactory.getContext().getUndoRedoManager()
					.createUndoStep(model);
		}
		LOGGER.debug("paste-Ende:");
	}

	public void duplicate(Model model, double iPosX, double iPosY) {
		LOGGER.debug("duplicate-Start:");
		List<Element> selection = model.getAllSelectedElements();
		if (!selection.isEmpty()) {
			CopyElementsMessage cem = new CopyElementsMessage(selection);
			model.getMessageController().process(cem);
		}
		// When the selection is empty, nothing new is copied and the existing clipboard content is
		// pasted.
		if (this.isClipboardLoaded()) {
			PasteElementsMessage cem = new PasteElementsMessage(iPosX, iPosY);
			model.getMessageController().process(cem);
		}
		// merge the copy and paste steps into one macro
		int index = model.getMessageRecorder().getCurrentIndex();
		{
			// The macro range ends at the recorder's current index and covers the two latest
			// entries whether or not both messages were sent; no undo step is created here.
			String desc = SeeMeResourceGrabber.getText("duplicate");
			model.getMessageRecorder().createMakroWithDescription(index - 1,
					index, desc, true);
		}
		LOGGER.debug("duplicate-Ende:");
	}

	@Override
	public void setStateOfSeeMeActions(Model model) {


		boolean copy;
		boolean duplicate;
		boolean cut;
		boolean delete;
		boolean paste;

		// Without a model, every one of the five actions is disabled.
		if (model != null) {

			copy = Decider.canSelectionBeCopied(model);
			// Duplicate uses the same check as copy.
			duplicate = Decider.canSelectionBeCopied(model);
			cut = Decider.canSelectionBeCut(model);
			delete = Decider.canSelectionBeDeleted(model);
			paste = this.isClipboardLoaded();
		} else {

			duplicate = paste = delete = cut = copy = false;
		}

		// An action that is not found is left unchanged.
		if (getCopyAction() != null) {
			getCopyAction().setEnabled(copy);
		}

		if (getDuplicateAction() != null) {
			getDuplicateAction().setEnabled(duplicate);
		}

		if (getCutAction() != null) {
			getCutAction().setEnabled(cut);
		}

		if (getPasteAction() != null) {
			getPasteAction().setEnabled(paste);
		}

		if (getDeleteAction() != null) {
			getDeleteAction().setEnabled(delete);
		}
	}

	@Override
	public void setCurrentCopyContent(ICopyPasteManager_for_Model.ICopyContent cp) {
		// Class.cast accepts null, so null clears the clipboard, while any other ICopyContent
		// implementation throws ClassCastException.
		this.copyContent = CopyContent.class.cast(cp);
	}

	@Override
	public ICopyPasteManager_for_Model.ICopyContent createCopyContent(Model aModel, List<Element> elements) {
		// The new content is not stored here; it becomes current only through
		// setCurrentCopyContent.
		return new CopyContent(aModel, elements);
	}

	/**
	 * Returns the concrete CopyContent type, narrowing the interface's return type.
	 */
	@Override
	public CopyContent getCurrentCopyContent() {
		return this.copyContent;
	}

	/**
	 * Null and empty content both count as not loaded, which disables paste.
	 */
	public boolean isClipboardLoaded() {
		return (this.copyContent != null && !this.copyContent.isEmpty());
	}
}
