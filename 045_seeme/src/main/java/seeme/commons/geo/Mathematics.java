package seeme.commons.geo;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Static helpers for the 2D geometry of diagram elements; screen coordinates are assumed, so y
 * grows downwards, which is why several angle results are mirrored.
 */
public class Mathematics 
{
	private Mathematics() {}
	
	/**
	 * berechnet den Schnittpunkt zweier Strecken.
	 */
	public static Point2D intersection(Point2D p1a, Point2D p1b, Point2D p2a, Point2D p2b)
	{ 
		Line2D gerade1 = new Line2D.Double(p1a, p1b);
		Line2D gerade2 = new Line2D.Double(p2a, p2b);

		return (GraphicUtilities.lineLineIntersection(gerade1,gerade2));
	}
	
	
	/**
	 * berechnet den Schnittpunkt zwischen Relation und einen akt. Gebaeude
	 * in einem vorhandenen Verbindungsgebaeude (beide Punkte liegen auf derselben Achse)
	 */
	public static Point2D.Double vectorAdd(Point2D.Double gerade1, Point2D.Double p2,
			                               Point2D.Double zwPoint, Point2D.Double p2Update)
	{
//		Ortsvektor1 + lambda * Richtungsvektor1 = Ortsvektor2 + Richtungsvektor2
//		Ortsvektor1 =              P1                                      langer Vektor
//		Richtungsvektor1 =         P1 -> P2  (vector1)
//		Ortsvektor2 =              P1                                      kurzer Vektor
//		Richtungsvektor2 =         P1 -> Zwischenpunkt (vector2)

		Point2D.Double vectorP1P2 = new Point2D.Double(p2.getX() - gerade1.getX(), p2.getY() - gerade1.getY());
		// Lambda is taken from x alone, so the start point and zwPoint must differ in x; a
		// vertical P1->P2 gives a division by zero and NaN or infinite coordinates.
		double lambda = (zwPoint.getX() - gerade1.getX()) / vectorP1P2.getX();
		Point2D.Double vectorP1ZP = new Point2D.Double(p2Update.getX() - gerade1.getX(), p2Update.getY() - gerade1.getY());
		Point2D.Double erg = new Point2D.Double(gerade1.getX() + lambda * vectorP1ZP.getX(), gerade1.getY() + lambda * vectorP1ZP.getY());

		// Lambda is capped at 0.9, so the result never lies further than 90% of the way from the
		// start point towards p2Update. Example: lambda 1.2 still yields start + 0.9 * (p2Update -
		// start).
		if (lambda <= 0.9) return erg;
		return new Point2D.Double(gerade1.getX() + 0.9 * vectorP1ZP.getX(), gerade1.getY() + 0.9 * vectorP1ZP.getY()); 
	}
	
	/**
	 * berechnet einen Vektor Punkt  zum Punkt p2, der um "abstand - Einheiten" kleiner
	 * als der Vektor ist
	 */
	public static Point2D.Double vectorSub(Point2D.Double gerade1, Point2D.Double p2, double abstand)
	{
		Point2D.Double vektor = new Point2D.Double(p2.getX() - gerade1.getX(), p2.getY() - gerade1.getY());
		// Here lambda is the length of P1->P2. Identical points give length 0, so the unit vector
		// becomes NaN.
		double lambda = Math.sqrt(vektor.getX() * vektor.getX() + vektor.getY() * vektor.getY());
		Point2D.Double zw = new Point2D.Double(vektor.getX() / lambda, vektor.getY() / lambda);
		// Shortening the length by abstand moves the result back from p2 towards the start point.
		// If abstand exceeds the length, the point lies beyond the start. Example: start (0,0), p2
		// (10,0), abstand 3 gives (7,0).
		lambda = lambda - abstand;
		Point2D.Double erg = new Point2D.Double(gerade1.getX() + zw.getX() * lambda, gerade1.getY() + zw.getY() * lambda);
		return erg;  	
	}

