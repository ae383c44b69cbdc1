/*
 * Groups a list of model elements under a Divider that outlines them and carries their tags as
 * text. createElementGroup first looks for an existing divider that contains every basic element
 * of the list and nothing outside the list. If one is found, the fresh divider is dropped again
 * and the tags are written onto the found one; otherwise the fresh divider is drawn as a padded
 * rectangle around the basic elements. In both cases the tag text is also stored in the model's
 * tagging extension under a key built from its first word, and the model is repainted.
 */
package tordalor.tagging.ui.input;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import plugins.Tagging;

import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.extensible.ElementExtension;

public class TagGroup {
	
	private static final Logger LOGGER = Logger.getLogger(TagGroup.class);
	/**
	 * Creates boundary elements to show a group of Tags.
	 * @param aModel
	 * @param aList List with Elements to Tag
	 * @param tags List with tagnames
	 * @param replace if set to true, the old tags will be overwritten
	 */
	public static void createElementGroup(Model aModel, List<Element> aList, List<String> tags, boolean replace) {

		// Zero doubles as "not yet set": the first basic element seeds each bound, and later ones
		// widen it with min or max.
		double maxX = 0;
		double minX = 0;
		double maxY = 0;
		double minY = 0;
		
		Divider div = new Divider();
		
		// The fresh divider is added before the search, so it is also in the list scanned below;
		// with no connected elements it cannot match a list that holds a basic element.
		aModel.addDivider(div);
		
		List<Divider> dividers = aModel.getDividerList();
		
		boolean divExists = false;
		Divider temp;
		List<Element> divElements;
		
		for(int s=0; s<dividers.size(); s++){
			temp = dividers.get(s);
			LOGGER.debug("Checking Divider " + temp.getText());
			// divElements is pared down as the list is checked; an empty remainder means the
			// divider held nothing beyond the given elements.
			divElements = temp.getConnectedElements();
			Iterator<Element> elements = aList.iterator();
			while (elements.hasNext()) {
				Element currentElem = elements.next();
				// Elements that are not basic elements are only struck from the remainder; they
				// neither confirm nor rule out a match.
				if(!(currentElem instanceof seeme.model.structure.BasicElement)){
					divElements.remove(currentElem);
				}else{
					if(!divElements.contains(currentElem)){
						LOGGER.info("This divider does NOT contain element: " + currentElem.getName());
						divExists = false;
						break;
					}else{
						LOGGER.debug("This divider contains element: " + currentElem.getName());
						divExists = true;
						divElements.remove(currentElem);
					}
				}
			}
			// A match replaces the fresh divider, which is taken out of the model again, and ends
			// the search.
			if (divExists && divElements.size()==0){
				aModel.removeDivider(div);
				div = temp;
				LOGGER.debug("Setting this divider as working divider");
				break;
			}
		}
		
		
		if(!divExists){
			
		    Iterator<Element> iterator = aList.iterator();
		    while (iterator.hasNext())
		    {
		    	Element aElement = iterator.next();
		    	// Only basic elements are connected to the new divider and counted in the box.
		    	if (!(aElement instanceof seeme.model.structure.BasicElement))
		    		continue;
		    	if (aElement.getName() != null) {
		    		LOGGER.debug("processing element: " + aElement.getName().getText());
		    	}
		    	LOGGER.debug("elements X: " + aElement.getX());
		    	LOGGER.debug("elements Y: " + aElement.getY());
		    	LOGGER.debug("elements width: " + aElement.getWidth());
		    	LOGGER.debug("elements height: " + aElement.getHeight());
		    	
		    	if (minX == 0)
		    		minX = aElement.getX();
		    	else
		    		minX = Math.min(minX, aElement.getX());
		    	
		    	if (maxX == 0)
		    		maxX = aElement.getX() + aElement.getWidth();
		    	else
		    		maxX = Math.max(maxX, aElement.getX() + aElement.getWidth());
		    	
		    	
		    	
		    	if (minY == 0)
		    		minY = aElement.getY();
		    	else
		    		minY = Math.min(minY, aElement.getY());
		    	
		    	if (maxY == 0)
		    		maxY = aElement.getY() + aElement.getHeight();
		    	else
		    		maxY = Math.max(maxY, aElement.getY() + aElement.getHeight());

		    	div.addConnectedElement(aElement);
		    	
		    	LOGGER.debug("minX: " + minX);
		    	LOGGER.debug("minY: " + minY);
		    	LOGGER.debug("maxX: " + maxX);
		    	LOGGER.debug("maxY: " + maxY);
		    	
		    		    	
		    }
		    
		    // Each side is pushed out by 15, e.g. basic elements spanning x 10 to 70 give a frame
		    // from -5 to 85.
		    long distance = 15;
		    
		    minY = minY - distance;
		    maxY = maxY + distance;
		    minX = minX - distance;
		    maxX = maxX + distance;
			
			
			// Five points with the first repeated at the end, so the segments close the rectangle.
			ArrayList<Point2D.Double> creationPoints = new ArrayList<Point2D.Double>();
		    creationPoints.add(new Point2D.Double(minX,minY));
		    creationPoints.add(new Point2D.Double(maxX,minY));
		    creationPoints.add(new Point2D.Double(maxX,maxY));
		    creationPoints.add(new Point2D.Double(minX,maxY));
		    creationPoints.add(new Point2D.Double(minX,minY));
		    
		    div.setSegmentsFromPointList(creationPoints);
		    
		    // Each tag is appended with a trailing space, so tags a and b give "a b ".
		    String n = "";
		    for (int a=0; a<tags.size(); a++){
			    if(div.getText()==null || div.getText().equalsIgnoreCase("")){
		    	 	div.setText(tags.get(a)+" ");
			    }
		    	else{
		    		n = div.getText();
		    		n = n + tags.get(a);
		    		n = n + " ";
		    		div.setText(n);
		    	}
		    }
		    n=div.getText();
		    
			// TAGGING - to Divider
			
			ElementExtension ext = Tagging.getTaggingExtension(aModel.getCanvasConnector());
			
			String[] textParts = n.split(" ");
			String divName=textParts[0];
			
			// The extension entry keeps the trailing space and is keyed by the first word, e.g.
			// "DIV:a" for "a b "; the divider text then drops that last character.
			ext.putValue("DIV:"+ divName, n);
			n=n.substring(0, n.length() - 1);
			div.setText(n);
		    div.setLineThickness(4);
		    div.setFillColor(new Color(204,255,204));
			div.setTextColor(new Color(0,0,0));
		    div.setTextSize(24);
		    		    
		    aModel.repaint();
		    
		}else{
			
			// For a found divider, replace clears its old text before the tags are added;
			// otherwise they are appended after it.
			if(replace){
				div.setText("");
			}
			
			String n = "";
		    for (int a=0; a<tags.size(); a++){
			    if(div.getText()==null || div.getText().equalsIgnoreCase("")){
		    	 	div.setText(tags.get(a)+" ");
			    }
		    	else{
		    		n = div.getText();
		    		// A separating space is inserted when the old text does not already end in
		    		// one, e.g. old text "a" plus tag b gives "a b ".
		    		if (!n.endsWith(" "))
		    			n = n + " ";
		    		n = n + tags.get(a) + " ";
		    		div.setText(n);
		    	}
		    }
		    n=div.getText();
			
			ElementExtension ext = Tagging.getTaggingExtension(aModel.getCanvasConnector());
			// The same extension entry is written as for a new divider; line thickness is not set
			// here, so the found divider keeps its own.
			ext.putValue("DIV:"+ n.split(" ")[0], n);

			n=n.substring(0, n.length() - 1);
			div.setText(n);
		    		    
		    div.setFillColor(new Color(204,255,204));
			div.setTextColor(new Color(0,0,0));
		    div.setTextSize(24);

		    aModel.repaint();
		    
		}
	    
	}

}
