package tordalor.presentator.gui;

import java.awt.geom.Point2D;
import java.util.TimerTask;

import seeme.system.SeeMeContextFactory;

/**
 * This TimerTask scrolls the main view in fixed steps
 * until the target point is reached
 */
public class ScrollView extends TimerTask{
	/* step of the current scroll move */
	private double dx, dy;
	/* scrollvector: | target scrollpane | current scrollpane | */
	private double[] sv;
	/**
	 * Step multiplier: each tick moves up to 5*factor along each axis.
	 */
	private int factor=1;
	
	public void init(int fact){
		factor=fact;
		// sv[0..1] is the target offset, and sv[2..3] is the distance covered so far, which run()
		// advances.
		sv = PresentatorFrame.getScrollVector();
	}
	@Override
	public void run(){ 	
		//scroll in x-direction -> check if we will crossing the target
		if(sv[0]>0d && sv[2]<sv[0]){
			// Moves in whole steps, so the view can pass the target. Example: target 12 with
			// factor 1 gives 5, 10, 15, and the view stops at 15.
			dx=(double)5*factor;
		}else	if(sv[0]<0d && sv[2]>sv[0]){
			dx=(double)-5*factor;
		}else{
			dx=0d;
		}
		
		//scroll in y-direction -> check if we will crossing the target
		if(sv[1]>0d && sv[3]<sv[1]){			
			dy=(double)5*factor;
		}else	if(sv[1]<0d && sv[3]>sv[1]){
			dy=(double)-5*factor;
		}else{			
			dy=0d;
		}				
		//scroll view
		SeeMeContextFactory.getContext().getMainView().moveViewCenter(new Point2D.Double(dx,dy));
		//save current scrollpane for the next step
		sv[2]+=dx;
		sv[3]+=dy;
		//cancel Timer as soon as target is reached &
		//set "scrollSucceded" to true
		if(dx==0d&&dy==0d){
			// The task ends on the first tick where neither axis moves. With a zero target, that
			// is the first tick.
			this.cancel();
			PresentatorFrame.setScrollSucceeded(true);
		}
	}
}