	/**
	 * berechnet den winkel zwischen der geraden gerade1 und der x-achse
	 */
	public static double startAngle (Point2D.Double gerade1, Point2D.Double p2)	// gibt den Winkel zw. Gerade1
	{																			//  und x-Achse
//		Gerade Lot (Senkrechte der x-Achse): Ortsvektor + lambda * Richtungs (1)
		double[] Lot = new double[4];
		Lot[0] = 0.0;
		Lot[1] = 0.0;
		Lot[2] = 0.0;         // Richtungsvektor des Lots ist parallel y-Achse
		Lot[3] = 1.0; 

//		Gerade Verbindung zw zwei Relken (2)
		double[] line = new double[4];
		line[0] = gerade1.getX();
		line[1] = gerade1.getY();
		line[2] = p2.getX() - gerade1.getX();
		line[3] = p2.getY() - gerade1.getY();

//		Richtungsvektor (1) * Richtungsvektor (2) / Richtungsvektor (1) * Richtungsvektor (2) 
//			=>> Alpha = arccos(dummy1/dummy2)
		double dummy1 = Lot[2]*line[2] + Lot[3]*line[3];
		double dummy2 = Math.sqrt(Lot[2]*Lot[2] + Lot[3]*Lot[3]) * Math.sqrt(line[2]*line[2] + line[3]*line[3]); 
		// This is the angle against the y axis, 0..180 degrees. The quadrant cases below turn it
		// into a full-circle angle.
		double winkel = Math.toDegrees(Math.acos(dummy1 / dummy2));

//		Winkel anpassen
		if (gerade1.getX()<p2.getX() && gerade1.getY()>p2.getY()) winkel = winkel - 90.0;
		if (gerade1.getX()>p2.getX() && gerade1.getY()>p2.getY()) winkel = 270.0 - winkel;
		if (gerade1.getX()<p2.getX() && gerade1.getY()<p2.getY()) winkel = 270.0 + winkel;
		if (gerade1.getX()>p2.getX() && gerade1.getY()<p2.getY()) winkel = 270.0 - winkel;
		// The axis-parallel checks run last so that they override the quadrant cases above.
		// Identical points match both and end at 180 because the y check comes later.
		if (gerade1.getX()==p2.getX())
		{	if (gerade1.getY()<p2.getY()) winkel = 270.0;
			else winkel = 90.0;
		}
		if (gerade1.getY()==p2.getY())
		{	if (gerade1.getX()<p2.getX()) winkel = 0.0;
			else winkel = 180.0;
		}
		// Fractional degrees are truncated, even though the return type is double.
		return (int) winkel;
	}

	
	/**
	 * berechnet den Auswinkel einer vorgegebenen Verbindung (z.B von Strecke, Prozess, TokenBar) 
	 * in Klassendiagrammen.
	 */
	public static double lineAngle (Point2D startPoint, Point2D endPoint)	
	{																		
		double x = endPoint.getX() - startPoint.getX();
		double y = endPoint.getY() - startPoint.getY();
		// When x is 0, atan of +/-infinity gives +/-PI/2; when x and y are both 0 the result is
		// NaN. The quadrant corrections map the value into 0..2PI.
		double angle = Math.atan(y / x);
		if (x < 0.0) {
			angle = angle + Math.PI;
		} else if (y < 0.0) {
			angle = angle + 2.0 * Math.PI;
		}					
		// Subtracting from 2PI flips the direction, so the angle is counter-clockwise in y-down
		// screen coordinates. Example: a segment pointing straight down gives 3PI/2.
		return (2.0 * Math.PI) - angle; 				
	}

	
	/**
	 * sucht nach dem Winkel der zwischen zwei vorh. Gebaeuden und einem Start Vektor liegt. Der Winkel wird
	 * aus dem Startvektor und einem potenziellen ZielVektor gebildet. Der Winkel ist dann vor-
	 * zeichenbehaftet, je nachdem welche Kombination von Start und Zielpunkten betrachtet wird.
	 */
	public static int arcAngle(Point2D.Double statRelPoint1, Point2D.Double statRelPoint2, Point2D.Double buildRelPoint1,
			                   Point2D.Double buildRelPoint2) 
	{
//		Gerade1 (Verbindung zw. den vorhandenen Gebäuden) (1)
		double[] vektor1 = new double[4];
		vektor1[0] = 0;
		vektor1[1] = 0;
		// vektor1 is the normal of statRel (the direction rotated by 90 degrees), not the
		// direction itself.
		vektor1[2] = statRelPoint2.getY() - statRelPoint1.getY();
		vektor1[3] = -(statRelPoint2.getX() - statRelPoint1.getX());

//		Gerade2 (vom vorh. Gebäude(linke seite bei arcTR + arcBL) zum akut. Gebäude) (2)  
		double[] vektor2 = new double[4];
		vektor2[0] = buildRelPoint1.getX();
		vektor2[1] = buildRelPoint1.getY();
		vektor2[2] = buildRelPoint2.getX() - buildRelPoint1.getX();
		vektor2[3] = buildRelPoint2.getY() - buildRelPoint1.getY();

//		Richtungsvektor (1) * Richtungsvektor (2) / Richtungsvektor (1) * Richtungsvektor (2) 
//			=>> Alpha = arccos(dummy1/dummy2)
		double dummy1 = vektor2[2] * vektor1[2] + vektor2[3] * vektor1[3];
		double dummy2 = Math.sqrt(vektor2[2] * vektor2[2] + vektor2[3] * vektor2[3]) * 
				        Math.sqrt(vektor1[2] * vektor1[2] + vektor1[3] * vektor1[3]); 
		double erg = Math.toDegrees(Math.acos(dummy1 / dummy2));

//		Winkel anpassen
		if (erg>= 90.0 && erg<= 180.0) erg = -180.0;
		if (erg>= 0.0 && erg<= 90.0)  erg = 180.0;
			
		return (int) erg;
	}

	
	/**
	 * testet ob zwei Ellipsen sich schneiden. Dabei wurde nicht nur die Ellipse selbst betrachtet,
	 * sondern alle Werte deren erweiterter Wertebereich x y groesser der Ellipsenmasse ist.
	 */
	public static boolean ellipseIntersect(Rectangle2D elp1, Rectangle2D elp2) 
	{
		// The bounding-box test is a cheap early exit before the sampling loop.
		if (elp1.intersects(elp2) == false) return false;
		
		// Vorzeichen von Ellipse1 - Ellipse2, ist eines der Vorzeichen anders geworden
		// so haben sich die Ellipsen geschnitten.
		double erg1 = 0.0, erg3 = 0.0, erg2 = 0.0, erg4 = 0.0;
		
		double Vx = elp2.getX() + elp2.getWidth() / 2.0 - (elp1.getX() + elp1.getWidth() / 2.0);
		double Vy = elp2.getY() + elp2.getHeight() / 2.0 - (elp1.getY() + elp1.getHeight() / 2.0);
		double b1 = elp1.getHeight() / 2.0;
		double a1 = elp1.getWidth() / 2.0;
		double b2 = elp2.getHeight() / 2.0;
		double a2 = elp2.getWidth() / 2.0;
		// x is sampled in whole units in ellipse 1's centred coordinates, so crossings between two
		// integer steps can be missed.
		int limit1 = (int) Math.floor(Math.max(-a1, Vx - a2));
		// Only the x range shared by both ellipses is sampled, widened to whole units at both
		// ends.
		int limit2 = (int) Math.ceil(Math.min(a1, Vx + a2));
		for (int x = limit1; x <= limit2; x++) {
			// Outside an ellipse's x range the square root yields NaN. Comparisons with NaN are
			// false, so such samples never report a crossing.
			double elp1Oben =  b1 / a1 * Math.sqrt(a1 * a1 - x * x);
			double elp1Unten = -elp1Oben;
			double elp2Oben =  Math.sqrt(a2 * a2 - (x - Vx) * (x - Vx)) * (b2 / a2) + Vy;
			double elp2Unten = -(Math.sqrt(a2 * a2 - (x - Vx) * (x - Vx)) * (b2 / a2) - Vy);
			
			// Each difference is compared with its value from the previous sample; a sign change
			// between two samples means the outlines crossed. On the first sample the previous
			// value is 0.0, so no change is reported yet.
			double temp = erg1;
			erg1 = elp1Oben - elp2Oben;
			boolean found = false;
			if (((temp > 0.0) && (erg1 < 0.0)) || ((temp < 0.0) && (erg1 > 0.0))) found = true;
			temp = erg2;
			erg2 = elp1Oben - elp2Unten;
			if (((temp > 0.0) && (erg2 < 0.0)) || ((temp < 0.0) && (erg2 > 0.0))) found = true;
			temp = erg3;
			erg3 = elp1Unten - elp2Oben;
			if (((temp > 0.0) && (erg3 < 0.0)) || ((temp < 0.0) && (erg3 > 0.0))) found = true;
			temp = erg4;
			erg4 = elp1Unten - elp2Unten;
			if (((temp > 0.0) && (erg4 < 0.0)) || ((temp < 0.0) && (erg4 > 0.0))) found = true;

			if (found == true) return true;
		}
		return false;
	}

