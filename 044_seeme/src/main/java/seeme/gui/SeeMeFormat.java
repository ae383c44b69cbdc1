package seeme.gui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.TextFormatValue;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Dialog to choose the format of one text of an element: it starts with the format of the text,
 * or for a text still to be created with the model's defaults of that kind of text. The chosen
 * format is read with {@link #getTextFormat()} after the dialog was confirmed.
 */
public class SeeMeFormat extends SeeMeDialog {

	private static final long serialVersionUID = -4404870935770133305L;

	private final TextFormatValue itsFormat;

	/**
	 * @param owner the dialog editing the element
	 * @param model the element's model
	 * @param element the element
	 * @param text the text whose format is chosen
	 */
	public SeeMeFormat(Dialog owner, Model model, Element element, TextContainer text) {
		// The fields are copied into a new value, so choices made in the dialog do not change the
		// text.
		this(owner, formatOf(text));
	}

	/**
	 * @param owner the dialog editing the element
	 * @param model the element's model
	 * @param element the element
	 * @param textType the kind of text still to be created: NAME, SEEMEATTRIBUTE, CONDITION,
	 *            UNCERTAINTY, FREETEXT or COMMENT
	 */
	public SeeMeFormat(Dialog owner, Model model, Element element, String textType) {
		this(owner, createDefault(model.getDefaults(), textType));
	}

	private SeeMeFormat(Dialog owner, TextFormatValue format) {
		super(owner, true, null, WITHOK | WITHCANCEL);
		// The selector callbacks write straight into this value, so it also holds the choices
		// after cancel; callers read it only after confirm.
		itsFormat = format;
		setTitle(SeeMeResourceGrabber.getText("SeeMeFormat.Title"));

		TextStyleSelector selector = new TextStyleSelector() {
			private static final long serialVersionUID = 5384163018851402791L;

			protected void updateFont(Font font, float pitch) {
				itsFormat.setFontName(font.getName());
				itsFormat.setFontStyle(font.getStyle());
				itsFormat.setFontSize(font.getSize());
				itsFormat.setPitch(pitch);
			}

			protected void updateFontColor(Color text) {
				itsFormat.setTextColor(text);
			}

			protected void updateBackColor(Color back) {
				itsFormat.setBackgroundColor(back);
			}
		};
		selector.setDisplayedFont(new Font(format.getFontName(), format.getFontStyle(), format.getFontSize()),
				format.getPitch());
		selector.setDisplayedColors(format.getTextColor(), true, format.getBackgroundColor(), true);
		setPanel(selector);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * @return the chosen format
	 */
	public TextFormatValue getTextFormat() {
		return itsFormat;
	}

	/**
	 * The format the text is shown with: its own format, or else the defaults it follows (the
	 * container's getters answer with either).
	 */
	private static TextFormatValue formatOf(TextContainer text) {
		TextFormatValue format = new TextFormatValue();
		format.setFontName(text.getFontName());
		format.setFontStyle(text.getFontStyle());
		format.setFontSize(text.getFontSize());
		format.setPitch(text.getPitch());
		format.setTextColor(text.getTextColor());
		format.setBackgroundColor(text.getBackgroundColor());
		return format;
	}

	/**
	 * The default format of a kind of text, from the keys FontOf, FGColorOf, BGColorOf and PitchOf
	 * with Name, Attribute, Headline (free text) or Comment.
	 */
	private static TextFormatValue createDefault(Defaults defaults, String textType) {
		String kind;
		// SEEMEATTRIBUTE, CONDITION, UNCERTAINTY and any other type fall through to "Attribute".
		// For example, "FREETEXT" reads FontOfHeadline, PitchOfHeadline, FGColorOfHeadline and
		// BGColorOfHeadline.
		if ("NAME".equals(textType)) {
			kind = "Name";
		} else if ("FREETEXT".equals(textType)) {
			kind = "Headline";
		} else if ("COMMENT".equals(textType)) {
			kind = "Comment";
		} else {
			kind = "Attribute";
		}
		Font font = defaults.getFont("FontOf" + kind);
		TextFormatValue format = new TextFormatValue();
		format.setFontName(font.getName());
		format.setFontStyle(font.getStyle());
		format.setFontSize(font.getSize());
		format.setPitch(defaults.getFloat("PitchOf" + kind));
		format.setTextColor(defaults.getColor("FGColorOf" + kind));
		format.setBackgroundColor(defaults.getColor("BGColorOf" + kind));
		return format;
	}
}
