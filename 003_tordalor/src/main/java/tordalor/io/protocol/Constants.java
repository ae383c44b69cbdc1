/*
 * Marker strings that ExportAction.createHTML matches. SEEME_PROTOCOL_* markers are searched for
 * as substrings in the HTML template. The *START* and *END* pairs bound sections of the format
 * file, which are matched with contains. Plain markers such as TITLE are replaced only when a
 * whole section line equals them.
 */
package tordalor.io.protocol;

/**
 *
 * Valid constants placeholder
 *
 */
public interface Constants {

	/**
	 * Only the line after a HEAD_START line is copied, and only up to the line that holds
	 * HEAD_END; the two bounding lines are not written.
	 */
	public static final String HEAD_START = "*HEAD*START*";

	public static final String HEAD_END = "*HEAD*END*";

	public static final String SEEME_PROTOCOL_TITLE = "*SEEME_PROTOCOL_TITLE*";

	public static final String SEEME_PROTOCOL_FOOTNOTE = "*SEEME_PROTOCOL_FOOTNOTE*";

	public static final String SEEME_PROTOCOL_HEAD = "*SEEME_PROTOCOL_HEAD*";

	/**
	 * A template line containing this marker is replaced by the IMAGE_X section, repeated once for
	 * each collected comment entry.
	 */
	public static final String SEEME_PROTOCOL_IMAGE_X = "*SEEME_PROTOCOL_IMAGE_X*";

	public static final String SEEME_PROTOCOL_IMAGE_FINAL = "*SEEME_PROTOCOL_IMAGE_FINAL*";

	public static final String TITLE = "*TITLE*";

	public static final String HEAD = "*HEAD*";

	public static final String FOOTNOTE = "*FOOTNOTE*";

	public static final String TITLE_START = "*TITLE*START*";

	public static final String TITLE_END = "*TITLE*END*";

	public static final String COMMENT_X = "*COMMENT_X*";

	public static final String IMAGE_X = "*IMAGE_X*";

	public static final String IMAGE_X_START = "*IMAGE_X*START*";

	public static final String IMAGE_X_END = "*IMAGE_X*END*";

	public static final String IMAGE_FINAL = "*IMAGE_FINAL*";

	public static final String IMAGE_FINAL_START = "*IMAGE_FINAL*START*";

	public static final String IMAGE_FINAL_END = "*IMAGE_FINAL*END*";

	public static final String FOOTNOTE_START = "*FOOTNOTE*START*";

	public static final String FOOTNOTE_END = "*FOOTNOTE*END*";

}
