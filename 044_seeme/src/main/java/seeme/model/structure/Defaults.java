package seeme.model.structure;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Default sizes, colours and fonts of a model. Keys are a prefix plus an element type
 * ("WidthOfANDCONNECTOR", "MinDragWidthENTITY") or a prefix plus a text kind ("FontOfName",
 * "FGColorOfLink"). A key without an entry of its own falls back to the entry of its prefix, so
 * new element types get the general default.
 */
public class Defaults implements Serializable, Cloneable {

	private static final long serialVersionUID = 2219542170342281417L;
	private static final Logger LOGGER = Logger.getLogger(Defaults.class);

	/** Prefixes of the per-type keys, longest first so that the best match is found first. */
	private static final String[] PREFIXES = { "FirstBackgroundColorOf", "SecondBackgroundColorOf",
			"ForegroundColorOf", "MinimalHeightOf", "MinimalWidthOf", "MinDragHeight", "MinDragWidth",
			"HeightOf", "WidthOf", "FGColorOf", "BGColorOf", "PitchOf", "FontOf" };

	private Hashtable<String, Object> values = new Hashtable<String, Object>();

	public Defaults() {
		// general defaults of every prefix
		set("MinDragWidth", 100.0);
		set("MinDragHeight", 50.0);
		set("MinimalWidthOf", 10.0);
		set("MinimalHeightOf", 10.0);
		set("WidthOf", 20.0);
		set("HeightOf", 20.0);
		set("ForegroundColorOf", Color.BLACK);
		set("FirstBackgroundColorOf", Color.WHITE);
		set("SecondBackgroundColorOf", new Color(230, 230, 230));
		set("FontOf", new Font("SansSerif", Font.PLAIN, 10));
		set("FGColorOf", Color.BLACK);
		set("BGColorOf", Color.WHITE);
		set("PitchOf", Float.valueOf(10f));

		// basic elements: dragged out at least 100 x 50, clicked ones get the minimal size
		for (String type : new String[] { "ROLE", "ACTIVITY", "ENTITY", "METABASICELEMENT", "BASICMODIFIER",
				"SUPERMODIFIER" }) {
			set("MinDragWidth" + type, 100.0);
			set("MinDragHeight" + type, 50.0);
			set("WidthOf" + type, 100.0);
			set("HeightOf" + type, 50.0);
			set("MinimalWidthOf" + type, 40.0);
			set("MinimalHeightOf" + type, 25.0);
		}
		set("FirstBackgroundColorOfROLE", new Color(255, 255, 240));
		set("FirstBackgroundColorOfACTIVITY", new Color(240, 248, 255));
		set("FirstBackgroundColorOfENTITY", Color.WHITE);
		set("FirstBackgroundColorOfMETABASICELEMENT", new Color(245, 245, 245));

		set("MinDragWidthSCRIBBLECONTAINER", 10.0);
		set("MinDragHeightSCRIBBLECONTAINER", 10.0);
		set("MinimalWidthOfSCRIBBLECONTAINER", 1.0);
		set("MinimalHeightOfSCRIBBLECONTAINER", 1.0);

		set("WidthOfENTITY_ON_RELATION", 60.0);
		set("HeightOfENTITY_ON_RELATION", 30.0);
		set("MinimalWidthOfENTITY_ON_RELATION", 30.0);
		set("MinimalHeightOfENTITY_ON_RELATION", 15.0);

		// connectors are small circles
		for (String type : new String[] { "ANDCONNECTOR", "ORCONNECTOR", "EXORCONNECTOR", "EMPTYCONNECTOR",
				"OPTIONALCONNECTOR", "SYNCCONNECTOR" }) {
			set("WidthOf" + type, 20.0);
			set("HeightOf" + type, 20.0);
			set("MinimalWidthOf" + type, 10.0);
			set("MinimalHeightOf" + type, 10.0);
		}

		// modifiers sit as a small bar on their element or relation
		for (String type : new String[] { "ELEMENTMODIFIER", "RELATIONMODIFIER" }) {
			set("WidthOf" + type, 30.0);
			set("HeightOf" + type, 14.0);
			set("MinimalWidthOf" + type, 20.0);
			set("MinimalHeightOf" + type, 10.0);
			set("FirstBackgroundColorOf" + type, new Color(255, 255, 220));
		}

		// mouseholes and relation points
		set("WidthOfINNERMOUSEHOLE", 8.0);
		set("HeightOfINNERMOUSEHOLE", 8.0);
		set("WidthOfOUTERMOUSEHOLE", 8.0);
		set("HeightOfOUTERMOUSEHOLE", 8.0);
		set("WidthOfVAGUENESSMOUSEHOLE", 10.0);
		set("HeightOfVAGUENESSMOUSEHOLE", 10.0);
		set("WidthOfINNERMOUSEHOLEOFANCHORPOINT", 6.0);
		set("HeightOfINNERMOUSEHOLEOFANCHORPOINT", 6.0);
		set("WidthOfINNERMOUSEHOLEOFSPECIFICATOR", 6.0);
		set("HeightOfINNERMOUSEHOLEOFSPECIFICATOR", 6.0);
		set("WidthOfANCHORPOINT", 6.0);
		set("HeightOfANCHORPOINT", 6.0);
		set("WidthOfWAYPOINT", 6.0);
		set("HeightOfWAYPOINT", 6.0);
		set("WidthOfSPECIFIER", 10.0);
		set("HeightOfSPECIFIER", 10.0);

		// texts
		set("WidthOfCOMMENT", 120.0);
		set("HeightOfCOMMENT", 40.0);
		set("MinimalWidthOfTEXTCONTAINER", 5.0);
		set("MinimalHeightOfTEXTCONTAINER", 5.0);
		set("FontOfName", new Font("SansSerif", Font.BOLD, 12));
		set("FontOfAttribute", new Font("SansSerif", Font.PLAIN, 10));
		set("FontOfComment", new Font("SansSerif", Font.PLAIN, 10));
		set("FontOfHeadline", new Font("SansSerif", Font.BOLD, 16));
		set("FontOfLink", new Font("SansSerif", Font.PLAIN, 10));
		set("FontOfSystem", new Font("Dialog", Font.PLAIN, 10));
		set("FontOfVagness", new Font("SansSerif", Font.ITALIC, 10));
		set("PitchOfName", Float.valueOf(12f));
		set("PitchOfHeadline", Float.valueOf(16f));
		set("FGColorOfLink", Color.BLUE);
		set("BGColorOfComment", new Color(255, 255, 225));
		set("BGColorOfHeadline", Color.WHITE);
	}

