package seeme.help;

import java.awt.Container;
import java.awt.Window;

/**
 * Shows the help of the editor (JavaHelp) over a window.
 */
public interface IHelpManager {

  /**
   * Shows the help at the topic over the window.
   *
   * @param window the window the help belongs to
   * @param helpID the topic; blank shows the help where it is
   */
  void showHelp(Window window, String helpID);

  /**
   * Moves a help that is shown to another window (e.g. a dialog that is opened or closed);
   * a help not shown stays closed.
   *
   * @param window the window that now has the focus
   */
  void handover(Container window);
}
