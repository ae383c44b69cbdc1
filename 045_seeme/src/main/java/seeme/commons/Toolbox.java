package seeme.commons;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.io.serialization.ExtensionAwareObjectInputStream;
import seeme.commons.io.serialization.ExtensionAwareObjectOutputStream;
import seeme.commons.io.serialization.PatchCollector;

public abstract class Toolbox {

	private static final Logger LOGGER = Logger.getLogger(Toolbox.class);

	private static final String RESOURCES_FOLDERNAME = "resources";

	public static final String HOME_FOLDERNAME = ".seeme";

	// -- used to expand possible property references into their values
	private static final int DRAUSSEN = 0;
	private static final int DOLLAR = 1;
	private static final int IN_KLAMMER = 2;

	public static String replaceProperties(String string) {
		return replaceProperties(string, System.getProperties());
	}

	/**
	 * State machine: a '$' followed by '{' opens a reference, '}' closes it. Unknown keys are
	 * dropped from the output, "${}" is kept literally, and an unclosed "${" is emitted as is
	 * through the trailing append. If no key resolved, the input string is returned unchanged,
	 * even when unknown references were dropped.
	 */
	public static String replaceProperties(String string, Properties props) {
		char[] chars = string.toCharArray();
		StringBuilder buffer = new StringBuilder();
		boolean properties = false;
		int state = DRAUSSEN;
		int start = 0;
		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			if (c == '$' && state != IN_KLAMMER) {
				state = DOLLAR;
			} else if (c == '{' && state == DOLLAR) {
				// Copies text up to the '$' (at i - 1), and the reference start is set back to the
				// '$' so the substring math below skips "${".
				buffer.append(string.substring(start, i - 1));
				state = IN_KLAMMER;
				start = i - 1;
			} else if (state == DOLLAR) {
				state = DRAUSSEN;
			} else if (c == '}' && state == IN_KLAMMER) {
				if (start + 2 == i) {
					buffer.append("${}");
				} else {
					String key = string.substring(start + 2, i);
					String value;
					// The keys "/" (File.separator) and File.pathSeparator resolve to themselves,
					// without a property lookup.
					if (File.separator.equals(key))
						value = File.separator;
					else if (File.pathSeparator.equals(key))
						value = File.pathSeparator;
					else
						value = props.getProperty(key);
					if (value != null) {
						properties = true;
						buffer.append((String) value);
					}
				}
				start = i + 1;
				state = DRAUSSEN;
			}
		}
		if (!properties)
			return string;
		if (start != chars.length)
			buffer.append(string.substring(start, chars.length));
		return buffer.toString();
	}

	/**
	 * Liefert das Lesezugriff auf eine Datei, durchsucht in Reihenfolge: 
	 *  * ${seeme.home}
	 *  * ${seeme.dir}
	 *  
	 * @param filename
	 * @return
	 */
	public static File getReadFile(String filename) {
		// Prefers a readable file in the user home folder and falls back to the application
		// folder, whether or not the file exists there; that folder may be null, giving a path
		// relative to the working directory.
		File seemeFolder = getSeeMeHome();
		File f = new File(seemeFolder, filename);
		if (!f.exists() || !f.canRead()) {
			File appDir = Toolbox.getSeeMeDir();
			f = new File(appDir, filename);
		}
		LOGGER.debug("reading file '" + filename + "' from '"
				+ f.getAbsolutePath() + "'.");
				
		return f;
	}

	/**
	 * Liefert den Schreibzugriff auf eine Datei, nur in: 
	 * ${seeme.home}
	 * 
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static File getWriteFile(String filename) throws IOException {
		File seemeFolder = getSeeMeHome();
		File f = new File(seemeFolder, filename);
				
		LOGGER.debug("writing file '" + filename + "' to '"
				+ f.getAbsolutePath() + "'.");

		return f;
	}

	/**
	 * Liefert das Verzeichnis, in dem SeeMe zu liegen hat. (liest aus
	 * System-Properties 'classpath')
	 * 
	 * @return Verzeichnis oder <tt>null</tt>, wenn es nicht ermittelt werden
	 *         konnte.
	 */
	public static File getSeeMeDir() {

		File file = null;

		// The first class path entry that is either a directory containing "resources" or a file
		// next to a "resources" folder wins; if none matches, null is returned.
		StringTokenizer st = new StringTokenizer(
				SystemUtils.JAVA_CLASS_PATH, File.pathSeparator);

		// check classpath, maybe seeme is started as a jar
		while (st.hasMoreTokens()) {

			String entry = st.nextToken();

			File tFile = new File(entry).getAbsoluteFile();

			LOGGER.debug("#getSeeMeDir(): trying entry: "
					+ tFile.getAbsolutePath());

			if (tFile.exists() && tFile.isDirectory()
					&& new File(tFile, RESOURCES_FOLDERNAME).exists()
					&& new File(tFile, RESOURCES_FOLDERNAME).isDirectory()) {
				// Situation: in eclipse
				// -> bin/resources exists
				file = tFile;
				LOGGER.debug("#getSeeMeDir(): Situation 'eclipse' : "
						+ file.getAbsolutePath());
				break;
			} else if (tFile.exists() && tFile.isFile()
					&& tFile.getParentFile() != null
					&& new File(tFile.getParentFile(), RESOURCES_FOLDERNAME).exists()
					&& new File(tFile.getParentFile(), RESOURCES_FOLDERNAME)
							.isDirectory()) {
				// Situation: executed .jar
				// -> resources exists next to the .jar
				file = tFile.getParentFile();
				LOGGER.debug("#getSeeMeDir(): Situation: 'seeme.jar' : "
						+ file.getAbsolutePath());
				break;
			}
			LOGGER.debug("getSeeMeDir #3 : tFile=" + tFile.getAbsolutePath());
		}

		String f = "n/a";
		if (file != null)
			f = file.getAbsolutePath();

		LOGGER.debug("getSeeMeDir: returning " + f);

		return file;
	}

	/**
	 * Liefert eine hübsche Dateigröße in String-Repräsentation.
	 * 
	 * @param l
	 * @return
	 */
	public static String prettyFilesize(double l) {
		double len = l;
		String[] values = { " Byte", " KB", " MB", " GB", " TB", " PB", " EB",
				" ZB", " YB" };
		int i = 0;
		// Divides while strictly above 1024, so exactly 1024 stays "1024 Byte"; e.g. 1536 -> 1.5
		// KB. Values beyond the YB range would overrun the units array.
		while (len > 1024) {
			len = len / 1024;
			i++;
		}
		// Truncates to two decimals rather than rounding, e.g. 1.999 -> 1.99.
		len = ((int) (len * 100)) / 100d;
		return (i == 0 ? Integer.toString((int) len) : Double.toString(len))
				+ values[i];
	}

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T getObject(byte[] bytes, Class<T> clazz) throws IOException {

		LOGGER.debug("getObject(..) START");
		long time = -System.currentTimeMillis();

		T returned;
		try {
			ObjectInputStream ois = new ExtensionAwareObjectInputStream(new ByteArrayInputStream(bytes));
			returned = (T) PatchCollector.readObjectPatched(ois, clazz);
		} catch (ClassNotFoundException e) {
			// Wraps missing-class failures so callers handle a single checked type.
			throw new IOException(e);
		}

		time += System.currentTimeMillis();
		LOGGER.debug("getObject(..) ENDE (" + time + "ms. für " + bytes.length + " Bytes)");
		return returned;
	}

	/**
	 * liefert ein Byte-Array, das das übergebene Object enthält.
	 * 
	 * 
	 * @param o
	 * @return
	 */
	public static byte[] getBytes(Serializable o) {

		// Returns null when serialization fails; the IOException is only logged.
		byte[] bytes = null;

		long time = -System.currentTimeMillis();
		ByteArrayOutputStream baos = null; 
		try {
			baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ExtensionAwareObjectOutputStream(baos);
			oos.writeObject(o);
			bytes = baos.toByteArray();
		} catch (IOException ioe) {
			LOGGER.warn(ioe, ioe);
		} finally {
			IOUtils.closeQuietly(baos);
		}

		time += System.currentTimeMillis();
		if (bytes != null)
			LOGGER.debug("getBytes(" + o + ") ENDE (" + time + "ms. für " + bytes.length + " Bytes)");
		else
			LOGGER.debug("getBytes(" + o + ") ENDE (" + time + "ms.)");

		return bytes;
	}

	/**
	 * Helper method for rethrowing exceptions.
	 * 
	 * @param aThrowable
	 *           The throwable to rethrow, and must be either {@link RuntimeException} or {@link Error}.
	 */
	public static void rethrowUnchecked(final Throwable aThrowable) throws Error, RuntimeException {
		// Throws aThrowable if it is a RuntimeException or Error; for any other type it returns
		// normally, leaving propagation to the caller.
		rethrowChecked(aThrowable, RuntimeException.class);
		rethrowChecked(aThrowable, Error.class);
	}

	/**
	 * Helper method for rethrowing exceptions.
	 * 
	 * @param <T>
	 *           The throwable to check
	 * @param aThrowable
	 *           The throwable to rethrow, and must be either {@link RuntimeException} or {@link Error}.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Throwable> void rethrowChecked(final Throwable aThrowable, final Class<T> aThrowableType) throws T {
		if (aThrowable == null)
			return;

		Validate.notNull(aThrowableType, "Parameter 'aType' must not be null.");

		if (aThrowableType.isInstance(aThrowable)) {
			// Unchecked cast; the isInstance check above guarantees it holds.
			throw (T) aThrowable;
		}
		// if not instance return silently, propagating the throwable is by
		// contract the users task.
	}

	/**
	 * liefert Verzeichnis ${seeme.home}, in das der aktuelle Benutzer schreiben darf.
	 * 
	 * @return
	 * @throws SecurityException
	 */
	public static File getSeeMeHome() throws SecurityException {

		// first ensure that home-dir exists
		File userDir = new File(System.getProperty("user.home"));
		File seemeFolder = new File(userDir, HOME_FOLDERNAME);
		if (!seemeFolder.exists()) {
			boolean ok = seemeFolder.mkdirs();
			// A failed mkdirs is only logged; the caller still gets the folder and can fail later
			// on use.
			if (!ok) {
				LOGGER.warn("Creation of ${seeme.home} failed. '" + seemeFolder.getAbsolutePath() + "'");
			}
		}
		return seemeFolder;
	}

	public static final String REGEX_COLOR = "#[0-9A-F]{6}";

	public static String toString(Color aColor) throws IllegalArgumentException {
		Validate.notNull(aColor, "Parameter 'aColor' must not be null.");

		// drop the alpha byte, keep RGB as six hex digits
		String s = Integer.toHexString(aColor.getRGB());
		// getRGB includes alpha and leading zeros vanish, so the hex string is padded to 8 digits
		// before the two alpha digits are cut.
		s = StringUtils.leftPad(s, 8, '0').substring(2);
		s = StringUtils.leftPad(s, 6, '0').toUpperCase();

		s = "#" + s.toUpperCase();

		// test pattern
		Validate.isTrue(s.matches(REGEX_COLOR), "Illegal encoded string. " + s);

		return s;
	}

	public static Color toColor(String enc) throws IllegalArgumentException {
		Validate.notNull(enc, "Parameter 'enc' must not be null.");
		Validate.isTrue(enc.matches(REGEX_COLOR), "Illegal encoded color: " + enc + ". required Pattern: '"+REGEX_COLOR+"'");

		// Color.decode accepts a "0x" prefix; the alpha channel ends up fully opaque.
		String encoded = "0x" + enc.substring(1);
		return Color.decode(encoded);
	}

	/**
	 * Hilfsmethode, die validiert, dass die aufrufende Methode in der EDT
	 * (EventDispatchingTread) ausgeführt werden muss.
	 * 
	 * Ist dies nicht der Fall, wird eine Warnung geloggt
	 * 
	 *
	 */
	public static void validateEdt() {

		boolean isEDT = SwingUtilities.isEventDispatchThread();
		if (!isEDT) {
			LOGGER.warn("Method was expected to be called from the EventDispatchThread, but is not.", new SwingThreadingBug());
		}
	}

	private static class SwingThreadingBug extends Exception {
		private static final long serialVersionUID = 40690037825594599L;
	}

	/**
	 * Hilfsmethode, die validiert, dass die aufrufende Methode außerhalb der
	 * EDT (EventDispatchingTread) ausgeführt werden muss.
	 * 
	 * Ist dies nicht der Fall, wird eine Warnung geloggt
	 *
	 */
	public static void validateNonEdt() {
		boolean isEDT = SwingUtilities.isEventDispatchThread();
		if (isEDT) {
			LOGGER.warn("Method was expected to be called from a thread other that the EventDispatchThread, but is in.", new SwingThreadingBug());
		}
	}
	
	/**
	 * liefert common Prefix der übergebenen Objekte (über toString()).
	 * 
	 * @param objects
	 * @return
	 */
	public static String getCommonPrefix(Object[] objects) {
		if (objects == null)
			return "";
		if (objects.length == 0)
			return "";
		// A single object yields "" rather than its full string.
		if (objects.length == 1)
			return "";
		char[][] chars = new char[objects.length][];
		int max = Integer.MAX_VALUE;
		for (int i = 0; i < objects.length; ++i) {
			chars[i] = objects[i].toString().toCharArray();
			max = Math.min(max, chars[i].length);
		}
		int common = 0;
		// Compares column by column up to the shortest length and stops at the first mismatch;
		// e.g. "abc", "abd" -> "ab".
		l1: for (int pos = 0; pos < max; ++pos) {
			char ref = chars[0][pos];
			for (int i = 1; i < chars.length; ++i) {
				if (chars[i][pos] != ref)
					break l1;
			}
			common = pos + 1;
		}
		String ret = new String(chars[0], 0, common);
		return ret;
	}
	
	/**
	 * liefert Locale; wenn Locale aus Input nicht geparst werden konnte, wird
	 * fallback zurückgeliefert.
	 * 
	 * @param input
	 * @param fallback
	 * @return
	 */
	public static Locale parseLocale(String input, Locale fallback) {

		Locale l = fallback;

		Locale[] ls = Locale.getAvailableLocales();
		// Compares against Locale.toString() forms such as "de_DE"; with no match, the fallback is
		// used, and a null fallback would throw when logged.
		for (Locale locale : ls) {
			if (locale.toString().equals(input))
				l = locale;
		}

		LOGGER.debug("#parseLocale:" + input + " -> " + l.getDisplayName());

		return l;

	}

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T clone(final T t) throws IOException {
		// Deep copy via serialization; if getBytes fails and returns null, getObject throws.
		final byte[] orig = Toolbox.getBytes(t);
		final T copy = Toolbox.getObject(orig, (Class<T>) t.getClass());
		return copy;
	}

	/**
	 * Liefert ein gesäubertes Date-Objekt. Dies kommt einer Fixierung auf {@link Locale#GERMANY} gleich.
	 * 
	 * @param year
	 * @param month
	 * @param date
	 * @return
	 */
	public static Date getCleanedDate(int year, int month, int date) {
		final Calendar cal = Calendar.getInstance(Locale.GERMANY);
		// cleaning of time. -> fraction of a second
		cal.clear();
		// clear() zeroes hour through millisecond first, so only the date fields remain; month is
		// zero-based as in Calendar.
		cal.set(year, month, date);
		return cal.getTime();
	}
}
