package tordalor.presentator.rules;

import java.util.ArrayList;
import java.util.Iterator;

/***********************************************************************
 * This class contains a set of all implemented rules to
 * optimize the presentator tree. These can be referenced from TordaLor.
 ***********************************************************************/
public class SetOfRules {

  /**
   * Rules are kept in insertion order, so the iterator from getAllRules yields them in the order
   * init() and addRule() added them.
   */
  private ArrayList<SingleRule> rulesSet = new ArrayList<SingleRule>();

    /**
     * Initiates the ArrayList with default rules and their setting.
     */
    public void init() {
    // Every default rule starts with 0 as its third argument; all are enabled except
    // RuleOrderByEmbedLevel, which is added with false.
    SingleRule rule = new SingleRule(RuleEmbeddedChildsAfterParent.getId(),
                                     RuleEmbeddedChildsAfterParent.getName(), 0, true);
    // Calling init() twice adds every default rule a second time, since the list is never cleared
    // and duplicates are not checked.
    rulesSet.add(rule);
    rule = new SingleRule(RuleLeftToRightTopToBottom.getId(),
                          RuleLeftToRightTopToBottom.getName(), 0, true);
    rulesSet.add(rule);
    rule = new SingleRule(RuleFollowActivityChain.getId(),
                          RuleFollowActivityChain.getName(), 0, true);
    rulesSet.add(rule);
    rule = new SingleRule(RuleOrderByType.getId(),
                          RuleOrderByType.getName(), 0, true);
    rulesSet.add(rule);
    rule = new SingleRule(RuleEntityAfterActivity.getId(),
                          RuleEntityAfterActivity.getName(), 0, true);
    rulesSet.add(rule);
    rule = new SingleRule(RulePlaceConnectorsAfterPathElements.getId(),
                          RulePlaceConnectorsAfterPathElements.getName(), 0, true);
    rulesSet.add(rule);
    rule = new SingleRule(RuleLinkEmptyContainers.getId(),
                          RuleLinkEmptyContainers.getName(), 0, true);
    rulesSet.add(rule);
    rule = new SingleRule(RuleOrderByEmbedLevel.getId(),
                          RuleOrderByEmbedLevel.getName(), 0, false);
    rulesSet.add(rule);
  }


    /**
     * Returns all rules the set contains.
     *
     * @return All rules the set contains
     */
    public Iterator<SingleRule>getAllRules() {

    // The iterator is live on the internal list, so its remove() deletes rules from the set
    // itself.
    return rulesSet.iterator();
  }


    /**
     * Returns the size of the set.
     *
     * @return The size of the set
     */
    public int size() {

    return rulesSet.size();
  }


    /**
     * Adds a rule to the set.
     *
     * @param s The rule to add
     */
  public void addRule(SingleRule s) {

    // Null and duplicate rules are accepted as given and count toward size().
    rulesSet.add(s);
  }

}
