package tordalor.brainstorming;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.canvas.tools.Transformation;

/**
 * <p>
 * Object that {@link #paint(IBrainTableDataProvider, Transformation, Graphics2D)} the Braintable and can be {@link #transform(Transformation)}ed.
 * </p>
 * <p>
 * Draw the Braintable depending on the following Areas:
 * </p>
 * <ul>
 * <li>Header Area</li>
 * <li>State Area</li>
 * </ul>
 * <p>Calculates the card area of the braintable depending on these two areas.</p>
 **/
public interface IBrainTableLayout {

	/*
	 * Gets the Bounds, the Braintable owns.
	 */
	Rectangle2D getBrainTableBounds();

	/**
	 * When this method is called, the layout recalculates the brainTable and cardspaceBounds.
	 *
	 * @param brainTableBounds
	 */
	void setBrainTableBounds(Rectangle2D brainTableBounds);

	/**
	 * The card area is derived from the table bounds, minus the header and state areas.
	 */
	Rectangle2D getCardAreaBounds();

	Rectangle2D getHeadlineSpaceBounds();

	int getHeaderLinesCount();

	/**
	 * Each header line added or removed changes the header height and so the card area.
	 */
	Rectangle2D addLineToHeader();

	Rectangle2D removeLineFromHeader();

	Dimension2D getMinSize();

	IBrainTableLayout transform(Transformation transformation);

	double getBorderWidth();

	Rectangle2D getHeaderTextSpaceBounds();

	Rectangle2D getStateBounds();

	Dimension2D getCardCellSize();

	/**
	 * Paints the Braintable with BrainTableDataProvider
	 *
	 * @param dataprovider Provides the content and state to draw.
	 * @param trans        Transforms the Coordinates in the right order
	 * @param g2d
	 */
	void paint(IBrainTableDataProvider dataprovider, Transformation trans, Graphics2D g2d);

	/**
	 * Paints the Braintable without an explicit data provider.
	 *
	 * @param trans Transforms the Coordinates in the right order
	 * @param g2d
	 */
	void paint(Transformation trans, Graphics2D g2d);

	boolean isHeaderHit(Point2D point2D);

	/**
	 * Inverse of the layout: gives the table bounds needed to fit the given card area.
	 */
	Rectangle2D calculateBrainTableBoundsFromCardSpaceBounds(Rectangle2D cardSpaceBounds);

	/**
	 * Returns a layout of the same kind with the given bounds.
	 */
	IBrainTableLayout copy(Rectangle2D rectangle2D);

	public void addLayoutPlugIn(IBrainTableLayoutPlugIn plugin);
	public void removeLayoutPlugIn(IBrainTableLayoutPlugIn plugin);
	/**
	 * Only the plug-ins of the requested class are returned.
	 */
	public <T extends IBrainTableLayoutPlugIn> List<T> getBrainTableLayoutPlugIns(Class<T> layoutPlugInClass);
	public List<? extends IBrainTableLayoutPlugIn> getBrainTableLayoutPlugIns();

	public Transformation getTransformation();

	/**
	 * Layout extensions get the layout they are attached to through this setter.
	 */
	public interface IBrainTableLayoutPlugIn {
		public void setBrainTableLayout(IBrainTableLayout layout);
	}
}
