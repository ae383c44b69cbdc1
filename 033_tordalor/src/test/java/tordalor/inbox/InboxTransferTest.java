/*
 * Tests for the distributed clipboard, using one editor context that is created from an XML file
 * before the tests and shut down after them. In the main test, one ConnectionManager serves bert's
 * inbox on a free loopback port while a second one sends anna's data to it. Anna's data is the
 * selection she copied into the singleton InboxRepository. A repository listener picks up the
 * received copy, which is decoded into CopyContent and pasted into bert's model. The other tests
 * check how an inbox object panel is laid out and that copying an empty selection adds nothing.
 */
package tordalor.inbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.commons.Toolbox;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeModel;
import seeme.gui.copypaste.CopyContent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.inbox.controller.DragAndDropTransferManager;
import tordalor.inbox.gui.InboxContentFrame;
import tordalor.inbox.gui.InboxControlPanel;
import tordalor.inbox.gui.InboxObjectPanel;
import tordalor.inbox.io.ConnectionManager;
import tordalor.inbox.io.IInboxRepositoryListener;
import tordalor.inbox.io.InboxRepository;
import tordalor.inbox.io.InboxTransferObject;

/**
 * The distributed clipboard: anna copies elements into her inbox and sends them to bert's inbox
 * over loopback; bert pastes them into his model.
 */
public class InboxTransferTest
{
	@BeforeClass
	public static void createContext()
	{
		// The context is loaded from the classpath, and every test reads its components through
		// getContext.
		SeeMeContextFactory.createAndRegister(InboxTransferTest.class.getClassLoader(), "tordalor/inbox/test-editor-context.xml");
	}

	@AfterClass
	public static void shutdownContext()
	{
		SeeMeContextFactory.shutdown();
	}

	/**
	 * Each name becomes a "ROLE" element, created and named through the message controller.
	 * Elements are placed 150 apart along the x axis, for example at 20, 170 and 320 for three
	 * names. The created element is read from the message after it is processed.
	 */
	private static Model createModel(String... aNames)
	{
		Model model = new Model("inbox");
		for (int i = 0; i < aNames.length; i++)
		{
			CreateBasicElementMessage create = new CreateBasicElementMessage("ROLE", 20 + 150 * i, 20);
			model.getMessageController().process(create);
			Element element = create.getCreatedElement();
			model.getMessageController().process(new SetNameMessageWithAlignment(element, true, aNames[i], 0, null, true));
		}
		return model;
	}

	/**
	 * Elements without a name are skipped. The list is sorted, so the checks do not depend on the
	 * order of the model.
	 */
	private static List<String> names(Model aModel)
	{
		List<String> names = new ArrayList<String>();
		for (Element element : aModel.getAllElements())
		{
			if (element.getName() != null)
			{
				names.add(element.getName().getValue());
			}
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void selectedElementsTravelToAnotherInboxAndArePasted() throws Exception
	{
		// bert's inbox receives on a free port
		ConnectionManager bert = new ConnectionManager(10);
		bert.start();
		// Binding port 0 lets the system pick a free port, whose number is kept after the probe
		// socket is closed.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		bert.openServingInboxSocket(port);

		final List<InboxTransferObject> received = new ArrayList<InboxTransferObject>();
		final InboxRepository repository = InboxRepository.getInstance();

		// anna copies her selected elements into her inbox
		InboxControlPanel.setUserName("anna");
		Model annasModel = createModel("clerk", "boss");
		annasModel.selectAll();
		In_BoxCopyPasteManager.getInstance().copy(annasModel);
		// The key starts with the user name set above, followed by a colon.
		String key = repository.getTransferObjectKeys().nextElement();
		final InboxTransferObject sent = repository.getTransferObject(key);
		assertEquals(In_BoxDataTypes.COPYPASTEDATA, sent.getDataType());
		assertTrue(key.startsWith("anna:"));

		// The received copy is stored under the same repository id as the sent object, so the
		// check on instance identity tells it apart from the original.
		repository.addListener(new IInboxRepositoryListener()
		{
			public void inboxContentChanged()
			{
				InboxTransferObject ito = repository.getTransferObject(sent.getRepositoryID());
				if (ito != null && ito != sent)
				{
					received.add(ito);
				}
			}
		});

		// and sends them to bert, as a drop on his receiver panel does
		ConnectionManager anna = new ConnectionManager(10);
		anna.start();
		anna.sendInboxData("127.0.0.1", port, "anna", sent.getDataType(), sent.getRepositoryID(), sent.getData());
		// The test polls every 100 ms for up to 15 seconds, since the copy arrives on the
		// connection manager's threads.
		long end = System.currentTimeMillis() + 15000;
		while (received.isEmpty() && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
		}
		assertEquals(1, received.size());
		InboxTransferObject ito = received.get(0);
		assertNotSame(sent, ito);
		assertEquals("anna", ito.getSender());
		// The received copy keeps the original id and gets anna as its sender.
		assertEquals(sent.getId(), ito.getId());
		assertEquals(In_BoxDataTypes.COPYPASTEDATA, ito.getDataType());
		assertArrayEquals(sent.getData(), ito.getData());

		// bert pastes them into his model
		Model bertsModel = createModel("clerk");
		SeeMeModel bertsEditorModel = new SeeMeModel();
		bertsEditorModel.setModel(bertsModel);
		((TestProjectManager) SeeMeContextFactory.getContext().getSeeMeProjectManager()).open(bertsEditorModel);
		CopyContent content = Toolbox.getObject(ito.getData(), CopyContent.class);
		In_BoxCopyPasteManager.getInstance().paste(bertsModel, content, 100, 200);
		List<String> names = names(bertsModel);
		// Bert's own "clerk" plus the pasted one gives two, and "boss" arrives only through the
		// paste.
		assertEquals(2, Collections.frequency(names, "clerk"));
		assertEquals(1, Collections.frequency(names, "boss"));

		// The received object is removed, because the singleton repository would otherwise carry
		// it into other tests.
		repository.removeTransferObject(ito.getRepositoryID());
		assertNull(repository.getTransferObject(ito.getRepositoryID()));
		bert.closeServingInboxSocket();
		bert.pleaseStop();
		anna.pleaseStop();
	}

	@Test
	public void anInboxObjectIsLaidOutInTheContentList()
	{
		InboxContentFrame frame = new InboxContentFrame();
		InboxObjectPanel panel = new InboxObjectPanel(new DragAndDropTransferManager(), "anna", "anna:1");
		frame.addDNDComponent(panel);
		frame.validate();

		// Converting the panel's origin into jp_contentList coordinates gives the panel's own
		// location, which holds when the panel sits directly in that list.
		assertEquals(panel.getLocation(), SwingUtilities.convertPoint(panel, 0, 0, frame.jp_contentList));
		frame.dispose();
	}

	@Test
	public void emptySelectionPutsNothingIntoTheInbox()
	{
		Model model = createModel("clerk");
		model.deselectElements();
		// The count is taken before and after the copy, since the singleton repository may already
		// hold objects from other tests.
		int before = Collections.list(InboxRepository.getInstance().getTransferObjectKeys()).size();
		In_BoxCopyPasteManager.getInstance().copy(model);
		assertEquals(before, Collections.list(InboxRepository.getInstance().getTransferObjectKeys()).size());
	}
}
