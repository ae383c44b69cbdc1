package tordalor.presentator.list;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeConnector;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreeModifier;
import tordalor.presentator.tree.PresentatorTree;

/**
 * This class is a list of tordalor.presentator.list.PresentatorListElements which
 * will be displayed. It is the tordalor.presentator.list which represents the
 * model in the final presentation.
 */
public class PresentatorList {
  /**
   * The tordalor.presentator.list.PresentatorListElements.
   */
  private List<PresentatorListElement> pList = new LinkedList<PresentatorListElement>();
  /**
   * The index of the current element.
   */
  private int actualIndex = 0;
  /**
   * The first text which will be displayed before the animation begins.
   */
  private String preInfo = "";
  /**
   * The last text which will be displayed after the animation.
   */
  private String postInfo = "";

  /**
   * Creates the initial tordalor.presentator.list from the
   * tordalor.presentator.tree.PresentatorTree when no rules were applied.
   * 
   * @param pt
   *          The tordalor.presentator.tree.PresentatorTree.
   */
  public void buildInitialListFromTree(PresentatorTree pt) {
    // Replaces any earlier contents, so calling this again discards all elements and their
    // positions rather than appending.
    pList = new LinkedList<PresentatorListElement>();
    int pos = 1;
    // Elements are taken in the tree's iteration order, which becomes the initial display order
    // before any rule runs.
    Iterator<Object> it = pt.getAllElements();
    while (it.hasNext()) {
      PTreeElement pte = (PTreeElement) it.next();
      // Exact class comparison, not instanceof, so subclasses of these tree classes are skipped;
      // modifiers are kept only when their type is BASICMODIFIER.
      if ((pte.getClass() == PTreeBasicElement.class)
          || (pte.getClass() == PTreeEntityOnRelation.class) || (pte.getClass() == PTreeConnector.class)
          || ((pte.getClass() == PTreeModifier.class) && (pte.getType().equals("BASICMODIFIER")))) {
        PresentatorListElement ple = new PresentatorListElement();
        ple.setPid(pte.getPID());
        // Positions are 1-based and consecutive over the kept elements only, e.g. three kept
        // elements get positions 1, 2 and 3 even if skipped tree elements lie between them.
        ple.setPosition(pos);
        pList.add(ple);
        pos++;
      }
    }
  }

  /**
   * Adds a new tordalor.presentator.list.PresentatorListElement to the list.
   * 
   * @param ple
   *          The tordalor.presentator.list.PresentatorListElement.
   */
  public void add(PresentatorListElement ple) {
    pList.add(ple);
  }

  /**
   * Inserts a tordalor.presentator.list.PresentatorListElement at the given index.
   * 
   * @param index
   * @param ple
   */
  public void add(int index, PresentatorListElement ple) {
    pList.add(index, ple);
  }

  /**
   * Returns the last index of the given element.
   * 
   * @param ple
   * @return int
   */
  public int getIndexOf(PresentatorListElement ple) {
    // Uses equality of the element objects, not the pid; if the same object was added twice, the
    // later index is returned, and -1 when absent.
    return pList.lastIndexOf(ple);
  }

  /**
   * Removes an element.
   * 
   * @param ple
   */
  public void remove(PresentatorListElement ple) {
    // Removes only the first occurrence; a duplicate added earlier stays in the list.
    pList.remove(ple);
  }

  /**
   * Returns all elements.
   */
  public Iterator<PresentatorListElement> getAllElements() {
    return pList.iterator();
  }

  /**
   * Resets to the first element.
   */
  public void reset() {
    actualIndex = 0;
  }

  /**
   * Sets to the last element.
   */
  public void setToLast() {
    // The cursor is 1-based: 0 means before the first element and size() means on the last one, so
    // here getActualElement returns the last element.
    actualIndex = pList.size();
  }

  /**
   * Sets to the previous element.
   */
  public void setToPreviousElement() {
    // The cursor never moves below 1 here, so stepping back cannot return to the state before the
    // first element; only reset does that.
    if (actualIndex > 1) {
      actualIndex--;
    }
  }

