package seeme.canvas.event;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.layer.feedback.SnapFeedback;
import seeme.canvas.tools.SnapPoints;
import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.gui.snap.SnapComponent;
import seeme.gui.snap.SnapPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.WayPoint;
import seeme.system.SeeMeContextFactory;

/**
 * Tracks the movement of a {@link WayPoint}.
 * <p>
 * This class can be used in two ways.
 * The common way is to move a way point with this tracker.
 * In this case you will create an instance of this class via 
 * {@link #WayPointMoveTracker(Controller, Tracker, WayPoint, IDocMouseEvent)
 * WayPointMoveTracker(controller, previousTracker, way point, event)},
 * where the IDocMouseEvent is the mouse pressed event on this way point
 * to start the moving process.
 * The <code>previousTracker</code> is the tracker on which this tracker will go
 * back to, when the way point is "dropped".
 * <p>
 * However, this tracker is also intended to select a position for some element
 * that has to be placed at the point where this user clicks.
 * In this case you will create an instance of this class via
 * {@link #WayPointMoveTracker(Controller, Tracker, WayPoint, IDocMouseEvent, boolean)
 * WayPointMoveTracker(controller, previousTracker, some way point, event, true)},
 * where the <code>some way point</code> was newly created.
 * Note the <code>true</code> value as last parameter here.
 * The position of the way point in this case is significant to store some property with.
 * It's up to you wether the way point was added to the relation or not. 
 */
public class WayPointMoveTracker extends Tracker {
	private WayPoint wayPoint;

	private Tracker previousTracker;

	private List<SnapFeedback> snapFeedbacks;

	private CanvasLayer<LayerComponent> layer;

	private boolean clickable;

	private boolean storedLayerVisible;

	private Set<SnapComponent> snapComponents;

	private Point2D currentPoint;

	private Point2D behindPoint;

	private Point2D beforePoint;

	private boolean snapMode;

	/**
	 * Constructs a new tracker for the given way point.
	 * <p>
	 * The modus for snapping to the snap components around or not 
	 * defaults to the current status of the CONTROL key:
	 * If the CONTROL key is currently pressed then the snap modus
	 * is activated.
	 *  
	 * @param controller the controller that provides the access to the canvas
	 * @param previousTracker the tracker which controls the application and
	 * which is the predecessor of this tracker. Will be installed back after
	 * this tracker has finished
	 * @param wayPoint the way point movement of which to track
	 * @param evt the event which is considered as "position selected"
	 */
	public WayPointMoveTracker(Controller controller, Tracker previousTracker,
			WayPoint wayPoint, IDocMouseEvent evt) {
		this(controller, previousTracker, wayPoint, evt, false);
	}
	/**
	 * Alternative constructor for the case when the tracker is used
	 * to select a position.
	 * <p>
	 * In clickable mode this tracker behaves different in the following
	 * ways:
	 * <ol>
	 * <li> snap mode is always on regardless of the status of the CONTROL key.</li>
	 * <li> its main difference from the default mode is that
	 * it is not limited to alter the position of the wayPoint,
	 * so it can be used for other kinds of decision.
	 *They could be obtained after this tracker has terminated by taking a closer look on the
	 * way point, whose position might be changed to some other part of the diagram.
	 * </ol>
	 * For more information see {@link #WayPointMoveTracker(Controller, Tracker, WayPoint, IDocMouseEvent)}.
	 * 
	 * @param controller the controller that provides the access to the canvas
	 * @param previousTracker the tracker which controls the application and
	 * which is the predecessor of this tracker. Will be installed back after
	 * this tracker has finished
	 * @param wayPoint the way point movement of which to track
	 * @param evt the event which is considered as "position selected"
	 * @param clickable the selection mode which will cause the snap feedback to be
	 * used by this tracker. This is only relevant of someone is not a user
	 * who is about to drag the point but to select a position, even if
	 * CTRL is not held.
	 */
	public WayPointMoveTracker(Controller controller, Tracker previousTracker,
			WayPoint wayPoint, IDocMouseEvent evt, boolean clickable) {
		super(controller);
		this.wayPoint = wayPoint;
		this.previousTracker = previousTracker;
		this.clickable = clickable;
		layer =  FeedbackLayerFactory.getFeedbackLayer();
		
		// Clickable mode depends on the feedback layer for its snap display, so it fails at
		// construction when there is none.
		if (clickable && layer == null){
			throw new IllegalStateException("[clickable] is set, but no FeedbackLayer is available");
		}
		
		this.snapComponents = SnapPoints.getSnapComponents(wayPoint);
		filterComponents();

		// Clickable mode always snaps; otherwise snapping follows the CONTROL key at the moment of
		// the press.
		snapMode = evt.isControlDown() || clickable;
		// Defaults to visible so cleanUp leaves the layer shown when it was never changed here.
		storedLayerVisible = true;
		if (snapMode && layer != null){
			// Remembers the layer's prior visibility so cleanUp can restore it.
			storedLayerVisible = layer.isVisible();
			layer.setVisible(true);
			
			snapFeedbacks = new LinkedList<SnapFeedback>();
			for (SnapComponent c : this.snapComponents) {
				SnapFeedback splc = SnapFeedback.createSnapFeedback(c, this);
				if (splc == null)
					continue;
				snapFeedbacks.add(splc);
				
				layer.addLayerComponent(splc);
			}
			controller.getModel().repaint();
		}
		if (wayPoint.getRelationPointBefore() != null) {
			// Neighbour positions are captured once; the rubber-band lines are drawn to these
			// fixed points during the drag.
			beforePoint = wayPoint.getRelationPointBefore().getPosition();
		} else {
			beforePoint = null;
		}
		if (wayPoint.getRelationPointBehind() != null) {
			behindPoint = wayPoint.getRelationPointBehind().getPosition();
		} else {
			behindPoint = null;
		}
	}
	
