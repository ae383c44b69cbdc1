package tordalor.presentator.rules;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeCanvasConnector;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * Die Elemente werden von Links nach Rechts und von oben nach unten geordnet.
 * Geschwister werden nach ihrem Abstand zur linken oberen Ecke ihres gemeinsamen Bereichs sortiert.
 * Zuzüglich werden die Kinder des Geschwisters auf gleiche Weise geordnet.
 * */

class RuleLeftToRightTopToBottom extends AbstractRule{

	/**
	 * Fixed rule id; getRuleId and the static getId both return it, so it must stay distinct from
	 * the other rules' ids.
	 */
	private final static int id = 2;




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
    private final static String name = SeeMeResourceGrabber.getText(Presentator.class, "pres.rule.LeftToRightTopToBottom");

    /**Eine Liste, die alle noch nicht geordneten Elemente enthaelt.
	 */
    private static PresentatorList helpList;

    /**Eine Liste, die die geordneten Elemente enthaelt.
	 */
    private static PresentatorList executedList;

    /**Eine Liste, die alle Elemente enthaelt, die aus helpList entfernt werden sollen.
	 */
    private static LinkedList<PresentatorListElement> removeList;


    /**Der aktuelle Presentator-Baum.
	 */
    private static PresentatorTree pt;



    /** Ordnet die Elemente der Eingabeliste, beginnend beim Canvas-Connector, rekursiv von links nach rechts und von oben nach unten.
	 * @return Die geordnete Liste; nicht erreichte Elemente werden hinten angehaengt.
	 * */
	public static PresentatorList execute(PresentatorList pList){

		// The tree is fetched once per run and kept in a static field, so the recursive calls read
		// the same tree; two runs at once would overwrite each other's state.
		pt = PresentatorUtils.getPTreeToActualModel();

		helpList = new PresentatorList();
		executedList = new PresentatorList();
		removeList = new LinkedList<PresentatorListElement>();

		Iterator<PresentatorListElement> listIterator = pList.getAllElements();
		while (listIterator.hasNext()){
			helpList.add(listIterator.next());
		}

		// Stays 0 if the tree has no canvas connector; the recursion then starts from whatever
		// element has pid 0.
		long ccpid = 0;

		Iterator<Object> treeIterator = pt.getAllElements();
		while (treeIterator.hasNext()){ // Finde den Canvas-Connector
			PTreeElement pte = (PTreeElement) treeIterator.next();
			// Exact class match, so subclasses of the canvas connector are not taken; if there are
			// several, the last one found wins.
			if (pte.getClass() == PTreeCanvasConnector.class)
				ccpid = pte.getPID();
		}

		// Moves every element reachable from the canvas connector into executedList in order and
		// drops it from helpList.
		orderLeftToRightTopToBottomCircular(ccpid);	//Rufe die Funktion rekursiv auf, angefangen mit dem Canvas-Connector

		// Elements the recursion never reached keep their input order and go after the ordered
		// ones.
		Iterator<PresentatorListElement> helpIterator = helpList.getAllElements();
		while (helpIterator.hasNext()){
			PresentatorListElement ple = helpIterator.next();
			executedList.add(ple);
		}

		return executedList;
	}