	/**
	 * Hashtable takes no null keys or values, so set(key, null) throws NullPointerException and a
	 * default can't be cleared to null.
	 */
	public void set(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * Numbers are stored boxed as Double, so both getDouble and getFloat can read them.
	 */
	public void set(String key, double value) {
		values.put(key, Double.valueOf(value));
	}

	/**
	 * The value of the key, or of its prefix when the key has none of its own; null and a warning
	 * when neither exists.
	 */
	public Object get(String key) {
		Object o = values.get(key);
		// The prefix fallback runs only when the key has no entry of its own.
		if (o == null) {
			for (String prefix : PREFIXES) {
				// The first matching prefix wins. E.g. "WidthOfSYNCCONNECTOR" has its own 20.0,
				// while "WidthOfFOO" has none and falls back to "WidthOf", also 20.0.
				if (key.startsWith(prefix)) {
					o = values.get(prefix);
					break;
				}
			}
		}
		if (o == null) {
			// Logged on every miss, so a key asked for often but never set floods the log.
			LOGGER.warn("No default for key '" + key + "'.");
		}
		return o;
	}

	public double getDouble(String key) {
		Object o = get(key);
		// A missing key, or a value of another kind, reads as 0.0. E.g. getDouble("FontOfName")
		// gives 0.0 because a Font is stored there.
		return o instanceof Number ? ((Number) o).doubleValue() : 0.0;
	}

	public float getFloat(String key) {
		Object o = get(key);
		// Pitches are stored as Float. "PitchOfHeadline" gives 16f; "PitchOfLink" has no entry and
		// falls back to "PitchOf", 10f.
		return o instanceof Number ? ((Number) o).floatValue() : 0f;
	}

	public Color getColor(String key) {
		Object o = get(key);
		// Null for a missing key or a non-colour value, so callers must handle null. getFont below
		// behaves the same.
		return o instanceof Color ? (Color) o : null;
	}

	public Font getFont(String key) {
		Object o = get(key);
		return o instanceof Font ? (Font) o : null;
	}

	/**
	 * A copy with its own table; the values themselves (colours, fonts, numbers) are immutable and
	 * shared.
	 */
	@Override
	public Object clone() {
		try {
			Defaults d = (Defaults) super.clone();
			// super.clone() alone would share the table, and a set on the copy would change the
			// original.
			d.values = new Hashtable<String, Object>(values);
			return d;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
