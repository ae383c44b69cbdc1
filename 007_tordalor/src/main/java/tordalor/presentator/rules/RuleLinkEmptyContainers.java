package tordalor.presentator.rules;

import java.util.Iterator;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.attributeable.AttributeComposite;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PresentatorTree;

/** Verbindet leere Elemente mit ihrem Nachfolger.
 * Hat ein Element weder einen Namen noch eine nicht-leere Spezifikation,
 * so erhaelt das in der Liste folgende Element dieselbe Position.
 */

class RuleLinkEmptyContainers extends AbstractRule{

	/**
	 * Fixed rule id; must stay distinct from the other rules' ids.
	 */
	private final static int id = 5;

	/**Die eindeutige Id der Regel für das Presentator-Plugin.
	 */
	public int getRuleId(){
		return id;
	}

	/**Der Name der Regel für das Presentator-Plugin.
	 */
	public String getRuleName(){
		return name ;
	}


	/**Der Name der Regel.*/
	private final static String name = SeeMeResourceGrabber.getText(Presentator.class, "pres.rule.LinkEmptyContainers");


	/**Eine Liste mit allen Elementen, auf die nach der Anwendung der Regel noch zugegriffen werden kann.
	 */
	private static PresentatorList helpList;

	/**Die Methode, welche die Regel ausführt.
	 */
	public static PresentatorList execute(PresentatorList pList){

		// The result holds the same element objects as the input, so setPosition below also
		// changes the caller's elements.
		helpList = new PresentatorList();
		Iterator<PresentatorListElement> listIterator = pList.getAllElements();
	    while (listIterator.hasNext()){			//Kopiere alle Elemente der Eingabeliste
			PresentatorListElement ple = listIterator.next();
			helpList.add(ple);
	    }


		Iterator<PresentatorListElement> helpIterator = helpList.getAllElements();
		PresentatorListElement prevEmpty = null;
		while (helpIterator.hasNext()){

			PresentatorListElement ple = helpIterator.next();
			if (prevEmpty != null) ple.setPosition(prevEmpty.getPosition());
			PTreeElement pte = ple.getPresentatorTreeElement();

			boolean spec = false;

			// Other element types keep spec false and so always pass their position on to the next
			// element.
			if (pte.getClass() == PTreeBasicElement.class || pte.getClass() == PTreeEntityOnRelation.class){

				String nam = "";

				if (pte.getClass() == PTreeBasicElement.class)
					nam = ((PTreeBasicElement)pte).getName();
				else if (pte.getClass() == PTreeEntityOnRelation.class)
					nam = ((PTreeEntityOnRelation)pte).getName();


				// getName must not return null here, or equals throws.
				if (!nam.equals("")) spec = true;

				// The model element is looked up by pid; named elements are still scanned, though
				// one non-empty hit already settles spec.
				Element el = PresentatorTree.getSeeMeElementByPID(pte.getPID());
		    	Iterator<Specifing> en = el.getAllSpecifications().iterator();
				while (en.hasNext()){
					Object o = en.next();

					// Only attribute and link specifications count; any other kind of
					// specification leaves the element empty.
					if (o instanceof AttributeComposite){
						AttributeComposite ac = (AttributeComposite)o;
						if (!ac.getContent().toString().equals(""))
							spec = true;
					}
					if (o instanceof LinkSpecification){
						LinkSpecification ac = (LinkSpecification)o;
						if (!ac.getContent().toString().equals(""))
							spec = true;
					}
				}

			}

			// An empty element passes its position on to the next element, which is still
			// checked itself in the following pass.
			prevEmpty = spec ? null : ple;
		}
		// Only positions change; order and content match the input.
		return helpList;
	}

	/** Liefert die ID der Regel zurück.
	 * Bezieht sich auf den Presentator.
	 */
	public static int getId(){
		return id;
	}

	/** Liefert den Namen der Regel zurück.
	 * Bezieht sich auf den Presentator.
	 */
	public static String getName(){
		return name;
	}

	private RuleLinkEmptyContainers(){}

}