	/**
	 * Schnittpunkt zwischen Gerade und Ellipsenrand berechnen.
	 * Da es zwei Schnittpunkte gibt, ist derjenige gesucht, der den
	 * kuerzeren Abstand zum Endpunkt der Linie hat.
	 */
	public static Point2D ellipseLineIntersect (Rectangle2D elp, Line2D line) 
	{
		// y = m*x+n, m rel. Steigung, n Y-Achsenabschnitt bestimmen
		Point2D startP = line.getP1();
		Point2D endP = line.getP2();
		// A vertical line gives an infinite slope, and the formulas below then produce NaN.
		double m = (endP.getY() - startP.getY()) / (endP.getX() - startP.getX());
		double n = startP.getY() - m * startP.getX();
		
		// Halbachsen a,b, und Mittelpunkt bestimmen
		double b = elp.getHeight() / 2.0;
		double a = elp.getWidth() / 2.0;
		double Vx = elp.getX() + elp.getWidth() / 2.0;
		double Vy = elp.getY() + elp.getHeight() / 2.0;
		
		// Ellipse und Gerade schneiden sich in den Punkten x = A * (B + C) und x = A * (B - C)
		double sqr_a = square(a);
		double sqr_b = square(b);
		double A = 1.0 / (2.0 * (sqr_b + sqr_a*square(m)));
		double B = 2.0 * sqr_a * Vy * m + 2.0 * Vx * sqr_b - 2.0 * sqr_a * m * n;
		// If the root's argument is negative, the line misses the ellipse and both candidates
		// become NaN.
		double C = 2.0 * Math.sqrt(2.0 * sqr_a * Vy * m * Vx * sqr_b - 
									2.0 * Vx * sqr_b * sqr_a * m * n + 
									Math.pow(b, 4) * sqr_a  -
									sqr_b * sqr_a * square(n) +
									2.0 * sqr_b * sqr_a * Vy * n - 
									sqr_b * sqr_a * square(Vy) + 
									Math.pow(a, 4) * square(m) * sqr_b - 
									sqr_a * square(m) * square(Vx) * sqr_b);
		
		double obenX = A * (B + C);
		double untenX = A * (B - C);
		
		// beiden moeglichen Schnittpunkte bestimmen
		Point2D cutPointO =  new Point2D.Double(obenX,  m * obenX + n);
		Point2D cutPointU =  new Point2D.Double(untenX, m * untenX + n);

		// gesuchter Punkt ist der mit dem kuerzeren Abstand zum Point P2
		// Es wurde die Formel abs(Vector1) = Wurzel (x^2 + y^2) verwendet
		double distVecO = Math.sqrt(square(endP.getX() - cutPointO.getX()) + square(endP.getY() - cutPointO.getY()));
		double distVecU = Math.sqrt(square(endP.getX() - cutPointU.getX()) + square(endP.getY() - cutPointU.getY()));
	    // On a tie between the two distances, the upper candidate (B + C) wins.
	    Point2D result = distVecO <= distVecU ? cutPointO : cutPointU;
		return result;
	}

	
	/**
	 * berechnet auf dem Rand einer Ellipse einen Punkt, wobei alpha in Bogenmass angegeben wird
	 * und den Winkel des entspr. Radiusvektors im Bezug zur positiven x-Achse dartstellt. 
	 * Der Winkel wird entgegen dem Uhrzeigersinn gemessen!
	 */
	public static Point2D getPointAtEllipse(Rectangle2D elp, double alpha) 
	{
		// y = m*x, m rel. Steigung bestimmen
		double m = Math.sin(alpha)/ Math.cos(alpha);

		// Halbachsen a,b bestimmen und Wert fuer x
		// von m, Wert fuer x von m ==> y berechnen
		double b = elp.getHeight() / 2.0;
		double a = elp.getWidth() / 2.0;
		double x = Math.sqrt(1 / (m * m / (b * b) + 1 / (a * a)));
		double y = m * x;
		// These sign flips convert from counter-clockwise math angles to y-down screen
		// coordinates, with one case per quadrant.
		if (alpha <= Math.PI / 2.0) y = -y;													
		if (alpha > Math.PI / 2.0 && alpha <= (3.0 * Math.PI) / 2.0) x = -x;
		if (alpha > (3.0 * Math.PI) / 2.0 && alpha <= (2.0 * Math.PI)) y = -y;
		Point2D.Double result = new Point2D.Double(elp.getX() + a + x, elp.getY() + b + y);
		return result;
	}

	public static double square(double value)
	{
		return value * value;
	}
}
