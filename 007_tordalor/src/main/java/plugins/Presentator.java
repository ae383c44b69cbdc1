/*
 * Adds a Presentator menu to the host's plug-in menu and registers an element popup service, but
 * only when the host has a SeeMe frame. Both menu actions take the current project's model, pass
 * it through ModelCheck, and build a presentator tree from it with PresentatorUtils. One action
 * then starts a presentation; the other opens the element output frame for that tree.
 * startPresentation is published to other plug-ins and forwards a file name to PresentatorUtils.
 * shutdown undoes the popup registration made in init.
 */
package plugins;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.model.structure.Model;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.presentator.gui.ElementHelpPopup;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.ModelCheck;
import tordalor.presentator.utils.PresentatorUtils;

@PlugInDetail(
    plugInId = "plugins.Presentator",
    provider = "Jonas Feldmann (DA)",
    displayName = "Presentator",
    description = "Interaktive und automatische Modell-Präsentation zur "
            + "Unterstützung des Rezipierens von Modellen - Diplomarbeit "
            + "am Lehrstuhl I&G, Universität Dortmund, 2004",
    resourceBundle = "tordalor.presentator.presentator")
public class Presentator extends SimplePlugInImpl {

    /** logger. */
    private static final Logger LOGGER = Logger.getLogger(Presentator.class);

    /** Initializes the SimplePlugInImpl instance. */
    public void init() throws PlugInException {
        // With no frame there is no UI to extend, so init returns before any menu is built or any
        // popup service is registered.
        if (SeeMeContextFactory.getContext().getSeeMeFrame() == null) {
            LOGGER.info("PlugIn not installed.  no UI here.");
            return;
        }
        LOGGER.info("SeeMe Presentator PlugIn: Diplomarbeit Jonas Feldmann,"
                + " 2004: \"Präsentator\"");
        addMenuItems();

        // Registers the element help popup under the canvas popup service name, so the canvas
        // editor's element popup menus can offer it.
        getServiceManager().registerService(
                IPopupPlugIn.SERVICE_NAME, new ElementHelpPopup(), null);

    }

    public void shutdown() throws PlugInException {
        // The instance passed here is a new one, not the one registered in init; ElementHelpPopup
        // uses reflection-based equals and hashCode and declares no instance fields, so any two of
        // its instances compare equal.
        getServiceManager().unregisterService(
                IPopupPlugIn.SERVICE_NAME, new ElementHelpPopup());
    }

    private void addMenuItems() {
        // Each label is looked up by key in the resource bundle named in the PlugInDetail
        // annotation.
        JMenu menu = new JMenu(getResourceGrabber().getText(Presentator.class, "pres.Presentator"));
        final JMenuItem menuStartPresentatorEmpty = new JMenuItem(
                getResourceGrabber().getText(Presentator.class, "pres.StartPresentator"));
        menuStartPresentatorEmpty.addActionListener(new StartPresentationEmptyAction());
        menu.add(menuStartPresentatorEmpty);

        final JMenuItem menuShowElementFrame = new JMenuItem(
                getResourceGrabber().getText(Presentator.class, "pres.ElementViewer"));
        // Element viewer action: the model is read when the item is clicked, not when the menu is
        // built, so it follows whichever model is current at that time.
        menuShowElementFrame.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 3019158773901815054L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                performPresentatorShowElementFrame(SeeMeContextFactory.getContext()
                        .getSeeMeProjectManager().getCurrentModel().getModel());
            }

            private void performPresentatorShowElementFrame(final Model model) {
                // The tree is built and shown only if the model passes the check; otherwise
                // nothing happens.
                if (ModelCheck.checkModelForPresentatorOK(model)) {
                    final PresentatorTree pt = PresentatorUtils.buildPresentatorTree(model);
                    PresentatorUtils.showElementOutputFrame(pt);
                }
            }
        });
        menu.add(menuShowElementFrame);

        // itsPlugInHost is inherited from SimplePlugInImpl; the finished submenu is hung into its
        // plug-in menu.
        itsPlugInHost.getPlugInMenu().add(menu);
    }

    /** Starts automatic presentation with list given by the filename. */
    @PlugInPublishedMethod("plugins.WorkSpaceExport")
    public void startPresentation(String filename) {
        LOGGER.debug("#startPresentation(): " + filename);
        // Published under the id given in the annotation; the file name is passed on unchanged.
        PresentatorUtils.startPresentation(filename);
    }

    private final class StartPresentationEmptyAction extends AbstractAction {
        private static final long serialVersionUID = -3141711862856438651L;

        @Override
        public void actionPerformed(final ActionEvent e) {
            performPresentatorStartEmpty(SeeMeContextFactory.getContext()
                    .getSeeMeProjectManager().getCurrentModel().getModel());
        }

        /**
         * Same check-then-build order as the element viewer action, but the returned tree is not
         * kept here and presentationStart is called with no arguments right after the tree is
         * built.
         */
        private void performPresentatorStartEmpty(final Model model) {
            if (ModelCheck.checkModelForPresentatorOK(model)) {
                PresentatorUtils.buildPresentatorTree(model);
                PresentatorUtils.presentationStart();
            }
        }
    }
}
