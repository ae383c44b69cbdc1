/*
 * Reads and writes the three epstool export options as strings in the "Postscript" node of the
 * VectorIO plugin's settings store. No value is cached: every getter and setter looks the node up
 * again, so all instances and callers see the same stored values. A getter returns the matching
 * DEFAULT_ constant while its key is unset.
 */
package tordalor.io.export.eps;

import plugins.VectorIO;

import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

/**
 * Konfigurtion für EPS bzw. PostScript Export-Optionen
 */
public class PostScriptSettings {

	/**
	 * Defaults returned while the Device, Resolution or PathEPSTOOL key has no stored value; the
	 * resolution is text and is parsed to an int only where it is used.
	 */
	public static final String DEFAULT_postscriptDevice = "ppmraw";
	public static final String DEFAULT_postscriptResolution = "144";
	public static final String DEFAULT_postscriptPathEPSTOOL = "C:\\Programme\\Ghostgum\\gsview\\epstool.exe";

	private static SettingsStore getPostscriptPrefs() {
		// Reached through the VectorIO plugin's host on every call instead of keeping a reference
		// to the store.
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(VectorIO.class).getPlugInSettings().node("Postscript");
	}

	/**
	 * @return postscriptDevice
	 */
	public String getPostscriptDevice() {
		return getPostscriptPrefs().get("Device", DEFAULT_postscriptDevice);
	}

	/**
	 * @param postscriptDevice the postscriptDevice to set
	 */
	public void setPostscriptDevice(String postscriptDevice) {
		getPostscriptPrefs().put("Device", postscriptDevice);
	}

	/**
	 * @return postscriptPathEPSTOOL
	 */
	public String getPostscriptPathEPSTOOL() {
		return getPostscriptPrefs().get("PathEPSTOOL", DEFAULT_postscriptPathEPSTOOL);
	}

	/**
	 * @param postscriptPathEPSTOOL the postscriptPathEPSTOOL to set
	 */
	public void setPostscriptPathEPSTOOL(String postscriptPathEPSTOOL) {
		getPostscriptPrefs().put("PathEPSTOOL", postscriptPathEPSTOOL);
	}

	/**
	 * @return postscriptResolution
	 */
	public String getPostscriptResolution() {
		return getPostscriptPrefs().get("Resolution", DEFAULT_postscriptResolution);
	}

	/**
	 * @param postscriptResolution the postscriptResolution to set
	 */
	public void setPostscriptResolution(String postscriptResolution) {
		getPostscriptPrefs().put("Resolution", postscriptResolution);
	}
}
