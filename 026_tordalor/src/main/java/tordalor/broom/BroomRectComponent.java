/*
 * Draws a rectangle with four draggable border strips on the feedback layer and, when one strip is
 * dragged, moves the elements that BroomTwo finds beyond that edge by the drag distance.
 * mousePressed picks the strip, the broom line (the matching edge of the start rectangle) and a
 * direction code, and snapshots the geometry of the elements in the aisle. Each mouseDragged step
 * restores a snapshot and brooms again by the total drag since the press, so moves are cumulative,
 * not stacked per step. With the grid action enabled, the amount is rounded to grid multiples plus
 * an offset found on the first drag. mouseReleased re-enables the model's automatic behaviour and
 * records one undo step.
 */
package tordalor.broom;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.system.SeeMeContextFactory;

public class BroomRectComponent extends LayerComponent {
	
	private static final Logger LOGGER = Logger.getLogger(BroomRectComponent.class);
	
	private static final long serialVersionUID = 5727873618105455795L;
	
	//Breite des "Schleppers" links, rechts, oben, unten
	private final int randbreite = 20; 
	
	/**
	 * Identifies which strip a press hit; HANDLE_INNER marks the area inside all four strips, and
	 * a drag started there moves nothing.
	 */
	private static final int HANDLE_NONE = 0;
	private static final int HANDLE_LEFT = 1;
	private static final int HANDLE_RIGHT = 2;
	private static final int HANDLE_UPPER = 3;
	private static final int HANDLE_BOTTOM = 4;
	private static final int HANDLE_INNER = 5;
	
	/**
	 * Signed sum of the drag distance since the press, positive when the grabbed edge moves
	 * outward; it is reset on each press, and paint outlines the start rectangle in red only while
	 * it is nonzero.
	 */
	double broomAmount = 0;
	/**
	 * Geometry snapshot per element, restored at the start of each drag step so every broom starts
	 * from the same state.
	 */
	private Hashtable<Element, Rectangle2D.Double> broomedElements;
	Controller controller = SeeMeContextFactory.getContext().getController(); 
	private ArrayList<Element> requiredElements; //Elemente, die nach dem ersten Schleppen bei jedem weiteren Ziehen mitbewegt werden
	private ArrayList<Element> elementsInBroomAisle; //Elemente im Schleppfeld beim Druecken der Maus
	/**
	 * Rectangle bounds at press time: mouseDragged changes x, y, width and height but not these,
	 * and the broom line is built from them. BroomRectTracker also sets them when drawing ends.
	 */
	public double startX = 0;
	public double startY = 0;
	public double startWidth = 0;
	public double startHeight = 0;
	
	/**
	 * A press on a side strip sets only the horizontal value, a press on the upper or bottom strip
	 * only this one, the inner area sets both, and a corner sets neither.
	 */
	private int handleVertical = HANDLE_NONE;
	/**
	 * Only the first drag step after an edge press brooms the whole model; the flag is cleared at
	 * the start of the second step.
	 */
	private boolean firstrun=true;
	private int handleHorizontal = HANDLE_NONE;
	/**
	 * Mouse position of the previous event, so each step adds only the delta since then.
	 */
	private double lastPosH;
	private double lastPosV;
	private boolean permeable;
	/**
	 * 0 = upper, 1 = right, 2 = bottom, 3 = left, as set by mousePressed and passed to every
	 * BroomTwo call.
	 */
	private int broomdirection;
	private Line2D.Double currentbroomline;

	public void setPermeable(boolean permeable) {
		this.permeable = permeable;
	}

	public boolean isPermeable() {
		return permeable;
	}

