package tordalor.presentator.rules;

import java.util.Iterator;
import java.util.LinkedList;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * Ordnet Elemente aufsteigend nach ihrem EmbedLevel.
 * */
class RuleOrderByEmbedLevel extends AbstractRule{

	/**
	 * Fixed rule id; must stay distinct from the other rules' ids.
	 */
	private final static int id = 7;




	/**Die eindeutige Id der Regel fuer das Presentator-Plugin.
	 */
	public int getRuleId(){
        return id;
    }


	/**Der Name der Regel fuer das Presentator-Plugin.
	 */
    public String getRuleName(){
        return name ;
    }


	/**Der Name der Regel.*/
    private final static String name = SeeMeResourceGrabber.getText(Presentator.class, "pres.rule.OrderByEmbedLevel");



	/** Überprüft die Eingabeliste auf die verschieden-hohen EmbedLevel der darunter liegenden Elemente.
	 * Ordnet alle Objekte danach, wie hoch ihr EL ist.
	 */
	public static PresentatorList execute(PresentatorList pList){

		// This loop only walks the iterator and has no effect on the result.
		Iterator<PresentatorListElement> listIterator = pList.getAllElements();
		while (listIterator.hasNext()){
			listIterator.next();
		}

		PresentatorList helpList = new PresentatorList();

		Iterator<PresentatorListElement> copyIterator = pList.getAllElements();
		while (copyIterator.hasNext()){			//Kopiere alle Elemente der Eingabeliste
			helpList.add(copyIterator.next());
		}

		PresentatorList executedList = new PresentatorList();


		Iterator<PresentatorListElement> helpIterator = helpList.getAllElements();

		while (helpIterator.hasNext()){
			helpIterator.next();
		}


		Iterator<PresentatorListElement> executedIterator = executedList.getAllElements();

		while (executedIterator.hasNext()){
			executedIterator.next();
		}

		// Levels below 0 are never matched, so such elements end up in the remaining tail.
		int maxEmbedLevel = 0;

		Iterator<PresentatorListElement> maxIterator = helpList.getAllElements();

		while (maxIterator.hasNext()){		//Finde das maximal auftretende EmbedLevel der Elemente

			PresentatorListElement ple = maxIterator.next();
			// The tree is looked up afresh for each element, so it must not change while the rule
			// runs.
			PTreeElement pte = PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid());	//Element des aktuelle Iterators

			if (pte.getClass() == PTreeBasicElement.class){

				int actualEmbedLevel = ((PTreeBasicElement) pte).getEmbedLevel();

				if (actualEmbedLevel > maxEmbedLevel)
					maxEmbedLevel = actualEmbedLevel;

			}
		}

		LinkedList<PresentatorListElement> removeList = new LinkedList<PresentatorListElement>();

		// One pass over helpList per level, so cost grows with the maximum level times the list
		// size; e.g. max 3 and 50 elements give 200 checks.
		for (int embedLevel = 0; embedLevel <= maxEmbedLevel; embedLevel++){	//Ordne nun die Elemente nach ihrem aufsteigenden EmbedLevel

			Iterator<PresentatorListElement> levelIterator = helpList.getAllElements();

			while (levelIterator.hasNext()){		//Übernimm alle Elemente mit dem aktuellen EmbedLevel

				PresentatorListElement ple = levelIterator.next();
				PTreeElement pte = PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid());	//Element des aktuelle Iterators

				// Only basic elements have a level; all others go to the tail in input order.
				if (pte.getClass() == PTreeBasicElement.class)
					if (((PTreeBasicElement) pte).getEmbedLevel() == embedLevel){

						executedList.add(ple);

						removeList.add(ple);

					}

			}

			// Matched elements leave helpList after each level, so later passes scan fewer
			// elements.
			Iterator<PresentatorListElement> levelRemoveIterator = removeList.iterator();
			while (levelRemoveIterator.hasNext()){
				helpList.remove(levelRemoveIterator.next());
			}

			removeList.clear();		//Lösche die removeList für weitere Verwendungen

		}

		// At this point helpList holds only non-basic elements and those with negative levels.
		Iterator<PresentatorListElement> remainingIterator = helpList.getAllElements();

		while (remainingIterator.hasNext()){		//Hänge die übrig gebliebenen Elemente hinten an

			PresentatorListElement ple = remainingIterator.next();

			executedList.add(ple);	//Füge das Element der executedList hinzu
			removeList.add(ple);	//Schreibe diese Elemente in die remove-Liste, damit sie aus helpList entfernt werden
		}

		Iterator<PresentatorListElement> removeIterator = removeList.iterator();
		while (removeIterator.hasNext()){
			helpList.remove(removeIterator.next());
		}


		removeList.clear();		//Lösche die removeList für weitere Verwendungen

		Iterator<PresentatorListElement> helpIterator2 = helpList.getAllElements();
		while (helpIterator2.hasNext()){
			helpIterator2.next();
		}

		Iterator<PresentatorListElement> executedIterator2 = executedList.getAllElements();
		while (executedIterator2.hasNext()){
			executedIterator2.next();
		}

		return executedList;
	}


	public static int getId(){
        return id;
    }

	public static String getName(){
        return name ;
    }

}
