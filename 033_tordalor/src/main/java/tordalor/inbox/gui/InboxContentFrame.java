/*
 * Shows inbox entries as a left-aligned row of draggable panels, each kept in a table under a
 * sequence number the frame assigns. When the repository reports a change, inboxContentChanged
 * discards every current panel and builds one new panel per repository transfer object from its
 * sender and repository ID. Panels get this frame as their owner when added and lose it when
 * removed.
 */
package tordalor.inbox.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import tordalor.inbox.controller.DragAndDropTransferManager;
import tordalor.inbox.io.IInboxRepositoryListener;
import tordalor.inbox.io.InboxRepository;
import tordalor.inbox.io.InboxTransferObject;

public class InboxContentFrame extends JFrame implements ActionListener, IInboxRepositoryListener
{
	private Integer inboxContentID = new Integer(0);            //ID die mit jedem neuen ibcontent erzeugt wird
	private DragAndDropTransferManager dndtm;                  //Manager für das Drag and Drop
	private Hashtable<Integer, InboxObjectPanel> inboxContentTable = new Hashtable<Integer, InboxObjectPanel>();  //DNDComponent Speicher

	
	public JPanel jp_contentList;
	
	public InboxContentFrame()
	{
		init();
	}
	
	public void init()
	{
		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		
		JMenu menu = new JMenu("Bearbeiten");
		JMenuItem jmi = new JMenuItem("DummyContent hinzufügen");
		jmi.addActionListener(this);
		jmi.setActionCommand("addDummy");
		menu.add(jmi);
		
		this.getContentPane().setLayout(new BorderLayout());
		jp_contentList = new JPanel();
		jp_contentList.setLayout(new FlowLayout(FlowLayout.LEFT));
		getContentPane().add(jp_contentList, BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(600,200));
		this.pack();
		
		dndtm = new DragAndDropTransferManager();
	}
	
	
	public void actionPerformed(ActionEvent ae)
	{                                                                             
		if (ae.getActionCommand().equals("add"))
		{
			System.out.println("Nicht vorhanden");
		}
		
		if (ae.getActionCommand().equals("addDummy"))
		{
			InboxObjectPanel ibop = new InboxObjectPanel(dndtm, "...", "2007...");
			addDNDComponent(ibop);
			// Hiding and reshowing the frame makes it lay out and display the newly added panel.
			this.setVisible(false);
			this.setVisible(true);
		}
	}
	
	public static void main(String[] args)
	{
		InboxContentFrame ibcf = new InboxContentFrame();
		ibcf.setVisible(true);
	}
	
	//Inbox-Content
	public Integer getNextContentID()
	{
		// Increments first and returns the new value, so the first panel gets 1, the next 2, and
		// so on; numbers are not reused after removal.
		Integer ibcID = inboxContentID;
		inboxContentID = inboxContentID +1;
		return inboxContentID;
	}
	
	public void addDNDComponent(InboxObjectPanel ibcp)
	{
		ibcp.setId(getNextContentID());
		ibcp.setParent(this);
		// Keyed by the number just assigned, so removeDNDComponent can find the panel from its
		// getId value.
		inboxContentTable.put(ibcp.getId(), ibcp);
		jp_contentList.add(ibcp);
		repaint();
	}
	
	public void removeDNDComponent(Integer id)
	{
		// The id must be present: for an unknown id get returns null and the next line throws
		// NullPointerException.
		InboxObjectPanel ibop = (InboxObjectPanel) inboxContentTable.get(id);
		ibop.setParent(null);
		jp_contentList.remove(ibop);
		inboxContentTable.remove(id);
		repaint();
	}

	public void inboxContentChanged()
	{
		// Removing by each key also deletes that table entry, so the clear below finds the table
		// already empty.
		Enumeration<Integer> ibct_keys = inboxContentTable.keys();
		while (ibct_keys.hasMoreElements())
		{
			removeDNDComponent((Integer)ibct_keys.nextElement());
		}
		inboxContentTable.clear();
		
		// New panels keep counting up from the last number, since the counter is not reset on
		// refresh.
		Enumeration<String> keys = InboxRepository.getInstance().getTransferObjectKeys();
		while (keys.hasMoreElements())
		{
		 String key = (String)keys.nextElement();
		 InboxTransferObject ibto = InboxRepository.getInstance().getTransferObject(key);
		 InboxObjectPanel ibop = new InboxObjectPanel(dndtm, ibto.getSender(), ibto.getRepositoryID());
		 addDNDComponent(ibop);
		}
		
		repaint();
		this.setVisible(false);
		this.setVisible(true);
	}
}
