package tordalor.presentator.rules;

import java.util.ArrayList;
import java.util.Iterator;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeCanvasConnector;
import tordalor.presentator.tree.PTreeConnector;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreeModifier;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * Die Regel ordnet die im Canvas vorhandenen Elemente nach dem Typ der Elemente.
 * Auch die Hierarchie des Baumes wird beachtet.
 * Reihenfolge nach Typ-Stufen:
 * - Rollen
 * - Activity
 * - Entities
 * - MetaBasicElements
 * - Connectoren
 * - Modifier
 * - Relationen (EntityOnRelation)
 */

class RuleOrderByType extends AbstractRule{

	public int getRuleId(){
        return id;
    }

    public String getRuleName(){
        return name ;
    }

    /**
     * Fixed rule id; must stay distinct from the other rules' ids.
     */
    private final static int id = 0;
    private static final String name = SeeMeResourceGrabber.getText(Presentator.class, "pres.rule.OrderByType");
    /**Eine Liste, die alle noch nicht geordneten Elemente enthält.
	 */
    static PresentatorList helpList;
    static PresentatorList executedList;
    static PresentatorTree pt;


	public static PresentatorList execute(PresentatorList pList){

		 pt = PresentatorUtils.getPTreeToActualModel();

		helpList = new PresentatorList();
		executedList = new PresentatorList();

		Iterator<PresentatorListElement> listIterator = pList.getAllElements();
		while (listIterator.hasNext()){		//Kopiere alle Elemente der Eingabeliste

			PresentatorListElement ple = listIterator.next();

			helpList.add(ple);
		}


		// Stays 0 if the tree has no canvas connector; the last one found wins if there are
		// several.
		long ccpid = 0;

		Iterator<Object> treeIterator = pt.getAllElements();
		while (treeIterator.hasNext()){ 		// Finde des Canvas-Connector
			PTreeElement pte = (PTreeElement) treeIterator.next();
			if (pte.getClass() == PTreeCanvasConnector.class)
				ccpid = pte.getPID();
		}

		orderByType(ccpid);		//Rufe die Funktion rekursiv auf, angefangen mit dem Canvas-Connector

		// Elements not reachable from the canvas connector, or of none of the listed types, are
		// appended in input order.
		Iterator<PresentatorListElement> helpIterator = helpList.getAllElements();
		while (helpIterator.hasNext()){
			PresentatorListElement ple = helpIterator.next();
			executedList.add(ple);
		}

		return executedList;
	}



/**
 * Appends the children of pid still in helpList, grouped by the type order in the class comment,
 * each followed at once by its subtree.
 */
public static void orderByType(long pid){



    PTreeElement pte = pt.getPTreeElementByPID(pid);    //Das Eltern-Element, nach dessen Kinder gesucht wird
    PresentatorList childList = new PresentatorList();    //Nimm alle im helpList enthaltenen Kinder des obigen Elements auf

    Iterator<Long> childIds;
    long pid_child = 0;

    Iterator<PresentatorListElement> helpIterator = helpList.getAllElements();
    while (helpIterator.hasNext()){    //Iteriere über alle Elemente und finde die Kinder des obigen Elements

        PresentatorListElement ple = helpIterator.next();
        PTreeElement childPte = pt.getPTreeElementByPID(ple.getPid());    //Element des aktuelle Iterators


        if (pte.getClass() == PTreeCanvasConnector.class)
            childIds = ((PTreeCanvasConnector)pte).getChilds();    //Iterator der Kind-IDs
        else if (pte.getClass() == PTreeEntityOnRelation.class)
            childIds = ((PTreeEntityOnRelation)pte).getChilds();    //Iterator der Kind-IDs
        else if (pte.getClass() == PTreeBasicElement.class)
            childIds = ((PTreeBasicElement)pte).getChilds();    //Iterator der Kind-IDs
        else
            childIds = new ArrayList<Long>().iterator();    //nimm im Zweifel einen leeren Iterator, sonst ist es null

        while (childIds.hasNext()){
            pid_child = childIds.next().longValue();

            // A child may match several ids; a duplicate id in getChilds adds the same element to
            // childList twice.
            if (childPte.getPID() == pid_child)      //Wenn des aktuelle Element eins der Kinder ist,
                childList.add(ple);            //dann füge es der Kinderliste hinzu

        }
    }

    Iterator<PresentatorListElement> roleIterator = childList.getAllElements();
    while (roleIterator.hasNext()){    //Füge Rollen ein

        PresentatorListElement ple = roleIterator.next();
        // Role, activity, entity and meta basic element are told apart by the type string, the
        // rest by exact class; an element of neither kind is not placed here.
        if (PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid()).getType().equals("ROLE")){

            executedList.add(ple);
            // Descendants are not yet removed from helpList while siblings recurse, so an element
            // listed as child of two parents could be added twice.
            orderByType(ple.getPid());

        }
    }

    Iterator<PresentatorListElement> activityIterator = childList.getAllElements();
    while (activityIterator.hasNext()){    //Füge Activities ein

        PresentatorListElement ple = activityIterator.next();
        if (PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid()).getType().equals("ACTIVITY")){

            executedList.add(ple);
            orderByType(ple.getPid());

        }
    }

    Iterator<PresentatorListElement> entityIterator = childList.getAllElements();
    while (entityIterator.hasNext()){    //Füge Entities ein

        PresentatorListElement ple = entityIterator.next();
        if (PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid()).getType().equals("ENTITY")){

            executedList.add(ple);
            orderByType(ple.getPid());

        }
    }

    Iterator<PresentatorListElement> basicIterator = childList.getAllElements();
    while (basicIterator.hasNext()){    //Füge MetaBasicElements ein

        PresentatorListElement ple = basicIterator.next();
        if (PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid()).getType().equals("METABASICELEMENT")){

            executedList.add(ple);
            orderByType(ple.getPid());

        }
    }

    Iterator<PresentatorListElement> connectorIterator = childList.getAllElements();
    while (connectorIterator.hasNext()){    //Füge Connectoren ein

        PresentatorListElement ple = connectorIterator.next();
        if (PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid()).getClass() == PTreeConnector.class){

            executedList.add(ple);
            orderByType(ple.getPid());

        }
    }

    Iterator<PresentatorListElement> modifierIterator = childList.getAllElements();
    while (modifierIterator.hasNext()){    //Füge Modifier ein

        PresentatorListElement ple = modifierIterator.next();
        if (PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid()).getClass() == PTreeModifier.class){

            executedList.add(ple);
            orderByType(ple.getPid());

        }
    }

    Iterator<PresentatorListElement> relationIterator = childList.getAllElements();
    while (relationIterator.hasNext()){    //Füge Relationen ein

        PresentatorListElement ple = relationIterator.next();
        if (PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(ple.getPid()).getClass() == PTreeEntityOnRelation.class){

            executedList.add(ple);
            orderByType(ple.getPid());

        }
    }


    // Removes everything placed so far, including elements from deeper calls, from helpList.
    Iterator<PresentatorListElement> removeIterator = executedList.getAllElements();
    while (removeIterator.hasNext()){
        helpList.remove(removeIterator.next());
    }

}

	public static int getId(){
        return id;
    }

	public static String getName(){
        return name;
    }

}
