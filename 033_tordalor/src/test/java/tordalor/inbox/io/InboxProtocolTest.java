/*
 * Each test starts a peer named "bert" through InboxPeer and registers its ConnectionManager and a
 * fresh ReceiverListFrame in the static Inbox and UIController slots. It then talks to that peer
 * over a raw loopback socket. A message is a UTF command name, an int argument count and that many
 * UTF strings, and replies are read back in the same form. A read() of -1 shows that the peer
 * closed the session. One test instead drives a second ConnectionManager, and another drives a
 * DataTransferManager against a partner that resets the connection; @After closes the socket, the
 * peer and the frame.
 */
package tordalor.inbox.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.swing.JLabel;

import org.apache.commons.lang.mutable.MutableInt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import plugins.Inbox;

import tordalor.inbox.gui.ReceiverListFrame;
import tordalor.inbox.gui.ReceiverPanel;
import tordalor.inbox.gui.UIController;
import tordalor.inbox.io.inboxprotocol.InboxProtocol;

/**
 * The inbox protocol between two inboxes over loopback: user infos, and how a session ends when
 * a message is wrong.
 */
public class InboxProtocolTest
{
	private InboxPeer bert;
	private ReceiverListFrame receivers;
	private Socket client;
	private DataOutputStream out;
	private DataInputStream in;

	@Before
	public void startInbox() throws IOException
	{
		bert = new InboxPeer("bert");
		Inbox.setConnectionManager(bert.manager);
		receivers = new ReceiverListFrame();
		UIController.getInstance().setReceiverListFrame(receivers);
		client = new Socket("127.0.0.1", bert.port);
		// With a 10 s read timeout, a reply that never comes fails the test with a
		// SocketTimeoutException instead of hanging it.
		client.setSoTimeout(10000);
		out = new DataOutputStream(client.getOutputStream());
		in = new DataInputStream(client.getInputStream());
	}

	@After
	public void stopInbox() throws IOException
	{
		client.close();
		bert.close();
		receivers.dispose();
	}

	@Test
	public void userInfoAndHandshakeShowBothUsers() throws Exception
	{
		ConnectionManager anna = new ConnectionManager(10);
		anna.start();
		ReceiverInfo me = new ReceiverInfo();
		me.setName("anna");
		// both run on this host, so bert's answer names the same address
		final String host = InetAddress.getLocalHost().getHostAddress();
		me.setAdress(host);
		anna.sendUserInfo("127.0.0.1", bert.port, me);
		// The frame keys its receiver infos by host address, so the wait checks for the local
		// address that anna announced.
		assertTrue(InboxPeer.await(() -> receivers.allReceiverInfos.containsKey(host)));
		// Taking panel 0 assumes it is the only panel; the size check below confirms the handshake
		// updated it instead of adding a second one.
		final ReceiverPanel panel = receivers.getAllReceiverListPanels().get(0);
		assertEquals("anna", name(panel));

		// bert answers the handshake with his own info, which replaces the panel's name
		anna.sendHandshakeRequest("127.0.0.1", bert.port);
		assertTrue(InboxPeer.await(() -> "bert".equals(name(panel))));
		assertEquals(1, receivers.getAllReceiverListPanels().size());
		anna.pleaseStop();
	}

	private static String name(ReceiverPanel aPanel)
	{
		// The receiver's name is the text of the JLabel in the panel's BorderLayout SOUTH slot; a
		// different layout or component there makes the casts throw.
		return ((JLabel) ((BorderLayout) aPanel.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
	}

	@Test
	public void incompleteDataAnnouncementIsAnsweredWithTransferStatus() throws IOException
	{
		out.writeUTF(InboxProtocol.RECEIVEDATA);
		out.writeInt(1);
		out.writeUTF("anna");
		// The peer answers with a one-argument TRANSFERSTATUS carrying the error text, and only
		// then closes.
		assertEquals(InboxProtocol.TRANSFERSTATUS, in.readUTF());
		assertEquals(1, in.readInt());
		assertTrue(in.readUTF().startsWith("Übertragungsfehler"));
		assertEquals("session ends", -1, in.read());
	}

	@Test
	public void readyToReceiveForUnknownObjectIsAnsweredWithTransferStatus() throws IOException
	{
		out.writeUTF(InboxProtocol.READYTORECEIVEDATA);
		// The three arguments are an address, "1" and an object id the peer does not hold; the
		// reply quotes that id back.
		out.writeInt(3);
		out.writeUTF("127.0.0.1");
		out.writeUTF("1");
		out.writeUTF("nobody:none");
		assertEquals(InboxProtocol.TRANSFERSTATUS, in.readUTF());
		assertEquals(1, in.readInt());
		assertEquals("Objekt nobody:none nicht mehr vorhanden.", in.readUTF());
		assertEquals(-1, in.read());
	}

	@Test
	public void sendingToAPartnerThatDropsTheConnectionFails() throws Exception
	{
		final DataTransferManager manager = new DataTransferManager();
		manager.setCurrentTransferPort(DataTransferManager.searchFreePort());
		Thread partner = new Thread(() -> {
			// The partner retries up to 100 times, 100 ms apart (about 10 s), until sendData is
			// listening on the chosen port.
			for (int i = 0; i < 100; i++)
			{
				try (Socket dropped = new Socket("127.0.0.1", manager.getCurrentTransferPort()))
				{
					// Linger on with a timeout of 0 makes close() reset the connection instead of
					// ending it normally, so the sender's writes fail.
					dropped.setSoLinger(true, 0);
					return;
				}
				catch (IOException notYetListening)
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		});
		partner.start();
		try
		{
			// 8 << 20 is 8,388,608 bytes, so sendData is still writing when the reset arrives.
			manager.sendData(new byte[8 << 20]);
			fail("a dropped transfer was taken as sent");
		}
		catch (IOException expected)
		{
			// the write to the dropped connection failed
		}
		partner.join();
	}

	@Test
	public void unknownMessageEndsSession() throws IOException
	{
		out.writeUTF("HELLO");
		// A count of 0 sends no arguments, so only the unknown name can be what ends the session.
		out.writeInt(0);
		assertEquals(-1, in.read());
	}

	@Test
	public void negativeArgumentCountEndsSession() throws IOException
	{
		out.writeUTF(InboxProtocol.RECEIVEDATA);
		out.writeInt(-3);
		assertEquals(-1, in.read());
	}

	@Test
	public void userInfoOfForeignClassIsRefused() throws IOException
	{
		ByteArrayOutputStream object = new ByteArrayOutputStream();
		// The serialized MutableInt follows the USERINFO name directly, with no argument count, in
		// place of a ReceiverInfo.
		ObjectOutputStream objectOut = new ObjectOutputStream(object);
		objectOut.writeObject(new MutableInt(4));
		objectOut.flush();
		out.writeUTF(InboxProtocol.USERINFO);
		try
		{
			// If the peer resets the connection while these bytes are still being written, a
			// SocketException is accepted. In either case no receiver info may be stored.
			out.write(object.toByteArray());
			assertEquals(-1, in.read());
		}
		catch (SocketException e)
		{
			// the inbox may end the session before it has read the whole object
		}
		assertTrue(receivers.allReceiverInfos.isEmpty());
	}
}
