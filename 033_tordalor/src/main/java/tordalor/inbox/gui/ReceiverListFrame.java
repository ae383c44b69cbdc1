/*
 * A Swing window where the user types a remote address and presses the handshake button to send
 * their own name, avatar and local IP, followed by a handshake request, to that address on the
 * shared listening port. Receivers learned later arrive through addNewReceiverPanel, which adds a
 * ReceiverPanel tile and records the info by address. UIController reads the panel vector through
 * getAllReceiverListPanels to decide whether to update a tile or add one. main opens this frame
 * together with an InboxContentFrame.
 */
package tordalor.inbox.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import plugins.Inbox;

import tordalor.inbox.controller.DragAndDropTransferManager;
import tordalor.inbox.io.ConnectionManager;
import tordalor.inbox.io.ReceiverInfo;

public class ReceiverListFrame extends JFrame implements ActionListener{

	private static final Logger LOGGER =Logger.getLogger(ReceiverListFrame.class);
	private DragAndDropTransferManager	dndtm;
	
	public JTextField jtf_adress;
	public JButton jb_add;
	private JPanel jp_receiverList;
	/**
	 * Keyed by receiver address, so a second info with the same address replaces the stored entry,
	 * while addNewReceiverPanel still appends another panel.
	 */
	public HashMap <String, ReceiverInfo> allReceiverInfos=new HashMap <String, ReceiverInfo>();
	/**
	 * Panels in the order they were added; getAllReceiverListPanels hands out this same vector.
	 */
	private Vector<ReceiverPanel> allReceiverPanels=new Vector<ReceiverPanel>();
	
	public ReceiverListFrame(){
		init();
	}
	
	
	
	/**
	 * The frame itself listens to both the menu item and the button, and tells them apart by
	 * action command.
	 */
	public void init(){
		
		//MenuLeiste
		JMenuBar mb=new JMenuBar();
		this.setJMenuBar(mb);
		
		JMenu menu= new JMenu("Bearbeiten");
		JMenuItem jmi =new JMenuItem("Empfänger hinzufügen");
		jmi.addActionListener(this);
		jmi.setActionCommand("add");
		menu.add(jmi);
		mb.add(menu);
	
		getContentPane().setLayout(new BorderLayout());

			
			JPanel jp_addReceiver= new JPanel();
				jp_addReceiver.setLayout(new FlowLayout(FlowLayout.LEFT));
					jp_addReceiver.add(new JLabel("Adresse:"));
					jtf_adress=new JTextField(10);
					jp_addReceiver.add(jtf_adress);
					jb_add=new JButton("handshake");
					jb_add.addActionListener(this);
					jb_add.setActionCommand("handshake");
					jp_addReceiver.add(jb_add);
			getContentPane().add(jp_addReceiver,BorderLayout.NORTH);

			jp_receiverList=new JPanel();
				jp_receiverList.setLayout(new FlowLayout(FlowLayout.LEFT));
			getContentPane().add(jp_receiverList,BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(600,200)); 
		pack();
		// Each ReceiverPanel created later gets this manager, so it must exist before
		// addNewReceiverPanel runs; the constructor ensures this by calling init.
		this.dndtm=new DragAndDropTransferManager();
		
	}
	
	
	public void actionPerformed(ActionEvent ae) {
		// The two commands are checked independently; "add" only prints a console message.
		if (ae.getActionCommand().equals("add")){
			System.out.println("Nicht vorhanden");
		}
		if (ae.getActionCommand().equals("handshake")){
			try {
			// Describes the local user, not the remote one: own username, own avatar and this
			// host's IP address.
			ReceiverInfo ri= new ReceiverInfo();
				ri.setName(Inbox.getConnectionManager().getUsername());
				ri.setImageIcon(Inbox.getConnectionManager().getReceiverAvatar());
				ri.setAdress(InetAddress.getLocalHost().getHostAddress());
				// Both sends use the typed text and ConnectionManager.listeningPort, user info
				// first. An IOException, including an unknown local host, is only logged, and a
				// failed first send skips the handshake.
				Inbox.getConnectionManager().sendUserInfo(jtf_adress.getText(), ConnectionManager.listeningPort,ri);
				Inbox.getConnectionManager().sendHandshakeRequest(jtf_adress.getText(), ConnectionManager.listeningPort);
			} catch (IOException ioe) {
				LOGGER.error(ioe,ioe);
			}
		}
	}
	
	/**
	 * Zeichnet einen neuen Empfaenger mit neuem Avatar und Name
	 * 
	 * @param ri Informationen ueber den Empfaenger
	 */
	public void addNewReceiverPanel(ReceiverInfo ri){
		ReceiverPanel rp= new ReceiverPanel(dndtm,ri.getName(),ri.getAdress(),ri.getImageIcon());
		allReceiverInfos.put(ri.getAdress(), ri);
		jp_receiverList.add(rp);
		allReceiverPanels.add(rp);
		// Hiding and showing the frame again forces a new layout and repaint, so the added tile
		// appears.
		setVisible(false);setVisible(true);
	}
	
	public Vector<ReceiverPanel> getAllReceiverListPanels(){
		return allReceiverPanels;
	}
	
	
	public static void main(String[] args){
		ReceiverListFrame rlf=new ReceiverListFrame();
		rlf.setVisible(true);
		InboxContentFrame ibcf= new InboxContentFrame();
		ibcf.setVisible(true);
	}
}
