/*
 * Shows one receiver as a tile with its avatar above its name, and doubles as a drop target.
 * Dropping a string onto it looks that string up as a key in the DragAndDropTransferManager
 * singleton. The result is taken as an InboxObjectPanel, and that panel's InboxRepository entry is
 * sent to this receiver's address. UIController changes the name and avatar later through
 * updateName and updateAvatar.
 */
package tordalor.inbox.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import plugins.Inbox;

import tordalor.inbox.controller.DragAndDropTransferManager;
import tordalor.inbox.io.ConnectionManager;
import tordalor.inbox.io.InboxRepository;

public class ReceiverPanel extends JPanel implements DropTargetListener {

	String name;
	String adress;
	JLabel namelabel;
	ImageIcon avatar;
	InboxObjectPanel dsp=null;
	JLabel avatarDisplaylabel=new JLabel();
	

	
	/**
	 * Creating the DropTarget with this panel as both component and listener is what makes it
	 * accept drops. The avatar label stays empty until updateAvatar sets an icon.
	 */
	public ReceiverPanel(DragAndDropTransferManager tm, String name, String adress){
		new DropTarget(this,this);
		this.adress=adress;
		this.name=name;
		
		setPreferredSize(new Dimension(100,100));
		setLayout(new BorderLayout());
		namelabel=new JLabel(this.name);
			this.add(namelabel,BorderLayout.SOUTH);
		this.add(avatarDisplaylabel,BorderLayout.NORTH);
	}
	
	public ReceiverPanel(DragAndDropTransferManager tm, String name, String adress, ImageIcon avatar){
		this(tm,name,adress);
		this.updateAvatar(avatar);
	}
	
	/**
	 * The drag callbacks do nothing, so only the final drop has any effect.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent evt) {
	}

	@Override
	public void dragOver(DropTargetDragEvent evt) {
	
	}

	@Override
	public void dragExit(DropTargetEvent evt) {
	
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent evt) {
	
	}
	
	@Override
	public void drop(DropTargetDropEvent evt) {
		try {
			Transferable t = evt.getTransferable();
			// Only string data is accepted; any other flavor is rejected.
			if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				String s = (String) t.getTransferData(DataFlavor.stringFlavor);
				// The dropped string is a key into the transfer manager singleton; keyiD of the
				// returned panel picks the InboxRepository entry.
				InboxObjectPanel dsp = (InboxObjectPanel) DragAndDropTransferManager.getInstance().getData(s);
				// The drop is reported complete before the network send, so the send's outcome
				// does not affect this result.
				evt.getDropTargetContext().dropComplete(true);
				System.out.println("angekommen:"+s);
				// Sends the local username and the entry's data type, repository ID and data to
				// this panel's address on the shared listening port.
				Inbox.getConnectionManager().sendInboxData(adress,ConnectionManager.listeningPort,Inbox.getConnectionManager().getUsername(),InboxRepository.getInstance().getTransferObject(dsp.keyiD).getDataType(),InboxRepository.getInstance().getTransferObject(dsp.keyiD).getRepositoryID(),InboxRepository.getInstance().getTransferObject(dsp.keyiD).getData());

			} else {
				evt.rejectDrop();
			}
		} catch (IOException e) {
			evt.rejectDrop();
		} catch (UnsupportedFlavorException e) {
			evt.rejectDrop();
		}
	}
	/**
	 * Only sets the icon; UIController calls repaint after updating.
	 */
	public void updateAvatar(ImageIcon icon){
		avatar=icon;
		avatarDisplaylabel.setIcon(avatar);
		
	}
	public void updateName(String newname){
		name=newname;
		namelabel.setText(name);
		
	}
	public void init(){
		setPreferredSize(new Dimension(100,100));
		setBackground(Color.BLUE);
	}
	
	public void paint(Graphics g){
		super.paint(g);
	}
	

}
