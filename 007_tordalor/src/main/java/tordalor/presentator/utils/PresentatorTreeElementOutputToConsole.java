/*
 * Writes every element of a presentator tree to the class's log4j logger at debug level, grouped
 * into one section per element kind. outputToConsole is the only public entry and runs eight
 * private section printers in a fixed order. Six of them walk the full getAllElements iterator and
 * keep only objects whose runtime class equals the target class exactly. The two path printers
 * instead ask the tree for elements by numeric type ids and cast each result to PTreePath. Related
 * elements referenced by PID, such as children, neighbours, path ends and sub paths, are looked up
 * again through the tree to print their name or type next to the id.
 */
package tordalor.presentator.utils;

import java.util.Iterator;

import org.apache.log4j.Logger;

import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeCanvasConnector;
import tordalor.presentator.tree.PTreeConnector;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreeModifier;
import tordalor.presentator.tree.PTreePath;
import tordalor.presentator.tree.PTreeSubPath;
import tordalor.presentator.tree.PresentatorTree;

/**
 * @description It is a class that outputs the specific elements of a SEEMÈ presentator tree on the console.
 */
public class PresentatorTreeElementOutputToConsole
{
  /**
   * Every line goes out through this logger at debug level, so nothing appears unless debug output
   * is enabled for this class's logger.
   */
  private static final Logger LOGGER                     = Logger.getLogger(PresentatorTreeElementOutputToConsole.class);
  
  //hidden constructor
  private PresentatorTreeElementOutputToConsole()
  {
  }

  /**
   * Outputs the entirely presentator tree at console.
   * 
   * @param pt
   *          the presentator tree as presentator tree
   */
  public static void outputToConsole(final PresentatorTree pt)
  {
    // The sections print in this order: canvas connector, basic elements, connectors, modifiers,
    // entities on relation, paths with sub paths, paths without sub paths, sub paths. Each section
    // requests its own iterator, so the tree is walked six times in full plus two type queries.
    outputPTreeCanvasConnector(pt);
    outputPTreeBasicElements(pt);
    outputPTreeConnectors(pt);
    outputPTreeModifiers(pt);
    outputPTreeEntityOnRelations(pt);
    outputPTreePathsWithSubPaths(pt);
    outputPTreePathsWithoutSubPaths(pt);
    // Sub paths are also listed in compact form inside the path sections above; this section
    // prints each one on its own with its raw ids.
    outputPTreeSubPaths(pt);
  }

