package tordalor.presentator.rules;

import java.util.Iterator;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;

/**
 * This rule keeps the given order of elements and returns it as a new list.
 */
class RuleFindStartElement extends AbstractRule {
	private static final int id = 2;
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
  		"pres.rule.FindStartElement");

  /**
   * Copies the given order of elements into a new list.
   * 
   * @param pList
   *          The old order of elements.
   * @return A new list with the same order of elements.
   */
  public static PresentatorList execute(PresentatorList pList) {
    // Two plain copies keep the order unchanged; the result is a new list holding the same element
    // objects.
    PresentatorList helpList = new PresentatorList();

    Iterator<PresentatorListElement> it = pList.getAllElements();
    while (it.hasNext()) {
      helpList.add(it.next());
    }
    PresentatorList executedList = new PresentatorList();

    Iterator<PresentatorListElement> it1 = helpList.getAllElements();
    while (it1.hasNext()) {
      executedList.add(it1.next());
    }

    return executedList;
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
