/*
 * Preferences page titled "WebDAV" with two buttons: one flushes the stored passwords through the
 * PasswordStore, the other resets the manager's known locations. The inner actions read the outer
 * panel's injected fields, so injection must happen before any button is clicked. The buttons are
 * created only when initPrefPanel runs, not in the constructor. saveSettings stores nothing; it
 * returns SKIP while the WebDAV plugin is not started and OK otherwise.
 */
package tordalor.webdav.gui.prefs;

import java.awt.event.ActionEvent;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

import plugins.WebdavSupport;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.plugin.IPlugInManager;

import tordalor.webdav.PasswordStore;
import tordalor.webdav.WebdavManager;

public class WebdavPrefsPanel extends AbstractPrefPanel {

    /**
     * Label and tooltip come from the plugin's resource keys; clicking delegates to the manager's
     * resetKnownLocations.
     */
    class ResetLocationStoreAction extends AbstractAction {

        private static final long serialVersionUID = 3751878535073341823L;

        ResetLocationStoreAction() {
            putValue(Action.NAME, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-locations"));
            putValue(Action.SHORT_DESCRIPTION, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-locations.desc"));
        }

        @Override
        public void actionPerformed(ActionEvent aE) {

            LOGGER.debug("reset locations");
            itsWebdavManager.resetKnownLocations();
        }

    }

    /**
     * Same pattern as the locations action, but it empties the password store through
     * flushKeyStore.
     */
    class ResetPWStoreAction extends AbstractAction {

        private static final long serialVersionUID = -2686043123783472905L;

        ResetPWStoreAction() {
            putValue(Action.NAME, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-passwords"));
            putValue(Action.SHORT_DESCRIPTION, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-passwords.desc"));
        }

        @Override
        public void actionPerformed(ActionEvent aE) {

            LOGGER.debug("reset passwords");
            itsPasswordStore.flushKeyStore();
        }

    }

    private static final Logger LOGGER = Logger.getLogger(WebdavPrefsPanel.class);

    private static final long serialVersionUID = 2112411889164493208L;

    @Resource
    private WebdavManager itsWebdavManager;

    @Resource
    public PasswordStore itsPasswordStore;

    @Resource
    private IPlugInManager itsPlugInManager;

    private JButton jb_reset_passwords;

    private JButton jb_reset_locations;

    public WebdavPrefsPanel() {
        title = "WebDAV";
        // The icon is loaded as a classpath resource from this class's own package.
        icon = new ImageIcon(WebdavPrefsPanel.class.getResource("World2.png"));
    }

    @Override
    public void initPrefPanel() {
        initComponents();
    }

    private void initComponents() {

        jb_reset_passwords = new JButton(new ResetPWStoreAction());
        jb_reset_locations = new JButton(new ResetLocationStoreAction());

        add(jb_reset_passwords);
        add(jb_reset_locations);
    }

    @Override
    public String getID() {
        return "webdav";
    }

    @Override
    public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
        // Nothing here validates input, so this method never throws InvalidInputException itself.
        if (!itsPlugInManager.isPlugInStarted(WebdavSupport.class)) {
            return IPrefPanel.Exitcode.SKIP;
        }

        return IPrefPanel.Exitcode.OK;
    }

}
