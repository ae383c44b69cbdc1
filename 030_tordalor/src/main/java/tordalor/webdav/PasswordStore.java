/*
 * Keeps credentials in memory in a sorted map keyed by realm or "host:port". init must run before
 * get or store, because the map is null until then and again after destroy.
 */
package tordalor.webdav;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class PasswordStore {

	/**
	 * This is a TreeMap, so a null key throws on get or put.
	 */
	private Map<String, UsernamePasswordCredentials> keystore;

	public PasswordStore() {
		// do nothing
	}

	public UsernamePasswordCredentials get(String keystoreKey) {
		final UsernamePasswordCredentials credsFromStore = keystore.get(keystoreKey);
		return credsFromStore;
	}

	public void store(String keystoreKey, UsernamePasswordCredentials newCreds) {
		keystore.put(keystoreKey, newCreds);
	}

	public void flushKeyStore() {
		keystore.clear();
	}

	public void init() {
		keystore = new TreeMap<String, UsernamePasswordCredentials>();
	}

	public void destroy() {
		// The map is cleared before it is released, so references held elsewhere no longer reach
		// the credentials.
		keystore.clear();
		keystore = null;
	}

}
