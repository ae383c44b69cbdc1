/*
 * Turns drags along the ring of a zoom circle tool into stepwise zoom changes, then hands control
 * back to the tracker that was active before. The constructor shows the tool on the feedback layer
 * and takes its center as the zoom focus, and mousePressed refreshes that focus. mouseDragged
 * turns each move of more than dragStepWidth screen pixels around the center into a plus or minus
 * zoomstep call to zoomCenteredAtFocusPointTWO. mouseReleased removes the tool and the pattern
 * info from the feedback layer and restores the previous tracker.
 */
package seeme.canvas.event;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.editor.RecognizerPatternInfo;
import seeme.canvas.editor.ZoomCircleTool;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.commons.geo.Mathematics;
import seeme.system.SeeMeContextFactory;

class ZoomingCircleToolTracker extends Tracker {
	private static final Logger LOGGER = Logger
			.getLogger(ZoomingCircleToolTracker.class);
	private Point2D.Double documentZoomFocusPoint;
	private Point2D.Double oldDistanceVector;
	private Point2D.Double currentViewCenter;
	private Point2D.Double absDistanceVector;
	/**
	 * Base zoom change per drag step; the zoom methods double it above zoom 1.0 and double it
	 * again above 2.0.
	 */
	private double zoomstep = 0.01;
	private Tracker previousTracker;
	private ZoomCircleTool zct;
	private RecognizerPatternInfo rpi;
	
	private Point2D.Double lastDragPoint = null;
	/**
	 * Kept beside lastDragPoint because step distance is measured in screen pixels from the raw
	 * events, while angles use document points.
	 */
	private MouseEvent lastDragEvent = null;
	/**
	 * Minimum screen distance between accepted drag samples; smaller moves add up until they
	 * exceed it, since the last sample is replaced only after a step.
	 */
	private int dragStepWidth = 10;
	
