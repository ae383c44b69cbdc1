package seeme.canvas.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seeme.commons.message.IMessage;
import seeme.controller.MessageController;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Abstract handling for ui actions.
 * 
 */
public abstract class AbstractUIAction extends AbstractAction {

	/** Generated serial id. */
	private static final long serialVersionUID = 1189406770096378882L;

	/** The contect to work with. */
	private final UIContext ctx;

	/**
	 * Constructs an action bound to the given ui context.
	 * 
	 * @param aCtx
	 *            the ui context
	 * @param aName
	 *            the name to contribute
	 */
	protected AbstractUIAction(final UIContext aCtx, final String aName) {
		super(aName);
		ctx = aCtx;
	}

	/**
	 * Gives the UIContext that can be the container for the contributed
	 * function.
	 * 
	 * @return the ui context
	 */
	private UIContext getCtx() {
		return ctx;
	}

	/**
	 * Executes the mess by decorating the real call {@link #innerActionPerformed(UIContext, ActionEvent)}.
	 * 
	 * {@inheritDoc}
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent aE) {
		// Any exception from the subclass passes on to the caller unchanged.
		try {
			innerActionPerformed(getCtx(), aE);
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Executes the function bound to the given {@link AbstractUIAction}.
	 * 
	 * @param aCtx
	 *            the ui context
	 * @param aE
	 *            the action event
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	protected abstract void innerActionPerformed(UIContext aCtx, ActionEvent aE);

	/**
	 * Fired on cardinality change end.
	 * @param aCtx the ui context
	 * @param card the cardinality string
	 */
	protected void cardinalityChangedEnd(UIContext aCtx, String card) {
		// The message is processed first, and only then is an undo step recorded, so the step
		// captures the model with the new end cardinality.
		IMessage message = aCtx.getModel().getMessageFactory().createRelEndCardinalityCreateMessage(aCtx.getElement(), card);
		getMessageController(aCtx).process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
	}
	
	/**
	 * Fired on cardinality change start.
	 * @param aCtx the ui context
	 * @param card the cardinality string
	 */
	protected void cardinalityChangedStart(UIContext aCtx, String card) {
		IMessage message = aCtx.getModel().getMessageFactory().createRelStartCardinalityCreateMessage(aCtx.getElement(), card);
		getMessageController(aCtx).process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
	}

	/** 
	 * Retrieves the element to create "hidden".
	 * @param aCtx the UI context
	 * @return the element
	 */
	protected static Element getHideableElement(UIContext aCtx) {
		// An inner mousehole stands for its owner. The owner is the grandparent when the mousehole
		// sits on a segment line, otherwise the parent.
		if (ElementTypes.isInnerMousehole(aCtx.getElement())) {
			if (ElementTypes.isSegmentLine(aCtx.getElement().getParent())) {
				return aCtx.getElement().getParent().getParent();
			}
			return aCtx.getElement().getParent();
		}
		return aCtx.getElement();
	}

	/**
	 * Retrieves the {@link MessageController} to the given UIContext.
	 * @param aCtx the ui context
	 * @return the message controller
	 */
	protected MessageController getMessageController(UIContext aCtx) {
		// Every action routes its messages through the controller of the model that the context
		// currently holds.
		return aCtx.getModel().getMessageController();
	}



}
