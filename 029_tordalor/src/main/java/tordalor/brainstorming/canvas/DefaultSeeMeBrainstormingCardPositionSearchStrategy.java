package tordalor.brainstorming.canvas;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.brainstorming.impl.CardElementTypes;

/**
 * Finds the next free cell for a card in a search area, from top to bottom and left to right: first
 * on the grid of cells from the area's top-left corner, then next to the cards already there. A cell is free when
 * it lies wholly inside the area and no visible card element of the model overlaps it. Elements that enclose the whole area (such as the element a
 * brain table lies on) are no obstacles.
 */
public class DefaultSeeMeBrainstormingCardPositionSearchStrategy {

	private final Shape searchArea;

	private final List<Rectangle2D> obstacles = new LinkedList<Rectangle2D>();

	private DefaultSeeMeBrainstormingCardPositionSearchStrategy(Shape searchArea, Model model) {
		this.searchArea = searchArea;
		// Obstacles are gathered once, here. Elements added to the model later are not seen, so
		// after placing a card, make a new finder to get the next cell.
		Rectangle2D areaBounds = searchArea.getBounds2D();
		for (Element element : model.getAllVisibleElements()) {
			if (!CardElementTypes.isCardElement(element)) {
				continue;
			}
			Rectangle2D bounds = element.getBounds();
			// An element enclosing the whole area would overlap every cell and leave none free. An
			// element outside the area's bounds can never overlap a cell.
			if (bounds.contains(areaBounds) || !bounds.intersects(areaBounds)) {
				continue;
			}
			obstacles.add(bounds);
		}
	}

	/**
	 * Finder for a brain table drawn on the canvas of the model.
	 */
	public static DefaultSeeMeBrainstormingCardPositionSearchStrategy createCanvasPlaceFinder(Shape searchArea,
			Model model) {
		return new DefaultSeeMeBrainstormingCardPositionSearchStrategy(searchArea, model);
	}

	/**
	 * Finder for a brain table on the element; the element itself is no obstacle.
	 */
	public static DefaultSeeMeBrainstormingCardPositionSearchStrategy createElementPlaceFinder(Shape searchArea,
			Element element) {
		return new DefaultSeeMeBrainstormingCardPositionSearchStrategy(searchArea, element.getModel());
	}

	/**
	 * @return the top-left corner of the first free cell of the given size, or <code>null</code>
	 *         when there is none
	 */
	public Point2D getNextCardPosition(Dimension2D cellSize) {
		Rectangle2D area = searchArea.getBounds2D();
		double w = cellSize.getWidth();
		double h = cellSize.getHeight();
		// A zero or negative step would never move the loops past the area's edge.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// first the grid of cells from the area's top-left corner
		for (double y = area.getMinY(); y + h <= area.getMaxY(); y += h) {
			for (double x = area.getMinX(); x + w <= area.getMaxX(); x += w) {
				Rectangle2D cell = new Rectangle2D.Double(x, y, w, h);
				if (isFree(cell)) {
					return new Point2D.Double(x, y);
				}
			}
		}
		// then the places right of and below the cards that lie off that grid
		TreeSet<Double> xs = new TreeSet<Double>();
		TreeSet<Double> ys = new TreeSet<Double>();
		xs.add(area.getMinX());
		ys.add(area.getMinY());
		for (Rectangle2D obstacle : obstacles) {
			xs.add(obstacle.getMaxX());
			ys.add(obstacle.getMaxY());
		}
		for (double y : ys) {
			for (double x : xs) {
				Rectangle2D cell = new Rectangle2D.Double(x, y, w, h);
				if (isFree(cell)) {
					return new Point2D.Double(x, y);
				}
			}
		}
		return null;
	}

	private boolean isFree(Rectangle2D cell) {
		// The cell must lie wholly inside the shape, not just inside its bounding box.
		if (!searchArea.contains(cell)) {
			return false;
		}
		for (Rectangle2D obstacle : obstacles) {
			// Rectangle2D.intersects needs the interiors to overlap. A cell that only touches an
			// obstacle's edge is free, which is why a candidate may start exactly at an obstacle's
			// max x or y.
			if (obstacle.intersects(cell)) {
				return false;
			}
		}
		return true;
	}
}
