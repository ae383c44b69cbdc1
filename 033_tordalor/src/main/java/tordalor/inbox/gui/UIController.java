/*
 * A lazily created singleton that routes incoming receiver info to the list frame.
 * setReceiverListFrame must be called before updateUserInfo or getAllReceiverListPanels, since
 * both dereference the frame. updateUserInfo matches panels by address, refreshing an existing
 * tile or asking the frame to add one.
 */
package tordalor.inbox.gui;

import java.util.Vector;

import tordalor.inbox.io.ReceiverInfo;

/**
 * This class is the control instance of ui elements visible in the frame.
 * Do changes and perform events in this class.
 *
 */
public class UIController {

	private static UIController	instance;

	private ReceiverListFrame	receiverListFrame;
	private InboxControlPanel	inboxControlPanel;

	public static UIController getInstance() {
		if (instance == null) {
			instance = new UIController();
		}
		return instance;
	}

	private UIController() {
	}

	public void updateUserInfo(ReceiverInfo receiverInfo) {
		ReceiverPanel toChange=null;
		// The scan has no break, so if several panels share the address, the last one wins.
		for(ReceiverPanel rp :getAllReceiverListPanels()){
			if (rp.adress.equals(receiverInfo.getAdress())){
				toChange=rp; 
			}
		}
		if (toChange!=null){
			toChange.updateName(receiverInfo.getName());
			toChange.updateAvatar(receiverInfo.getImageIcon());
			toChange.repaint();
			
		}
		else{
			// With no matching address, the frame creates the tile and stores the info in its map.
			receiverListFrame.addNewReceiverPanel(receiverInfo);
		}
		
	}

	public void setReceiverListFrame(ReceiverListFrame receiverListFrame) {
		this.receiverListFrame = receiverListFrame;
	}

	public ReceiverListFrame getReceiverListFrame() {
		return receiverListFrame;
	}

	public void setInboxControlPanel(InboxControlPanel inboxControlPanel) {
		this.inboxControlPanel = inboxControlPanel;
	}

	public InboxControlPanel getInboxControlPanel() {
		return inboxControlPanel;
	}

	public Vector<ReceiverPanel> getAllReceiverListPanels() {
			// Returns the frame's own vector, so changes made through it affect the frame's list.
			return receiverListFrame.getAllReceiverListPanels();
		}
	
}
