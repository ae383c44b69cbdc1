package seeme.gui.tasks;

/**
 * Additional context during the execution of an {@link ITask}.
 *
 */
public interface ITaskContext {

}
