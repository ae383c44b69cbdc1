package seeme.controller.message;

import java.awt.geom.Point2D;

import seeme.commons.canvas.IView;
import seeme.model.ctx.ModelContextFactory;

/**
 * Sets the current mainview's position according to the
 * given values. The position specifies the point in the middle of the screen.
 * The zoomfactor determines the scaling of the view.
 */
public class SetScreenPositionAndZoomMessage extends Message {

	private static final long serialVersionUID = -5821447182844946010L;


	private double posx;
	private double posy;
	private double zoomfactor;

  /**
   * Default constructor.
   *
   * @param x any coordinate
   * @param y any coordinate
   * @param factor the zoom factor
   */
  public SetScreenPositionAndZoomMessage( double x, double y, double factor) {
		this.posx = x;
		this.posy = y;
		this.zoomfactor = factor;
		setDescription( getResourceGrabber().getText( "setPosZoom"));
	}


	
	public boolean execute() {
	  IView mainView = ModelContextFactory.getContext().getMainView();
	  // Without a main view nothing changes, yet the message still reports success.
	  if( mainView != null) {
  		// The centre is set before the zoom, so the zoom applies around the new centre.
  		mainView.setViewCenter( new Point2D.Double( posx, posy));
  		mainView.setZoom( zoomfactor);
	  }
		return true;
	}

	
	public void replay() {
		execute();
	}

}
