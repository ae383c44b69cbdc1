/*
 * Paints a model Element, scaled to fit, into a square Swing icon of a fixed pixel size; the
 * constructor requires a non-negative size and a non-null element. Each paint builds a fresh
 * Transformation with a zoom that fits the element into the square and an origin set from the
 * element's position and the paint position. The element then draws itself using the view profile
 * taken from the global SeeMe context.
 */
package seeme.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.Icon;

import org.apache.commons.lang.Validate;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

/**
 * Element icon renderer.<br>
 */
public class ElementIcon
	implements Icon {

	public final static int BORDER = 1;
	
	protected final int itsSize;

	protected final Element itsElement;
	
	public ElementIcon(final Element aElement,
			                final int aSize) {
		super();
		
		Validate.isTrue(aSize >= 0, "Size must be equals or greater than 0.");
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		
		itsElement = aElement;
		
		itsSize = aSize;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight() {
		return itsSize;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public int getIconWidth() {
		return itsSize;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public void paintIcon(final Component c,
			                   final Graphics g,
			                   final int x,
			                   final int y) {
		final Transformation transformation = new Transformation();
		
		// Two pixels come off the size here and one is added to the origin below, which leaves a
		// one-pixel margin on each side. For example, size 18 and width 8 give a zoom of 2, and
		// Math.max turns a negative quotient into 0.
		final double zx = Math.max(0, (itsSize - 2) / itsElement.getWidth() );
		final double jy = Math.max(0, (itsSize - 2) / itsElement.getHeight() );
		
		transformation.setZoom(zx, jy);
		transformation.setOrigin(new Point2D.Double(
				itsElement.getX() - x + 1, itsElement.getY() - y + 1) );
		
		itsElement.draw(transformation, (Graphics2D)g, getProfile() );
	}
	
	protected IProfile getProfile() {
		return getProfileManager().getViewProfile();
	}
	
	protected IProfileManager getProfileManager() {
		return SeeMeContextFactory.getContext().getProfileManager();
	}
}
