/*
 * A fixed point that snaps any point lying strictly closer than its range, always snapping it onto
 * itself. It also carries an attraction that ranks competing components and decides whether one
 * snap point absorbs another.
 */
package seeme.gui.snap;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.commons.geo.GraphicUtilities;

public class SnapPoint extends Point2D.Double implements SnapComponent {
  private static final long serialVersionUID = 398159978841369212L;
  private int               attraction;
  private double            range;
  private Rectangle2D       bounds;
  
  public SnapPoint (Point2D p)
  {
    this (p, .1d);
  }
  
  public SnapPoint (Point2D p, double range)
  {
    this (p, range, 1);
  }
  
  public SnapPoint (Point2D p, double range, int attraction)
  {
    super (p.getX(), p.getY());
    this.range = Math.abs(range);
    this.attraction = Math.abs(attraction);
    // Range and attraction are stored as absolute values. The bounds are computed only here, so a
    // later setRange leaves them unchanged. Example: range 4 gives r = 3, which makes a 6 by 6 box
    // centred on the point.
    double r = Math.ceil (this.range / 2d) + 1d; 
    this.bounds = new Rectangle2D.Double (
        p.getX() - r, p.getY() - r, this.range + 2, this.range + 2); 
  }
  
  /**
   * True only if sp lies within this point's range and this point's attraction is at least as
   * large. So two points within each other's range and with equal attraction each absorb the
   * other.
   */
  public boolean absorbs (SnapPoint sp)
  {
    if (!this.snap (sp))
      return false;
    
    return this.attraction >= sp.attraction;
  }
  
  public boolean snap (Point2D p)
  {
    return GraphicUtilities.pointDistance (this, p) < this.range; 
  }
  
  public Point2D getPoint (Point2D p)
  {
    return this;
  }

  public void setAttraction (int attraction)
  {
    this.attraction = attraction;
  }

  public int getAttraction ()
  {
    return this.attraction;
  }

  public double getRange ()
  {
    return this.range;
  }

  public void setRange (double range)
  {
    this.range = range;
  }

  @Override
  public Rectangle2D getBounds () 
  {
    return this.bounds.getBounds();
  }
}