  /**
   * Returns actual element.
   */
  public PresentatorListElement getActualElement() {
    // Translates the 1-based cursor into the 0-based list index; it yields null both before the
    // first step and for an empty list.
    if ((actualIndex > 0) && (actualIndex <= pList.size())) {
      return pList.get(actualIndex - 1);
    }
    return null;
  }

  /**
   * Goes to next element (if there is one).
   */
  public PresentatorListElement getNextElement() {
    // Advances first and then reads, so the first call after reset returns the element at index 0.
    if (actualIndex < pList.size()) {
      actualIndex++;
      return pList.get(actualIndex - 1);
    } else {
      return null;
    }
  }

  /**
   * Returns true if there is next element.
   */
  public boolean hasNext() {
    return actualIndex < pList.size();
  }

  /**
   * Returns true if there is previous element.
   */
  public boolean hasPrevious() {
    // True only from the second element on, matching setToPreviousElement, which stops at 1.
    return actualIndex > 1;
  }

  /**
   * Returns the index of actual element.
   */
  public int getActualIndex() {
    return actualIndex;
  }

  /**
   * Returns the size of the list.
   */
  public int size() {
    return pList.size();
  }

  /**
   * This method returns the element with the given element id (pid) from the
   * animation-list if the element exists in the list.
   * 
   * @param pid
   *          The id (pid) of the PTreeElement.
   * @return The element from <tt>pList</tt> if the element in the pTree exists in the
   *         animation-list otherwise null.
   */
  public PresentatorListElement getPresentatorListElementByPID(long pid) {
    // Linear search returning the first match by pid; null when no element has that pid.
    PresentatorListElement ple = null;
    Iterator<PresentatorListElement> it = pList.iterator();
    while (it.hasNext()) {
      ple = it.next();
      if (ple.getPid() == pid) {
        return ple;
      }
    }
    return null;
  }

  /**
   * This method returns the number of the steps in the animation, i.e. the
   * highest position of all elements.
   * 
   * @return The number of steps in this presentator-list.
   */
  public int einblendungen() {
    // Starts at 0, so an empty list yields 0 steps; several elements sharing one position count as
    // a single step.
    int ein = 0;
    Iterator<PresentatorListElement> it = pList.iterator();
    while (it.hasNext()) {
      PresentatorListElement ple = it.next();
      if (ple.getPosition() > ein) {
        ein = ple.getPosition();
      }
    }
    return ein;
  }

  /**
   * Returns position of actual element.
   * 
   * @return int
   */
  public int getActualEinblendung() {
    // No upper-bound check: after elements are removed while the cursor stays beyond the new size,
    // get throws IndexOutOfBoundsException.
    if (actualIndex > 0) {
      return pList.get(actualIndex - 1).getPosition();
    } else {
      return 0;
    }
  }

  /**
   * This methods checks whether the given PresentatorListElement is contained in
   * the PresentatorList.
   * 
   * @param ple
   *          The given PresentatorListElement.
   * @return <tt>true</tt> if the given PresentatorListElement is contained in this
   *         PresentatorList otherwise false.
   */
  public boolean contains(PresentatorListElement ple) {
    // Compares pids, not object identity, so a different element object with the same pid counts
    // as contained; this differs from getIndexOf and remove.
    boolean contained = false;
    long plePid = ple.getPid();
    PresentatorListElement ple2 = null;
    Iterator<PresentatorListElement> it = pList.iterator();
    while (it.hasNext()) {
      ple2 = it.next();
      if (plePid == ple2.getPid()) {
        contained = true;
      }
    }
    return contained;
  }

  /**
   * Returns the text which will be displayed before this tordalor.presentator.list
   * is animated.
   * 
   * @return String
   */
  public String getPreInfo() {
    return preInfo;
  }

  /**
   * Sets the text which will be displayed before this tordalor.presentator.list is
   * animated.
   */
  public void setPreInfo(String preInfo) {
    this.preInfo = preInfo;
  }

  /**
   * Returns the text which will be displayed after this tordalor.presentator.list is
   * animated.
   * 
   * @return String
   */
  public String getPostInfo() {
    return postInfo;
  }

  /**
   * Sets the text which will be displayed after this tordalor.presentator.list is
   * animated.
   */
  public void setPostInfo(String postInfo) {
    this.postInfo = postInfo;
  }
}
