/*
 * Supplies HttpClient with credentials when a server asks for authentication. It shows a password
 * dialog prefilled from the shared PasswordStore, returns what the user confirms, and saves it
 * under the same key for the next challenge. Cancelling the dialog throws instead of returning, so
 * HttpClient stops trying to authenticate.
 */
package tordalor.webdav;

import java.awt.Frame;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;

import seeme.commons.io.SeeMeURL;
import seeme.gui.PasswordDialog;
import seeme.system.ctx.GenericContextFactory;

import tordalor.webdav.ctx.WebdavSupportContext;

public class PasswordDialogCredentialsProvider implements CredentialsProvider {
	private final Frame itsParent;
	private final SeeMeURL itsSeeMeUrl;

	public PasswordDialogCredentialsProvider(SeeMeURL aSeeMeUrl, Frame aFrame) {
		itsSeeMeUrl = aSeeMeUrl;
		itsParent = aFrame;

	}

	@Override
	public Credentials getCredentials(AuthScheme aScheme, String aHost, int aPort, boolean aProxy) throws CredentialsNotAvailableException {
		// The title shows the realm and host, for example "Files (Host: dav.example.org)".
		final PasswordDialog pwDialog = new PasswordDialog(itsParent, aScheme.getRealm() + " (Host: " + aHost + ")");

		// Credentials are keyed by realm (by host and port when the scheme has no realm), so the
		// same realm name on two hosts or ports shares one stored entry.
		String keystoreKey = aScheme.getRealm();
		if (keystoreKey == null) {
			keystoreKey = aHost + ":" + aPort;
		}

		// The store comes from the plug-in context on each call, so every provider instance shares
		// one store.
		final PasswordStore passwordStore = GenericContextFactory.getContext(WebdavSupportContext.class).getPasswordStore();
		final UsernamePasswordCredentials credsFromStore = passwordStore.get(keystoreKey);
		// When nothing is stored, the dialog opens with empty fields.
		if (credsFromStore != null) {
			pwDialog.setUsername(credsFromStore.getUserName());
			pwDialog.setPassword(credsFromStore.getPassword());
		}

		// The button is read immediately after this call, so the result depends on the dialog
		// returning only once the user has closed it.
		pwDialog.setVisible(true);
		// any button other than the confirming one (1) cancels
		if (pwDialog.getButton() != 1) {
			throw new CredentialsNotAvailableException("Authentification Canceled By User.");
		}
		final UsernamePasswordCredentials newCreds = new UsernamePasswordCredentials(pwDialog.getUsername(), pwDialog.getPassword());
		// The confirmed entry always overwrites the earlier one, even if it is unchanged,
		// including credentials the server rejected.
		passwordStore.store(keystoreKey, newCreds);
		return newCreds;
	}

	public SeeMeURL getSeeMeUrl() {
		return itsSeeMeUrl;
	}

}
