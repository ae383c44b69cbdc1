package tordalor.presentator.rules;

import java.util.Iterator;

import tordalor.presentator.gui.PresentatorFrame;
import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;

/**
 * This class is used to process all selected rules in the
 * tordalor.presentator.rules.PresentatorRules class and applies them to the
 * given PresentatorList.
 */
public class ProcessRules {
  /**
   * Constructor. A instance of this class is not necessary to apply the rules.
   * Use just the <tt>execute(PresentatorList plist)</tt> method.
   * 
   */
  private ProcessRules() {
  }

  /**
   * This is the main method. All selected rules will be applied to the given
   * tordalor.presentator.list.
   * 
   * @param plist
   *          The tordalor.presentator.list which should be organised. The
   *          positions and used rules of its elements are reset before a new
   *          organisation is created. The organisation is processed with the
   *          selected rules of the tordalor.presentator.rules.PresentatorRules
   *          class.
   * @return tordalor.presentator.list.PresentatorList The tordalor.presentator.list
   *         with the new order of elements.
   */
  public static PresentatorList execute(PresentatorList plist) {

    // Alias, not a copy: positions and used rules are reset on the caller's elements as well.
    PresentatorList pList = plist;

    String preInfo = pList.getPreInfo();
    String postInfo = pList.getPostInfo();
    // Every element gets a unique 1-based position in current list order before the rules run;
    // rules then reorder elements but do not renumber them.
    int pos = 1;
    Iterator<PresentatorListElement> it = pList.getAllElements();
    while (it.hasNext()) {
      PresentatorListElement ple = it.next();
      ple.removeAllUsedRules();
      ple.setPosition(pos);
      pos++;
    }
    // Rules run in the order returned by getAllRules, and each active rule receives the list
    // produced by the previous one, so that order decides the result.
    Iterator<SingleRule> it1 = PresentatorFrame.getRules().getAllRules();
    while (it1.hasNext()) {
      SingleRule r = it1.next();
      int ruleID = r.getId();
      
      if (RuleEmbeddedChildsAfterParent.getId() == ruleID) {
        if (r.isActive()) {
          pList = RuleEmbeddedChildsAfterParent.execute(pList);
        }
      }
			if (RuleOrderByType.getId() == ruleID) {
				if (r.isActive()) {
					pList = RuleOrderByType.execute(pList);
				}
			}
      if (RuleLeftToRightTopToBottom.getId() == ruleID) {
        if (r.isActive()) {
          pList = RuleLeftToRightTopToBottom.execute(pList);
        }
      }
      if (RuleEntityAfterActivity.getId() == ruleID) {
        if (r.isActive()) {
          pList = RuleEntityAfterActivity.execute(pList);
        }
      }
      if (RuleLinkEmptyContainers.getId() == ruleID) {
        if (r.isActive()) {
          pList = RuleLinkEmptyContainers.execute(pList);
        }
      }
      if (RuleFollowActivityChain.getId() == ruleID) {
        if (r.isActive()) {
          pList = RuleFollowActivityChain.execute(pList);
        }
      }
			if (RulePlaceConnectorsAfterPathElements.getId() == ruleID) {
				if (r.isActive()) {
					pList = RulePlaceConnectorsAfterPathElements.execute(pList);
				}
			}
      
			// this rule is the last rule to place the elements in the correct
			// order
			if (RuleOrderByEmbedLevel.getId() == ruleID) {
				if (r.isActive()) {
					pList = RuleOrderByEmbedLevel.execute(pList);
				}
			}
    }
    // Rules build new lists without this text, so it is copied back from the incoming list.
    pList.setPreInfo(preInfo);
    pList.setPostInfo(postInfo);
    return pList;
  }
}
