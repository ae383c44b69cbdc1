/*
 * Starts the editor's plug-ins against a WebDAV test server that must be reachable, and exercises
 * the WebdavSupport plug-in: it saves, lists, opens, locks and unlocks models through its
 * repository; works with the file dialog's view and file objects; sets WebDAV properties directly
 * with PROPPATCH; and uses the list of known locations and the preferences page. Most tests save
 * their own model under a name made unique by the current time. Each URL a test produces is
 * recorded in created, so that shutdownContext can send a DELETE for each one after all tests have
 * run. Password prompts are answered by the static PasswordAnswerer, which tests can prime with
 * the answers to give.
 */
package tordalor.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PropPatchMethod;
import org.apache.jackrabbit.webdav.lock.ActiveLock;
import org.apache.jackrabbit.webdav.lock.LockDiscovery;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.property.DefaultDavProperty;
import org.apache.jackrabbit.webdav.xml.DomUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.WebdavSupport;

import seeme.commons.io.IModelMetaData;
import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.io.ILoadedModel;
import seeme.io.cme.CMEUtils;
import seeme.io.repository.ISeeMeRepository;
import seeme.io.repository.LockingException;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

import tordalor.webdav.dialects.BSCW;
import tordalor.webdav.dialects.Subversion;
import tordalor.webdav.gui.prefs.WebdavPrefsPanel;
import tordalor.webdav.swing.filechooser.WebdavFileSystemView;
import tordalor.webdav.swing.filechooser.WebdavFileView;

/**
 * The WebDAV plug-in started by the plug-in manager: its repository saves a model on the test
 * server (see src/test/webdav-server.sh), the file dialog's view lists it, and it opens again,
 * locked for the user until it is closed. A wrong password is refused.
 */
public class WebdavSupportTest
{
	/**
	 * Answers password dialogs with the test user's credentials; it is made after the plug-ins
	 * start and is stopped at shutdown.
	 */
	private static WebdavTestServer.PasswordAnswerer user;

	/** models that the tests put on the server, removed at the end */
	private static final List<String> created = new ArrayList<String>();

	@BeforeClass
	public static void startPlugIn()
	{
		// Checked first, so that no context is created when the server cannot be reached.
		WebdavTestServer.assertReachable();
		SeeMeContextFactory.createAndRegister(WebdavSupportTest.class.getClassLoader(), "tordalor/webdav/test-editor-context.xml");
		IPlugInManager manager = SeeMeContextFactory.getContext().getPlugInManager();
		manager.startPlugIns();
		assertTrue(manager.getCrashedPlugInIds().toString(), manager.isPlugInStarted(WebdavSupport.class));
		user = new WebdavTestServer.PasswordAnswerer(WebdavTestServer.USER, WebdavTestServer.PASSWORD);
	}

	@AfterClass
	public static void shutdownContext() throws Exception
	{
		// user is still null when startPlugIn failed before creating it; then the server is not
		// touched.
		if (user != null && !created.isEmpty())
		{
			HttpClient client = client(WebdavTestServer.URL);
			for (String url : created)
			{
				// The status of each DELETE is not checked, so a recorded URL that was never
				// written, as in aModelThatIsNotThereIsNotFound, does not stop the loop.
				DeleteMethod delete = new DeleteMethod(url);
				try
				{
					client.executeMethod(delete);
				}
				finally
				{
					// Each method is released in finally, which returns its connection to the
					// client before the next request.
					delete.releaseConnection();
				}
			}
		}
		if (user != null)
		{
			user.stop();
		}
		SeeMeContextFactory.shutdown();
	}

