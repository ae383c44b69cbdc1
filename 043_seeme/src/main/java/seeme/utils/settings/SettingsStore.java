package seeme.utils.settings;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Settings of the editor and the plug-ins, kept as user preferences in a tree of nodes.
 * Failures of the preferences' backing store are logged, not thrown: a setting that
 * cannot be read counts as not set, so its default applies.
 */
public class SettingsStore {

    private static final Logger LOGGER = Logger.getLogger(SettingsStore.class);

    private final Preferences itsPreferences;

    /**
     * @param aPath
     *            path of the base node under the user root
     */
    public SettingsStore(String aPath) {
        // The path is resolved from the user root, so the same path always reaches the same node,
        // whichever store is used.
        this(Preferences.userRoot().node(aPath));
    }

    private SettingsStore(Preferences aPreferences) {
        Validate.notNull(aPreferences, "Parameter 'aPreferences' must not be null.");
        itsPreferences = aPreferences;
    }

    /**
     * @param aPath
     *            path relative to this node
     * @return the child node, created if it does not exist
     */
    public SettingsStore node(String aPath) {
        return new SettingsStore(itsPreferences.node(aPath));
    }

    /**
     * @param aPath
     *            path relative to this node
     * @return <code>true</code> if the child node exists
     */
    public boolean nodeExists(String aPath) {
        try {
            return itsPreferences.nodeExists(aPath);
        } catch (BackingStoreException e) {
            // A store that cannot be asked counts as having no such node, so callers fall back to
            // their defaults.
            LOGGER.warn(e, e);
            return false;
        }
    }

    /**
     * @return the keys of this node's values
     */
    public String[] keys() {
        try {
            return itsPreferences.keys();
        } catch (BackingStoreException e) {
            LOGGER.warn(e, e);
            return new String[0];
        }
    }

    /**
     * @return the names of this node's child nodes
     */
    public String[] childrenNames() {
        try {
            return itsPreferences.childrenNames();
        } catch (BackingStoreException e) {
            LOGGER.warn(e, e);
            return new String[0];
        }
    }

    /**
     * @param aKey
     *            a key
     * @return <code>true</code> if a value is stored for the key
     */
    public boolean hasValue(String aKey) {
        // Preferences keep every value as a string, so a value of any type put under the key
        // counts here.
        return itsPreferences.get(aKey, null) != null;
    }

    /**
     * Removes all values of this node; child nodes stay.
     */
    public void clear() {
        try {
            itsPreferences.clear();
        } catch (BackingStoreException e) {
            LOGGER.warn(e, e);
        }
    }

    /**
     * Writes the changes of this node and its children to the backing store.
     */
    public void flush() throws IOException {
        try {
            itsPreferences.flush();
        } catch (BackingStoreException e) {
            // Only flush passes the failure on, so a caller knows the settings were not saved.
            throw new IOException(e);
        }
    }

    public void remove(String aKey) {
        itsPreferences.remove(aKey);
    }

    public String get(String aKey, String aDefault) {
        return itsPreferences.get(aKey, aDefault);
    }

    public void put(String aKey, String aValue) {
        itsPreferences.put(aKey, aValue);
    }

    public boolean getBoolean(String aKey, boolean aDefault) {
        return itsPreferences.getBoolean(aKey, aDefault);
    }

    public void putBoolean(String aKey, boolean aValue) {
        itsPreferences.putBoolean(aKey, aValue);
    }

    public int getInt(String aKey, int aDefault) {
        return itsPreferences.getInt(aKey, aDefault);
    }

    public void putInt(String aKey, int aValue) {
        itsPreferences.putInt(aKey, aValue);
    }

    public float getFloat(String aKey, float aDefault) {
        return itsPreferences.getFloat(aKey, aDefault);
    }

    public void putFloat(String aKey, float aValue) {
        itsPreferences.putFloat(aKey, aValue);
    }

    public double getDouble(String aKey, double aDefault) {
        return itsPreferences.getDouble(aKey, aDefault);
    }

    public void putDouble(String aKey, double aValue) {
        itsPreferences.putDouble(aKey, aValue);
    }

    /**
     * @param aKey
     *            a key
     * @param aDefault
     *            returned if no colour is stored
     * @return the colour, stored as its ARGB value
     */
    public Color getColor(String aKey, Color aDefault) {
        if (!hasValue(aKey)) {
            return aDefault;
        }
        // The true flag keeps the alpha bits of the stored int, e.g. 0x80FF0000 reads back as half
        // transparent red. A stored text that is not an int reads as 0.
        return new Color(itsPreferences.getInt(aKey, 0), true);
    }

    /**
     * @param aKey
     *            a key
     * @param aColor
     *            the colour; null removes the value
     */
    public void setColor(String aKey, Color aColor) {
        if (aColor == null) {
            itsPreferences.remove(aKey);
        } else {
            // getRGB includes alpha, so the value round-trips through getColor.
            itsPreferences.putInt(aKey, aColor.getRGB());
        }
    }

    /**
     * The array is kept in a child node named by the key, with one value per element
     * ("0", "1", ...), so an empty array is stored, too.
     * 
     * @param aKey
     *            a key
     * @param aDefault
     *            returned if no array is stored
     * @return the stored array
     */
    public String[] getArray(String aKey, String[] aDefault) {
        // A missing node, or one that cannot be checked, yields the default. An existing node with
        // no values yields an empty array.
        if (!nodeExists(aKey)) {
            return aDefault;
        }
        Preferences arrayNode = itsPreferences.node(aKey);
        List<String> values = new ArrayList<String>();
        // Reads "0", "1", ... up to the first missing index, since values.size() is the next
        // index. With keys 0, 1 and 3, only two values come back.
        for (String value = arrayNode.get("0", null); value != null; value = arrayNode.get(String.valueOf(values.size()), null)) {
            values.add(value);
        }
        return values.toArray(new String[0]);
    }

    /**
     * Replaces the array stored under the key (see {@link #getArray(String, String[])}).
     * 
     * @param aKey
     *            a key
     * @param aValues
     *            the values
     */
    public void putArray(String aKey, String[] aValues) {
        SettingsStore arrayNode = node(aKey);
        // Without the clear, a shorter array would leave old elements behind that getArray reads,
        // e.g. putting one value over three would read back three.
        arrayNode.clear();
        for (int i = 0; i < aValues.length; i++) {
            arrayNode.put(String.valueOf(i), aValues[i]);
        }
    }

    /**
     * Writes this node's values and, indented, its child nodes.
     * 
     * @param aWriter
     *            the writer
     */
    public void dump(PrintWriter aWriter) {
        dump(aWriter, this, "");
        // Flushes the writer so the whole dump appears even if the caller never closes it.
        aWriter.flush();
    }

    private static void dump(PrintWriter aWriter, SettingsStore aNode, String aIndent) {
        aWriter.println(aIndent + aNode.itsPreferences.absolutePath());
        for (String key : aNode.keys()) {
            // The key may vanish between keys() and get, so an empty text stands in for it.
            aWriter.println(aIndent + "  " + key + "=" + aNode.get(key, "")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        for (String child : aNode.childrenNames()) {
            dump(aWriter, aNode.node(child), aIndent + "  "); //$NON-NLS-1$
        }
    }
}
