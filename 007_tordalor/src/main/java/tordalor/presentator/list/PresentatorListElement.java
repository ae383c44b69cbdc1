package tordalor.presentator.list;

import java.util.ArrayList;
import java.util.Iterator;

import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * An object of this class holds a element which should be displayed.
 */
public class PresentatorListElement {
  /**
   * The pid of a tordalor.presentator.tree.PTreeElement. This value can be
   * resolved into the tordalor.presentator.tree.PTreeElement with the method:
   * <tt>getPresentatorTreeElement()</tt>.
   */
  private long pid = 0;
  /**
   * An array which saves the rules which were applied to this element.
   */
  private ArrayList<Integer> usedRules = new ArrayList<Integer>();
  /**
   * The position at which this element will be displayed.
   */
  private int position = 0;
  /**
   * The text which should be displayed while this element is animated.
   */
  private String modellerInfo = "";

  /**
   * Returns the pid.
   * 
   * @return Returns the pid.
   */
  public long getPid() {
    return pid;
  }

  /**
   * Sets the pid.
   * 
   * @param pid
   *          The pid to set.
   */
  public void setPid(long pid) {
    this.pid = pid;
  }
  
  /**
   * Returns an Iterator of all used PresentatorRules.
   * 
   * @return Iterator An Iterator of all used PresentatorRules.
   */
  public Iterator<Integer> getUsedRules() {
    // Rule ids come back in the order they were added, duplicates included.
    return usedRules.iterator();
  }
  
  /**
   * Returns true if the rule has already been applied to this element.
   * 
   * @param rule
   *          int
   * @return boolean
   */
  public boolean usedByRule(int rule) {
    // Scans the whole list even after a match; the result is the same either way.
    boolean usedByRule = false;
    Iterator<Integer> it = usedRules.iterator();
    while (it.hasNext()) {
      int r = (it.next()).intValue();
      if (r == rule) {
        usedByRule = true;
      }
    }
    return usedByRule;
  }
  
  /**
   * Adds a new used rule to the internal list of all used rules.
   * 
   * @param usedRule
   *          The id of a rule.
   */
  public void addUsedRules(int usedRule) {
    // Duplicates are not filtered; callers check usedByRule first when they need uniqueness.
    usedRules.add(Integer.valueOf(usedRule));
  }
  
  /**
   * Removes all used rules.
   */
  public void removeAllUsedRules() {
    // A new list replaces the old one, so an iterator from getUsedRules obtained before this call
    // still walks the old rules.
    usedRules = new ArrayList<Integer>();
  }
  
  /**
   * Returns the position to animate this element.
   * 
   * @return int The position to animate.
   */
  public int getPosition() {
    return position;
  }
  
  /**
   * Sets the position to animate this element.
   * 
   * @param position
   *          The position to animate.
   */
  public void setPosition(int position) {
    this.position = position;
  }
  
  /**
   * Returns the text which should be displayed while this element is animated.
   * 
   * @return The text which should be displayed while this element is animated.
   */
  public String getModellerInfo() {
    return modellerInfo;
  }

  /**
   * Sets the text which should be displayed while this element is animated.
   * 
   * @param modellerInfo
   *          The text which should be displayed while this element is animated.
   */
  public void setModellerInfo(String modellerInfo) {
    this.modellerInfo = modellerInfo;
  }

/**
   * This method returns the corresponding element in the tordalor.presentator.tree.PresentatorTree
   * of this tordalor.presentator.list.PresentatorListElement.
   * 
   * @return The tordalor.presentator.tree.PTreeElement corresponding to this tordalor.presentator.list.PresentatorListElement.
   */
  public PTreeElement getPresentatorTreeElement() {
    // Resolved through the tree of the currently selected model, so the result depends on the
    // selection at call time and may be null if that tree has no element with this pid.
    return PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(pid);
  }
}