	public void paint(Graphics2D g, Transformation trans) {
		Rectangle transformed = trans.toView(this);
		g.setColor(Color.gray);
		// Strips are randbreite view pixels thick and leave the corners empty, matching the hit
		// areas in mousePressed; a rectangle not both wider and taller than randbreite is filled
		// solid.
		if(this.width>randbreite && this.height>randbreite){
			g.setColor(new Color(139,137,137,128));
			int drawx=transformed.x;
			int drawy=transformed.y+randbreite;
			int drawheight=transformed.height-(2*randbreite);
			int drawwidth=randbreite;

			g.fillRect(drawx,drawy,drawwidth,drawheight);
			drawx=transformed.x+transformed.width-randbreite;
			drawy=transformed.y+randbreite;
			drawheight=transformed.height-(2*randbreite);
			drawwidth=randbreite;
			g.fillRect(drawx,drawy,drawwidth,drawheight);
			drawx=transformed.x+randbreite;
			drawy=transformed.y;
			drawheight=randbreite;
			drawwidth=transformed.width-(2*randbreite);
			g.fillRect(drawx,drawy,drawwidth,drawheight);
			drawx=transformed.x+randbreite;
			drawy=transformed.y+transformed.height-randbreite;
			drawheight=randbreite;
			drawwidth=transformed.width-(2*randbreite);
			g.fillRect(drawx,drawy,drawwidth,drawheight);
			if (broomAmount != 0) {
				g.setColor(Color.red);
				// Converts each model value of the start rectangle to view units separately.
				g.drawRect((int)trans.toView(startX), (int)trans.toView(startY), (int)trans.toView(startWidth), (int)trans.toView(startHeight));
				g.setColor(new Color(139,137,137,128));
			}
		}else{
			g.fillRect(transformed.x,transformed.y,transformed.width,transformed.height);
		}
		//Rahmen
		g.setColor(Color.black);
		
		g.setStroke(new BasicStroke(1.0f));
		g.drawRect(transformed.x,transformed.y,transformed.width,transformed.height);
	}

	public void mouseMoved(IDocMouseEvent e) {
		controller.setCanvasCursor(Cursor.DEFAULT_CURSOR);
	}

