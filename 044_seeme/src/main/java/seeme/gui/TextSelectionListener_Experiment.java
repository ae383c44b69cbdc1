package seeme.gui;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.TextSelectionTracker;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.model.event.ModelEvent;
import seeme.model.event.SelectionEvent;

/**
 * Experimental listener of the text selection tool: while that tool is in use, it follows the
 * focussed model and logs each selection made with it.
 */
public class TextSelectionListener_Experiment implements FocusTracer.TracingModelChangeListener {

	private static final Logger LOGGER = Logger.getLogger(TextSelectionListener_Experiment.class);

	@Resource
	private IEventCenter itsEventCenter;

	@Resource
	private Controller itsController;

	/**
	 * Starts following the focussed model.
	 */
	public void init() {
		// itsEventCenter has to be set, by injection or by setEventCenter, before this is called.
		itsEventCenter.addModelFocusListener(new FocusTracer(this));
	}

	public void modelChanged(ModelEvent aEvent) {
		// The repaint-only event that FocusTracer sends on a focus change is no SelectionEvent, so
		// it is never logged. Selections made with another tool are not logged either.
		if (aEvent instanceof SelectionEvent && itsController.getCurrentTracker() instanceof TextSelectionTracker) {
			LOGGER.debug("text selection: " + ((SelectionEvent) aEvent).getSelection());
		}
	}

	public void setEventCenter(IEventCenter aEventCenter) {
		itsEventCenter = aEventCenter;
	}

	public void setController(Controller aController) {
		itsController = aController;
	}
}
