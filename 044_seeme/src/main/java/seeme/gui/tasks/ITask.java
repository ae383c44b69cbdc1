package seeme.gui.tasks;

/**
 * A task performs some action.
 */
public interface ITask {

  /**
   * Perform the action.
   *
   * @param ignored
   */
  public abstract void execute (ITaskContext ignored);
}