	/**
	 * Flag to indicate that this tracker is used as
	 * a "click position selector".
	 * 
	 * @return
	 */
	public boolean isClickable(){
		return clickable;
	}

	/**
	 * First drops snap points that lie on an element other than this way point or a relation, then
	 * drops points absorbed by another remaining point.
	 */
	private void filterComponents() {
		Model model = getController().getModel();
		Iterator<SnapComponent> iter = snapComponents.iterator();
		while (iter.hasNext()) {
			SnapComponent c = iter.next();
			if (!(c instanceof SnapPoint))
				continue;
			Point2D.Double p = (SnapPoint) c;
			Element elementOnTarget = model.getElementOnTarget(p.getX(), p
					.getY());
			if (elementOnTarget == wayPoint)
				continue;
			if (elementOnTarget == null)
				continue;
			if (ElementTypes.isRelation(elementOnTarget))
				continue;
			iter.remove();
		}
		iter = snapComponents.iterator();
		while (iter.hasNext()) {
			SnapComponent sc = iter.next();
			if (!(sc instanceof SnapPoint))
				continue;
			SnapPoint sp = (SnapPoint) sc;
			// Removal happens while other points are still present, so two points that absorb each
			// other are both removed.
			if (hasMoreAttractiveSnapPointInRange(sp))
				iter.remove();
		}

	}

	private boolean hasMoreAttractiveSnapPointInRange(SnapPoint sp) {
		for (SnapComponent sc : snapComponents) {
			if (sc == sp)
				continue;
			if (!(sc instanceof SnapPoint))
				continue;
			SnapPoint tsp = (SnapPoint) sc;
			if (tsp.absorbs(sp))
				return true;
		}
		return false;
	}

	@Override
	public void mouseDragged(IDocMouseEvent evt) {
		Graphics2D graphics2d = evt.getCanvas().getGraphics();
		Transformation transformation = evt.getCanvas().getTransformation();
		// XOR drawing lets the second draw of the same line erase it, so the old lines are drawn
		// again first and only then the new ones.
		graphics2d.setXORMode(Color.WHITE);
		graphics2d.setPaint(Color.GRAY);
		graphics2d.setStroke(new BasicStroke(1.0f));
		Line2D.Double line = new Line2D.Double();
		if (currentPoint != null) {
			if (beforePoint != null) {
				line.setLine(transformation.toView2D(currentPoint), transformation
						.toView2D(beforePoint));
				graphics2d.draw(line);
			}
			if (behindPoint != null) {
				line.setLine(transformation.toView2D(currentPoint), transformation
						.toView2D(behindPoint));
				graphics2d.draw(line);
			}
		}
		// Snapping runs before gridding, so a snapped position is still aligned to the grid
		// afterwards.
		currentPoint = getPoint(evt);
		if (currentPoint != null) {
			if (beforePoint != null) {
				line.setLine(transformation.toView2D(currentPoint), transformation
						.toView2D(beforePoint));
				graphics2d.draw(line);
			}
			if (behindPoint != null) {
				line.setLine(transformation.toView2D(currentPoint), transformation
						.toView2D(behindPoint));
				graphics2d.draw(line);
			}
		}

		graphics2d.setPaintMode();
	}

	private Point2D getPoint(IDocMouseEvent evt) {
		Point2D np = evt.getPoint();
		if (snapMode) {
			np = testSnapComponents(np);
		}
		np = getGridController().griddifyPoint(np);
		return np;
	}

	private Point2D testSnapComponents(Point2D point) {
		// The attraction comparator orders candidates so first() is the most attractive;
		// components that compare equal collapse into one entry.
		TreeSet<SnapComponent> candidates = new TreeSet<SnapComponent>(
				SnapPoint.ATTRACTION_COMPARATOR);
		for (SnapComponent p : this.snapComponents) {
			if (p.snap(point))
				candidates.add(p);
		}
		if (candidates.isEmpty())
			return point;
		return candidates.first().getPoint(point);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// In clickable mode the release does not place the point; the selection finishes on the
		// click.
		if (clickable)
			return;
		Point2D np = getPoint(e);
		setWayPointPosition(np, e);
	}

	@Override
	public void mouseClicked(IDocMouseEvent e) {
		if (!clickable)
			return;
		Point2D np = getPoint(e);
		setWayPointPosition(np, e);
	}

	public  void setWayPointPosition(Point2D np, IDocMouseEvent e) {
		// The model is updated directly and also through a message so the change is processed and
		// recorded for undo.
		wayPoint.setPosition(new Point2D.Double(np.getX(), np.getY()));
		IMessage message = new SetPositionsMessage(wayPoint, Double.valueOf(np
				.getX()), Double.valueOf(np.getY()), false);
		e.getModel().getMessageController().process(message);

		// UNDO erzeugen
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
		cleanUp(e);
	}

	/**
	 * Removes the snap feedbacks only in snap mode, where they were added, restores the layer
	 * visibility and hands control back to the previous tracker.
	 */
	private void cleanUp(IDocMouseEvent e) {
		if (layer != null){
			if(snapMode){
				for (SnapFeedback splc : snapFeedbacks) {
					layer.removeLayerComponent(splc);
				}
			}
			layer.setVisible(storedLayerVisible);
		}
		if (previousTracker != null)
			getController().setCurrentTracker(previousTracker);

		e.getModel().repaint();
	}
}