  /**
   * Output all basic elements of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreeBasicElements(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree Basic Elements ********** ");
    // A fresh iterator is taken here, so this pass is independent of the passes made by the other
    // sections.
    final Iterator<Object> it = pt.getAllElements(); 

    while (it.hasNext()) {
      final Object o = it.next();
      // Exact class equality is used rather than instanceof, so an instance of a subclass of
      // PTreeBasicElement is not printed in this section.
      if (o.getClass().equals(PTreeBasicElement.class)) {
        LOGGER.debug("\nPID: " + ((PTreeBasicElement) o).getPID());
        LOGGER.debug("Typ: " + ((PTreeBasicElement) o).getType());
        LOGGER.debug("Name: " + ((PTreeBasicElement) o).getName());
        // The geometry array must hold at least four values, printed as two coordinate pairs; for
        // example {10, 20, 110, 80} prints "(10.0,20.0)/(110.0,80.0)", while a shorter array
        // throws ArrayIndexOutOfBoundsException.
        double[] g = ((PTreeBasicElement) o).getGeometrics();
        LOGGER.debug("Geometrie: (" + g[0] + "," + g[1] + ")/(" + g[2] + "," + g[3] + ")");
        LOGGER.debug("Mousehole: " + ((PTreeBasicElement) o).getMousehole());
        LOGGER.debug("Father: " + ((PTreeBasicElement) o).getParent());
        LOGGER.debug("Modifier: " + ((PTreeBasicElement) o).getModifier());
        Iterator<Long> childs = ((PTreeBasicElement) o).getChilds();
        while (childs.hasNext()) {
          //cPID child element PID
          final long cPID = childs.next().longValue();
          // The child PID is resolved through the tree and cast to PTreeBasicElement to print its
          // name, so each child must be a basic element with a non-null name, or a
          // ClassCastException or NullPointerException ends the dump.
          LOGGER.debug("Child: " + cPID + " " + ((PTreeBasicElement) pt.getPTreeElementByPID(cPID)).getName().toString());
        }      
        Iterator<Long> neighs = ((PTreeBasicElement) o).getNeighbours();
        while (neighs.hasNext()) {
          final long cPID = neighs.next().longValue();
          // Neighbours are resolved the same way as children and carry the same requirement of
          // being basic elements with names.
          LOGGER.debug("Neighbour: " + cPID + " " + ((PTreeBasicElement) pt.getPTreeElementByPID(cPID)).getName().toString());
        }
        Iterator<String> infos = ((PTreeBasicElement) o).getInfos();
        while (infos.hasNext()) {
          LOGGER.debug("Info: " + infos.next().toString());
        }    
        // Outgoing and incoming entries are printed as raw ids and are not resolved through the
        // tree.
        Iterator<Long> outgoings = ((PTreeBasicElement) o).getOutgoings();
        while (outgoings.hasNext()) {
          LOGGER.debug("Outgoing: " + outgoings.next().toString());
        }
        Iterator<Long> incomings = ((PTreeBasicElement) o).getIncomings();
        while (incomings.hasNext()) {
          LOGGER.debug("Incoming: " + incomings.next().toString());
        }
      }
    }
  }  

  /**
   * Output the canvas connector of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreeCanvasConnector(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree Canvas Connector ********** ");
    final Iterator<Object> it = pt.getAllElements(); 

    while (it.hasNext()) {
      final Object o = it.next();
      // The loop does not stop at the first match, so if the tree holds more than one canvas
      // connector, each one is printed.
      if (o.getClass().equals(PTreeCanvasConnector.class)) {
        LOGGER.debug("\nPID: " + ((PTreeCanvasConnector) o).getPID());
        LOGGER.debug("Typ: " + ((PTreeCanvasConnector) o).getType());
        Iterator<Long> childs = ((PTreeCanvasConnector) o).getChilds();
        while (childs.hasNext()) {
          //cPID child element PID
          final long cPID = childs.next().longValue();
          // Children of the canvas connector are also cast to PTreeBasicElement for their name, so
          // they must be basic elements too.
          LOGGER.debug("Child: " + cPID + " " + ((PTreeBasicElement) pt.getPTreeElementByPID(cPID)).getName().toString());
        }
        Iterator<String> infos = ((PTreeCanvasConnector) o).getInfos();
        while (infos.hasNext()) {
          LOGGER.debug("Info: " + infos.next().toString());
        }    
        Iterator<Long> outgoings = ((PTreeCanvasConnector) o).getOutgoings();
        while (outgoings.hasNext()) {
          LOGGER.debug("Outgoing: " + outgoings.next().toString());
        }
        Iterator<Long> incomings = ((PTreeCanvasConnector) o).getIncomings();
        while (incomings.hasNext()) {
          LOGGER.debug("Incoming: " + incomings.next().toString());
        }
      }
    }
  }
  
  /**
   * Output the connectors of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreeConnectors(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree Connectors ********** ");
    final Iterator<Object> it = pt.getAllElements(); 

    while (it.hasNext()) {
      final Object o = it.next();
      // Connectors print no name, geometry or parent; only type, infos and the outgoing and
      // incoming ids.
      if (o.getClass().equals(PTreeConnector.class)) {
        LOGGER.debug("\nPID: " + ((PTreeConnector) o).getPID());
        LOGGER.debug("Typ: " + ((PTreeConnector) o).getType());
        Iterator<String> infos = ((PTreeConnector) o).getInfos();
        while (infos.hasNext()) {
          LOGGER.debug("Info: " + infos.next().toString());
        }    
        Iterator<Long> outgoings = ((PTreeConnector) o).getOutgoings();
        while (outgoings.hasNext()) {
          LOGGER.debug("Outgoing: " + outgoings.next().toString());
        }
        Iterator<Long> incomings = ((PTreeConnector) o).getIncomings();
        while (incomings.hasNext()) {
          LOGGER.debug("Incoming: " + incomings.next().toString());
        }
      }
    }
  }

  /**
   * Output the entities on relation of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreeEntityOnRelations(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree Entities on Relation ********** ");
    final Iterator<Object> it = pt.getAllElements(); 

    while (it.hasNext()) {
      final Object o = it.next();
      // Entities on relation print name, mousehole and parent like basic elements, but no
      // geometry, neighbours or modifier.
      if (o.getClass().equals(PTreeEntityOnRelation.class)) {
        LOGGER.debug("\nPID: " + ((PTreeEntityOnRelation) o).getPID());
        LOGGER.debug("Typ: " + ((PTreeEntityOnRelation) o).getType());
        LOGGER.debug("Name: " + ((PTreeEntityOnRelation) o).getName());
        LOGGER.debug("Mousehole: " + ((PTreeEntityOnRelation) o).getMousehole());
        LOGGER.debug("Father: " + ((PTreeEntityOnRelation) o).getParent());
        Iterator<Long> childs = ((PTreeEntityOnRelation) o).getChilds();
        while (childs.hasNext()) {
          final long cPID = childs.next().longValue();
          // The cast to PTreeBasicElement means every child of an entity on relation must itself
          // be a basic element.
          LOGGER.debug("Child: " + cPID + " " + ((PTreeBasicElement) pt.getPTreeElementByPID(cPID)).getName().toString());
        }
        Iterator<String> infos = ((PTreeEntityOnRelation) o).getInfos();
        while (infos.hasNext()) {
          LOGGER.debug("Info: " + infos.next());
        }
        Iterator<Long> outgoings = ((PTreeEntityOnRelation) o).getOutgoings();
        while (outgoings.hasNext()) {
          LOGGER.debug("Outgoing: " + outgoings.next().toString());
        }
        Iterator<Long> incomings = ((PTreeEntityOnRelation) o).getIncomings();
        while (incomings.hasNext()) {
          LOGGER.debug("Incoming: " + incomings.next().toString());
        }
      }
    }
  }
  
  /**
   * Output the modifiers of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreeModifiers(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree Modifiers ********** ");
    final Iterator<Object> it = pt.getAllElements(); 

    while (it.hasNext()) {
      final Object o = it.next();
      // A modifier's uncertainty is printed twice, once as entered text and once as the double
      // from getUncertainty, so the two values can be compared.
      if (o.getClass().equals(PTreeModifier.class)) {
        LOGGER.debug("\nPID: " + ((PTreeModifier) o).getPID());
        LOGGER.debug("Typ: " + ((PTreeModifier) o).getType());
        LOGGER.debug("Name: " + ((PTreeModifier) o).getName());
        LOGGER.debug("Bedingung: " + ((PTreeModifier) o).getConditionText());
        LOGGER.debug("Wahrscheinlichkeit: " + ((PTreeModifier) o).getUncertaintyText());
        LOGGER.debug("Wahrscheinlichkeit als double: " + ((PTreeModifier) o).getUncertainty());
        LOGGER.debug("Father: " + ((PTreeModifier) o).getParent());
        LOGGER.debug("Mousehole: " + ((PTreeModifier) o).getMousehole());
        Iterator<String> infos = ((PTreeModifier) o).getInfos();
        while (infos.hasNext()) {
          LOGGER.debug("Info: " + infos.next().toString());
        }
      }
    }
  }  
  
  /**
   * Output the paths with sub_paths of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreePathsWithSubPaths(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree Paths with SubPaths ********** ");

    // type ids of the paths with sub paths
    int[] typ = {60, 61, 62};
    // Every element returned for the type ids 60, 61 and 62 is cast to PTreePath, so the query
    // must yield only path objects.
    Iterator<PTreeElement> it = pt.getPTreeElementsByType(typ);
    
    while (it.hasNext()) {
      PTreePath ptp = (PTreePath) it.next();
      LOGGER.debug("\nPID: " + ptp.getPID());
      LOGGER.debug("Typ: " + ptp.getType());
      // Start and end PIDs are looked up in the tree so that each id is followed by the type of
      // the element it points to.
      LOGGER.debug("Start: " + ptp.getStartElement() + " " + pt.getPTreeElementByPID(ptp.getStartElement()).getType().toString());
      LOGGER.debug("Ziel: " + ptp.getEndElement() + " " + pt.getPTreeElementByPID(ptp.getEndElement()).getType().toString());
      Iterator<Long> subpaths = ptp.getSubPaths();
      while (subpaths.hasNext()) {
        long sPID = subpaths.next().longValue();
        // Each sub path PID is resolved to a PTreeSubPath, and then its start and end PIDs are
        // resolved again. For example, sub path 7 running from element 3 to element 5 prints
        // "SubPaths: 7: <type of 3> 3 nach <type of 5> 5".
        LOGGER.debug("SubPaths: " + sPID + ": " + pt.getPTreeElementByPID(((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getStartElement()).getType().toString() + " " + ((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getStartElement() + " nach " + pt.getPTreeElementByPID(((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getEndElement()).getType().toString() + " " + ((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getEndElement());
      }
      Iterator<String> infos = ptp.getInfos();
      while (infos.hasNext()) {
        LOGGER.debug("Info: " + infos.next().toString());
      }    
    }
  }
  
  /**
   * Output the paths without sub_paths of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreePathsWithoutSubPaths(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree Paths without SubPaths ********** ");
    
    // type ids of the paths without sub paths
    int[] typ = {50, 51, 52};
    // The type ids 50, 51 and 52 are queried here, and the printing below matches the sub path
    // section above line for line.
    Iterator<PTreeElement> it = pt.getPTreeElementsByType(typ);

    while (it.hasNext()) {
      PTreePath ptp = (PTreePath) it.next();
      LOGGER.debug("\nPID: " + ptp.getPID());
      LOGGER.debug("Typ: " + ptp.getType());
      LOGGER.debug("Start: " + ptp.getStartElement() + " " + pt.getPTreeElementByPID(ptp.getStartElement()).getType().toString());
      LOGGER.debug("Ziel: " + ptp.getEndElement() + " " + pt.getPTreeElementByPID(ptp.getEndElement()).getType().toString());
      // The sub path iterator is still read for these paths; when it is empty, no SubPaths line is
      // printed.
      Iterator<Long> subpaths = ptp.getSubPaths();
      while (subpaths.hasNext()) {
        long sPID = subpaths.next().longValue();
        LOGGER.debug("SubPaths: " + sPID + ": " + pt.getPTreeElementByPID(((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getStartElement()).getType().toString() + " " + ((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getStartElement() + " nach " + pt.getPTreeElementByPID(((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getEndElement()).getType().toString() + " " + ((PTreeSubPath) pt.getPTreeElementByPID(sPID)).getEndElement());
      }
      Iterator<String> infos = ptp.getInfos();
      while (infos.hasNext()) {
        LOGGER.debug("Info: " + infos.next().toString());
      }    
    }
  }
  
  /**
   * Output the sub paths of a presentator tree on the console.
   * 
   * @param pt
   *          the presentator tree
   */
  private static void outputPTreeSubPaths(final PresentatorTree pt)
  {
    LOGGER.debug("\n********** PTree SubPaths ********** ");
    final Iterator<Object> it = pt.getAllElements(); 

    while (it.hasNext()) {
      final Object o = it.next();
      // Unlike the path sections, sub paths are printed with their raw start and end PIDs, without
      // looking up the types of those elements.
      if (o.getClass().equals(PTreeSubPath.class)) {
        LOGGER.debug("\nPID: " + ((PTreeSubPath) o).getPID());
        LOGGER.debug("Typ: " + ((PTreeSubPath) o).getType());
        LOGGER.debug("Start: " + ((PTreeSubPath) o).getStartElement());
        LOGGER.debug("Ziel: " + ((PTreeSubPath) o).getEndElement());
        Iterator<String> infos = ((PTreeSubPath) o).getInfos();
        while (infos.hasNext()) {
          LOGGER.debug("Info: " + infos.next().toString());
        }    
      }
    }
  }
}
