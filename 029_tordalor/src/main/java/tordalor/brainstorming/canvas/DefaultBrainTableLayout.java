/*
 * Computes the geometry of a brain table from one bounds rectangle and paints it. The header
 * height is the header line count times a fixed line height, and the card area, state mark and
 * header text space are derived from the bounds on each call, so changing the bounds or the line
 * count moves all of them at once. A layout is mutable: transform and copy return new layouts with
 * the same line count, while layout plug-ins register on one instance and are told which layout
 * they belong to.
 */
package tordalor.brainstorming.canvas;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.privinia.brainstorming.IBrainstormingTopic;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.DoubleDimension2D;

import tordalor.brainstorming.BrainstormingSettings;
import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTablePaintHelper;
import tordalor.brainstorming.controller.SeeMeBrainstormingConstants;
import tordalor.brainstorming.util.PaintHelper;

/**
 * Layout of a brain table: a header of some text lines on top (with the state mark at its right
 * end) and the card area below it, all inside a thin border. Colours and card size come from the
 * plug-in's settings.
 */
public class DefaultBrainTableLayout implements IBrainTableLayout {

	private final BrainstormingSettings settings;

	private final IBrainTablePaintHelper paintHelper;

	/**
	 * Null until set; while it is null, getCardAreaBounds returns null, paint draws nothing and
	 * isHeaderHit answers false.
	 */
	private Rectangle2D brainTableBounds;

	/**
	 * The only mutable part of the header geometry, changed by addLineToHeader and
	 * removeLineFromHeader.
	 */
	private int headerLines = SeeMeBrainstormingConstants.DEFAULT_BRAINTABLE_HEADER_LINES;

	private final double headerLineHeight = SeeMeBrainstormingConstants.DEFAULT_BRAINTABLE_HEADER_LINE_HEIGHT;

	private final double headerPadding = SeeMeBrainstormingConstants.DEFAULT_BRAINTABLE_HEADER_LINE_PADDING;

	private final double borderWidth = SeeMeBrainstormingConstants.DEFAULT_BRAINTABLE_BORDER_WIDTH;

	private Transformation transformation = Transformation.IDENTITY;

	private final List<IBrainTableLayoutPlugIn> plugIns = new ArrayList<IBrainTableLayoutPlugIn>();

	public DefaultBrainTableLayout(BrainstormingSettings settings, IBrainTablePaintHelper paintHelper) {
		this.settings = settings;
		this.paintHelper = paintHelper;
	}

	@Override
	public Rectangle2D getBrainTableBounds() {
		return brainTableBounds;
	}

	/**
	 * Keeps a copy, so later changes of the given rectangle do not change the layout.
	 */
	@Override
	public void setBrainTableBounds(Rectangle2D brainTableBounds) {
		this.brainTableBounds = brainTableBounds == null ? null : (Rectangle2D) brainTableBounds.clone();
	}

	private double getHeaderHeight() {
		return headerLines * headerLineHeight;
	}

	@Override
	public Rectangle2D getCardAreaBounds() {
		Rectangle2D b = brainTableBounds;
		if (b == null) {
			return null;
		}
		// The area is inset by the border on the left, right and bottom, but at the top it starts
		// right under the header. For example, with 2 header lines of height 20 and border 2, a
		// table at (0,0,200,150) gives (2,40,196,108). Width and height are clamped at zero for
		// tables smaller than header plus border.
		double h = getHeaderHeight();
		return new Rectangle2D.Double(b.getX() + borderWidth, b.getY() + h, Math.max(0, b.getWidth() - 2 * borderWidth),
				Math.max(0, b.getHeight() - h - borderWidth));
	}

