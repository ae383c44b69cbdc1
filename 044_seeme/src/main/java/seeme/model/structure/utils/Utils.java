package seeme.model.structure.utils;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.IntersectionPoint;
import seeme.model.structure.Model;
import seeme.model.structure.RelationPoint;

/**
 * Eckpunkte des Koordinatensystems sind menschlich: Oben links ist 0/0.
 * 
 * Grundannahme ist, daß alle Modellelemente rechteckig sind. Deshalb sind alle Methoden in diesem Bereich nur
 * für rechteckige Elemente oder ähnliches geeignet. Bei einem Verzicht auf diese Annahme kann als Ergebnis unerwartetes
 * und falsches oder gar null zurückgegeben werden.
 */
public class Utils
{

   private final static Logger LOGGER = Logger.getLogger(Utils.class);

   /**
    *Testet ob ein gegebener Punkt auf den Rand oder ins Innere des übergebenen Elements liegt.
    *
    * @param element
    * @param p, ein Punkt
    * @return true, wenn der Punkt auf der Oberkante oder Unterkante des Gesamtrechtecks, am linken oder rechten Rand
    * oder irgendwo dazwischen liegt.
    */
   public static boolean contains(Element element, Point2D.Double p)
   {
      // A point exactly on an edge counts as inside, because each test rejects only strictly
      // outside coordinates; no tolerance is applied.
      if (p.getX() < element.getX()) return false;
      if (element.getX() + element.getWidth() < p.getX()) return false;
      if (p.getY() < element.getY()) return false;
      if (element.getY() + element.getHeight() < p.getY()) return false;
      return true;
   }

   /**
    * For an AnchorPoint the position on its parent is projected, not its own x/y, so the result
    * follows the anchor's place on the parent element.
    */
   public static Point2D.Double getClosestPointOnBorder(Element element, RelationPoint rp)
   {
      Point2D.Double point = null;
      if (rp instanceof AnchorPoint)
      {
         AnchorPoint ap = (AnchorPoint) rp;
         point = new Point2D.Double(ap.getXOnParent(), ap.getYOnParent());
      }
      else
      {
         point = new Point2D.Double(rp.getX(), rp.getY());
      }
      Point2D.Double closest = getClosestPointOnRectangle(element.getBounds(), point);
      return closest;
   }

   /**
    * Liefert den Punkt auf dem Rand des Elements element, der dem Punkt point am naechsten liegt.
    * @param element
    * @param point
    * @return den Punkt auf dem Rand des Elements, der point am naechsten liegt.
    */
   private static Point2D.Double getClosestPointOnBorder(Element element, Point2D.Double point)
   {
      return getClosestPointOnRectangle(element.getBounds(), point);
   }

   /**
    * Liefert den Punkt auf dem Rand des Rechtecks rectangle, der dem Punkt point am naechsten liegt.
    * @param rectangle
    * @param point
    * @return den naechsten Randpunkt oder null, wenn keine Seite bestimmt werden konnte.
    */
   private static Point2D.Double getClosestPointOnRectangle(Rectangle2D.Double rectangle, Point2D.Double point)
   {
      // The side is chosen first by distance to each side's segment, then the point is
      // clamped onto that side's segment.
      Direction direction = getDirectionWithMinDistanceToPoint(rectangle, point);
      Point2D.Double closest = null;
      if (direction != null)
      {
         Line2D.Double line = getLine(rectangle, direction);
         closest = getClosestPointOnStretch(line, point);
      }
      else
      {
         // Callers receive null here and must handle it.
         LOGGER.error("Fehler in seeme.model.structure.utils.Utils.getClosestPointOnRectangle(): direction == null");
      }
      return closest;
   }

   /**
    * Liefert den dem Punkt point naechsten Punkt auf der Strecke line.
    * 
    * @param line
    * @param point
    * @return den Punkt, der den geringsten Abstand zu point hat.
    */
   private static Point2D.Double getClosestPointOnStretch(Line2D.Double line, Point2D.Double point)
   {
      return getClosestPointOnStretch((Point2D.Double) line.getP1(), (Point2D.Double) line.getP2(), point);
   }

