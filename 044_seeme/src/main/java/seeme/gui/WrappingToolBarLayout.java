/*
 * Lays out the container's visible children left to right in rows of one common height, starting a
 * new row when the next child would pass the container's inner width. The resulting size is
 * reported as the preferred, minimum and maximum size. Every add, remove and invalidate call
 * clears the valid flag, and containerSize then places the children and caches the size. A pass
 * with preferred sizes marks that cache valid, so later calls of any kind return it without moving
 * anything until the next invalidation. All of the work happens under the AWT tree lock.
 */
package seeme.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WrappingToolBarLayout implements LayoutManager2 {
	private static final Logger LOGGER = LoggerFactory.getLogger(WrappingToolBarLayout.class);
	/**
	 * Fixed row height; when null, the tallest child size of the current pass is used instead.
	 */
	private Integer height = null;
	/**
	 * Horizontal gap before each child and vertical gap between rows; nothing in this class
	 * changes them from zero.
	 */
	private Dimension gaps = new Dimension(0, 0);
	/**
	 * Size computed by the last full pass, returned directly while valid is true.
	 */
	private Dimension size = new Dimension();
	private boolean valid = false;

	public enum WrapDirection {
		TOP, BOTTOM
	}
	private WrapDirection wrapDirection = WrapDirection.BOTTOM;
	
	public WrappingToolBarLayout() {}
	
	public WrappingToolBarLayout(int height) {
		this.height = height;
	}
	
	public WrappingToolBarLayout(WrapDirection direction) {
		this.wrapDirection = direction;
	}
	
	public WrappingToolBarLayout(int height, WrapDirection direction) {
		this.wrapDirection = direction;
		this.height = height;
	}
	
	@Override
	public void addLayoutComponent(Component cmpnt, Object o) {
		LOGGER.debug("Added COmponent: {}", cmpnt.getName());
		valid = false;
	}

	@Override
	public Dimension maximumLayoutSize(Container cntnr) {
		return containerSize(cntnr, false);
	}

	@Override
	public float getLayoutAlignmentX(Container cntnr) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container cntnr) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container cntnr) {
		LOGGER.debug("Invalidate");
		valid = false;
	}

	@Override
	public void addLayoutComponent(String string, Component cmpnt) {
		LOGGER.debug("Added Component: {}, {}", cmpnt.getName(), string);
		valid = false;
	}

	@Override
	public void removeLayoutComponent(Component cmpnt) {
		LOGGER.debug("Removed Component: {}", cmpnt.getName());
		valid = false;
	}

	@Override
	public Dimension preferredLayoutSize(Container cntnr) {
		return containerSize(cntnr, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container cntnr) {
		return containerSize(cntnr, false);
	}

	@Override
	public void layoutContainer(Container cntnr) {
		containerSize(cntnr, true);
	}

	protected Dimension containerSize(Container cntnr, boolean preferred) {
		synchronized (cntnr.getTreeLock()) {
			LOGGER.debug("cntr.size = {}", cntnr.getSize());
			if (valid) {
				LOGGER.debug("return valid size = {}", size);
				return size;
			}
			
			Insets insets = cntnr.getInsets();
			Dimension cntnrSize = cntnr.getSize();
			int x = 0;
			int y = 0;
			// Heights come from all children, including invisible ones, so a hidden tall child
			// still sets the row height.
			int h = height != null ? height : getMaxHeight(cntnr, preferred);
			int w = (cntnrSize != null) ? (cntnrSize.width - insets.left - insets.right) : Integer.MAX_VALUE;
				
			for (Component c : cntnr.getComponents()) {
				LOGGER.debug("layouting {}", c);
				if (c.isVisible()) {
					Dimension cs = (preferred) ? c.getPreferredSize() : c.getMinimumSize();
					int nx = 0;				
					// wrap to the next row when the component does not fit
					if (gaps.width + cs.width + x > w) {
						x = 0;
						y += h + gaps.height;
					} else {
						nx = x;
					}
					x += cs.width + gaps.width;
					// Every child takes the row height, while its width stays the one it asked
					// for.
					cs.height = h;
					c.setSize(cs);
					c.setLocation(nx, y);
					
					LOGGER.debug("size = {}", c.getSize());
					LOGGER.debug("loc = {}", c.getLocation());
				} else {
					LOGGER.debug("skipped due to not visible");
				}
			}
			// The reported width is the container's current width, so only the height grows with
			// the number of rows.
			size = new Dimension(w + insets.left + insets.right, y + h + insets.top + insets.bottom);
			// Only preferred passes are cached; minimum-size results are recomputed on each call.
			valid = preferred;
			LOGGER.debug("return new size = {}", size);
			return size;
		}
	}

	private Integer getMaxHeight(Container cntnr, boolean preferred) {
		int h = 0;
		for (Component c : cntnr.getComponents()) {
			Dimension s = (preferred) ? c.getPreferredSize() : c.getMinimumSize();
			h = Math.max(h, s.height);
		}
		return h;
	}
}
