/*
 * Adds a distributed inbox to the host's plug-in system, so that selected model elements can be
 * sent between workstations on the network. The init method builds the plug-in's frames and one
 * control frame, starts a static ConnectionManager that every instance shares, and registers the
 * inbox content frame as a listener of the InboxRepository. It also adds an Inbox menu and
 * registers this object as a popup service. Once init has run, the frames are shown from menu
 * items, and the control frame's ok button turns receiving on or off and announces the local user.
 */
package plugins;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.model.structure.Element;
import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.inbox.In_BoxCopyPasteManager;
import tordalor.inbox.SpinnerThread;
import tordalor.inbox.gui.InboxContentFrame;
import tordalor.inbox.gui.InboxControlPanel;
import tordalor.inbox.gui.ReceiverListFrame;
import tordalor.inbox.gui.UIController;
import tordalor.inbox.io.ConnectionManager;
import tordalor.inbox.io.InboxRepository;
import tordalor.inbox.io.ReceiverInfo;

/**
 * The Inbox Plugin enables copy&paste in distributed Teaching Classroom.
 */
@PlugInDetail(displayName = "Inbox", provider = "AX, BY", description = "Implementierung einer verteilten Zwischenablage für das Moderationslabor.<br>"
        + "<font color=\"#FF0000\"><b>Status: EXPERIMENTEL</b></font>", resourceBundle = "plugins.Inbox", imageBase = "/plugins/pics", plugInId = "plugins.Inbox")
