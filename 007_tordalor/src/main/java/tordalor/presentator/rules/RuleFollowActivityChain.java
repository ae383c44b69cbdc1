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
 * This rule links all tordalor.presentator.tree.PTreeActivities which are
 * OutgoingPathed linked together (but this strategy is not working if there are
 * "BackPaths") when a follower of an activity was not already placed it will be
 * placed behind the preceding activity. The following activity is already
 * placed but not the same as an already placed following activity then the
 * following activity is placed directly behind the preceding activity.
 */
class RuleFollowActivityChain extends AbstractRule {
  /**
   * The type name of an activity.
   */
  private static final String ACTIVITY = "ACTIVITY";
	/**
	 * Must match the rule id that ProcessRules compares against the selected rules.
	 */
	private static final int id = 4;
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
  		"pres.rule.FollowActivityChain");

  /**
   * The list which contains the tordalor.presentator.list.PresentatorListElements
   * which still have to get worked on.
   */
  private static PresentatorList helpList;
  /**
   * A copy of the original order of
   * tordalor.presentator.list.PresentatorListElements.
   */
  private static PresentatorList copyList;
  /**
   * The list which contains the tordalor.presentator.list.PresentatorListElements
   * which were worked on already.
   */
  private static PresentatorList executedList;
  /**
   * The tordalor.presentator.tree.PresentatorTree to the actual selected model.
   */
  private static PresentatorTree pt;

  /**
   * This rule links all tordalor.presentator.tree.PTreeActivities which are
   * OutgoingPathed linked together (but this strategy is not working if there
   * are "BackPaths").
   * 
   * @param pList
   *          The old order of tordalor.presentator.list.PresentatorListElements.
   * @return The new order of tordalor.presentator.list.PresentatorListElements.
   */
  public static PresentatorList execute(PresentatorList pList) {
    pt = PresentatorUtils.getPTreeToActualModel();
    helpList = new PresentatorList();
    copyList = new PresentatorList();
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
      if (!executedList.contains(ple)) {
        executedList.add(ple);
      }

      // The tree is looked up through the currently selected model; exact class comparison skips
      // subclasses of PTreeBasicElement.
      PTreeElement pte = ple.getPresentatorTreeElement();
      if (pte.getClass() == PTreeBasicElement.class) {
        PTreeBasicElement ptbe = (PTreeBasicElement) pte;

        if (ptbe.getType().equals(RuleFollowActivityChain.ACTIVITY)) {

          Iterator<Long> it21 = ptbe.getIncomings();
          while (it21.hasNext()) {
            // get the adjacent path and skip it if it is a BackPath
            long incoming = it21.next().longValue();
            PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(incoming);
            // Paths with a back path are ignored so that loops do not keep moving activities back
            // and forth.
            if (!ptp.hasBackPath()) {
              long startPid = ptp.getStartElement();
              PresentatorListElement activity = copyList
                  .getPresentatorListElementByPID(startPid);

              // put startpointelement before the endpoint element
              if (!executedList.contains(activity)) {
                // Inserting at the activity's own index pushes it one slot back, so the
                // predecessor ends up directly before it.
                int index = executedList.getIndexOf(ple);
                executedList.add(index, activity);
              }
            }
          }

          Iterator<Long> it22 = ptbe.getOutgoings();
          while (it22.hasNext()) {
            // get the adjacent path and skip it if it is a BackPath
            long outgoing = it22.next().longValue();
            PTreePath ptp = (PTreePath) pt.getPTreeElementByPID(outgoing);
            if (!ptp.hasBackPath()) {
              long zielPid = ptp.getEndElement();
              PresentatorListElement activity = copyList
                  .getPresentatorListElementByPID(zielPid);

              // put endpointelement behind the startpoint element
              if (executedList.contains(activity)) {
                // A follower already placed earlier is moved to the end, after the current
                // activity; one already after it is left in place.
                if (executedList.getIndexOf(activity) < executedList
                    .getIndexOf(ple)) {
                  executedList.remove(activity);
                  executedList.add(activity);
                }
              } else {
                executedList.add(activity);
              }
            }
          }
        }
      }
    }
    return executedList;
  }
  
  /**
   * Returns id of the rule.
   * @return id
   */
  public static int getId() {
    return id;
  }

  /**
   * Returns name of the rule.
   * @return String
   */
  public static String getName() {
    return name;
  }

  /**
   * We need no new instances.
   */
  private RuleFollowActivityChain() {
  }
}
