/*
 * Abstract base whose subclasses each supply a numeric rule id and a displayable rule name.
 */
package tordalor.presentator.rules;

public abstract class AbstractRule {
  public abstract int getRuleId();
  public abstract String getRuleName();
}
