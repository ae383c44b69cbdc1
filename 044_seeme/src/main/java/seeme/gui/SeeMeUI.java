/*
 * Holds string keys as interface constants, which are implicitly public, static and final, so
 * other classes can address a menu or toolbar by one shared name.
 */
package seeme.gui;

/**
 * Central constants for addressing UI components
 */
public interface SeeMeUI {

    /**
     * Menu keys all use the "menu." prefix.
     */
    String MENU_FILE = "menu.file";
    String MENU_EDIT = "menu.edit";
    String MENU_DRAW = "menu.draw";
    String MENU_PRESENT = "menu.present";
    String MENU_EXTRAS = "menu.extras";
    String MENU_VIEW = "menu.view";
    String MENU_HELP = "menu.help";
    String MENU_PLUG_IN = "menu.plugIn";
    String MENU_UPDATE = "menu.update";

    /**
     * Toolbar keys use the "toolbar." prefix; the two plug-in keys differ only by the "-bottom"
     * suffix.
     */
    String TOOLBAR_FILE_AND_EDIT = "toolbar.fileAndEdit";
    String TOOLBAR_PLUG_IN = "toolbar.plugIn";
    String TOOLBAR_PLUG_IN_BOTTOM = "toolbar.plugIn-bottom";
    String TOOLBAR_ORIENTATION = "toolbar.orientation";
    String TOOLBAR_DRAW_ELEMENTS = "toolbar.drawElements";
    String TOOLBAR_SELECTION = "toolbar.selection";
}
