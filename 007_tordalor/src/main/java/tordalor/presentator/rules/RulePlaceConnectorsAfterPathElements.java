package tordalor.presentator.rules;

import java.util.Iterator;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeConnector;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreePath;
import tordalor.presentator.tree.PTreeSubPath;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.PresentatorUtils;

/** Verschiebt Connectoren, die Start oder Ende eines Subpfades sind,
 * an die Position des in der Liste weiter hinten stehenden Start- bzw. Endelements des Pfades.
 */

class RulePlaceConnectorsAfterPathElements extends AbstractRule{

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

    /**
     * Not final, unlike the other rules; the value is also the marker written by addUsedRules.
     */
    private static int id = 6;

    /**Der Name der Regel.*/
    private static String name = SeeMeResourceGrabber.getText(Presentator.class, "pres.rule.PlaceConnectorsAfterPathElements");

    /**Eine Kopie der Eingabeliste.
	 */
    static PresentatorList helpList;

    /**Die Ergebnisliste, in der die Connectoren verschoben werden.
	 */
    static PresentatorList executedList;

    static PresentatorTree pt;


    /**Die Methode, welche die Regel ausführt.
     * Jeder Connector wird dabei nur einmal verschoben.
     */
	public static PresentatorList execute(PresentatorList pList){

		pt = PresentatorUtils.getPTreeToActualModel();

		helpList = new PresentatorList();
		executedList = new PresentatorList();

		Iterator<PresentatorListElement> listIterator = pList.getAllElements();
		while (listIterator.hasNext()){			//Kopiere alle Elemente der Eingabeliste
			PresentatorListElement ple = listIterator.next();
			// executedList is reordered while helpList keeps the input order for lookups.
			executedList.add(ple);
		}

		Iterator<PresentatorListElement> copyIterator = pList.getAllElements();
		while (copyIterator.hasNext()){			//Kopiere alle Elemente der Eingabeliste
			PresentatorListElement ple = copyIterator.next();
			helpList.add(ple);
		}

		Iterator<Object> treeIterator = pt.getAllElements();
		while (treeIterator.hasNext()){ // Finde die Pfade, bei welchen diese Regel ausgeführt werden kann
			PTreeElement pte = (PTreeElement) treeIterator.next();
			if (pte.getClass() == PTreePath.class) {

				PTreePath ptp = (PTreePath) pte;

				long startPID = ptp.getStartElement();	//Speicher die Start-Element-ID
				long endPID = ptp.getEndElement();		//Speicher die End-Element-ID

				// If the start or end pid is not in the list, these fresh elements stay and
				// getIndexOf gives them no real position.
				PresentatorListElement pleStart = new PresentatorListElement();
				PresentatorListElement pleEnd = new PresentatorListElement();

				// Starts at 0, so an element at index 0 never sets the flag; if neither end is
				// after index 0, endIsLater stays false.
				int biggerIndex = 0;	//Speichert den Index des weiter hinten gelegenen Elements

				boolean endIsLater = false; //Speichert, ob das Endelement weiter hinten in der Liste steht als das Startelement

				Iterator<PresentatorListElement> helpIterator = helpList.getAllElements();
				while (helpIterator.hasNext()) { // Finde das weiter hinten stehende von Start- und Endelement

					PresentatorListElement pleComp = helpIterator.next();

					if (pleComp.getPid() == startPID) {
						pleStart = pleComp;
						// Indexes come from executedList, which already reflects connectors moved
						// for earlier paths.
						if (executedList.getIndexOf(pleStart) > biggerIndex){
							biggerIndex = executedList.getIndexOf(pleStart);
							endIsLater = false;
						}
					}

					if (pleComp.getPid() == endPID) {

						pleEnd = pleComp;
						if (executedList.getIndexOf(pleEnd) > biggerIndex){
							biggerIndex = executedList.getIndexOf(pleEnd);
							endIsLater = true;
						}
					}

				}

				Iterator<Long> subPathIterator = ptp.getSubPaths();
				while (subPathIterator.hasNext()){ // Hole des Start und Ende jedes einzelnen SubPaths

					PTreeElement pte2 = pt.getPTreeElementByPID(subPathIterator.next().longValue());
					PTreeSubPath ptsp = (PTreeSubPath) pte2;

					PTreeElement pteStart = pt.getPTreeElementByPID(ptsp.getStartElement());
					PTreeElement pteEnd = pt.getPTreeElementByPID(ptsp.getEndElement());

					if (pteStart.getClass() == PTreeConnector.class) {

						long connPID = ((PTreeConnector) pteStart).getPID();
						// A connector missing from the list gives the lookup result here; it is
						// used without a null check.
						PresentatorListElement ConnToAdd = helpList.getPresentatorListElementByPID(connPID);

						// The used marker lives on the element itself, so a connector moved once
						// is never moved again, even by a later run on the same elements.
						if (!ConnToAdd.usedByRule(RulePlaceConnectorsAfterPathElements.getId())){

							// The connector is removed before the index is read, so the insert
							// index accounts for the removal.
							executedList.remove(ConnToAdd);
							ConnToAdd.addUsedRules(RulePlaceConnectorsAfterPathElements.getId());

							// Inserting one past the later element's index places the connector
							// just after it.
							if (endIsLater)
								executedList.add(executedList.getIndexOf(pleEnd) + 1, ConnToAdd);
							else
								executedList.add(executedList.getIndexOf(pleStart) + 1, ConnToAdd);


						}
					}

					if (pteEnd.getClass() == PTreeConnector.class) {

						long connPID = ((PTreeConnector) pteEnd).getPID();
						PresentatorListElement ConnToAdd = helpList.getPresentatorListElementByPID(connPID);

						if (!ConnToAdd.usedByRule(RulePlaceConnectorsAfterPathElements.getId())){

							executedList.remove(ConnToAdd);
							ConnToAdd.addUsedRules(RulePlaceConnectorsAfterPathElements.getId());

							if (endIsLater)
								executedList.add(executedList.getIndexOf(pleEnd) + 1, ConnToAdd);
							else
								executedList.add(executedList.getIndexOf(pleStart) + 1, ConnToAdd);


						}

					}

				}

			}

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
