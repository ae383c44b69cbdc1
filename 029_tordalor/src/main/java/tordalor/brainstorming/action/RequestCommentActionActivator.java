/*
 * Enables the request comment action on each model change, but only while the focused model has
 * exactly one selected element and the brainstorming service knows a card for it; in every other
 * case the action is disabled.
 */
package tordalor.brainstorming.action;

import java.util.List;

import javax.annotation.Resource;
import javax.swing.Action;

import seeme.gui.event.FocusTracer;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.brainstorming.ISeeMeBrainstormingService;

/**
 * Follows the focussed model and enables the request comment action exactly while a single card
 * element is selected in it.
 */
public class RequestCommentActionActivator implements FocusTracer.TracingModelChangeListener {

	private final Action requestCommentAction;

	/**
	 * Injected, and needed as soon as an event arrives with exactly one selected element.
	 */
	@Resource
	private ISeeMeBrainstormingService brainstormingService;

	public RequestCommentActionActivator(Action requestCommentAction) {
		this.requestCommentAction = requestCommentAction;
	}

	@Override
	public void modelChanged(ModelEvent event) {
		Model model = event.getModel();
		// With no model the selection is null, and the action is disabled.
		List<Element> selected = model == null ? null : model.getAllSelectedElements();
		// The service is asked only when exactly one element is selected, so a selection of zero
		// or several elements never reaches it.
		boolean card = selected != null && selected.size() == 1
				&& brainstormingService.getCardForElement(selected.get(0)) != null;
		requestCommentAction.setEnabled(card);
	}
}