   /**
    * Liefert den dem Punkt point naechsten Punkt auf der Strecke von p1 nach p2.
    * @param p1
    * @param p2
    * @param point
    * @return den Punkt, der den geringsten Abstand zu point hat.
    */
   private static Point2D.Double getClosestPointOnStretch(Point2D.Double p1, Point2D.Double p2, Point2D.Double point)
   {
      Point2D.Double closest;

      // Eine waagrechte oder senkrechte oder schraege Strecke
      // oder eine Strecke, die nur aus einem Punkt besteht:
      if (p1.getX() == p2.getX() && p1.getY() == p2.getY())
      {
         // Die Strecke besteht aus nur einem Punkt:
         closest = new Point2D.Double(p1.getX(), p1.getY());
      }
      else
      {
         // Lotfusspunkt von point auf der Geraden durch p1 und p2:
         closest = Utils.getOrthogonalIntersection(new Line2D.Double(p1, p2), point);

         // Maximum bzw. Minimum der Strecke:
         Point2D.Double upperP, lowerP;
         // The segment ends are ordered by y only; clamping below relies on the segment being
         // axis-parallel, as every rectangle side is.
         if (p1.getY() < p2.getY())
         {
            upperP = p1;
            lowerP = p2;
         }
         else
         {
            upperP = p2;
            lowerP = p1;
         }

         // Der Schnittpunkt der Strecken liegt oberhalb oder unterhalb der Strecke?
         if (closest.getY() < upperP.getY())
         {
            // Clamp to the segment's y range, for example a foot at y=-3 on a side from y=0 to
            // y=10 becomes y=0.
            closest.y = upperP.getY();
         }
         else if (lowerP.getY() < closest.getY())
         {
            closest.y = lowerP.getY();
         }

         // Der Schnittpunkt der Strecken liegt links oder rechts der anderen Strecke?
         if (upperP.getX() < closest.getX())
         {
            closest.x = upperP.getX();
         }
         else if (closest.getX() < lowerP.getX())
         {
            closest.x = lowerP.getX();
         }
      }
      return closest;
   }

   private static Direction getDirectionWithMinDistanceToPoint(Rectangle2D.Double rectangle, Point2D.Double point)
   {
      // Indices 0 to 3 map to WEST, NORTH, EAST, SOUTH, and this order must match getDistances.
      double[] distances = getDistances(point, rectangle);
      Direction direction = null;
      // On ties the last minimal index wins (getIndexOfMin uses <=), so a corner point equally
      // close to west and south resolves to SOUTH.
      switch (getIndexOfMin(distances))
      {
         case 0 :
         {
            direction = Direction.WEST;
            break;
         }
         case 1 :
         {
            direction = Direction.NORTH;
            break;
         }
         case 2 :
         {
            direction = Direction.EAST;
            break;
         }
         case 3 :
         {
            direction = Direction.SOUTH;
            break;
         }
         default :
         {
            LOGGER.error("Utils.getDirectionWithMinimalDistanceToBorder(..): Fehler.");
            break;
         }
      }
      return direction;
   }

   public static Direction getDirectionWithMinDistanceToPoint(Element element, Point2D.Double point)
   {
      return getDirectionWithMinDistanceToPoint(element.getBounds(), point);
   }

