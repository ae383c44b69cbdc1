package tordalor.presentator.rules;

import java.util.Iterator;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreePath;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * This rule places all Entities which are directly linked (through an
 * IncomingPath or an OutgoingPath) to an already placed Activity behind
 * that Activity.
 */
class RuleEntityAfterActivity extends AbstractRule {
	private static final int id = 1;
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
  		"pres.rule.EntityAfterActivity");

  /**
   * The list which contains the tordalor.presentator.list.PresentatorListElements
   * which still have to get worked on.
   */
  static PresentatorList helpList;
  /**
   * A copy of the original order of
   * tordalor.presentator.list.PresentatorListElements.
   */
  static PresentatorList copyList;
  /**
   * The list which contains the tordalor.presentator.list.PresentatorListElements
   * which should be placed behind the current Activity.
   */
  static PresentatorList addList;
  /**
   * The list which contains the tordalor.presentator.list.PresentatorListElements
   * which were worked on already.
   */
  static PresentatorList executedList;
  /**
   * The tordalor.presentator.tree.PresentatorTree to the actual selected model.
   */
  static PresentatorTree pt;

  /**
   * Places all Entities which are directly linked (through an IncomingPath or
   * an OutgoingPath) to an already placed Activity behind that Activity.
   * 
   * @param pList
   *          The old order of tordalor.presentator.list.PresentatorListElements.
   * @return The new order of tordalor.presentator.list.PresentatorListElements.
   */
  public static PresentatorList execute(PresentatorList pList) {
    pt = PresentatorUtils.getPTreeToActualModel();
    helpList = new PresentatorList();
    copyList = new PresentatorList();
    addList = new PresentatorList();
    executedList = new PresentatorList();

    Iterator<PresentatorListElement> it = pList.getAllElements();
    while (it.hasNext()) {
      helpList.add(it.next());
    }
    Iterator<PresentatorListElement> it1 = pList.getAllElements();
    while (it1.hasNext()) {
      copyList.add(it1.next());
    }

    Iterator<PresentatorListElement> it2 = helpList.getAllElements();
    while (it2.hasNext()) {
      PresentatorListElement ple = it2.next();
      // contains compares pids, so an element already moved forward behind an earlier activity is
      // not added a second time.
      if (!executedList.contains(ple)) {
        executedList.add(ple);
      }
      PTreeElement pte = pt.getPTreeElementByPID(ple.getPid());
      boolean incomingPresent = false;
      boolean outgoingPresent = false;

      // The cast below assumes every element of type ACTIVITY is a PTreeBasicElement.
      if (pte.getType().equals("ACTIVITY")) {
        addList = new PresentatorList();
        PTreeBasicElement ptbe = (PTreeBasicElement) pte;

        Iterator<Long> it21 = ptbe.getIncomings();
        while (it21.hasNext()) {
          incomingPresent = true;
          long incoming = it21.next().longValue();
          PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(incoming);
          long startPid = ptp.getStartElement();
          PTreeElement pte2 = pt.getPTreeElementByPID(startPid);
          if (pte2.getType().equals("ENTITY")) {
            if (!((PTreeBasicElement) pte2).hasChilds()) {
              PresentatorListElement entityToAdd = copyList
                  .getPresentatorListElementByPID(pte2.getPID());
              // Marking with the rule id lets each entity be attached to only the first activity
              // that reaches it; positions are reset only in ProcessRules.execute.
              if (!addList.contains(entityToAdd) && !entityToAdd.usedByRule(getId())) {
                entityToAdd.addUsedRules(getId());
                addList.add(entityToAdd);
              }
            } else {
              PresentatorListElement entityToAdd = copyList
                  .getPresentatorListElementByPID(pte2.getPID());
              if (!addList.contains(entityToAdd) && !entityToAdd.usedByRule(getId())) {
                entityToAdd.addUsedRules(getId());
                addList.add(entityToAdd);
                // Children of an entity follow it directly, and each is taken only once.
                Iterator<Long> it3 = ((PTreeBasicElement) pte2).getChilds();
                while (it3.hasNext()) {
                  entityToAdd = copyList.getPresentatorListElementByPID(it3.next().longValue());
                  if (!entityToAdd.usedByRule(getId())) {
                    entityToAdd.addUsedRules(getId());
                    addList.add(entityToAdd);
                  }
                }
              }
            }
          }
        }

        Iterator<Long> it22 = ptbe.getOutgoings();
        while (it22.hasNext()) {
          outgoingPresent = true;
          long outgoing = it22.next().longValue();
          PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(outgoing);
          long endPid = ptp.getEndElement();
          PTreeElement pte2 = pt.getPTreeElementByPID(endPid);
          if (pte2.getType().equals("ENTITY")) {
            if (!((PTreeBasicElement) pte2).hasChilds()) {
              PresentatorListElement entityToAdd = copyList
                  .getPresentatorListElementByPID(pte2.getPID());
              if (!addList.contains(entityToAdd) && !entityToAdd.usedByRule(getId())) {
                entityToAdd.addUsedRules(getId());
                addList.add(entityToAdd);
              }
            } else {
              PresentatorListElement entityToAdd = copyList
                  .getPresentatorListElementByPID(pte2.getPID());
              if (!addList.contains(entityToAdd) && !entityToAdd.usedByRule(getId())) {
                entityToAdd.addUsedRules(getId());
                addList.add(entityToAdd);
                Iterator<Long> it3 = ((PTreeBasicElement) pte2).getChilds();
                while (it3.hasNext()) {
                  entityToAdd = copyList.getPresentatorListElementByPID(it3.next().longValue());
                  if (!entityToAdd.usedByRule(getId())) {
                    entityToAdd.addUsedRules(getId());
                    addList.add(entityToAdd);
                  }
                }
              }
            }
          }
        }

        // An activity with no paths is moved to the end of executedList.
        if (!incomingPresent && !outgoingPresent) {
          if (executedList.contains(ple)) {
            executedList.remove(ple);
          }
          executedList.add(ple);
        } else {
          // Each collected entity is moved to the end in addList order, which puts it right behind
          // the activity just handled; the inner pid match only confirms it is in copyList.
          Iterator<PresentatorListElement> it3 = addList.getAllElements();
          while (it3.hasNext()) {
            PresentatorListElement ple3 = it3.next();
            Iterator<PresentatorListElement> it4 = copyList.getAllElements();
            while (it4.hasNext()) {
              PresentatorListElement ple4 = it4.next();
              if (ple4.getPid() == ple3.getPid()) {
                if (executedList.contains(ple3)) {
                  executedList.remove(ple3);
                }
                executedList.add(ple3);
              }
            }
          }
        }
      }
    }
    return executedList;
  }
  
  /**
   * Returns static id of the rule.
   * @return Id of the rule
   */
  public static int getId() {
    return id;
  }

  /**
   * Returns name of the rule.
   * @return Name of the rule
   */
  public static String getName() {
    return name;
  }
}
