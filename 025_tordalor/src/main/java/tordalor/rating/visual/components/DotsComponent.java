package tordalor.rating.visual.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

import tordalor.rating.RatingInfo;
import tordalor.rating.multiuser.ClockFaceManager;

/**
 * Draws each rating of the element in the current voting as a dot where it was placed, in the
 * colour of the user who gave it. Older models kept the dot positions in an extension under this
 * class; RatingInfo imports them once.
 */
public class DotsComponent extends RatingVisualComponent {

	private static final long serialVersionUID = 1693860315648223391L;

	/**
	 * The dot positions as fractions of the element's width and height, and their colours; read
	 * in setRating, so painting takes them without touching the model.
	 */
	private final List<Point2D.Double> dots = new ArrayList<Point2D.Double>();
	private final List<Color> colors = new ArrayList<Color>();

	public DotsComponent(Element element) {
		super(element);
	}

	/**
	 * Reads the dots of the current voting from the element's rating info; the colour of a user
	 * comes from the clock face users, and a user not among them (the single user "default") is
	 * drawn in red.
	 */
	@Override
	public void setRating(int rating) {
		super.setRating(rating);
		// Both lists are refilled together so they stay the same length and index-aligned; paint
		// takes colors.get(i) for dots.get(i).
		dots.clear();
		colors.clear();
		RatingInfo info = RatingInfo.getRatingInfo(element);
		ClockFaceManager users = ClockFaceManager.getInstance(element.getModel());
		for (int i = 0; i < info.getRatingCount(); i++) {
			dots.add(info.getRatingLocation(i, RatingInfo.currentVotingIndex));
			// The user of each rating picks its colour.
			colors.add(users.getColor(info.getUser(i, RatingInfo.currentVotingIndex)));
		}
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// RatingInfo.pointSize is the dot radius in model units.
		int radius = (int) Math.round(trans.toView(RatingInfo.pointSize));
		for (int i = 0; i < dots.size(); i++) {
			Point2D.Double dot = dots.get(i);
			// The positions follow the element's current bounds, so dots move and scale with it.
			Point center = trans.toView(new Point2D.Double(element.getX() + element.getWidth() * dot.x,
					element.getY() + element.getHeight() * dot.y));
			g.setColor(colors.get(i));
			// Fill first, then the black outline on the same box, so the ring stays visible over
			// the fill.
			g.fillOval(center.x - radius, center.y - radius, 2 * radius, 2 * radius);
			g.setColor(Color.BLACK);
			g.drawOval(center.x - radius, center.y - radius, 2 * radius, 2 * radius);
		}
	}
}