   /**
    * Liefert ein Array mit den Abstaenden von point zu den Seiten des Rechtecks.
    * Die Seiten werden in der Reihenfolge West, Nord, Ost, Sued von 0 an aufsteigend
    * indiziert.
    * @param point
    * @param rectangle
    * @return ein Array der Groeße vier, auf dessen Positionen der Abstand zur entsprechenden
    * Seite des Rechtecks steht.
    */
   private static double[] getDistances(Point2D.Double point, Rectangle2D.Double rectangle)
   {
      // Jedes Array wird mit dem Wert null initialisiert:
      double[] distances = { 0, 0, 0, 0 };

      // Aliasnamen:
      double x2 = point.getX();
      double y2 = point.getY();

      // ptSegDist measures to the side's segment, so a point beyond a side's end gets its distance
      // to the nearer end of that side.
      double x1 = rectangle.getX();
      double y1 = rectangle.getY();
      double width = rectangle.getWidth();
      double height = rectangle.getHeight();

      // West:
      if (x2 == x1)
      {
         // Der Zielpunkt ist sozusagen am Westrand des Rechtecks ausgerichtet:
         if (y2 < y1) distances[0] = y1 - y2;
         else if (y1 + height < y2) distances[0] = y2 - (y1 + height);
      }
      else
      {
         // Abstand zur Westseite:
         distances[0] = getLine(rectangle, Direction.WEST).ptSegDist(point);
      }

      // Norden:
      if (y2 == y1)
      {
         // Der Zielpunkt ist sozusagen am Nordrand des Rechtecks ausgerichtet:
         if (x2 < x1) distances[1] = x1 - x2;
         else if (x1 + width < x2) distances[1] = x2 - (x1 + width);
      }
      else
      {
         // Abstand zur Nordseite:
         distances[1] = getLine(rectangle, Direction.NORTH).ptSegDist(point);
      }

      // Osten:
      if (x2 == x1 + width)
      {
         // Der Zielpunkt ist sozusagen am Ostrand des Rechtecks ausgerichtet:
         if (y2 < y1) distances[2] = y1 - y2;
         else if (y1 + height < y2) distances[2] = y2 - (y1 + height);
      }
      else
      {
         // Abstand zur Ostseite:
         distances[2] = getLine(rectangle, Direction.EAST).ptSegDist(point);
      }

      // Sueden:
      if (y2 == y1 + height)
      {
         // Der Zielpunkt ist sozusagen am Suedrand des Rechtecks ausgerichtet:
         if (x2 < x1) distances[3] = x1 - x2;
         else if (x1 + width < x2) distances[3] = x2 - (x1 + width);
      }
      else
      {
         // Abstand zur Suedseite:
         distances[3] = getLine(rectangle, Direction.SOUTH).ptSegDist(point);
      }

      // NaN-Korrektur:
      for (int i = 0; i < 4; i++)
         if (Double.isNaN(distances[i])) distances[i] = 0;

      // Always four entries; NaN values have been replaced by 0.
      return distances;
   }

   /**
    * Liefert den Index des Minimums im Array.
    * 
    * @param doubles
    *           Wenn  doubles = { 5 ; 8 ; 6 ; 2 ; 9 } ist
    *           dann bekommt man als Rueckgabewert 3, da doubles[3] = 2 ist.
    * @return den Index des Minimums im Array.
    */
   private static int getIndexOfMin(double[] doubles)
   {
      // Returns -1 only for an empty array or when every entry is NaN; Double.MAX_VALUE itself
      // still qualifies because of <=.
      int min = -1;
      double minValue = Double.MAX_VALUE;
      for (int i = 0; i < doubles.length; i++)
      {
         if (doubles[i] <= minValue)
         {
            min = i;
            minValue = doubles[i];
         }
      }

      return min;
   }