	@Test
	public void aModelSavedOnTheServerIsListedAndOpenedAgain() throws Exception
	{
		// The time in ms keeps the name unique for each run.
		String name = "net-" + System.currentTimeMillis() + ".cme";
		String url = WebdavTestServer.URL + name;
		created.add(url);
		// The repository manager chooses the repository from the URL, and it must choose the
		// WebDAV one.
		ISeeMeRepository repository = SeeMeContextFactory.getContext().getRepositoryManager().findRepository(url);
		assertEquals(WebdavRepository.ID, repository.getId());

		Model model = new Model("net");
		create(model, "ACTIVITY", 20, 20, "work");
		create(model, "ROLE", 300, 20, "clerk");
		repository.saveModel(SeeMeURL.newInstance(url, repository.getId()), model, CMEUtils.CME);

		WebdavFileSystemView view = view();
		List<String> listed = new ArrayList<String>();
		// Lists the server's default folder through a fresh view, as the file dialog would, with
		// file hiding on.
		for (File file : view.getFiles(view.getDefaultDirectory(), true))
		{
			listed.add(file.getName());
		}
		assertTrue(listed.toString(), listed.contains(name));

		SeeMeURL seeMeUrl = SeeMeURL.newInstance(url, repository.getId());
		ILoadedModel loaded = repository.openModel(seeMeUrl, CMEUtils.CME);
		assertEquals("net", loaded.getModel().getName());
		// names gives sorted type:name pairs, so element order does not matter.
		assertEquals(names(model), names(loaded.getModel()));
		// Opening must attach lock metadata to the loaded model; locked, with a token, it shows
		// that the user holds the lock.
		LockModelMetadata lock = lockOf(loaded);
		assertNotNull("opened model is not locked: " + loaded.getMetaData(), lock);
		assertTrue(lock.isLocked());
		assertNotNull(lock.getToken());

		// closing releases the lock, so it can be taken again
		repository.closeModel(seeMeUrl);
		// A token can be had only because the lock is free; it is released at once so that cleanup
		// can delete the file.
		String token = repository.lockResource(SeeMeURL.newInstance(url, repository.getId()));
		assertNotNull(token);
		repository.unlockResource(SeeMeURL.newInstance(url, repository.getId()));
	}

