/*
 * Declares a lookup of an ImageIcon by string key.
 */
package seeme.commons;

import javax.swing.ImageIcon;

public interface IImageCache {

	public abstract ImageIcon getFromImageCache(String string);

}