	public void mousePressed(IDocMouseEvent event) {
		Transformation trans = new Transformation();
		trans.setZoom(controller.getView().getZoom());
		// Both stay off for the whole gesture; mouseReleased turns them back on.
		controller.getModel().setEmbeddingsChangeable(false);
		controller.getModel().setAutomaticalRearrangements(false);
		this.startX=x;
		this.startY=y;
		this.startHeight=height;
		this.startWidth=width;
		broomAmount = 0;
		lastPosH = event.getX();
		lastPosV = event.getY();
		// Converts the strip thickness from view pixels to model units so the hit areas match the
		// painted strips at any zoom: at zoom 2 a 20-pixel strip is 10 model units. Side strips
		// exclude the corners, so a press in a corner hits no handle.
		double transRandbreite=randbreite/trans.getZoom();
		Rectangle2D.Double leftHandle = new Rectangle2D.Double(x,y+transRandbreite,transRandbreite,height-(transRandbreite*2));
		Rectangle2D.Double rightHandle = new Rectangle2D.Double(x+width-transRandbreite,y+transRandbreite,transRandbreite,height-(transRandbreite*2));
		Rectangle2D.Double upperHandle = new Rectangle2D.Double(x+transRandbreite,y,width-(transRandbreite*2),transRandbreite); 
		Rectangle2D.Double bottomHandle = new Rectangle2D.Double(x+transRandbreite,y+height-transRandbreite,width-(transRandbreite*2),transRandbreite);
		Rectangle2D.Double innerHandle = new Rectangle2D.Double(x+transRandbreite,y+transRandbreite,width-(transRandbreite*2),height-(transRandbreite*2));
		handleVertical = HANDLE_NONE;
		handleHorizontal = HANDLE_NONE;
		LOGGER.info(leftHandle.x + " / "+ leftHandle.width);
		LOGGER.info(trans.toViewX(event.getX()));
		// Each edge strip fixes the direction code and the broom line along the matching edge of
		// the start rectangle.
		if (leftHandle.contains(event.getPoint())) {
			handleHorizontal = HANDLE_LEFT;
			broomdirection=3;
			currentbroomline=new Line2D.Double(this.startX,this.startY,this.startX,this.startY+this.startHeight);
			lastPosH = event.getX();
		}
		if (rightHandle.contains(event.getPoint())) {
			handleHorizontal = HANDLE_RIGHT;
			broomdirection=1;
			currentbroomline=new Line2D.Double(this.startX+this.startWidth,this.startY,this.startX+this.startWidth,this.startY+this.startHeight);
			lastPosH = event.getX();
		}
		if (upperHandle.contains(event.getPoint())) {
			handleVertical = HANDLE_UPPER;
			broomdirection=0;
			currentbroomline=new Line2D.Double(this.startX,this.startY,this.startX+this.startWidth,this.startY);
			lastPosV = event.getY();
		}
		if (bottomHandle.contains(event.getPoint())) {
			currentbroomline=new Line2D.Double(this.startX,this.startY+this.startHeight,this.startX+this.startWidth,this.startY+this.startHeight);
			broomdirection=2;
			handleVertical = HANDLE_BOTTOM;
			lastPosV = event.getY();
		}
		if (innerHandle.contains(event.getPoint())) {
			handleVertical = HANDLE_INNER;
			handleHorizontal = HANDLE_INNER;
			lastPosH = event.getX();
			lastPosV = event.getY();
		}		
    	// Only edge strips start a broom: gathers the aisle elements, adds the visible children of
    	// each non-connector element with one edge in the aisle without duplicates, and snapshots
    	// their geometry.
    	if(handleVertical==HANDLE_UPPER||handleVertical==HANDLE_BOTTOM||handleHorizontal==HANDLE_LEFT||handleHorizontal==HANDLE_RIGHT){
			elementsInBroomAisle = BroomTwo.getBroomableElementsInDirection(currentbroomline, broomdirection, controller.getModel().getAllVisibleElements());
			ArrayList<Element> elemsWithOneEdgeInBroomAisle=BroomTwo.getElementsWithOneEdgeInBroomAisle(this.currentbroomline,broomdirection, controller.getModel().getAllVisibleElements());
			for(Element p:elemsWithOneEdgeInBroomAisle){
				if(!ElementTypes.isCanvasConnector(p)){
					for(Element c:p.getAllVisibleChilds()){
						if(!elementsInBroomAisle.contains(c)) elementsInBroomAisle.add(c);
					}
				}
			}
			storeSpatialElementInfos(elementsInBroomAisle);
			// With the map cleared, the first drag step takes its own snapshot of the aisle
			// instead of restoring.
			broomedElements=null;
			firstrun=true;
		}
		// With grid snapping on, prints the position of the element nearest the broom line; no
		// state changes.
		if(SeeMeActions.getSeeMeAction("action.grid.in").isEnabled()){
			List<Element> allmodelelems2 = controller.getModel().getAllVisibleElements();
			List<Element> broomElements = BroomTwo.getBroomableElementsInDirection(currentbroomline, broomdirection, allmodelelems2);
			if (broomElements != null){
				Element el = BroomTwo.getNearestElementToBroomLine(currentbroomline, broomdirection, broomElements, new ArrayList<Element>());
				if (el != null){	
					System.out.println("Pos von "+ el + " before: "+ el.getX());
				}
			}	
		}
	}
	
	private double grid_dif=0;
	