   /**
    * Berechnet den Schnittpunkt des Randes des Elements mit der Strecke vom Punkt (xi/yi)
    * zum Punkt (xo/yo).
    * 
    * @param element
    * @param xi
    * @param yi
    * @param xo
    * @param yo
    * @return Schnittpunkt des Randes des Elements mit der Strecke von (xi/yi) nach (xo/yo)
    * oder null, wenn es keinen gibt. 
    */
   public static Point2D.Double getIntersection(Element element, double xi, double yi, double xo, double yo)
   {
      IntersectionPoint ip = null;

      double xip = 0; // Der x-Wert des Schnittpunktes
      double yip = 0; // Der y-Wert des Schnittpunktes

      // Das Objekt, um das es hier ging:
      double we = element.getX(); // der linke Rand
      double ne = element.getY(); // der obere Rand
      double ee = we + element.getWidth(); // der rechte Rand
      double se = ne + element.getHeight(); // der untere Rand

      // Der Endpunkt muss ausserhalb liegen:
      if (we <= xi && xi <= ee && ne <= yi && yi <= se && (xo <= we || ee <= xo || yo <= ne || se <= yo))
      {
         // Beide Punkte liegen auf der gleichen Senkrechten oder Waagrechten.
         // Annahme: Bisher liegt auf jedem Fall noch keine Intersection vor
         if (xi == xo)
         {
            // Spezialfall: Beide Punkte liegen auf der gleichen Senkrechten:
            xip = xi;
            if (yo <= ne) yip = ne; // an der Oberkante
            else if (se <= yo) yip = se; // an der Unterkante
            else if (xo == we || xo == ee) yip = yo; // Endpunkt liegt auf dem senkrechten Rand
            else
            {
               // Not reachable when the guard above held and xi == xo, since yo is then on or
               // beyond the top or bottom edge, or the end point lies on the left or right edge.
               throw new IllegalArgumentException("Unerwarteter Fehler !");
            }
            ip = new IntersectionPoint(new Point2D.Double(xip, yip), 1.0);
         }
         else if (yi == yo)
         {
            // Spezialfall: Beide Punkte liegen auf der gleichen Waagrechten:
            yip = yi;
            if (xo <= we) xip = we; // am linken Rand
            else if (ee <= xo) xip = ee; // am rechten Rand
            else if (yo == ne || yo == se) xip = xo; // Endpunkt liegt auf dem waagrechten Rand
            else
            {
               throw new IllegalArgumentException("Unerwarteter Fehler !");
            }
            ip = new IntersectionPoint(new Point2D.Double(xip, yip), 1.0);
         }
         else
         {
            // der uebliche Fall
            double dy = (yi - yo) / (xi - xo);
            double dx = (xi - xo) / (yi - yo);

            // First try the vertical side facing the end point, then switch to the top or bottom
            // edge if the hit falls outside the vertical extent. Example: a box 0..10 square,
            // start (5,5), end (-5,-15): dy=2, hit at x=0 gives y=-5 < 0, so the top edge hit is
            // (2.5, 0).
            if (xo < xi)
            {
               // Intersection an der Linken senkrechten Kante im richtigen Zusammenhang?
               ip = new IntersectionPoint(new Point2D.Double(we, yi - dy * (xi - we)), Math.sin(dy));
               if (ip.getY() < ne)
               {
                  // Intersection an der oberen waagrechten Kante:
                  ip = new IntersectionPoint(new Point2D.Double(xi - dx * (yi - ne), ne), Math.sin(dx));
               }
               else if (ip.getY() > se)
               {
                  // Intersection an der unteren waagrechten Kante:
                  ip = new IntersectionPoint(new Point2D.Double(xi + dx * (se - yi), se), Math.sin(dx));
               }
            }
            else if (xi < xo)
            {
               // Intersection an der rechten senkrechten Kante im richtigen Zusammenhang?
               ip = new IntersectionPoint(new Point2D.Double(ee, yi - dy * (xi - ee)), Math.sin(dy));
               if (ip.getY() < ne)
               {
                  // Intersection an der oberen waagrechten Kante:
                  ip = new IntersectionPoint(new Point2D.Double(xi - dx * (yi - ne), ne), Math.sin(dx));
               }
               else if (ip.getY() > se)
               {
                  // Intersection an der unteren waagrechten Kante:
                  ip = new IntersectionPoint(new Point2D.Double(xi + dx * (se - yi), se), Math.sin(dx));
               }
            }
         }
         // ip stays null if xi equals xo after all branches; otherwise it is the
         // IntersectionPoint, returned as its point.
         return ip;
      }
      else
      {
         // Sonst wird einfach der dem Endpunkt naechste Punkt
         // auf dem Rand zurueckgegeben:
         return getClosestPointOnBorder(element, new Point2D.Double(xo, yo));
      }
   }

