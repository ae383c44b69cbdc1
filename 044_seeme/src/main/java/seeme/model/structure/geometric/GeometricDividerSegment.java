/*
 * Draws one segment of a divider onto a Java2D canvas and decides whether a point hits it. The
 * wrapped DividerSegment supplies the endpoints, and its parent Divider supplies the kind
 * (horizontal swimlane, vertical swimlane, rectangle or other), line thickness, line type,
 * colours, transparency and label text. drawTransparent takes a stroke from getStandardStroke and
 * picks a colour. It then draws the line in view coordinates and places the divider's label using
 * deriveFont and deriveTextColor, restoring the caller's stroke at the end. isHit derives a hit
 * radius from the line thickness and then either compares a single coordinate or hands the
 * segment's line to contains.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

public class GeometricDividerSegment implements Serializable
{
	private static final long serialVersionUID = 2234438257670407682L;
	private static final Logger LOGGER = Logger.getLogger(GeometricDividerSegment.class);
	
	/**
	 * The model segment this geometry wraps; every draw and hit test reads its endpoints and its
	 * divider afresh, so nothing is cached here.
	 */
	private DividerSegment dividerSegment;
	
	public GeometricDividerSegment(DividerSegment dividerSegment)
	{
		this.dividerSegment = dividerSegment;
		LOGGER.debug("created.");
	} 
	
	/**
	 * Swimlane dividers are stretched across the visible area boundsView and take only the cross
	 * coordinate from the model, while other dividers use both model endpoints.
	 */
	public void drawTransparent(Transformation transformation,
            						Graphics2D g2D,
            						IProfile profile, 
            						int alphacomposite, Rectangle boundsView)
	{
		// Merken des gewünschten Standardstrichs
		Stroke safeStroke = g2D.getStroke();
		Point2D.Double p1;				
		Point2D.Double p2;				
		Color color;	
		Divider divider = this.dividerSegment.getDivider();
		
		// Setzen des gewünschten Strichs
		g2D.setStroke(this.getStandardStroke(transformation, profile));
		
		// Setzen der gewünschten Farbe
		if (this.dividerSegment.isSelected())
		{
			// Selectierte Linien werden schwarz gezeichnet
			color = Color.BLACK;
		}
		else
		{
			// Das Elemente wird in seiner Farbe gezeichnet
			color = this.deriveLineColor(divider);
		}
		// The unselected colour carries the divider's line transparency as its alpha, whereas the
		// black used for selection is opaque.
		g2D.setPaint(color);		
		
		// Anfang- und Endpunkt in Modell bestimmen
		// Linie Zeichnen
		double x1, x2, y1, y2;

		// Horizontal swimlane: x runs from the left to the right edge of boundsView as given, and
		// only the y values go through the transformation.
		if (divider.isHorizSwimlane()) {
			x1 = boundsView.getX();
			y1 = this.dividerSegment.getY1();
			x2 = boundsView.getX()+boundsView.getWidth();
			y2 = this.dividerSegment.getY2();
			
			p1 = new Point2D.Double(x1,y1);
			p2 = new Point2D.Double(x2,y2);

			// Only the y of each transformed point is kept, since the x values already come from
			// boundsView.
			y1 = transformation.toView(p1).getY();
			y2 = transformation.toView(p2).getY();	
			g2D.draw(new Line2D.Double(x1, y1, x2, y2));
			
			// The label is drawn only when the divider's text is neither null nor empty, in the
			// text colour with the line's alpha.
			if (this.containsText(this.dividerSegment)){
				g2D.setColor(this.deriveTextColor());
				float x,y;
				double zoom     = transformation.getZoom();
				int size   = divider.getTextSize();
				String s = divider.getText();
				// The font must be set before getFontMetrics below, so that the measured width
				// matches the zoomed font.
				g2D.setFont(this.deriveFont(zoom,size));
				
				if (divider.isTextPosLeftTop()) {
					x = (float)(boundsView.x + 0.5 * size);
					// The baseline sits above the line by half the scaled thickness plus half the
					// text size; for example, y1 100, thickness 4, zoom 2 and size 10 give 100 - 4
					// - 5 = 91.
					y = (float)(y1 - (divider.getLineThickness()*zoom)/2.0 - 0.5 * size);
				}
				else{
					FontMetrics fm = g2D.getFontMetrics();
					// Right-aligned: the measured string width plus a margin of half the text size
					// is subtracted from the right edge of boundsView.
					x = (float)(boundsView.x+boundsView.getWidth()-fm.stringWidth(s) - 0.5 * size);
					y = (float)(y1 - (divider.getLineThickness()*zoom)/2.0 - 0.5 * size);
				}
				
				g2D.drawString(s,x,y);
			}

		} else if (divider.isVertSwimlane()) {
			// Vertical swimlane, the mirror case: y spans boundsView from top to bottom as given,
			// and only x is transformed.
			x1 = this.dividerSegment.getX1();
			y1 = boundsView.getY();
			x2 = this.dividerSegment.getX2();
			y2 = boundsView.getY()+boundsView.getHeight();
			
			p1 = new Point2D.Double(x1,y1);
			p2 = new Point2D.Double(x2,y2);
			
			x1 = transformation.toView(p1).getX();
			x2 = transformation.toView(p2).getX();
			g2D.draw(new Line2D.Double(x1, y1, x2, y2));
			
			if (this.containsText(this.dividerSegment)){
				g2D.setColor(this.deriveTextColor());
				float x,y;
				double zoom     = transformation.getZoom();
				int size   = divider.getTextSize();
				String s = divider.getText();
				g2D.setFont(this.deriveFont(zoom,size));
				
				if (divider.isTextPosLeftTop()) {
					// The label starts to the right of the line by half the scaled thickness plus
					// half the size; at the top its baseline is (0.5 + zoom) * size below the top
					// edge, so zoom 1 and size 10 give 15.
					x = (float)(x1 + (divider.getLineThickness()*zoom)/2.0 + 0.5 * size);
					y = (float)(y1 + (0.5+zoom) * size);
				}
				else{
					x = (float)(x1 + (divider.getLineThickness()*zoom)/2.0 + 0.5 * size);
					// Otherwise the baseline sits one text size above the bottom edge of
					// boundsView.
					y = (float)(y2 - size);
				}
				
				g2D.drawString(s,x,y);
			}
			
		} else {
			// Any other divider: both endpoints come from the model and are fully transformed.
			x1 = this.dividerSegment.getX1();
			y1 = this.dividerSegment.getY1();
			x2 = this.dividerSegment.getX2();
			y2 = this.dividerSegment.getY2();
				
			p1 = new Point2D.Double(x1,y1);
			p2 = new Point2D.Double(x2,y2);
			
			x1 = transformation.toView(p1).getX();
			y1 = transformation.toView(p1).getY();
			x2 = transformation.toView(p2).getX();
			y2 = transformation.toView(p2).getY();	
			g2D.draw(new Line2D.Double(x1, y1, x2, y2));
			
			// Only the divider's first segment (index 0 in its segment list) draws the label, so a
			// divider made of several segments is labelled once.
			if (	(this.containsText(this.dividerSegment))&&
					(divider.getDividerSegments().indexOf(this.dividerSegment) == 0)
				)
			{
				g2D.setColor(this.deriveTextColor());
				float x,y;
				double zoom     = transformation.getZoom();
				int size   = divider.getTextSize();
				String s = divider.getText();
				g2D.setFont(this.deriveFont(zoom,size));

				if (divider.isRect()) {	
					// For a rectangle divider the label goes inside, below and to the right of the
					// start point, with offsets scaled by zoom; thickness 2, zoom 1 and size 12
					// give x1 + 4 and y1 + 13.
					x = (float)(x1 + (divider.getLineThickness()*zoom)/2.0 + 0.25* zoom * size);
					y = (float)(y1 + (divider.getLineThickness()*zoom)/2.0 + 1 * zoom * size);
				} else {
					// Otherwise the label sits above the start point, shifted by a quarter of the
					// unzoomed text size.
					x = (float)(x1 + (divider.getLineThickness()*zoom)/2.0 + 0.25 * size);
					y = (float)(y1 - (divider.getLineThickness()*zoom)/2.0 - 0.25 * size);
				}			
				
				g2D.drawString(s,x,y);
			}
		}		
		// Setzen des ursprünglichen Standardstrichs
		g2D.setStroke(safeStroke);		
	}
	
	// Linienfarbe mit Transparenz ableiten
	private Color deriveLineColor(Divider divider){
		// The alpha is the divider's line transparency, where 255 is opaque and 0 is invisible;
		// the Color constructor throws for any component outside 0 to 255.
		Color color= new Color  (divider.getLineColor().getRed(),
								divider.getLineColor().getGreen(),
								divider.getLineColor().getBlue(),
								divider.getLineTransparency());
		return color;
	}	
	
	// überprüfen ob Text gezeichnet werden soll
	private boolean containsText(DividerSegment dividerSegment){
		boolean text = true;
		// Returns false for null or empty text; any other string, even whitespace, counts as text.
		if (dividerSegment.getDivider().getText() == null){
			text = false;
		}
		else{
			if (dividerSegment.getDivider().getText().equals("")){
				text = false;
			}
		}
			
		return text;
	}	

	// Fontinformationen festlegen
	private Font deriveFont(double zoom,int size){
		// The font size is zoom times text size, truncated to int; zoom 1.5 and size 11 give 16.
		return new Font("Arial",Font.PLAIN,(int)(zoom*size));
	}
	
	// Textfarbe mit Transparenz der Linie ableiten
	private Color deriveTextColor(){
		// Uses the RGB of the text colour but the line's transparency, so the label and the line
		// fade together.
		Color color= new Color  (dividerSegment.getDivider().getTextColor().getRed(),
								dividerSegment.getDivider().getTextColor().getGreen(),
								dividerSegment.getDivider().getTextColor().getBlue(),
								dividerSegment.getDivider().getLineTransparency());
		return color;
	}	
	
	// Prüft ob punkt innerhalb des geometischen Objekts liegt
	public boolean contains(Point2D punkt, int perimeter)
	{
		// Anlegen einer Testllinie
		Line2D.Double testLine = new Line2D.Double();
				
		// The endpoints are truncated to int before the test line is built, which drops fractional
		// model coordinates; the distance check itself is delegated to
		// GraphicUtilities.pointNearWay with perimeter as the tolerance.
		testLine.setLine((int)this.dividerSegment.getX1(),
						(int)this.dividerSegment.getY1(),
						(int)this.dividerSegment.getX2(),
						(int)this.dividerSegment.getY2());
			
		// Test ob Punkt auf der Linie liegt
		return GraphicUtilities.pointNearWay(punkt, testLine, perimeter);
	}
	
	// Prüft ob Position innerhalb der aktuellen DividerSegment-Form liegt
	public boolean isHit(Point2D punkt)
	{
		boolean isHit = false;
		int perimeter;
		
		
		// Prüfe ob dividerSegment eine vertikale Linie oder eine horizontale 
		if (this.dividerSegment.getDivider().isVertSwimlane()) {
			// Trefferradius festlegen als halbe Liniendicke, wenigstens 4
			perimeter = this.dividerSegment.getDivider().getLineThickness()/2;
			// Integer division: thickness 12 gives 6, while thickness 5 gives 2, which is raised
			// to 4.
			if (perimeter < 4)
				perimeter = 4;
			
			// Only x is compared, strictly inside (px - perimeter, px + perimeter) after int
			// truncation, so a vertical swimlane is hit at any height; x1 10 and px 13 with radius
			// 4 is a hit, px 14 is not.
			if (	((int)this.dividerSegment.getX1() > (int)punkt.getX()-perimeter)&&
					((int)this.dividerSegment.getX1() < (int)punkt.getX()+perimeter)
				)
					isHit = true;			
				
		}
		else if (this.dividerSegment.getDivider().isHorizSwimlane()){
			// Trefferradius festlegen als halbe Liniendicke, wenigstens 4
			perimeter = this.dividerSegment.getDivider().getLineThickness()/2;
			if (perimeter < 4)
				perimeter = 4;
			
			// In the same way, a horizontal swimlane is hit at any x when y1 lies strictly within
			// perimeter of the point's y.
			if (	((int)this.dividerSegment.getY1() > (int)punkt.getY()-perimeter)&&
					((int)this.dividerSegment.getY1() < (int)punkt.getY()+perimeter)
				)
					isHit = true;			

		} else if (this.dividerSegment.getDivider().isRect()){
			// Trefferradius festlegen als halbe Liniendicke, wenigstens 4
			perimeter = this.dividerSegment.getDivider().getLineThickness()/2;
			if (perimeter < 4)
				perimeter = 4;
			
			// Rectangle dividers and all other dividers share the same test against the segment's
			// line.
			isHit = this.contains(punkt, perimeter);			

		} else {
			// Trefferradius festlegen als halbe Liniendicke, wenigstens 4
			perimeter = this.dividerSegment.getDivider().getLineThickness()/2;
			if (perimeter < 4)
				perimeter = 4;
			
			isHit = this.contains(punkt, perimeter);
		}
		
		return isHit;
	}
	
	protected Stroke getStandardStroke(Transformation transformation,
										IProfile profile){
			Stroke stroke;
			// Line type 1: very short dashes separated by gaps of four times the scaled thickness.
			// Round caps extend each dash by half the line width at both ends, so these render as
			// round dots; thickness 2 at zoom 1 gives width 2, dash 0.125 and gap 8.
			if (this.dividerSegment.getDivider().getLineType() == 1) {
				float[] dash   = new float[2];
				dash[0] = (float)(0.0625 * transformation.getZoom() * this.dividerSegment.getDivider().getLineThickness());
				dash[1] = (float)(4 * transformation.getZoom() * this.dividerSegment.getDivider().getLineThickness());
				stroke = new BasicStroke((float)(this.dividerSegment.getDivider().getLineThickness() * transformation.getZoom()),
										BasicStroke.CAP_ROUND,
										BasicStroke.JOIN_ROUND,
										0.0f, 
										dash, 0.0f );
			}
			else if (this.dividerSegment.getDivider().getLineType() == 2) {
				float[] dash   = new float[2];
				// Line type 2: dashes three times and gaps five times the scaled thickness, for
				// example 6 on and 10 off at thickness 2 and zoom 1, with each dash lengthened by
				// the round caps.
				dash[0] = (float)(3 * transformation.getZoom() * this.dividerSegment.getDivider().getLineThickness());
				dash[1] = (float)(5 * transformation.getZoom() * this.dividerSegment.getDivider().getLineThickness());
				stroke = new BasicStroke((float)(this.dividerSegment.getDivider().getLineThickness() * transformation.getZoom()),
										BasicStroke.CAP_ROUND,
										BasicStroke.JOIN_ROUND,
										0.0f, 
										dash, 0.0f );
			}
			else{
				// Any other line type gives a solid line of width thickness times zoom.
				stroke = new BasicStroke((float)(this.dividerSegment.getDivider().getLineThickness() * transformation.getZoom()),
									BasicStroke.CAP_ROUND,
									BasicStroke.JOIN_ROUND );
			}
			return stroke;
	}

}