	@Override
	public Rectangle2D getHeadlineSpaceBounds() {
		Rectangle2D b = brainTableBounds;
		return new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), Math.min(getHeaderHeight(), b.getHeight()));
	}

	/**
	 * The state mark is a square of one header line at the right end of the header.
	 */
	@Override
	public Rectangle2D getStateBounds() {
		Rectangle2D header = getHeadlineSpaceBounds();
		// Clamped to the header height, so the square never exceeds a header cut short by small
		// bounds.
		double size = Math.min(headerLineHeight, header.getHeight());
		return new Rectangle2D.Double(header.getMaxX() - size, header.getY(), size, size);
	}

	/**
	 * The header without the state mark, minus the padding on every side.
	 */
	@Override
	public Rectangle2D getHeaderTextSpaceBounds() {
		Rectangle2D header = getHeadlineSpaceBounds();
		double stateWidth = getStateBounds().getWidth();
		// For example, a 200 by 40 header with a 20 wide state mark and padding 3 gives (x+3, y+3,
		// 174, 34).
		return new Rectangle2D.Double(header.getX() + headerPadding, header.getY() + headerPadding,
				Math.max(0, header.getWidth() - stateWidth - 2 * headerPadding),
				Math.max(0, header.getHeight() - 2 * headerPadding));
	}

	@Override
	public int getHeaderLinesCount() {
		return headerLines;
	}

	@Override
	public Rectangle2D addLineToHeader() {
		// The table bounds stay the same, so the returned card area starts one line lower and is
		// one line height shorter.
		headerLines++;
		return getCardAreaBounds();
	}

	/**
	 * The header keeps at least one line.
	 */
	@Override
	public Rectangle2D removeLineFromHeader() {
		if (headerLines > 1) {
			headerLines--;
		}
		return getCardAreaBounds();
	}

	/**
	 * Room for the header and one card cell with the card stack below it.
	 */
	@Override
	public Dimension2D getMinSize() {
		Dimension2D cell = getCardCellSize();
		return new DoubleDimension2D(cell.getWidth() + 2 * borderWidth, getHeaderHeight() + cell.getHeight() + 20
				+ borderWidth);
	}

	@Override
	public IBrainTableLayout transform(Transformation transformation) {
		// The copy keeps the current bounds and this layout's transformation is left unchanged;
		// plug-ins do not carry over.
		DefaultBrainTableLayout result = (DefaultBrainTableLayout) copy(null);
		result.transformation = transformation;
		return result;
	}

	@Override
	public Transformation getTransformation() {
		return transformation;
	}

	@Override
	public double getBorderWidth() {
		return borderWidth;
	}

	@Override
	public Dimension2D getCardCellSize() {
		return PaintHelper.getCardCellSize();
	}

	@Override
	public boolean isHeaderHit(Point2D point) {
		// The bounds are checked first because getHeadlineSpaceBounds reads them directly.
		return brainTableBounds != null && getHeadlineSpaceBounds().contains(point);
	}

	@Override
	public Rectangle2D calculateBrainTableBoundsFromCardSpaceBounds(Rectangle2D cardSpaceBounds) {
		// Inverse of getCardAreaBounds for the current line count: the card area (2,40,196,108)
		// from the example there gives back (0,0,200,150). Adding a header line changes the result
		// for the same input.
		double h = getHeaderHeight();
		return new Rectangle2D.Double(cardSpaceBounds.getX() - borderWidth, cardSpaceBounds.getY() - h,
				cardSpaceBounds.getWidth() + 2 * borderWidth, cardSpaceBounds.getHeight() + h + borderWidth);
	}

	/**
	 * A layout with the same settings and header; <code>null</code> keeps the current bounds. Layout
	 * plug-ins are not copied.
	 */
	@Override
	public IBrainTableLayout copy(Rectangle2D bounds) {
		DefaultBrainTableLayout result = new DefaultBrainTableLayout(settings, paintHelper);
		result.headerLines = headerLines;
		result.transformation = transformation;
		// setBrainTableBounds clones the rectangle, so the copy never shares a bounds object with
		// this layout.
		result.setBrainTableBounds(bounds != null ? bounds : brainTableBounds);
		return result;
	}

	@Override
	public void addLayoutPlugIn(IBrainTableLayoutPlugIn plugin) {
		// A plug-in already present, as judged by equals, is ignored, so it is told its layout
		// only when it is actually added.
		if (!plugIns.contains(plugin)) {
			plugIns.add(plugin);
			plugin.setBrainTableLayout(this);
		}
	}

	@Override
	public void removeLayoutPlugIn(IBrainTableLayoutPlugIn plugin) {
		plugIns.remove(plugin);
	}

	@Override
	public <T extends IBrainTableLayoutPlugIn> List<T> getBrainTableLayoutPlugIns(Class<T> layoutPlugInClass) {
		// A new list on each call, holding the plug-ins that are instances of the class, in the
		// order they were added.
		List<T> result = new ArrayList<T>();
		for (IBrainTableLayoutPlugIn plugIn : plugIns) {
			if (layoutPlugInClass.isInstance(plugIn)) {
				result.add(layoutPlugInClass.cast(plugIn));
			}
		}
		return result;
	}

	@Override
	public List<? extends IBrainTableLayoutPlugIn> getBrainTableLayoutPlugIns() {
		// A read-only view: it reflects later additions and removals but cannot be changed through
		// it.
		return Collections.unmodifiableList(plugIns);
	}

	@Override
	public void paint(Transformation trans, Graphics2D g2d) {
		paint(IBrainTableDataProvider.NULL_BRAINTABLE_DATAPROVIDER, trans, g2d);
	}

	/**
	 * Previews and dragged tables are painted half transparent.
	 */
	@Override
	public void paint(IBrainTableDataProvider dataProvider, Transformation trans, Graphics2D g2d) {
		if (brainTableBounds == null) {
			return;
		}
		// Works on a copy of the graphics, so the composite, paint and stroke set here do not
		// reach the caller's graphics; the copy is disposed at the end.
		Graphics2D g = (Graphics2D) g2d.create();
		if (dataProvider.isPreview() || dataProvider.isDragged()) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		}

		// Painting order matters: the header and card area fills come first, then the grid and
		// state mark on top of them, then the border and separator, and the topic text last so
		// nothing covers it.
		Rectangle header = trans.toView(getHeadlineSpaceBounds());
		g.setPaint(new GradientPaint(header.x, header.y, settings.getBrainTableColor1(), header.x, header.y
				+ header.height, settings.getBrainTableColor2()));
		g.fillRect(header.x, header.y, header.width, header.height);

		Rectangle cardArea = trans.toView(getCardAreaBounds());
		g.setColor(settings.getCardAreaColor());
		g.fillRect(cardArea.x, cardArea.y, cardArea.width, cardArea.height);

		if (dataProvider.drawCellGrid()) {
			paintCellGrid(g, trans);
		}

		IBrainstormingTopic.TopicState state = dataProvider.getState();
		if (state != null) {
			Rectangle stateMark = trans.toView(getStateBounds());
			// A circle of half the mark's width, centred in it: for a 20 pixel mark, d is 10 and
			// the circle starts 5 pixels in. Only ACTIVE is green; any other non-null state is
			// gray.
			int d = stateMark.width / 2;
			g.setColor(state == IBrainstormingTopic.TopicState.ACTIVE ? new Color(0, 160, 0) : Color.GRAY);
			g.fillOval(stateMark.x + d / 2, stateMark.y + d / 2, d, d);
		}

		Rectangle table = trans.toView(brainTableBounds);
		g.setColor(dataProvider.isSelected() ? settings.getSelectedBorderColor() : settings.getBorderColor());
		// The border is at least one pixel wide in view coordinates and twice as wide when the
		// table is selected.
		g.setStroke(new BasicStroke((float) Math.max(1, trans.toView(borderWidth)) * (dataProvider.isSelected() ? 2 : 1)));
		g.drawRect(table.x, table.y, table.width, table.height);
		g.drawLine(header.x, header.y + header.height, header.x + header.width, header.y + header.height);

		String text = dataProvider.getTopicText();
		if (text != null && !text.isEmpty()) {
			paintHelper.drawHeadlineText(g, getHeaderTextSpaceBounds(), text, trans);
		}
		g.dispose();
	}

	private void paintCellGrid(Graphics2D g, Transformation trans) {
		Rectangle2D area = getCardAreaBounds();
		Dimension2D cell = getCardCellSize();
		g.setColor(settings.getBorderColor());
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 2f, 4f }, 0f));
		// Dashed lines (2 on, 4 off) start one cell in from the area's edge and stop before its
		// far edge, so only inner lines are drawn. An area 300 wide with cells 100 wide gets lines
		// at 100 and 200 past its left side.
		for (double x = area.getMinX() + cell.getWidth(); x < area.getMaxX(); x += cell.getWidth()) {
			g.drawLine((int) trans.toViewX(x), (int) trans.toViewY(area.getMinY()), (int) trans.toViewX(x),
					(int) trans.toViewY(area.getMaxY()));
		}
		for (double y = area.getMinY() + cell.getHeight(); y < area.getMaxY(); y += cell.getHeight()) {
			g.drawLine((int) trans.toViewX(area.getMinX()), (int) trans.toViewY(y), (int) trans.toViewX(area.getMaxX()),
					(int) trans.toViewY(y));
		}
	}
}