   /**
    * Liefert eine Linie, die im Allgemeinen einer Seite des übergebenen Rechtecks entspricht
    * und deren Richtung aber durch das Argument direction bestimmt wird
    * @param rectangle
    * @param direction
    * @return eine Linie, die einer Seite des Rechtecks rectangle entspricht und deren lage
    * mit direction vereinbar ist.
    */
   private static Line2D.Double getLine(Rectangle2D.Double rectangle, Direction direction)
   {
      Line2D.Double line;
      // Sides run top to bottom or left to right; getClosestPointOnStretch relies on that order
      // when clamping.
      if (direction == Direction.WEST)
      {
         line =
            new Line2D.Double(rectangle.getX(), rectangle.getY(), rectangle.getX(), rectangle.getY()
               + rectangle.getHeight());
      }
      else if (direction == Direction.NORTH)
      {
         line =
            new Line2D.Double(rectangle.getX(), rectangle.getY(), rectangle.getX() + rectangle.getWidth(), rectangle
               .getY());
      }
      else if (direction == Direction.EAST)
      {
         line =
            new Line2D.Double(rectangle.getX() + rectangle.getWidth(), rectangle.getY(), rectangle.getX()
               + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
      }
      else if (direction == Direction.SOUTH)
      {
         line =
            new Line2D.Double(rectangle.getX(), rectangle.getY() + rectangle.getHeight(), rectangle.getX()
               + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
      }
      else
      {
         throw new IllegalArgumentException("Utils.getLine(" + rectangle + ", " + direction + ")");
      }

      return line;
   }

   /**
    * Liefert den Schnittpunkt einer Line line und einer Orthogonalen, die durch den Punkt point geht.
    * 
    * @param line
    * @param point
    * @return den Schnittpunkt einer Line line und einer Orthogonalen, die durch den Punkt point geht.
    */
   private static Point2D.Double getOrthogonalIntersection(Line2D.Double line, Point2D.Double point)
   {
      Point2D.Double intersection = null;

      // Wenn die uebergebene Linie nur aus einem Punkt besteht:
      if (line.getP1().getX() == line.getP2().getX() && line.getP1().getY() == line.getP2().getY())
      {
         // Es gibt keine Normale zu einem Punkt:
         LOGGER.error("Utils.getOrthogonalIntersection(" + line + ", " + point + ") Fehler.");
      }
      // Sonst muss die uebergebene Stecke zwei verschiedene Punkte enthalten ..
      else if (line.contains(point))
      {
         // The returned point is the same object as the argument, and callers then modify its x
         // and y.
         intersection = point;
      }
      else
      {
         // einfacher Streckenzug:
         double dx = line.getP1().getX() - line.getP2().getX();
         double dy = line.getP1().getY() - line.getP2().getY();
         // Senkrechte oder waagrechte Strecke der Original-Slope ?
         if (dx == 0)
         {
            // For axis-parallel lines the foot is found by copying one coordinate, which avoids a
            // division by zero.
            intersection = new Point2D.Double(line.getP1().getX(), point.getY());
         }
         else if (dy == 0)
         {
            intersection = new Point2D.Double(point.getX(), line.getP1().getY());
         }
         else
         {
            // nicht parallel zur y-Achse oder nicht parallel zur x-Achse ... schraeg:
            // Der Slope der Normalen:
            double nominusone = -dx / dy;
            Line2D.Double ortho =
               new Line2D.Double(point.getX(), point.getY(), point.getX() + 1.0, point.getY() + nominusone);
            intersection = new NormalForm(line).getIntersection(ortho);
         }
      }

      return intersection;
   }

   /**
    * Liefert den ersten geeigneten Parent des uebergebenen Elements.
    * Ist types null, wird jeder Elementtyp akzeptiert.
    * 
    * @param types 
    * 
    * @return das gefundene Element oder null.
    */
   public static Element getParent(Model model, Element element, String[] types)
   {
      Element parent = null;

      double x = element.getX();
      double y = element.getY();
      double w = element.getWidth();
      double h = element.getHeight();

      List<Element> elements = model.getAllElements();
      // Scans from the end of the list, so the last matching element in getAllElements order wins;
      // the element itself is also tested, since full containment includes equal bounds.
      for (int i = elements.size() - 1; i >= 0; i--)
      {
         Element next = elements.get(i);

         // Containment is inclusive on all four edges.
         if (next.getX() <= x && next.getY() <= y && (x + w) <= (next.getX() + next.getWidth())
            && (y + h) <= (next.getY() + next.getHeight()))
         {
            if (types == null)
            {
               parent = next;
               i = -1; // Abbruch
            }
            else
            {
               for (int j = 0; j < types.length; j++)
               {
                  // Type match is exact and case-sensitive; setting both indices ends both loops
                  // at once.
                  if ((types[j].compareTo(next.getType())) == 0)
                  {
                     parent = next;
                     j = types.length;
                     i = -1; // Abbruch
                  }
               }
            }
         }
      }

      return parent;
   }
}
