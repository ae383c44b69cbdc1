/*
 * Shows a 200-pixel round rating popup centred on the mouse, on the clock-face layer, with a label
 * and remaining quota for each of the twelve users that can still rate. The popup is placed in a
 * clock arrangement with user 0 at the top. Releasing the mouse inside the ring between radius 50
 * and 100 adds a rating for that sector's user at point2add on hitElement. It then uses up one of
 * that user's quota and removes the popup. Independently, a timer removes the popup two seconds
 * after it appears. Quota state is shared through the ClockFaceManager bound to the element's
 * model.
 */
package tordalor.rating.multiuser;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import plugins.Rating;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingInfo;

public class ClockFace extends LayerComponent {

	private static final long serialVersionUID = 8020287223837689205L;

	private static final int CLOCKFACE_SIZE = 200;
	private static final long DEACTIVATION_DELAY = 2000;

	private Timer timer;

	private Point2D.Double point2add;
	private Element hitElement;

	private ClockFaceManager users;

	public static void showClockFace(IDocMouseEvent e, Point2D.Double point2add, Element hitElement) {
		ClockFace clockFace = new ClockFace(point2add, hitElement);
		// Offsets by half the size so the mouse position becomes the centre of the popup.
		clockFace.x = e.getMouseEvent().getX() - clockFace.width / 2;
		clockFace.y = e.getMouseEvent().getY() - clockFace.height / 2;

		// Runs on the Timer's background thread after DEACTIVATION_DELAY milliseconds, whether or
		// not a rating was made.
		TimerTask timerTask = clockFace.new DeactivationTask(clockFace);
		clockFace.timer = new Timer();
		clockFace.timer.schedule(timerTask, DEACTIVATION_DELAY);

		Rating.getRatingInstance().getVisualsManager().getClockFaceLayer().addLayerComponent(clockFace);
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/**
	 * private because use showClockFace to draw
	 * 
	 * @param point2add
	 * @param hitElement
	 */
	private ClockFace(Point2D.Double point2add, Element hitElement) {
		this.height = CLOCKFACE_SIZE;
		this.width = CLOCKFACE_SIZE;

		this.point2add = point2add;
		this.hitElement = hitElement;

		// Binding the manager to the element's model loads that model's stored quotas for the
		// current voting index.
		users = ClockFaceManager.getInstance(hitElement.getModel());
	}

	@Override
	public boolean isPermeable() {
		return false;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		int midX = (int) x + (int) width / 2;
		int midY = (int) y + (int) height / 2;

		g.setStroke(new BasicStroke(3));
		// Takes 100 (half of CLOCKFACE_SIZE) off the centre, then insets by 3 so the 3-pixel
		// outline stays inside the 200-pixel box; the diameter becomes 194.
		int drawX = midX - 100 + 3;
		int drawY = midY - 100 + 3;

		int drawWidth = CLOCKFACE_SIZE - 6;
		int drawHeight = CLOCKFACE_SIZE - 6;

		Composite oldComp = g.getComposite();
		// The gray fill is half transparent; the previous composite is restored before the outline
		// so the outline stays opaque.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));
		g.setColor(Color.gray);
		g.fillOval(drawX, drawY, drawWidth, drawHeight);

		g.setColor(Color.black);
		g.setComposite(oldComp);
		g.drawOval(drawX, drawY, drawWidth, drawHeight);
		
		g.setStroke(new BasicStroke(1));
		g.setColor(Color.black);

		// This radius-50 circle marks the inner edge of the clickable ring, matching the r < 50
		// test in mouseReleased.
		drawX = midX - 50;
		drawY = midY - 50;
		drawWidth = 100;
		drawHeight = 100;
		g.drawOval(drawX, drawY, drawWidth, drawHeight);

		drawWidth = CLOCKFACE_SIZE - 6;
		drawHeight = CLOCKFACE_SIZE - 6;

		g.setStroke(new BasicStroke(3));
		// Draws 60 ticks, one every 6 degrees. phi is a multiple of 6, so phi % 5 == 0 only at
		// multiples of 30. That gives 12 long 20-pixel hour ticks and 10-pixel minute ticks in
		// between.
		for (int phi = 0; phi < 360; phi = phi + 6) {
			Point outer = getPointOnCircle(drawWidth / 2, phi);
			Point inner;
			if (phi % 5 != 0) {
				inner = getPointOnCircle((drawWidth / 2) - 10, phi);
			} else {
				inner = getPointOnCircle((drawWidth / 2) - 20, phi);
			}
			g.drawLine(inner.x, inner.y, outer.x, outer.y);
		}

		g.setFont(new Font("SansSerif", Font.BOLD, 14));
		FontRenderContext frc = g.getFontRenderContext();
		for (int h = 0; h < 12; h++) {
			if (users.canRate(h)) {
				// With getPointOnCircle's angle convention, (6 - h) * 30 puts user h at clock
				// position h. For example, h = 0 gives 180 degrees (top) and h = 3 gives 90
				// degrees (right). The radius is 97 - 30 = 67.
				Point mid = getPointOnCircle((drawWidth / 2) - 30, (6 - h) * 30);
				String str = users.getUser(h) + "(" + users.getQuota(h) + ")";
				Rectangle2D strBounds = g.getFont().getStringBounds(str, frc);
				// Centres the text horizontally; adding half the text height to the baseline
				// roughly centres it vertically.
				drawX = mid.x - (int) strBounds.getWidth() / 2;
				drawY = mid.y + (int) strBounds.getHeight() / 2;

				g.setColor(Color.black);
				// A black copy one pixel down and right acts as a shadow under the coloured label.
				g.drawString(str, drawX + 1, drawY + 1);

				g.setColor(users.getColor(h));
				g.drawString(str, drawX, drawY);
			}
		}
	}

	/**
	 * phi is in degrees: 0 points straight down (cos drives y, and screen y grows downward) and 90
	 * points right. Offsets are truncated to whole pixels.
	 */
	private Point getPointOnCircle(float r, float phi) {
		Point result = new Point();

		int midX = (int) x + (int) width / 2;
		int midY = (int) y + (int) height / 2;

		int offsetX = (int) (r * Math.sin(phi * (Math.PI / 180)));
		int offsetY = (int) (r * Math.cos(phi * (Math.PI / 180)));

		result.x = midX + offsetX;
		result.y = midY + offsetY;
		return result;
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		int midX = (int) x + (int) width / 2;
		int midY = (int) y + (int) height / 2;
		int offsetX = e.getMouseEvent().getX() - midX;
		int offsetY = e.getMouseEvent().getY() - midY;

		double r = Math.sqrt((offsetX * offsetX) + (offsetY * offsetY));
		// atan2 gives screen degrees with 0 to the right and -90 at the top. Adding 90 rotates the
		// top to 0 and adding 15 centres each 30-degree sector on its label. Adding 360 keeps the
		// sum positive before the modulo. For example, a click straight up gives -90 + 465 = 375,
		// and 375 % 360 = 15, which is index 0.
		double phi = (Math.toDegrees(Math.atan2(offsetY, offsetX)) + 465) % 360;

		int index = (int) (phi / 30);
		if (r < 50 || r > 100 || !users.canRate(index)) {
			// clicked the center or outside the ring, or the user has no quota left
			return;
		}
		
		// The rating is stored before the quota is used up, then the controller refresh and the
		// undo step follow.
		RatingInfo ratingInfo = new RatingInfo(hitElement);
		ratingInfo.addRating(point2add.x, point2add.y, users.getUser(index));
		users.userRated(index);

		Rating.getRatingInstance().getRatingController().refresh();
		this.hitElement.getModel().getMessageController().createUndoStep();

		Rating.getRatingInstance().getVisualsManager().getClockFaceLayer().removeLayerComponent(this);
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/**
	 * Removes the given popup from the clock-face layer and repaints, whether or not it is still
	 * shown.
	 */
	private class DeactivationTask extends TimerTask {
		private ClockFace clockFace;

		protected DeactivationTask(ClockFace clockFace) {
			this.clockFace = clockFace;
		}

		@Override
		public void run() {

			Rating.getRatingInstance().getVisualsManager().getClockFaceLayer().removeLayerComponent(clockFace);
			SeeMeContextFactory.getContext().getMainView().repaint();
		}

	}
}