	public void mouseDragged(IDocMouseEvent event) {	
		boolean broom=true;
		double broomdif=0;
		// Left and upper deltas are last minus current, so moving the edge outward is positive,
		// and the origin moves back by the same amount to keep the opposite edge still. Example:
		// left strip at x=100, mouse moves to 94, broomdif = 6, x becomes 94 and width grows by 6.
		switch (handleHorizontal) {
		case HANDLE_LEFT:
			broomdif = lastPosH - event.getX();
			broomAmount += broomdif;
			this.width += broomdif;
			this.x -= broomdif;
			break;
		case HANDLE_RIGHT:
			broomdif = event.getX() - lastPosH;
			broomAmount += broomdif;
			this.width += broomdif;
			break;
		case HANDLE_INNER:
			broom=false;
			break;
		}

		switch (handleVertical) {
		case HANDLE_UPPER:
			broomdif = lastPosV - event.getY();
			broomAmount += broomdif;
			this.y -= broomdif;
			this.height += broomdif;
			break;
		case HANDLE_BOTTOM:
			broomdif = event.getY() - lastPosV;
			broomAmount += broomdif;
			this.height += broomdif;
			break;
		case HANDLE_INNER:
			broom=false;
			break;
		}
		// Updated on every event, inner drags included, so the next delta is measured from here.
		lastPosV = event.getY();
		lastPosH = event.getX();
		if(broom){
			if(handleVertical==HANDLE_UPPER||handleVertical==HANDLE_BOTTOM||handleHorizontal==HANDLE_LEFT||handleHorizontal==HANDLE_RIGHT){
				// Restores first, then brooms by the full broomAmount, so the total move equals
				// the drag since the press. On the second step the restored map is the aisle
				// snapshot; requiredElements are snapshotted once here and restored on every later
				// step.
				if(broomedElements!=null) {
					restoreSpatialElementStates();	
					
					if (this.firstrun) {
						storeSpatialElementInfos(requiredElements);
						this.firstrun=false;
					}
				}else{
					storeSpatialElementInfos(elementsInBroomAisle);
				}
				
				double broomAmount2 = broomAmount;
				int grid = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getGrid();
				
				// First step: brooms the visible elements, bracketed by
				// storeRequiredElements(true) and (false), and then reads back the required set
				// that later steps move alone.
				if (this.firstrun) {
					
					List<Element> allmodelelems = controller.getModel().getAllVisibleElements();
					//Toplevel Element entfernen
					allmodelelems.remove(0);
					
					LOGGER.info("Brooming Elements:");
					BroomTwo.reinitRequiredElementsList();
					BroomTwo.storeRequiredElements(true);
					
					// With the grid on, the first broom uses amount 0, so it only gathers the
					// element set; snapped moves start on the second step.
					if (SeeMeActions.getSeeMeAction("action.grid.in").isEnabled()){
						BroomTwo.broomElements(controller, currentbroomline, broomdirection, 0, allmodelelems, new ArrayList<Element>());
					} else {
						BroomTwo.broomElements(controller, currentbroomline, broomdirection, broomAmount, allmodelelems, new ArrayList<Element>());
					}
					
					BroomTwo.storeRequiredElements(false);
					requiredElements=BroomTwo.getRequiredElements();
					ArrayList<Element> elemsWithOneEdgeInBroomAisle=BroomTwo.getElementsWithOneEdgeInBroomAisle(this.currentbroomline,broomdirection, controller.getModel().getAllVisibleElements());
					for(Element p:elemsWithOneEdgeInBroomAisle){
						if(!ElementTypes.isCanvasConnector(p)){
							for(Element c:p.getAllVisibleChilds()){
								if(!requiredElements.contains(c)) requiredElements.add(c);
							}
						}
					}
					// Puts the canvas connector first so it is snapshotted and restored with the
					// other required elements.
					requiredElements.add(0,controller.getModel().getCanvasConnector());
					LOGGER.info("Elements broomed- - __________________________________________ - -");
					
					if (SeeMeActions.getSeeMeAction("action.grid.in").isEnabled()){
						// Differenz zur naechstgelegenen Gridlinie im Schleppfeld bestimmen
						List<Element> allmodelelems2 = controller.getModel().getAllVisibleElements();
						List<Element> broomElements = BroomTwo.getBroomableElementsInDirection(currentbroomline, broomdirection, allmodelelems2);
						if (broomElements != null){
							Element el = BroomTwo.getNearestElementToBroomLine(currentbroomline, broomdirection, broomElements, new ArrayList<Element>());
							if (el != null){
								// Climbs to the topmost ancestor that is still broomable, stopping
								// below the canvas connector and at anchor points, so the offset
								// is measured on that ancestor's bounds.
								while (el.hasParent() && broomElements.contains(el) && !ElementTypes.isCanvasConnector(el.getParent()) && !ElementTypes.isAnchorPoint(el)){
									el=el.getParent();
								}
								// grid_dif is the remainder that brings the measured edge onto a
								// grid line. Direction 1 with the back end in the aisle, grid 10
								// and right edge at 123 gives 10 - 3 = 7 for a non-negative
								// broomAmount and -3 otherwise.
								if (broomdirection==1){
									if (BroomTwo.elementHasBackendInBroomAisle(currentbroomline, broomdirection, el)){
										if (broomAmount >= 0){
											grid_dif = grid - ((el.getX()+el.getWidth()) % grid);
										} else {
											grid_dif = (-1)*((el.getX()+el.getWidth()) % grid);
										}
									} else {
										if (broomAmount >= 0){
											grid_dif = grid - (el.getX() % grid);
										} else {
											grid_dif = (-1)*(el.getX() % grid);
										}
									}			
									System.out.println("GridFirstBroom: "+ grid_dif + "Pos von "+ el + " after: "+ el.getX());
								}	
								else if (broomdirection==3){
									if (BroomTwo.elementHasBackendInBroomAisle(currentbroomline, broomdirection, el)){
										if (broomAmount >= 0){
											grid_dif = el.getX() % grid;
										} else { // negative BroomAmount
											grid_dif = (-1) * (grid - (el.getX() % grid));
										}
									} else {
										if (broomAmount >= 0){
											grid_dif = (el.getX()+el.getWidth()) % grid;
										} else { // negative BroomAmount
											grid_dif = (-1) * (grid - ((el.getX()+el.getWidth()) % grid));
										}
									}
								}	
								else if (broomdirection==2){
									if (!BroomTwo.elementHasBackendInBroomAisle(currentbroomline, broomdirection, el)){
										if (broomAmount >= 0){
											grid_dif = grid - (el.getY() % grid);
											System.out.println("test23");
										} else {
											grid_dif = (-1)*(el.getY() % grid);
										}
									} else {
										if (broomAmount >= 0){
											grid_dif = grid-((el.getY()+el.getHeight()) % grid);
										} else {
											grid_dif = (-1)*((el.getY()+el.getHeight()) % grid);
										}
									}			
								}
								else if (broomdirection==0){
									if (BroomTwo.elementHasBackendInBroomAisle(currentbroomline, broomdirection, el)){
										if (broomAmount >= 0){
											grid_dif = (el.getY()) % grid;
										} else {
											grid_dif = (-1)*(grid - el.getY() % grid);
										}
									} else {
										if (broomAmount >= 0){
											grid_dif = (el.getY()+el.getHeight()) % grid;
										} else {
											grid_dif = (-1)*(grid - ((el.getY()+el.getHeight()) % grid));
										}
										System.out.println(grid_dif);
									}
								}
								// A remainder of 0 yields a full grid step; resetting it keeps an
								// element already on a line there.
								if (Math.abs(grid_dif) == grid){
									grid_dif = 0;
								}
								
							}
						}
					} else {
						grid_dif=0;
					}
					
				} else {
					if (SeeMeActions.getSeeMeAction("action.grid.in").isEnabled()){
						// The cast applies to broomAmount before the integer division, which
						// truncates toward zero: 47.6 with grid 10 gives 40, -47.6 gives -40. A
						// grid of 0 makes this division throw ArithmeticException.
						int basis = ((int)broomAmount/grid); 
						broomAmount2 = basis*grid;
					}
					
					// Moves the required elements from their restored state by the snapped total
					// plus the first-step offset; without the grid, broomAmount2 is the raw amount
					// and grid_dif is 0.
					BroomTwo.broomElements(controller, currentbroomline, broomdirection, broomAmount2+grid_dif, requiredElements, new ArrayList<Element>());
				}
			}
		}
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/**
	 * Re-enables what mousePressed disabled and records the whole gesture as one undo step.
	 */
	public void mouseReleased(IDocMouseEvent event) {
		SeeMeContextFactory.getContext().getMainView().repaint();
		controller.getModel().setEmbeddingsChangeable(true);
		controller.getModel().setAutomaticalRearrangements(true);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(event.getModel());
	}
	
	/**
	 * Den durch den Broom-Vorgang zu veraendernden Elementen werden Ursprungszustaende hinzugefuegt
	 * @param elementsInBroomAisle
	 */
	private void storeSpatialElementInfos(ArrayList<Element> elementsInBroomAisle)
	{
		// A fresh map each call, so elements of an earlier snapshot are no longer restored; a
		// duplicate element keeps only its last entry.
		broomedElements = new Hashtable<Element, Rectangle2D.Double>();
		
		for (Element e : elementsInBroomAisle) {
			Rectangle2D.Double si = getSpatialInfo(e);
			broomedElements.put(e, si);
		}
	}
	
	private Rectangle2D.Double getSpatialInfo(Element e)
	{
		if (ElementTypes.isEntityOnRelation(e)) {
			LOGGER.info("blubber!");
		}
		Rectangle2D.Double si = new Rectangle2D.Double();
		// Element and relation modifiers are stored by centre point, the others by top-left
		// corner; setSpatialInfo writes the values back through setX and setY unchanged.
		if(ElementTypes.isElementModifier(e)||ElementTypes.isRelationModifier(e)){
			final Modifier m = (Modifier) e;
			si.x = m.getX()+m.getWidth()/2.0;
			si.y = e.getY()+m.getHeight()/2.0;
		}else{
			si.x = e.getX();
			si.y = e.getY();
		}
		si.width = e.getWidth();
		si.height = e.getHeight();
		
		return si;
	}
	
	private void restoreSpatialElementStates()
	{
		Vector<Element> elements=new Vector<Element>(broomedElements.keySet());
		int errorcount=-1;
		boolean sorted=false; 
		Vector<Element> sortedelements=new Vector<Element>();
		
		// Eltern vor ihren Kindern einordnen
		while(!sorted){
			Vector<Element> unsortedrest=new Vector<Element>();
			errorcount=elements.size();
			for(Element e:elements){
				if(!ElementTypes.isCanvasConnector(e)){
					if(sortedelements.contains(e.getParent())||e.getParent()==null||!broomedElements.containsKey(e.getParent())){
						sortedelements.add(e);
					}else{
						unsortedrest.add(e);
					}
				}else{
					sortedelements.add(e);
				}
			}
			if(unsortedrest.isEmpty()) sorted=true;
			else{
				elements=unsortedrest;
				// Stops when a pass ordered nothing; elements still left over are then not
				// restored.
				if(errorcount<=unsortedrest.size()){
					LOGGER.info("Broom:Es ist ein Fehler in bei der Sortierung der Elemente aufgetreten! Schleife wird beendet.");
					sorted=true;
				}
				errorcount=unsortedrest.size();
			}
			
		}
		for (Element e:sortedelements) 
		{
			// Specifiers, entities on relations and text containers inside relation modifiers are
			// never restored from the snapshot.
			if(!(ElementTypes.isSpecifier(e)||ElementTypes.isEntityOnRelation(e))){
				if (!ElementTypes.isTextContainer(e) || !ElementTypes.isRelationModifier(e.getParent())) {
					setSpatialInfo(e,broomedElements.get(e));
				}			
			}
		}
	}

	/**
	 * Neue Position, Hoehe und breite setzen
	 * @param e
	 * @param si
	 */
	private void setSpatialInfo(Element e,Rectangle2D.Double si)
	{
			e.setX(si.getX());
			e.setY(si.getY());
			e.setWidth(si.getWidth());
			e.setHeight(si.getHeight());
	}
}
