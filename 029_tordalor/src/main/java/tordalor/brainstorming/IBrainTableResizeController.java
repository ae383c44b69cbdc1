/*
 * Resizes a brain table through one of eight handles, tracks which handle is hovered, and exposes
 * the handle size, the layout and a bounds setter.
 */
package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;
import java.util.EnumSet;
import java.util.Set;

public interface IBrainTableResizeController {

	void resize(ResizeHandle resizeDirection);

	void resizeHandleHovered(ResizeHandle resizeHandle);

	int getResizeHandleSize();

	IBrainTableLayout getBrainTableLayout();

	void setBrainTableBounds(Rectangle2D rectangle2D);

	/**
	 * Each handle carries an int cursor value, and opposite handles share one; for example, NORTH
	 * and SOUTH both hold 3.
	 */
	enum ResizeHandle {
		NORTH(3),
		NORTHEAST(4),
		EAST(2),
		SOUTHEAST(5),
		SOUTH(3),
		SOUTHWEST(4),
		WEST(2),
		NORTHWEST(5),;

		private int cursor;

		private ResizeHandle(int cursor) {
			this.cursor = cursor;
		}

		public int getCursor() {
			return cursor;
		}

		/**
		 * True for every handle except EAST and WEST, while isHorizontalResize is true for every
		 * handle except NORTH and SOUTH. A corner such as SOUTHEAST therefore reports both. Each
		 * call builds a fresh EnumSet.
		 */
		public boolean isVerticalResize() {
			Set<ResizeHandle> verticalHandles = EnumSet.of(NORTH, NORTHEAST, SOUTHEAST, SOUTH, SOUTHWEST, NORTHWEST);
			return verticalHandles.contains(this);
		}

		public boolean isHorizontalResize() {
			Set<ResizeHandle> horizontalHandles = EnumSet.of(NORTHEAST, EAST, SOUTHEAST, SOUTHWEST, WEST, NORTHWEST);
			return horizontalHandles.contains(this);
		}

	}
}
