/*
 * Adds a broom rectangle tool to the selection toolbar as a plug-in: init places a 20-pixel
 * separator and an icon button there. Clicking the button swaps the controller's active tracker
 * for a new BroomRectTracker. Both @Resource fields are used in init and in the click handler
 * without null checks, so they must be populated before init is called. The controller is the
 * shared state: the click handler replaces and locks its current tracker, then sets its plug-in
 * flag and cursor.
 */
package plugins;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Resource;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.Tracker;
import seeme.gui.SeeMeFrame;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.broom.BroomRectTracker;
import tordalor.broom.BroomTracker;

@PlugInDetail(plugInId = "plugins.Broom", description = "Tool, um im Modell Platz zu schaffen oder überflüssigen Platz zu verkleinern", imageBase = "/tordalor/broom/gifs", displayName = "Broom")
public class Broom extends SimplePlugInImpl {
    private final static Logger LOGGER = Logger.getLogger(Broom.class);

    @Resource
    private SeeMeFrame itsSeeMeFrame;

    @Resource
    private Controller itsController;

    JButton broomLineButton;

    JButton broomRectButton;

    @Override
    public void init() throws PlugInException {
        LOGGER.info("Starting: Broom");

        // 1. Buttons bauen
        // 2. Tool einfügen

        JToolBar toolBar = itsSeeMeFrame.getToolBar("toolbar.selection");

        // Abstand zwischen Button
        JToolBar.Separator sep = new JToolBar.Separator(new Dimension(20, 0));
        // The separator is added before the button so the broom button sits apart from whatever
        // tools the toolbar already holds.
        toolBar.add(sep);
        
        broomRectButton = new JButton();
        broomRectButton.setBorderPainted(false);
        ImageIcon icon = getResourceGrabber().getAnyIcon(Broom.class,
                "BroomRect.gif");
        broomRectButton.setIcon(icon);
        // The tracker is swapped first, then the controller is flagged with a plug-in tool and
        // given the default cursor, and last the frame moves focus to this button.
        broomRectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performBroomRectTool();
                itsController.setPluginToolDummy(true);
                itsController.setCanvasCursor(Cursor.DEFAULT_CURSOR);
                itsSeeMeFrame.setFocusForPluginButton(broomRectButton);
            }
        });
        toolBar.add(broomRectButton);
    }

    @Override
    public void shutdown() throws PlugInException {
    }

    private void performBroomTool() {
        Tracker current = itsController.getCurrentTracker();
        // check if the controller already provides a broom tool
        if (current instanceof BroomTracker) {
            itsController.setCurrentTracker(current);
            ((BroomTracker) current).reset();
        } else {
            current.destroy();
            itsController.setCurrentTracker(new BroomTracker(itsController,
                    false));
        }
        itsController.setCurrentTrackerLocked(true);
    }

    /**
     * Destroys the current tracker and installs a fresh BroomRectTracker even when one is already
     * active, so each click starts anew; getCurrentTracker must not return null here. Locking
     * keeps the controller on this tracker, and the repaint refreshes the main view after the
     * swap.
     */
    private void performBroomRectTool() {
        itsController.getCurrentTracker().destroy();
        itsController.setCurrentTracker(new BroomRectTracker(itsController));
        itsController.setCurrentTrackerLocked(true);
        SeeMeContextFactory.getContext().getMainView().repaint();
    }
}
