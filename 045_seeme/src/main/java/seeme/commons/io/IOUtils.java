package seeme.commons.io;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;

/**
 * Helper class mit Standardfunktionen für IO-Operationen. Arbeitet primär
 * auf Dateien (java.io.File).
 * 
 * @see org.apache.commons.io.FileUtils 
 * @see org.apache.commons.io.IOUtils
 */
public class IOUtils
{
	/** Unser Logger. */
	private static final Logger LOGGER = Logger.getLogger(IOUtils.class);
    
    /**
     * @throws NullPointerException if filename is <code>null</code>
     */
    public static String addExtension(String filename, String suffix) {
		// The comparison ignores case, so "a.CME" with suffix "cme" is returned unchanged. A null
		// suffix would throw as well.
		if (filename.toLowerCase().endsWith("." + suffix.toLowerCase())) {
			return filename;
		}
		return filename.concat(".").concat(suffix);
	}
    

	/**
	 * Versucht, die gegebene URL im Systemeigenen Webbrowser zu öffnen.
	 * 
	 * @param anUrl
	 */
	public static void openBrowserURL(String anUrl) {

		if(StringUtils.isBlank(anUrl)) {
			// leere URL - nix zu tun.
			return;
		}
		if( !Desktop.isDesktopSupported() ) {
			LOGGER.error("kein Desktop vorhanden, um URL " + anUrl + " zu öffnen.");
			return;
		}

		try {
			URI uri = new URL( anUrl ).toURI();
			Desktop.getDesktop().browse( uri );	
		} catch (Throwable e) {
			// rethrowUnchecked comes from Toolbox and its code is not shown here; the warning is
			// only logged if that call returns.
			Toolbox.rethrowUnchecked(e);
			LOGGER.warn(e, e);
		}
	}
	
	/**
	 * Öffnet eine Datei mit dem systemeigenen Standardprogramm.
	 * @param aPath	ein absoluter Pfad bzw. Dateiname
	 */
	public static void openFile(String aPath) {
		if (StringUtils.isBlank(aPath)) {
			// Pfad ist leer - nichts zu tun. 
			LOGGER.debug("Pfad ist leer. Daher nix zu öffnen.");
			return;
		}
		if( !Desktop.isDesktopSupported() ) {
			LOGGER.error("kein Desktop vorhanden, um Datei " + aPath + " zu öffnen.");
			return;
		}
		File file = new File(aPath);
		// Relative paths are silently ignored, so callers must resolve them first.
		if( !file.isAbsolute() ) {
			LOGGER.debug("Pfad ist nicht absolut. " + file.getPath());
			return;
		}
		if( !file.canRead() ) {
			LOGGER.debug("Kein Leserecht auf der Datei. " + file.getAbsolutePath());
			return;
		}
		
		try {
			Desktop.getDesktop().open(file);
		} catch (Throwable e) {
			Toolbox.rethrowUnchecked(e);
			LOGGER.warn(e, e);
		}
	}
	
	/** Transformer der schlicht toString() aufruft. */
	private static final Transformer toStringTransformer = new Transformer() {
        @Override
        public Object transform(Object aInput) {
            // Null elements throw a NullPointerException here; fileTransformer maps them to ""
            // instead.
            return aInput.toString();
        }
    };

    /**
     * Transformer der aus Objekten versucht Dateinamen zu erzeugen, was mit Objekten vom Typ
     * File, URL oder URI perfekt funktioniert.
     */
    public static final Transformer fileTransformer = new Transformer() {
        @Override
        public Object transform(Object aInput) {
            if (aInput instanceof File) {
                return ((File) aInput).getAbsolutePath();
            }
            if (aInput instanceof URL) {
                return ((URL) aInput).toExternalForm();
            }
            // A URI that cannot be converted to a URL falls through to toString() at the end.
            if (aInput instanceof URI) {
                try {
                    return ((URI) aInput).toURL().toExternalForm();
                } catch (Exception e) {
                    // nothing
                }
            }
            if (aInput == null) {
                return "";
            }
            return aInput.toString();
        }
    };
	
    /**
     * Erzeugt folgende Ausgabe: "in aGemeinsamerPfad: [dateinameOhnePfadDavor, ...]".
     * 
     * @param objects     Liste von Objekten, die rund um Dateinamen stehen. Mögliche Typen sind:
     *                    {@link File}, {@link URI}, {@link URL}, {@link String}
     * @return siehe Beschreibung
     */
    public static String toString(Object[] objects) {
        return toString(objects, toStringTransformer);
    }

    public static String toString(Object[] objects, Transformer transformer) {
        // The common prefix is taken from the raw objects, while it is removed from the
        // transformed strings. With a non-identity transformer, the prefix may therefore not
        // match.
        String common = Toolbox.getCommonPrefix(objects);
        String[] r = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Object transform = transformer.transform(objects[i]);
            if (transform == null) {
                transform = "";
            } else {
                transform = transform.toString();
            }
            // removeStart leaves a string unchanged if it does not begin with the common prefix.
            r[i] = StringUtils.removeStart((String) transform, common);
        }
        String ret = Arrays.asList(r).toString();
        if (StringUtils.isNotBlank(common)) {
            ret = "in " + common + ": " + ret;
        }
        return ret;
    }

    /**
     * Führt getCanonicalFile() auf alle Pfadnamen erfolgreich aus. Nicht mögliche Dateinamen bleiben unverändert.
     * 
     * @param aFiles
     */
    public static void toCanonical(File[] aFiles) {
        for (int i = 0; i < aFiles.length; i++) {
            try {
                aFiles[i] = aFiles[i].getCanonicalFile();
            } catch (IOException e) {
                // nothing
            }
        }
    }

    /**
     * Lädt Schalter zeilenweise aus dem Stream. Leere Zeilen und Kommentarzeilen (#) werden
     * übersprungen.
     * @param is InputStream
     * @return String[]
     */
    public static String[] loadSwitches(InputStream is) {
        String[] args = new String[0];
        if (is == null) {
            return args;
        }
        BufferedReader in;
        String s;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            while ((s = in.readLine()) != null) {
                // The "#" check is made before trimming, so an indented "#" line is kept as a
                // switch.
                if (s.startsWith("#") || StringUtils.isBlank(s)) {
                    continue;
                }
                s = s.trim();
                // The array grows by one copy per line, which is quadratic, but switch files are
                // small.
                args = (String[]) (String[]) ArrayUtils.add(args, s);
            }
        } catch (IOException e) {
            LOGGER.warn("An exeption occurred reading the switches-file.", e);
        } finally {
            // The caller's stream is always closed, even after a read error; lines read before the
            // error are still returned.
            org.apache.commons.io.IOUtils.closeQuietly(is);
        }
        return args;
    }
}