public class Inbox extends SimplePlugInImpl implements
        IPopupPlugIn {

    /**
     * Used only by the ok button's handler to log socket, host-address and send failures.
     */
    private static final Logger LOGGER = Logger.getLogger(Inbox.class);

    /**
     * The connection manager which handles connections for this inbox.
     */
    private static ConnectionManager connectionManager;
    /**
     * A dummy instance of a SpinnerThread.
     */
    static final SpinnerThread st = new SpinnerThread();
    /**
     * The Inbox-Frame.
     */
    private javax.swing.JFrame frame = new javax.swing.JFrame();
    /**
     * A frame for the content of the inbox.
     */
    private tordalor.inbox.gui.InboxContentFrame contentFrame = new tordalor.inbox.gui.InboxContentFrame();
    /**
     * A frame for the active receivers in the LAN.
     */
    private tordalor.inbox.gui.ReceiverListFrame receiverFrame = new tordalor.inbox.gui.ReceiverListFrame();
    /**
     * A panel containing all the controls for the inbox.
     */
    private tordalor.inbox.gui.InboxControlPanel ibcp;

    /*
     * (non-Javadoc)
     * 
     * @see seeme.plugin.SimplePlugInImpl#init()
     */
    public void init() {
        // Activate Connection manager.
        Inbox.setConnectionManager(new tordalor.inbox.io.ConnectionManager(10)); // New
        // Connection
        // manager
        // thread.
        Inbox.getConnectionManager().start(); // Start thread.
        // Add inbox content frame as listener for repository.
        tordalor.inbox.io.InboxRepository.getInstance().addListener(contentFrame);

        // The panel must exist before registerUIComponentsToUIController runs at the end of init,
        // or the controller would receive null.
        ibcp = new tordalor.inbox.gui.InboxControlPanel();
        frame.setIconImage(this.getResourceGrabber().getAnyIcon("IconImage16.gif").getImage());
        frame.setTitle(this.getResourceGrabber().getText(Inbox.class, "inboxControlFrame.Titel"));
        frame.getContentPane().add(ibcp, BorderLayout.CENTER);

        // On click, the control settings are applied and the frame is then hidden.
        javax.swing.JButton ok = new javax.swing.JButton("ok");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // A selected checkbox means receiving should be on; otherwise the listening socket
                // is closed.
                if (ibcp.cb_receiverActive.isSelected()) {
                    // Receiver aktivieren
                    if (!Inbox.getConnectionManager().isListeningActive()) {
                        // The socket is opened only when the manager is not already listening, so
                        // a second click does not open it twice. If opening fails, the error is
                        // logged and the avatar check below still runs.
                        try {
                            Inbox.getConnectionManager().openServingInboxSocket(ConnectionManager.listeningPort);
                        } catch (IOException ioe) {
                            LOGGER.warn("ConnectionManager: Kann Serversocket auf Port 4000 nicht öffnen");
                        }
                    }
                    // The avatar and user info are rebuilt and broadcast only when no avatar
                    // location is set yet, or when the location or user name differs from the
                    // panel.
                    ConnectionManager cmgr = Inbox.getConnectionManager();
                    // Wenn Änderungen vorgenommen wurden.....
                    if (cmgr.getAvatarLocation() == null
                            || !cmgr.getAvatarLocation().equals(ibcp.getAvatarLocation())
                            || !cmgr.getUsername().equals(InboxControlPanel.getUserName())) {

                        // Setze Avatar
                        cmgr.setUsername(InboxControlPanel.getUserName());
                        //Wenn link oder doppelpunkt, lade handgemachte, ansonsten default
                        String location = ibcp.getAvatarLocation();
                        ImageIcon imageicon = new ImageIcon();

                        // The location is split at ':' to choose where the avatar comes from.
                        StringTokenizer stn = new StringTokenizer(location, ":");

                        // A location with fewer than two tokens is loaded as a resource relative
                        // to Inbox; for example "avatar.gif" gives one token. A location such as
                        // "C:/pics/a.gif" gives two tokens and goes to the file-name constructor
                        // of ImageIcon instead.
                        if (stn.countTokens() < 2) {
                            imageicon.setImage(Inbox.this.getResourceGrabber().getAnyIcon(Inbox.class, location).getImage());
                        } else {
                            imageicon = new ImageIcon(ibcp.getAvatarLocation());
                        }
                        // The stored location is updated here, so the same settings applied again
                        // are not broadcast a second time.
                        cmgr.setAvatarLocation(ibcp.getAvatarLocation());
                        cmgr.setReceiverAvatar(imageicon);
                        ibcp.updateAvatar();
                        // Describes the local user to the other inboxes: the user name, the avatar
                        // icon and this host's address.
                        ReceiverInfo me = new ReceiverInfo();
                        me.setName(InboxControlPanel.getUserName());
                        me.setImageIcon(cmgr.getReceiverAvatar());
                        try {
                            // If the local host cannot be resolved, the error is logged, the
                            // address stays unset and the info is still sent.
                            me.setAdress(InetAddress.getLocalHost().getHostAddress());
                        } catch (UnknownHostException e) {
                            LOGGER.error(e, e);
                        }

                        // Iterates over a copy of the receiver map's values, so the loop is not
                        // affected by changes to the map while it sends.
                        for (ReceiverInfo receiver : getAllKnownReceivers()) {
                            try {
                                // Each known receiver gets the info on port 4000. A failed send is
                                // logged and the loop moves on to the next receiver.
                                Inbox.getConnectionManager().sendUserInfo(receiver.getAdress(), 4000, me);
                            } catch (IOException e) {
                                LOGGER.error(e, e);
                            }
                        }
                    }
                } else {
                    // Receiver deaktivieren
                    Inbox.getConnectionManager().closeServingInboxSocket();
                }
                // Runs in both branches, so the control frame always closes after ok.
                frame.setVisible(false);
            }
        });
        frame.add(ok, BorderLayout.SOUTH);
        // Places the control frame at the screen's top-left corner with a size of 300 by 300
        // pixels.
        frame.setBounds(0, 0, 300, 300);
        // Receiver
        receiverFrame.setIconImage(this.getResourceGrabber().getAnyIcon("IconImage16.gif").getImage());
        receiverFrame.setTitle(this.getResourceGrabber().getText(Inbox.class, "receiverListFrame.Titel"));
        // Inbox
        contentFrame.setIconImage(this.getResourceGrabber().getAnyIcon("IconImage16.gif").getImage());
        contentFrame.setTitle(this.getResourceGrabber().getText(Inbox.class, "inboxContentFrame.Titel"));

        // Adds the plug-in's Inbox menu to the host's plug-in menu bar.
        this.addMenuItems(); // Add own menu items to the plugin-MenuBar.

        // Service-Registrierung
        getServiceManager().registerService(IPopupPlugIn.SERVICE_NAME, this, null);

        // Hands the receiver list frame and the control panel to the UIController singleton, so
        // other inbox classes can reach them.
        registerUIComponentsToUIController();

    }

    /**
     * Registers all Gui Components to UI Controller.
     */
    private void registerUIComponentsToUIController() {
        UIController controller = UIController.getInstance();
        controller.setReceiverListFrame(receiverFrame);
        controller.setInboxControlPanel(ibcp);
    }

    /**
     * Adds menu items to the plugin menu to control the Frames of this plugin.
     */
    private void addMenuItems() {
        // Each of the three items only shows one of the frames made in init; none of them creates
        // a new frame.
        JMenu menu = new JMenu("Inbox");

        JMenuItem showInboxFrame = new JMenuItem("Inbox-Content");
        showInboxFrame.addActionListener(new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                performShowInboxFrame();
            }
        });
        menu.add(showInboxFrame);

        JMenuItem showReceiverFrame = new JMenuItem("Receiver-List");
        showReceiverFrame.addActionListener(new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                performShowReceiverFrame();
            }
        });
        menu.add(showReceiverFrame);

        JMenuItem showControlFrame = new JMenuItem("Inbox-Control&Settings");
        showControlFrame.addActionListener(new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                performShowInboxControlFrame();
            }
        });
        menu.add(showControlFrame);

        this.itsPlugInHost.getPlugInMenu().add(menu);
    }

    /**
     * Adds a "Copy to Inbox" entry to the canvas popup menu.
     */
    public void buildCanvasPopupMenu(Element element, short tool, JComponent popupMenu) {
        final Element el = element;
        JMenuItem item = new JMenuItem("Copy to Inbox");
        popupMenu.add(item);
        item.addActionListener(new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // The selection is read from the project manager's current model when the item is
                // clicked. copy does nothing when no element is selected; otherwise it stores a
                // timestamped transfer object in the local repository.
                In_BoxCopyPasteManager.getInstance().copy(SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel());
            }
        });
    }

    /**
     * Shows the Inbox Content frame.
     */
    public void performShowInboxFrame() {
        // Only makes the frame visible; its content arrives through the repository listener that
        // init registered.
        contentFrame.setVisible(true);
    }

    /**
     * Shows the Inbox control frame.
     */
    public void performShowInboxControlFrame() {
        frame.setVisible(true);
    }

    /**
     * Shows the Receiver List frame.
     */
    public void performShowReceiverFrame() {
        receiverFrame.setVisible(true);
    }

    /**
     * Sets the connection manager which handles connections for this inbox.
     * 
     * @param connectionManager
     */
    public static void setConnectionManager(ConnectionManager connectionManager) {
        // The field is static, so every Inbox instance and the anonymous ok handler share one
        // manager. Each call to init replaces it.
        Inbox.connectionManager = connectionManager;
    }

    /**
     * Returns the connection manager which handles connections for this inbox.
     * 
     * @return ConnectionManager
     */
    public static ConnectionManager getConnectionManager() {
        return Inbox.connectionManager;
    }

    /**
     * Returns a list of all currently known Receivers from the receiver list frame.
     * 
     * @return List<ReceiverInfo>
     */
    public List<ReceiverInfo> getAllKnownReceivers() {
        // Returns a new ArrayList, so a caller that changes the list does not change the receiver
        // frame's map.
        return new ArrayList<ReceiverInfo>(receiverFrame.allReceiverInfos.values());
    } // end method getAllKnownReceivers.
}
