package seeme.gui.snap;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Comparator;

public interface SnapComponent {
  public static final Comparator<SnapComponent> ATTRACTION_COMPARATOR = new Comparator<SnapComponent> () {
    public int compare (SnapComponent o1, SnapComponent o2)
    {
      // Sorts by descending attraction, so the most attractive component comes first; the int
      // subtraction can overflow for values of opposite sign near the int limits.
      return o2.getAttraction() - o1.getAttraction();
    }
  };
  
  /**
   * Indicates that this SnapComponent should be used for this specified point.
   * Normally this method indicates wether the snapcomponent is within the
   * snapping-range of the specified point. In some cases like in the context
   * of the {@link SnapRay} it might even be interesting to use the
   * SnapComponent if not within the range - for example to project a given
   * point onto the SnapRay.
   * @param p snap the given point to this SnapComponent?
   * @return true if this component should snap the given point
   */
  public boolean snap (Point2D p);
  /**
   * Returns the point that p snaps to on this component; implementations may return null when
   * there is no such point.
   */
  public Point2D getPoint (Point2D p);
  
  /**
   * Gets the attractiveness for snapping. The values
   * of the attractions of different SnapComponents
   * (might) not be comparable, depending on their type.
   * @return attraction of this component
   */
  public int getAttraction ();
  /**
   * Area this component covers, used as a coarse region for snapping.
   */
  public abstract Rectangle2D getBounds ();
}
