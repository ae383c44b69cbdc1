package tordalor.httpservice;

import java.net.URL;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import seeme.plugin.PlugIn;
import seeme.utils.IResourceGrabber;

/**
 * Texts are their keys followed by the parameters; there are no icons.
 */
public class TestResourceGrabber implements IResourceGrabber
{
	public char getFirstCharacter(String key) { return key.charAt(0); }
	public char getFirstCharacter(Class<? extends PlugIn> clazz, String key) { return key.charAt(0); }
	public String getText(String key) { return key; }
	public String getText(Class<? extends PlugIn> clazz, String key) { return key; }
	public String getText(String key, Object... params) { return key + Arrays.toString(params); }
	public String getText(Class<? extends PlugIn> clazz, String key, Object... params) { return getText(key, params); }
	public ImageIcon getAnyIcon(String key) { return null; }
	public ImageIcon getAnyIcon(Class<? extends PlugIn> clazz, String key) { return null; }
	public URL getResource(String key) { return null; }
	public URL getResource(Class<? extends PlugIn> clazz, String key) { return null; }
	public ImageIcon getPropertyIcon(String key) { return null; }
	public ImageIcon getPropertyIcon(Class<? extends PlugIn> clazz, String key) { return null; }
	public boolean hasValue(String key) { return true; }
	public boolean hasValue(Class<? extends PlugIn> clazz, String key) { return true; }
	public void unregisterResources(Class<? extends PlugIn> clazz) { }
	public void registerResources(Class<? extends PlugIn> clazz, String location, ResourceBundle bundle) { }
	public boolean isIconAvailable(String key) { return false; }
	public boolean isIconAvailable(Class<? extends PlugIn> clazz, String key) { return false; }
}
