/*
 * Stacks the container's children in one column, each as wide as the container less a 5-pixel
 * margin on both sides, with 5 pixels between rows. The preferred width is the larger of the width
 * given to setWidth and the widest child plus 10. Constraints and add or remove notices are
 * ignored, so only the container's current children count.
 */
package seeme.gui.inspector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

public class InspectorPanelLayoutManager implements LayoutManager2 {
	/**
	 * Null until setWidth is called; preferredLayoutSize then starts from width 0.
	 */
	private Integer width;

	public void addLayoutComponent( String name, Component comp ) {
	}

	public void removeLayoutComponent( Component comp ) {
	}

	public Dimension preferredLayoutSize( Container parent ) {
		Dimension size = new Dimension( width != null ? width.intValue() : 0,
				0 );

		synchronized ( parent.getTreeLock() )
		{
			for ( Component component : parent.getComponents() )
			{
				Dimension componentSize = component.getPreferredSize();
				if ( componentSize == null )
				{
					componentSize = component.getMinimumSize();
				}
				// Example: width 300 and children of 250x40 and 320x60 give max(300, 260, 330) =
				// 330 wide and 45 + 65 = 110 high.
				size.width = Math.max( size.width, componentSize.width + 10 );
				size.height += componentSize.height + 5;
			}
		}

		return size;
	}

	public Dimension minimumLayoutSize( Container parent ) {
		Dimension size = new Dimension( 0, 0 );
		synchronized ( parent.getTreeLock() )
		{
			for ( Component component : parent.getComponents() )
			{
				Dimension componentSize = component.getMinimumSize();
				size.width = Math.max( size.width, componentSize.width + 10 );
				size.height += componentSize.height + 5;
			}
		}
		return size;
	}

	public void layoutContainer( Container parent ) {
		synchronized ( parent.getTreeLock() )
		{
			// Every child gets this same width and its own preferred height, so children 40 and 60
			// high sit at y 5 and y 50.
			int componentWidth = parent.getWidth() - 10;
			int y = 5;
			for ( Component component : parent.getComponents() )
			{
				int height = component.getPreferredSize().height;
				component.setLocation( 5, y );
				component.setSize( componentWidth, height );
				y += height + 5;
			}
		}
	}

	public void addLayoutComponent( Component comp, Object constraints ) {
	}

	public Dimension maximumLayoutSize( Container target ) {
		// make 10 times as wide as minimum
		Dimension minimumLayoutSize = minimumLayoutSize( target );
		// Only the width is scaled; the maximum height equals the minimum height.
		minimumLayoutSize.width = minimumLayoutSize.width * 10;
		return minimumLayoutSize;
	}

	public float getLayoutAlignmentX( Container target ) {
		return 0;
	}

	public float getLayoutAlignmentY( Container target ) {
		return 0;
	}

	public void invalidateLayout( Container target ) {
	}

	public void setWidth( int width ) {
		this.width = width;
	}

}