	ZoomingCircleToolTracker(Controller controller, Tracker previousTracker, ZoomCircleTool zct, RecognizerPatternInfo rpi) {
		super(controller);
		this.previousTracker = previousTracker;
		this.zct = zct;
		this.rpi = rpi;
		this.documentZoomFocusPoint = zct.getCenterPoint();
		zct.setShallBeDrawn(true);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(zct);
		controller.getModel().repaint();
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		documentZoomFocusPoint = zct.getCenterPoint();
		e.getModel().repaint();
	}
	
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		Point2D.Double zentrum = zct.getCenterPoint();
		Point2D.Double newDragPoint = e.getPoint();
		// Drags outside the ring band are ignored and leave the last sample untouched.
		if (isInsideCircleTool(newDragPoint,zentrum)){
			if(lastDragPoint != null){
				int xFromNewPoint = e.getMouseEvent().getXOnScreen();
				int yFromNewPoint = e.getMouseEvent().getYOnScreen();
				int xFromLastPoint = lastDragEvent.getXOnScreen();
				int yFromLastPoint = lastDragEvent.getYOnScreen();
				double distx = xFromNewPoint - xFromLastPoint;
				double disty = yFromNewPoint - yFromLastPoint;
				double dist = Math.sqrt(distx*distx+disty*disty);
				double startangle = Mathematics.lineAngle(zentrum, lastDragPoint);
				double endangle = Mathematics.lineAngle(zentrum, newDragPoint);
				if(dist > dragStepWidth){
					// Handles the wrap at angle zero: a start of 6.2 and an end of 0.1 make the
					// end 6.383, so the short crossing counts as a rise instead of a drop of about
					// 6.1.
					if((startangle > 4.71238898038469d && startangle <= 6.283185307179586d)&&(endangle > 0.0d && endangle <= 1.5707963267948966d)){
						endangle = endangle + 6.283185307179586d;
					}
					if((endangle > 4.71238898038469d && endangle <= 6.283185307179586d)&&(startangle > 0.0d && startangle <= 1.5707963267948966d)){
						startangle = startangle + 6.283185307179586d;
					}
					// A falling angle zooms by plus zoomstep; a rising or equal angle zooms by
					// minus zoomstep.
					if((startangle - endangle) > 0.0d){
						this.zoomCenteredAtFocusPointTWO(this.zoomstep, e);
					}else{
						this.zoomCenteredAtFocusPointTWO(-this.zoomstep, e);
					}
					rpi.setDrawPosition(e.getCanvas().getViewBottomLeft());
					lastDragEvent = e.getMouseEvent();
					lastDragPoint = newDragPoint;
				}
			}else{
				// The first sample inside the ring only sets the reference, so no zoom happens
				// yet.
				lastDragEvent = e.getMouseEvent();
				lastDragPoint = newDragPoint;
			}
		}
	}
	
	/**
	 * finishes the Tracker
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// With lastDragPoint null, the next drag starts again with a reference sample.
		lastDragPoint = null;
		documentZoomFocusPoint = null;
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(zct);
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rpi);
		getController().setCurrentTracker(previousTracker);
		if(previousTracker instanceof GestureTracker){
			((GestureTracker) previousTracker).resetRangeDetectionAndInsertNewMouseTrace();
		}
		e.getModel().repaint();
	}
	
	public void zoomCenteredAtFocusPoint(IDocMouseEvent e, double zoomstep) {
		currentViewCenter = e.getCanvas().getViewCenter();
		double oldzoom = e.getCanvas().getZoom();
		
		/** IN HIGHER ZOOM LEVELS, SKIP zoom VALUES (DOUBLE INCREASE-FACTOR) **/
		if (oldzoom > 1.0d) {
			zoomstep *= 2;
		}
		if (oldzoom > 2.0d) {
			zoomstep *= 2;
		}
		double newzoom = oldzoom + zoomstep;

		if (newzoom >= 0.1d) {

			/** AVOID DRAWING OF ZOOMING **/
			e.getCanvas().setVisible(false);

			e.getCanvas().setViewCenter(documentZoomFocusPoint);

			
			double extramove = 0.01; 
			// The offset from focus to the former view center is scaled by old zoom over new zoom
			// plus the 0.01 extramove.
			absDistanceVector = new Point2D.Double((currentViewCenter.x - documentZoomFocusPoint.x)/ (newzoom + extramove) * oldzoom,(currentViewCenter.y - documentZoomFocusPoint.y)/ (newzoom + extramove) * oldzoom);
			Point2D.Double notZoomedBackMoveVector = new Point2D.Double(currentViewCenter.x - documentZoomFocusPoint.x,currentViewCenter.y - documentZoomFocusPoint.y);
			SeeMeContextFactory.getContext().getSeeMeFrame().setZoom(newzoom);

			double currentzoom = e.getCanvas().getZoom();
			
			zct.setCurrentZoomFactor(currentzoom);

			/** REDRAW .. */
			e.getCanvas().setVisible(true);
			// If the frame left the zoom unchanged, the unscaled offset is passed instead.
			if(currentzoom == oldzoom){
				e.getCanvas().moveViewCenter(notZoomedBackMoveVector);
			}else{
				e.getCanvas().moveViewCenter(absDistanceVector);
			}
		}
	}
	private boolean isInsideCircleTool(Point2D.Double ptc, Point2D.Double cent){
		boolean erg = false;
		double distfromcenterX = ptc.x - cent.x;
		double distfromcenterY = ptc.y - cent.y;
		double distfromcenter = Math.sqrt(distfromcenterX * distfromcenterX + distfromcenterY * distfromcenterY);
		// Document distance is scaled by zoom before the radius band test: radius 100, moving
		// width 20, zoom 2 and distance 45 give 90, inside 80 to 120.
		distfromcenter *= SeeMeContextFactory.getContext().getSeeMeFrame().getZoom();
		if(distfromcenter >= zct.getRadius() - zct.getMovingWidth() &&
				distfromcenter <= zct.getRadius() + zct.getMovingWidth() ){
			erg = true;
		}
		return erg;
	}
	
	public void zoomCenteredAtFocusPointTWO(double zoomstep, IDocMouseEvent e) {
		currentViewCenter = e.getCanvas().getViewCenter();
		double oldzoom = e.getCanvas().getZoom();
		
		/** IN HIGHER ZOOM LEVELS, SKIP zoom VALUES (DOUBLE INCREASE-FACTOR) **/
		if (oldzoom > 1.0d) {
			// At old zoom 2.5 a step of 0.01 becomes 0.04, giving 2.54; between 1.0 and 2.0 it
			// becomes 0.02.
			zoomstep *= 2;
		}
		if (oldzoom > 2.0d) {
			zoomstep *= 2;
		}
		double newzoom = oldzoom + zoomstep;

		// Zooming out is refused once it would go below 0.1, but a growing zoom always passes.
		if (newzoom >= 0.1d || newzoom > oldzoom) {

			e.getCanvas().setVisible(false);
			
			oldDistanceVector = new Point2D.Double(currentViewCenter.x - documentZoomFocusPoint.x,currentViewCenter.y - documentZoomFocusPoint.y);
			Point2D.Double newDistanceVector = new Point2D.Double((currentViewCenter.x - documentZoomFocusPoint.x)* newzoom / oldzoom,(currentViewCenter.y - documentZoomFocusPoint.y)* newzoom / oldzoom);
			// The shift equals the offset times (1 - new/old): offset (100, 0) going from zoom 1.0
			// to 1.01 gives (-1, 0).
			Point2D.Double movediffvec = new Point2D.Double(oldDistanceVector.x - newDistanceVector.x,oldDistanceVector.y - newDistanceVector.y);
			
			SeeMeContextFactory.getContext().getSeeMeFrame().setZoom(newzoom);

			// The zoom is read back because the frame may not apply the requested value; no shift
			// is made when it stayed the same.
			double currentzoom = e.getCanvas().getZoom();
			
			zct.setCurrentZoomFactor(currentzoom);

			e.getCanvas().setVisible(true);
			if(currentzoom != oldzoom){
				e.getCanvas().moveViewCenter(movediffvec);
			}
		}
	}

}