	@Test
	public void aLockedModelCannotBeLockedTwice() throws Exception
	{
		String url = saved("locked");
		ISeeMeRepository repository = repository();
		repository.lockResource(SeeMeURL.newInstance(url, repository.getId()));
		try
		{
			// the lock is asked for seven days
			List<ActiveLock> locks = locks(url);
			assertEquals(1, locks.size());
			// The timeout in ms divided by the ms of one day; 604,800,000 ms gives 7, and 6 allows
			// for time passed since locking.
			long days = locks.get(0).getTimeout() / (24L * 3600 * 1000);
			assertTrue("lock timeout " + locks.get(0).getTimeout() + " ms", days >= 6 && days <= 7);
			// Locking again while the first lock is held must throw LockingException, which skips
			// fail.
			repository.lockResource(SeeMeURL.newInstance(url, repository.getId()));
			fail("locked twice");
		}
		catch (LockingException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Lock could not be set"));
		}
		finally
		{
			// Unlocked in finally, so that cleanup finds the model free.
			repository.unlockResource(SeeMeURL.newInstance(url, repository.getId()));
		}
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception
	{
		String url = saved("secret");
		ISeeMeRepository repository = repository();
		// The number of dialogs shown so far; at least one more must appear.
		int before = user.dialogs();
		// the user types a wrong password, then gives up when asked again
		user.next("wrong", null, null, null);
		try
		{
			repository.openModel(SeeMeURL.newInstance(url, repository.getId()), CMEUtils.CME);
			fail("opened with a wrong password");
		}
		catch (IOException e)
		{
			// The IOException's message must name the Unauthorized status.
			assertTrue(e.getMessage(), e.getMessage().contains("Unauthorized"));
		}
		assertTrue("no password dialog shown", user.dialogs() > before);
	}

	@Test
	public void aModelThatIsNotThereIsNotFound() throws Exception
	{
		ISeeMeRepository repository = repository();
		try
		{
			String url = WebdavTestServer.URL + "missing-" + System.currentTimeMillis() + ".cme";
			created.add(url);
			repository.openModel(SeeMeURL.newInstance(url, repository.getId()), CMEUtils.CME);
			fail("opened a missing model");
		}
		catch (IOException e)
		{
			// Must be a FileNotFoundException in particular, not just any IOException.
			assertTrue(e.toString(), e instanceof java.io.FileNotFoundException);
		}
	}

	@Test
	public void anExistingFileIsNotCreatedAgain() throws Exception
	{
		// The file name is the URL less the server folder's URL.
		String name = saved("kept").substring(WebdavTestServer.URL.length());
		long length = find(view(), name).length();
		assertTrue(length > 0);

		// createNewFile on an existing file must return false and leave its length as it was, so
		// the content is not replaced.
		assertFalse(find(view(), name).createNewFile());
		assertEquals(length, find(view(), name).length());
	}

	@Test
	public void aFileToDeleteOnExitIsKeptUntilThen() throws Exception
	{
		String name = saved("exit").substring(WebdavTestServer.URL.length());
		// deleteOnExit must only mark the file, so it is still listed right afterwards.
		find(view(), name).deleteOnExit();

		assertNotNull(name + " deleted at once", find(view(), name));
	}

	@Test
	public void aFileRenamedToATakenNameStaysWhereItIs() throws Exception
	{
		String first = saved("first");
		String second = saved("second");
		WebdavFileSystemView view = view();
		File file = find(view, first.substring(WebdavTestServer.URL.length()));

		// Renaming onto a taken name fails, and the file keeps its absolute path, which is its
		// URL.
		assertFalse(file.renameTo(find(view, second.substring(WebdavTestServer.URL.length()))));
		assertEquals(first, file.getAbsolutePath());
	}

	@Test
	public void aFileNamedLikeItsFolderEndingIsListed() throws Exception
	{
		// e.g. "1700000000000-dav" in the folder "/dav/"
		String name = System.currentTimeMillis() + "-" + new File(new URL(WebdavTestServer.URL).getPath()).getName();
		created.add(WebdavTestServer.URL + name);
		// createNewFile must report that it made the file; a fresh listing must then contain it.
		assertTrue(new WebdavFile((WebdavFile) view().getDefaultDirectory(), name, false).createNewFile());

		assertNotNull(name + " not listed", find(view(), name));
	}

	@Test
	public void aFolderNotReachedAtFirstIsListedOnceItIs() throws Exception
	{
		String url = saved("later");
		HttpClient client = client(WebdavTestServer.URL);
		// A server socket bound to a free port and closed at once leaves a port with nothing
		// listening, which serves as a proxy on which every request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// a proxy that is not there: the network fails while the folder is made
		client.getHostConfiguration().setProxy("127.0.0.1", closed.getLocalPort());
		// The root is made while all requests fail; the proxy is removed before listFiles, which
		// must then reach the server and find the saved model.
		WebdavFile folder = WebdavFile.createRoot(new URL(WebdavTestServer.URL).getPath(), client);
		client.getHostConfiguration().setProxyHost(null);

		List<String> listed = new ArrayList<String>();
		for (File file : folder.listFiles())
		{
			listed.add(file.getAbsolutePath());
		}
		assertTrue(listed.toString(), listed.contains(url));
	}

	@Test
	public void theFileDialogMakesNewFoldersWithNamesNotYetTaken() throws Exception
	{
		WebdavFileSystemView view = view();
		File root = view.getDefaultDirectory();
		// Two new folders made in a row must get different names, the second built from the first.
		File first = view.createNewFolder(root);
		File second = view.createNewFolder(root);
		try
		{
			assertFalse(first.getName().equals(second.getName()));
			// Drops closing parentheses and a trailing space, parenthesis and digits from the
			// first name, so that for example New Folder (2) gives New Folder, and the second name
			// must start with that base.
			assertTrue(second.getName(), second.getName().startsWith(first.getName().replace(")", "").replaceAll(" \\(\\d+$", "")));
			// A new view reads the folder from the server again, not from the earlier view.
			view = view();
			File listed = find(view, first.getName());
			assertNotNull(first.getName() + " not listed", listed);
			assertTrue(view.isTraversable(listed));
			assertTrue(listed.isDirectory());
			assertEquals(view.getDefaultDirectory(), view.getParentDirectory(listed));
		}
		finally
		{
			// Both deletes must succeed; afterwards the first folder may no longer be listed.
			assertTrue(second.delete());
			assertTrue(first.delete());
		}
		assertNull(find(view(), first.getName()));
	}

	@Test
	public void theFileDialogShowsTheNamesAndDescriptionsOfBscwAndSubversion() throws Exception
	{
		String bscw = saved("bscw");
		String svn = saved("svn");
		WebdavManager manager = manager();
		List<DavProperty<?>> bscwProps = new ArrayList<DavProperty<?>>();
		// A name and a description in one dialect's namespace, and below a baseline relative path
		// in the other's, are set directly on the server.
		bscwProps.add(new DefaultDavProperty<String>("name", "Shared net", BSCW.elementsNS_0_1));
		bscwProps.add(new DefaultDavProperty<String>("description", "net of the team", BSCW.elementsNS_0_1));
		propPatch(manager, bscw, bscwProps);
		List<DavProperty<?>> svnProps = new ArrayList<DavProperty<?>>();
		svnProps.add(new DefaultDavProperty<String>(Subversion.PROPERTY_BASELINE_RELATIVE_PATH, "trunk/nets/svn-net.cme", Subversion.davNS));
		propPatch(manager, svn, svnProps);

		WebdavFileSystemView view = view();
		File shared = find(view, "Shared net");
		assertNotNull("BSCW name not shown", shared);
		// The file view gives the description property as the file's description.
		assertEquals("net of the team", new WebdavFileView().getDescription(shared));
		// For the path property, the listed name is the last segment of the path.
		assertNotNull("Subversion name not shown", find(view, "svn-net.cme"));
	}

	@Test
	public void aFileWithAnEmptyDisplayNameIsListedUnderItsOwnName() throws Exception
	{
		String url = saved("unnamed");
		List<DavProperty<?>> props = new ArrayList<DavProperty<?>>();
		// A display name with a null value; the file must then be listed under the name from its
		// URL.
		props.add(new DefaultDavProperty<String>(DavPropertyName.DISPLAYNAME, null));
		propPatch(manager(), url, props);

		String name = url.substring(WebdavTestServer.URL.length());
		assertNotNull(name + " not listed", find(view(), name));
	}

	@Test
	public void aFileShownUnderItsDisplayNameKeepsItsUrl() throws Exception
	{
		String url = saved("labelled");
		List<DavProperty<?>> props = new ArrayList<DavProperty<?>>();
		props.add(new DefaultDavProperty<String>(DavPropertyName.DISPLAYNAME, "Labelled net"));
		propPatch(manager(), url, props);

		WebdavFileSystemView view = view();
		File labelled = find(view, "Labelled net");
		assertNotNull("display name not shown", labelled);
		// The name shown is the display name, while the path stays the server URL.
		assertEquals(url, labelled.getAbsolutePath());
		// the chooser's Open button looks the typed name up in the folder
		assertEquals(url, view.getChild(view.getDefaultDirectory(), "Labelled net").getAbsolutePath());
	}

	@Test
	public void connectedLocationsComeFirstAndAreKeptOnce() throws Exception
	{
		WebdavManager manager = manager();
		// After a reset there are 3 suggested locations.
		manager.resetKnownLocations();
		assertEquals(3, manager.getKnownLocations().length);
		manager.addKnownLocation("http://127.0.0.1:1/a/");
		manager.addKnownLocation("http://127.0.0.1:1/b/");
		// The repeated /a/ is kept once and put first with /b/, so 2 plus the 3 suggested ones
		// gives 5 entries.
		manager.addKnownLocation("http://127.0.0.1:1/a/");
		// the suggested locations stay behind the connected ones
		List<String> known = Arrays.asList(manager.getKnownLocations());
		assertEquals(Arrays.asList("http://127.0.0.1:1/a/", "http://127.0.0.1:1/b/"), known.subList(0, 2));
		assertEquals(5, known.size());
		// After 12 more, 9 entries remain, with /11/, the last one added, in first place.
		for (int i = 0; i < 12; i++)
		{
			manager.addKnownLocation("http://127.0.0.1:1/" + i + "/");
		}
		String[] kept = manager.getKnownLocations();
		assertEquals(9, kept.length);
		assertEquals("http://127.0.0.1:1/11/", kept[0]);
		// Reset so that other tests start from the suggested locations only.
		manager.resetKnownLocations();
	}

	@Test
	public void thePreferencesPageForgetsPasswordsAndLocations() throws Exception
	{
		WebdavPrefsPanel panel = null;
		// Each provider creates a new page; the last WebdavPrefsPanel found is used.
		for (IPrefPanelProvider provider : SeeMeContextFactory.getContext().getServiceManager().getServices(IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class))
		{
			IPrefPanel created = provider.create();
			if (created instanceof WebdavPrefsPanel)
			{
				panel = (WebdavPrefsPanel) created;
			}
		}
		assertNotNull("no WebDAV preferences page offered", panel);
		// The page is initialised before its password store field is read.
		panel.initPrefPanel2();
		PasswordStore store = panel.itsPasswordStore;
		store.store("realm", new UsernamePasswordCredentials("someone", "pw"));
		manager().addKnownLocation("http://127.0.0.1:1/c/");

		// The buttons are found by their localised labels, so these text keys must match the
		// panel's labels.
		WebdavTestServer.PasswordAnswerer.button(panel, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-passwords")).doClick();
		WebdavTestServer.PasswordAnswerer.button(panel, SeeMeResourceGrabber.getText(WebdavSupport.class, "panel.reset-locations")).doClick();

		assertNull(store.get("realm"));
		assertFalse(Arrays.asList(manager().getKnownLocations()).contains("http://127.0.0.1:1/c/"));
		// Saving the page must still end with OK after both resets.
		assertEquals(IPrefPanel.Exitcode.OK, panel.saveSettings());
	}

	@Test(timeout = 60000)
	public void theFileDialogConnectsToATypedLocation() throws Exception
	{
		String url = saved("dialog");
		JFileChooser chooser = new JFileChooser();
		WebdavFileSystemPanel panel = new WebdavFileSystemPanel(chooser);
		JComboBox combo = (JComboBox) panel.getComponent(0);
		JButton connect = WebdavTestServer.PasswordAnswerer.button(panel, SeeMeResourceGrabber.getText(WebdavSupport.class, "FileDialogWebdavOpen"));
		// The connect button stays off until the typed text is a location.
		assertFalse(connect.isEnabled());

		Component editor = combo.getEditor().getEditorComponent();
		// Text that is no URL keeps the button off, and the server URL turns it on.
		combo.getEditor().setItem("no location");
		typed(editor, 'n');
		assertFalse(connect.isEnabled());
		combo.getEditor().setItem(WebdavTestServer.URL);
		typed(editor, '/');
		assertTrue(connect.isEnabled());
		connect.doClick();

		assertTrue(chooser.getFileSystemView().getClass().getName(), chooser.getFileSystemView() instanceof WebdavFileSystemView);
		List<String> listed = new ArrayList<String>();
		for (File file : chooser.getFileSystemView().getFiles(chooser.getCurrentDirectory(), true))
		{
			listed.add(file.getAbsolutePath());
		}
		assertTrue(listed.toString(), listed.contains(url));
		// Connecting puts the location first among the known ones.
		assertEquals(WebdavTestServer.URL, manager().getKnownLocations()[0]);
	}

	/**
	 * What a key typed into the (not showing) location field tells its listeners.
	 */
	private static void typed(Component aField, char aChar)
	{
		// Only keyReleased is delivered, with an undefined key code and the given character; no
		// pressed or typed events are sent.
		KeyEvent released = new KeyEvent(aField, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, aChar);
		for (KeyListener listener : aField.getKeyListeners())
		{
			listener.keyReleased(released);
		}
	}

	private static List<ActiveLock> locks(String aUrl) throws Exception
	{
		DavPropertyNameSet names = new DavPropertyNameSet();
		names.add(DavPropertyName.LOCKDISCOVERY);
		// Depth 0 asks about the resource itself, not its members.
		PropFindMethod find = new PropFindMethod(aUrl, names, 0);
		try
		{
			client(aUrl).executeMethod(find);
			// Takes the lockdiscovery property from the status-200 properties of the first
			// response and turns it back into ActiveLock objects through its XML.
			DavProperty<?> discovery = find.getResponseBodyAsMultiStatus().getResponses()[0].getProperties(200).get(DavPropertyName.LOCKDISCOVERY);
			return LockDiscovery.createFromXml(discovery.toXml(DomUtil.createDocument())).getValue();
		}
		finally
		{
			find.releaseConnection();
		}
	}

	private static HttpClient client(String aUrl) throws Exception
	{
		// Credentials come from the plug-in's manager for that URL, so requests carry the test
		// user's login.
		return WebdavUtils.createHttpClient(new URL(aUrl), manager().getCredentialsProvider(SeeMeURL.newInstance(aUrl, WebdavRepository.ID)), null);
	}

	private static void propPatch(WebdavManager aManager, String aUrl, List<DavProperty<?>> aProperties) throws Exception
	{
		HttpClient client = client(aUrl);
		PropPatchMethod patch = new PropPatchMethod(aUrl, aProperties);
		try
		{
			client.executeMethod(patch);
			// 207 is the WebDAV Multi-Status answer that a PROPPATCH gives.
			assertEquals(207, patch.getStatusCode());
		}
		finally
		{
			patch.releaseConnection();
		}
	}

	/**
	 * Lists the default folder afresh on every call and returns the first file with that name, or
	 * null.
	 */
	private static File find(WebdavFileSystemView aView, String aName)
	{
		for (File file : aView.getFiles(aView.getDefaultDirectory(), true))
		{
			if (aName.equals(file.getName()))
			{
				return file;
			}
		}
		return null;
	}

	static WebdavManager manager()
	{
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(WebdavSupport.class).getWebdavManager();
	}

	static ISeeMeRepository repository() throws IOException
	{
		return SeeMeContextFactory.getContext().getRepositoryManager().getRepositoryById(WebdavRepository.ID);
	}

	/**
	 * Saves a small model on the server and returns its URL.
	 */
	static String saved(String aName) throws Exception
	{
		// The time in ms keeps the URL unique; it is recorded before saving, so cleanup deletes it
		// even if saving fails.
		String url = WebdavTestServer.URL + aName + "-" + System.currentTimeMillis() + ".cme";
		created.add(url);
		Model model = new Model(aName);
		create(model, "ROLE", 20, 20, aName);
		repository().saveModel(SeeMeURL.newInstance(url, WebdavRepository.ID), model, CMEUtils.CME);
		// saving locks the model again for the user; the tests start from an unlocked one
		repository().unlockResource(SeeMeURL.newInstance(url, WebdavRepository.ID));
		return url;
	}

	/**
	 * The view that the file dialog shows after "Connect" to the server's folder.
	 */
	static WebdavFileSystemView view() throws Exception
	{
		URL url = new URL(WebdavTestServer.URL);
		WebdavManager manager = manager();
		SeeMeURL seeMeUrl = SeeMeURL.newInstance(url.toExternalForm(), WebdavRepository.ID);
		// A view rooted at the server folder's path, with a client that uses the manager's
		// credentials for that URL.
		return new WebdavFileSystemView(url.getPath(), WebdavUtils.createHttpClient(url, manager.getCredentialsProvider(seeMeUrl), null));
	}

	private static LockModelMetadata lockOf(ILoadedModel aLoaded)
	{
		// Returns the first LockModelMetadata in the model's metadata, or null.
		for (IModelMetaData data : aLoaded.getMetaData())
		{
			if (data instanceof LockModelMetadata)
			{
				return (LockModelMetadata) data;
			}
		}
		return null;
	}

	private static void create(Model aModel, String aType, double x, double y, String aName)
	{
		// Created through the message controller, then sized to 120 by 80 and named with a second
		// message.
		CreateBasicElementMessage create = new CreateBasicElementMessage(aType, x, y);
		aModel.getMessageController().process(create);
		Element element = create.getCreatedElement();
		element.setWidth(120);
		element.setHeight(80);
		aModel.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, true));
	}

	private static List<String> names(Model aModel)
	{
		List<String> names = new ArrayList<String>();
		for (Element element : aModel.getAllElements())
		{
			if (element.hasName())
			{
				// Type and name are joined, as in ROLE:clerk, and then sorted so that two models
				// compare regardless of element order.
				names.add(element.getType() + ":" + element.getName().getValue());
			}
		}
		Collections.sort(names);
		return names;
	}
}
