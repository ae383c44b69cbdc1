/*
 * Names the test WebDAV server from system properties, then environment variables, then defaults,
 * read once when the class loads; checks that it answers; and answers the editor's password
 * dialogs. PasswordAnswerer polls all windows every 50 ms on a daemon thread, handles each showing
 * PasswordDialog once, and does the typing and clicking on the Swing event thread. Tests queue
 * passwords with next before the dialogs appear.
 */
package tordalor.webdav;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.PasswordDialog;

/**
 * The WebDAV server of the tests (see src/test/webdav-server.sh), and a user who answers the
 * editor's password dialogs. The server is named by -Dwebdav.url, -Dwebdav.user, -Dwebdav.password
 * or the environment variables WEBDAV_URL, WEBDAV_USER, WEBDAV_PASSWORD.
 */
final class WebdavTestServer
{
	static final String URL = setting("webdav.url", "WEBDAV_URL", "http://127.0.0.1:8917/dav/");
	static final String USER = setting("webdav.user", "WEBDAV_USER", "davuser");
	static final String PASSWORD = setting("webdav.password", "WEBDAV_PASSWORD", "davpass");

	private WebdavTestServer()
	{
	}

	/**
	 * An empty property counts as unset, so an empty -Dwebdav.url= still falls through to
	 * WEBDAV_URL and then to the default.
	 */
	private static String setting(String aProperty, String aVariable, String aDefault)
	{
		String value = System.getProperty(aProperty);
		if (value == null || value.isEmpty())
		{
			value = System.getenv(aVariable);
		}
		return value == null || value.isEmpty() ? aDefault : value;
	}

	/**
	 * Fails the test, with the way to start the server, when it does not answer a PROPFIND with the
	 * test user.
	 */
	static void assertReachable()
	{
		int status;
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(URL).openConnection();
			con.setConnectTimeout(3000);
			con.setReadTimeout(5000);
			// HttpURLConnection knows no PROPFIND; OPTIONS shows the server and the credentials
			con.setRequestMethod("OPTIONS");
			con.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes("UTF-8")));
			status = con.getResponseCode();
			String dav = con.getHeaderField("DAV");
			con.disconnect();
			// Both status 200 and a DAV header are needed; a plain HTTP server answering 200
			// without DAV fails the check.
			if (status == 200 && dav != null)
			{
				return;
			}
		}
		catch (Exception e)
		{
			fail("WebDAV test server not reachable at " + URL + " (" + e + "). Start it with 030_tordalor/src/test/webdav-server.sh"
					+ " or name another with -Dwebdav.url/-Dwebdav.user/-Dwebdav.password.");
			// fail throws; this return only leaves status definitely assigned for the message
			// after the try.
			return;
		}
		fail("WebDAV test server at " + URL + " answers OPTIONS with status " + status + " and no DAV header for user " + USER
				+ ". Start it with 030_tordalor/src/test/webdav-server.sh.");
	}

	/**
	 * Answers every password dialog that shows up with the given user and password; the passwords
	 * queued by {@link #next(String...)} go first, a null one closes the dialog (cancel).
	 */
	static final class PasswordAnswerer implements Runnable
	{
		/**
		 * Compared by identity, so each dialog is counted and answered once even if it stays
		 * showing over several polls.
		 */
		private final Set<Window> itsAnswered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
		/**
		 * Queued in place of null, which ConcurrentLinkedQueue refuses.
		 */
		private static final Object CANCEL = new Object();
		private final AtomicInteger itsDialogs = new AtomicInteger();
		private final Queue<Object> itsNext = new ConcurrentLinkedQueue<Object>();
		private final String itsUser;
		private final String itsPassword;
		/**
		 * volatile so that stop, called from the test thread, ends the loop in run.
		 */
		private volatile boolean itsRunning = true;

		PasswordAnswerer(String aUser, String aPassword)
		{
			itsUser = aUser;
			itsPassword = aPassword;
			Thread thread = new Thread(this, "password dialog answerer");
			thread.setDaemon(true);
			thread.start();
		}

		void next(String... aPasswords)
		{
			for (String password : aPasswords)
			{
				itsNext.add(password == null ? CANCEL : password);
			}
		}

		int dialogs()
		{
			return itsDialogs.get();
		}

		void stop()
		{
			itsRunning = false;
		}

		/**
		 * Depth-first search of the component tree for a button with exactly this text; null if
		 * none.
		 */
		static JButton button(Container aContainer, String aText)
		{
			for (Component component : aContainer.getComponents())
			{
				if (component instanceof JButton && aText.equals(((JButton) component).getText()))
				{
					return (JButton) component;
				}
				if (component instanceof Container)
				{
					JButton button = button((Container) component, aText);
					if (button != null)
					{
						return button;
					}
				}
			}
			return null;
		}

		public void run()
		{
			while (itsRunning)
			{
				for (final Window window : Window.getWindows())
				{
					if (window instanceof PasswordDialog && window.isShowing() && itsAnswered.add(window))
					{
						itsDialogs.incrementAndGet();
						final String user = itsUser;
						Object next = itsNext.poll();
						// An empty queue gives the default password, CANCEL gives null; e.g. after
						// next(null, "x") the first dialog is closed, the second gets x and the
						// third the default.
						final String password = next == null ? itsPassword : next == CANCEL ? null : (String) next;
						// The dialog is filled and clicked on the event dispatch thread, so the
						// values are captured as finals here.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								PasswordDialog dialog = (PasswordDialog) window;
								if (password == null)
								{
									// A window-closing event stands for the user closing the
									// dialog, that is, a cancel.
									dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
								}
								else
								{
									dialog.setUsername(user);
									dialog.setPassword(password);
									button(dialog, SeeMeResourceGrabber.getText("ButtonOK")).doClick();
								}
							}
						});
					}
				}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					// An interrupt ends the thread as stop would.
					return;
				}
			}
		}
	}
}
