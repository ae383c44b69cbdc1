package seeme.canvas.event;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.MainView;
import seeme.canvas.editor.MouseTrace;
import seeme.canvas.editor.RecognizerPatternInfo;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.editor.ZoomCircleTool;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.layer.feedback.GestureFeedback;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * The hide tool of the presentation view when gestures are switched on. A click works as with the
 * hide tool; a stroke with the left button that leaves the hit radius around its start is a
 * gesture: its trace is shown while it is drawn and recognized on release, and the recognized
 * gesture's action runs ("&lt;" / "&gt;" previous / next snapshot, "^" hide, "V" unhide, "Z" zoom
 * to the model, "O" zoom circle, "P" pan, "M" context menu, "S" red pen, "E" edit view, "a" undo,
 * "r" redo, "K" comment). The last recognized gesture is shown at the bottom left of the view.
 */
public class GestureTracker extends HideTracker {

	private static final Logger LOGGER = Logger.getLogger(GestureTracker.class);

	/**
	 * how long the feedback of an unknown gesture stays, in milliseconds
	 */
	private static final int FEEDBACK_DELAY = 1000;

	private MouseTrace trace;

	private final RecognizerPatternInfo info = new RecognizerPatternInfo();

	/**
	 * start of the current stroke (document coordinates); null while no stroke is drawn
	 */
	private Point2D.Double startPoint;

	/**
	 * whether the current stroke has left the hit radius, i.e. is a gesture
	 */
	private boolean outOfRange;

	GestureTracker(Controller aController) {
		super(aController);
		resetRangeDetectionAndInsertNewMouseTrace();
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		if (e.isButton1_Left()) {
			resetRangeDetectionAndInsertNewMouseTrace();
			startPoint = e.getPoint();
			trace.addPoint(startPoint);
		}
		super.mousePressed(e);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (!e.isButton1_Left() || startPoint == null) {
			super.mouseDragged(e);
			return;
		}
		trace.addPoint(e.getPoint());
		if (!outOfRange) {
			// the hit radius is measured on screen, so it is the same at every zoom
			double distance = e.getCanvas().getTransformation().toView(startPoint).distance(e.getOriginalPoint());
			if (distance > getHitRadius()) {
				outOfRange = true;
				// no long-press action while a gesture is drawn
				if (currentTimer != null) {
					currentTimer.stop();
				}
			}
		}
		autoScroll(e);
		e.getModel().repaint();
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (e.isButton1_Left() && outOfRange && startPoint != null) {
			trace.addPoint(e.getPoint());
			String meaning = SeeMeContextFactory.getContext().getPatternManager().recognize(trace);
			Point2D.Double start = startPoint;
			FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(trace);
			startPoint = null;
			outOfRange = false;
			if (meaning != null) {
				info.setText(meaning);
				doGestureAction(meaning, start, e);
			} else {
				info.setText("");
				showUnknownGesture(e.getPoint());
			}
			e.getModel().repaint();
		} else {
			startPoint = null;
			outOfRange = false;
			FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(trace);
			super.mouseReleased(e);
		}
	}

	/**
	 * Drops a stroke in progress and the shown result.
	 */
	public void reset() {
		startPoint = null;
		outOfRange = false;
		info.setText("");
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(trace);
		getController().getModel().repaint();
	}

	/**
	 * Starts a fresh trace, e.g. when control comes back from a tracker a gesture has started; the
	 * result info is shown again at the bottom left of the view.
	 */
	public void resetRangeDetectionAndInsertNewMouseTrace() {
		startPoint = null;
		outOfRange = false;
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(trace);
		trace = new MouseTrace();
		trace.setCurrentColor(Color.GRAY);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(trace);
		if (getController().getView() != null) {
			info.setDrawPosition(getController().getView().getViewBottomLeft());
		}
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(info);
	}

	@Override
	public void destroy() {
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(trace);
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(info);
		super.destroy();
	}

	private int getHitRadius() {
		return SeeMeContextFactory.getContext().getSeeMeSettings().getGestureTrackerHitRadius();
	}

	/**
	 * Runs the action of the gesture.
	 * 
	 * @param gesture the meaning of the recognized gesture
	 * @param start where the gesture started; the element there is the one it concerns
	 * @param e the release of the gesture
	 */
	private void doGestureAction(String gesture, Point2D.Double start, IDocMouseEvent e) {
		Model model = e.getModel();
		Controller controller = getController();
		Element target = model.getElementOnTarget(start.x, start.y, ElementSet.getElementSet_hideTrackerElements());
		IMessage message = null;
		if ("<".equals(gesture)) {
			message = model.getMessageFactory().createShowPreviousSnapshotMessage();
		} else if (">".equals(gesture)) {
			message = model.getMessageFactory().createShowNextSnapshotMessage();
		} else if ("^".equals(gesture)) {
			if (target != null && !ElementTypes.isCanvasConnector(target)) {
				message = new HideElementMessage(ElementTypes.isTextContainer(target) ? target.getParent() : target);
			}
		} else if ("V".equals(gesture)) {
			message = new UnhideNextElementMessage(target != null ? target : model.getCanvasConnector(), false);
		} else if ("Z".equals(gesture)) {
			SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(true);
		} else if ("O".equals(gesture)) {
			ZoomCircleTool zct = new ZoomCircleTool(start, e.getCanvas().getZoom());
			controller.setCurrentTracker(new ZoomingCircleToolTracker(controller, this, zct, info));
		} else if ("P".equals(gesture)) {
			controller.setCurrentTracker(new GesturePanningTracker(controller, this, info));
		} else if ("M".equals(gesture)) {
			SeeMePopupMenu.getInstance().display(e, target != null ? target : model.getCanvasConnector(), (short) 32);
		} else if ("S".equals(gesture)) {
			controller.setCurrentTracker(new ScribbleTracker(controller, Color.RED, this));
			controller.setCanvasCursor(MainView.PEN_RED);
		} else if ("E".equals(gesture)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.EditView", false);
		} else if ("a".equals(gesture)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.UnDo", false);
		} else if ("r".equals(gesture)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.ReDo", false);
		} else if ("K".equals(gesture)) {
			Element parent = target != null ? target : model.getCanvasConnector();
			IElementCreationMessage comment = model.getMessageFactory().createCreateNewCommentMessageWithAlignment(parent,
				SeeMeResourceGrabber.getText("attributeDialog.newComment"), start.x, start.y, 0, null);
			comment.setShallBeRecorded(false);
			model.getMessageController().process(comment);
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) comment.getCreatedElement());
		} else {
			LOGGER.debug("no action for gesture " + gesture);
		}
		if (message != null) {
			model.getMessageController().process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
		}
	}

	/**
	 * Shows for a moment that the stroke was no known gesture.
	 */
	private static void showUnknownGesture(Point2D.Double p) {
		final GestureFeedback feedback = new GestureFeedback();
		feedback.setRect(p.x, p.y, 0, 0);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(feedback);
		Timer timer = new Timer(FEEDBACK_DELAY, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);
				SeeMeContextFactory.getContext().getMainView().repaint();
			}
		});
		timer.setRepeats(false);
		timer.start();
	}
}
