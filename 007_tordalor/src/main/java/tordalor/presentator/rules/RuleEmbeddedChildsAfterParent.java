package tordalor.presentator.rules;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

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
 * This rule places all SubConnectors, all Entities on Relations and the
 * Childs of Basicelements directly behind the element which embeds them.
 */
class RuleEmbeddedChildsAfterParent extends AbstractRule {
	/**
	 * Must match the rule id that ProcessRules compares against the selected rules.
	 */
	private static final int id = 3;
  /**
   * Rule id.
   * @return int
   */
  @Override
  public int getRuleId() {
    return id;
  }

  /**
   * Returns rule name.
   * @return String
   */
  @Override
  public String getRuleName() {
    return name;
  }

  /**
   * The name of the rule.
   */
  private static final String name = SeeMeResourceGrabber.getText(Presentator.class,
  		"pres.rule.EmbeddedChildsAfterParent");

  /**
   * The list which contains the tordalor.presentator.list.PresentatorListElements
   * which still have to get worked on.
   */
  static PresentatorList helpList;
  /**
   * The list which contains the tordalor.presentator.list.PresentatorListElements
   * which were worked on already.
   */
  static PresentatorList executedList;
  /**
   * This attribute contains the tordalor.presentator.list.PresentatorListElements
   * which should be removed from the helpList.
   */
  static LinkedList<PresentatorListElement> removeList;
  /**
   * The tordalor.presentator.tree.PresentatorTree to the actual selected model.
   */
  static PresentatorTree pt;

  /**
   * All the children from the tordalor.presentator.list.PresentatorListElement
   * which were embedded in the SubProcess will be shown in direct order behind
   * the embedding SubProcess.
   * 
   * @param pList
   *          The old order of tordalor.presentator.list.PresentatorListElements.
   * @return The new order of tordalor.presentator.list.PresentatorListElements.
   */
  public static PresentatorList execute(PresentatorList pList) {
    // All lists are recreated here so state from a previous run does not leak in.
    pt = PresentatorUtils.getPTreeToActualModel();
    helpList = new PresentatorList();
    executedList = new PresentatorList();
    removeList = new LinkedList<PresentatorListElement>();

    Iterator<PresentatorListElement> it = pList.getAllElements();
    while (it.hasNext()) {
      helpList.add(it.next());
    }
    // If the tree holds several canvas connectors, the last one found becomes the root; with none,
    // the pid stays 0.
    long ccpid = 0;
    Iterator<Object> it1 = pt.getAllElements();
    while (it1.hasNext()) {
      PTreeElement pte = (PTreeElement) it1.next();
      if (pte.getClass() == PTreeCanvasConnector.class) {
        ccpid = pte.getPID();
      }
    }
    // Fills executedList with the embedded elements in depth-first order and removes them from
    // helpList.
    addEmbedded(ccpid);

    // Whatever was never reached as a child keeps its relative order and is appended after all
    // embedded elements.
    Iterator<PresentatorListElement> it2 = helpList.getAllElements();
    while (it2.hasNext()) {
      PresentatorListElement ple = it2.next();
      executedList.add(ple);
    }
    return executedList;
  }

  /**
   * Moves all children of the PresentatorListElement which has <tt>pid</tt>
   * as id from the tordalor.presentator.list <tt>helpList</tt> to the
   * tordalor.presentator.list <tt>executedList</tt> behind it. This method
   * iterates recursively over all children when the child-elements have
   * also children.
   * 
   * @param pid
   *          The id to find the parent tordalor.presentator.tree.PTreeElement.
   */
  public static void addEmbedded(long pid) {
    // Collects the list elements whose pid is among the children of pid; only canvas connectors,
    // entities on relations and basic elements supply children.
    PTreeElement pte = pt.getPTreeElementByPID(pid);
    PresentatorList childList = new PresentatorList();
    long pid_child = 0;
    Iterator<PresentatorListElement> it3 = helpList.getAllElements();
    while (it3.hasNext()) {
      PresentatorListElement ple = it3.next();
      PTreeElement pte2 = pt.getPTreeElementByPID(ple.getPid());
      Iterator<Long> it;
      if (pte.getClass() == PTreeCanvasConnector.class) {
        it = ((PTreeCanvasConnector) pte).getChilds();
      } else if (pte.getClass() == PTreeEntityOnRelation.class) {
        it = ((PTreeEntityOnRelation) pte).getChilds();
      } else if (pte.getClass() == PTreeBasicElement.class) {
        it = ((PTreeBasicElement) pte).getChilds();
      } else {
        it = new ArrayList<Long>().iterator();
      }
      while (it.hasNext()) {
        pid_child = it.next().longValue();
        if (pte2.getPID() == pid_child) {
          childList.add(ple);
        }
      }
    }

    Iterator<PresentatorListElement> it2 = childList.getAllElements();
    while (it2.hasNext()) {
      pid_child = it2.next().getPid();
      // A snapshot is iterated because the recursive call below changes helpList.
      PresentatorList helpList2 = new PresentatorList();
      Iterator<PresentatorListElement> it31 = helpList.getAllElements();
      while (it31.hasNext()) {
        helpList2.add(it31.next());
      }
      Iterator<PresentatorListElement> it32 = helpList2.getAllElements();
      while (it32.hasNext()) {
        PresentatorListElement ple = it32.next();
        PTreeElement pte2 = pt.getPTreeElementByPID(ple.getPid());
        // Each child is added before its own descendants, e.g. parent A, child B, grandchild C
        // gives A, B, C.
        if (pte2.getPID() == pid_child) {
          executedList.add(ple);
          removeList.add(ple);
          addEmbedded(pid_child);
        }
      }
    }
    // removeList is static and cleared at the end of every call, so each level removes what it and
    // its deeper calls collected up to then.
    Iterator<PresentatorListElement> it21 = removeList.iterator();
    while (it21.hasNext()) {
      helpList.remove(it21.next());
    }
    removeList.clear();
  }
  
  /**
   * Returns the static id of the rule.
   * @return id
   */
  public static int getId() {
    return id;
  }

  /**
   * Returns name of the rule
   * @return String
   */
  public static String getName() {
    return name;
  }
}
