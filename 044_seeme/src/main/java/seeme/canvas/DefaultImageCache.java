/*
 * Caches Swing icons by the exact string they were requested with, loading each one on its first
 * lookup. `getFromImageCache` serves a cached icon; on a miss it tries the string as a local file
 * path and then as an http, https or file URL, and stores only a successful result. A failed load
 * therefore isn't cached, and each later lookup of that string tries again. Strings ending in
 * "ico" are decoded with image4j, and all others with ImageIO. `init` must run before any lookup
 * or `flush`, because the map only exists after it.
 */
package seeme.canvas;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.image4j.codec.ico.ICODecoder;
import net.sf.image4j.codec.ico.ICOImage;

import org.apache.log4j.Logger;

import seeme.commons.IImageCache;

public class DefaultImageCache implements IImageCache{
    private static final Logger LOGGER = Logger.getLogger(DefaultImageCache.class);
    private Map<String, ImageIcon> imageIconCache = null;
    
    public void init(){
    	// A TreeMap orders keys by natural String order, so a null key throws NullPointerException
    	// here on lookup.
    	imageIconCache = new TreeMap<String, ImageIcon>();	
    }
    
	@Override
	public ImageIcon getFromImageCache(String aUrl) {
    	ImageIcon imicon = imageIconCache.get(aUrl);
    	if(imicon==null){
    		loadImageIconToCache(aUrl);
    		// Reads the map again after loading; it still yields null when neither the file path
    		// nor the URL gave an image.
    		imicon=imageIconCache.get(aUrl);
    	} 
    	return imicon;
    }
    
	public void loadImageIconToCache(String aUrl) {
		ImageIcon icon = null;
		if (icon == null) {
			// The file path is tried first, so an existing local file shadows a URL with the same
			// string.
			icon = extractFromFile(aUrl);
		}		
		if (icon == null) {
			icon = extractFromURL(aUrl);
		}
		if (icon != null) {
			addImageIconToCache(aUrl, icon);
		}
	}

	private void addImageIconToCache(String pathToImage, ImageIcon imageIcon) {
		imageIconCache.put(pathToImage, imageIcon);
	}

	private ImageIcon extractFromURL(String aUrl) {
		ImageIcon icon = null;
		try {
			URL url = new URL(aUrl);
			// Any other protocol leaves the icon null without opening a stream.
			if ((url.getProtocol().equals("http")) || (url.getProtocol().equals("https")) || (url.getProtocol().equals("file"))) {
				// The suffix check is case-sensitive and has no dot, so any string ending in those
				// three lowercase letters is decoded as an icon.
				if (aUrl.endsWith("ico")) {
					DataInputStream dInputStream = new DataInputStream(new BufferedInputStream(url.openStream()));
					List<ICOImage> images = ICODecoder.readExt(dInputStream);
					int cDepth = Integer.MIN_VALUE;
					BufferedImage bestOne = null;
					for (ICOImage iImg : images) {
						// Only an image with a strictly greater depth replaces the current pick,
						// so on a tie the first image read wins. As the pick starts below every depth,
						// an image is picked even when no depth exceeds zero.
						if (iImg.getColourDepth() > cDepth) {
							cDepth = iImg.getColourDepth();
							bestOne = iImg.getImage();
						}
					}

					icon = new ImageIcon(bestOne);
				} else {
					Image img = ImageIO.read(url.openStream());
					// ImageIO.read returns null when no installed reader accepts the stream, and
					// that case yields no icon.
					icon = img == null ? null : new ImageIcon(img);
				}
			}
		} catch (MalformedURLException e) {
			LOGGER.debug(e);
			icon = null;
		} catch (IOException e) {
			icon = null;
		}
		return icon;
	}
	
	private ImageIcon extractFromFile(String absolutePath) {
		File f = new File(absolutePath).getAbsoluteFile();
		// Check if file exist
		ImageIcon icon = null;
		if (f.exists()) {
			// Picks the same image as the URL path: the first entry with the greatest colour
			// depth.
			if (f.getPath().endsWith("ico")) {
				// Extract ico.
				try {
					List<ICOImage> images = ICODecoder.readExt(f);

					int cDepth = Integer.MIN_VALUE;
					BufferedImage bestOne = null;
					for (ICOImage iImg : images) {
						if (iImg.getColourDepth() > cDepth) {
							cDepth = iImg.getColourDepth();
							bestOne = iImg.getImage();
						}
					}

					icon = new ImageIcon(bestOne);
				} catch (IOException e) {
					icon = null;
				}
			} else {
				// Note: This can support only: bmp, gif, jpeg, jpg, png, wbmp
				try {
					Image img = ImageIO.read(f);
					icon = img == null ? null : new ImageIcon(img);
				} catch (IOException e) {
					icon = null;
				}
			}
		}
		return icon;
	}
	
	/**
	 * Only empties the map; the next lookup of any key loads it afresh.
	 */
	public void flush(){
		imageIconCache.clear();
	}

	
}