	/**
	 * Appends the children of pid that are still in helpList to executedList, nearest to the
	 * top-left corner of their shared area first, each followed at once by its own subtree.
	 */
	public static void orderLeftToRightTopToBottomCircular(long pid){

		boolean obersteEbene = false;
		PTreeElement pte = pt.getPTreeElementByPID(pid);	//Das Eltern-Element, nach dessen Kinder gesucht wird
		PresentatorList childList = new PresentatorList();	//Nimm alle im helpList enthaltenen Kinder des obigen Elements auf

		Iterator<Long> childIds;
		long pid_child = 0;

		Iterator<PresentatorListElement> helpIterator = helpList.getAllElements();
		while (helpIterator.hasNext()){	//Iteriere über alle Elemente und finde die Kinder des obigen Elements

			PresentatorListElement ple = helpIterator.next();
			PTreeElement childPte = pt.getPTreeElementByPID(ple.getPid());	//Element des aktuelle Iterators


			// The parent does not change inside this loop, so the child-id iterator is rebuilt for
			// every candidate element.
			if (pte.getClass() == PTreeCanvasConnector.class){
				obersteEbene = true;
				childIds = ((PTreeCanvasConnector)pte).getChilds();	//Iterator der Kind-IDs
			}
			else if (pte.getClass() == PTreeEntityOnRelation.class)
				childIds = ((PTreeEntityOnRelation)pte).getChilds();	//Iterator der Kind-IDs
			else if (pte.getClass() == PTreeBasicElement.class)
				childIds = ((PTreeBasicElement)pte).getChilds();	//Iterator der Kind-IDs
			else
				childIds = new ArrayList<Long>().iterator();	//Leerer Iterator, damit die innere Schleife nicht ausgeführt wird

			while (childIds.hasNext()){

				pid_child = childIds.next().longValue();

				// A child is taken only if it is still in helpList, so an element already ordered
				// is not added a second time.
				if (childPte.getPID() == pid_child)	//Wenn des aktuelle Element eins der Kinder ist,
					childList.add(ple);			//dann füge es der Kinderliste hinzu
				}

			}

		double distance = 0;
		double minx = Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		// Starting the maxima at 0 assumes non-negative coordinates; negative geometry leaves the
		// bound at 0.
		double maxx = 0;
		double maxy = 0;
		double x = 0;
		double y = 0;
		TreeMap<Double, PresentatorListElement> tm = new TreeMap<Double, PresentatorListElement>();

		Iterator<PresentatorListElement> boundsIterator = childList.getAllElements();
		while (boundsIterator.hasNext()){	//Bestimme den gemeinsamen Bereich aller Kinder
			PresentatorListElement ple = boundsIterator.next();
			PTreeElement childPte = PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid());	//Element des aktuelle Iterators
			if (childPte.getClass() == PTreeBasicElement.class){
				double [] geo = ((PTreeBasicElement) childPte).getGeometrics();
				// geo is read as x1, y1, x2, y2; only basic elements widen the shared area.
				if (geo[0] < minx) minx = geo[0];
				if (geo[1] < miny) miny = geo[1];
				if (geo[2] > maxx) maxx = geo[2];
				if (geo[3] > maxy) maxy = geo[3];
			}

		}

		// At the top level the reference corner moves down by a third of the area height, e.g.
		// miny 0 and maxy 300 give miny 99.
		if (obersteEbene) miny = miny + (maxy - miny)*0.33;

		Iterator<PresentatorListElement> distanceIterator = childList.getAllElements();
		while (distanceIterator.hasNext()){	//Berechne den Abstand jedes Elements aus childList zur linken oberen Ecke

			PresentatorListElement ple = distanceIterator.next();
			PTreeElement childPte = PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid());	//Element des aktuelle Iterators

			if (childPte.getClass() == PTreeBasicElement.class){
				x = ((PTreeBasicElement) childPte).getX1();
				y = ((PTreeBasicElement) childPte).getY1();

				distance = Math.sqrt((x-minx)*(x-minx) + (y-miny)*(y-miny));
			}
			else distance = 0.0;



			// The distance is the TreeMap key, so two children at the same distance keep only the
			// later one, and the dropped one stays in helpList for the tail.
			tm.put(new Double(distance), ple);	//Ordne diesen dem Element zu, sodass sich die kleinste gespeicherte Distanz immer vorne befindet
		}

		Iterator<PresentatorListElement> sortedIterator = tm.values().iterator();	//Durchlaufe die Liste, sodass sich die Elemente mit den kleineren Distanzen immer vorne befinden
		while (sortedIterator.hasNext()){
			PresentatorListElement ple = sortedIterator.next();
			executedList.add(ple);			//Füge dieses Element der Ergebnisliste hinzu, diese sind die geordneten Elemente nach einem Ausführen der Regel
			removeList.add(ple);		//Entferne das Element aus helpList, da die Regel für dieses Element nicht mehr ausgeführt werden muss

			// Recursing before the removal still works because the child's pid differs from its
			// own children's pids, so it is never picked again as its own child.
			orderLeftToRightTopToBottomCircular(ple.getPid());	//Rufe die Funktion nun mit diesen Kindern auf
		}


		// Removal happens only after the loop, since helpList is being iterated by callers higher
		// up the recursion.
		Iterator<PresentatorListElement> removeIterator = removeList.iterator();
		while (removeIterator.hasNext()){
			helpList.remove(removeIterator.next());
		}

		// removeList is static and shared by all recursion levels; clearing it here empties
		// entries added by deeper calls too.
		removeList.clear();		//Lösche die removeList für weitere Verwendungen
	}

	public static int getId(){
        return id;
    }

	public static String getName(){
        return name;
    }

	private RuleLeftToRightTopToBottom(){}

}
