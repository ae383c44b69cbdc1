package seeme.model.structure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

import seeme.commons.model.ITextContainer;
import seeme.controller.message.TextFormatValue;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricText;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * Shows one specification (name, attribute, cardinality, comment, free text ...) of its parent
 * element. Container and specification know each other. Unless the container is formatted on its
 * own ("format independent"), font and colours come from the model defaults of its font type
 * (e.g. "FontOfName" with "FGColorOfName", "BGColorOfName" and "PitchOfName").
 */
public class TextContainer extends Element implements ITextContainer {

	private static final long serialVersionUID = -1770838520203049402L;
	private static final Logger LOGGER = Logger.getLogger(TextContainer.class);

	/** Space between the text and the container border. */
	private static final int MARGIN = 2;

	/** Only used to measure texts. */
	private static transient Graphics2D measureGraphics;

	private Specifing specification;

	private String fontType;

	private String containerType = "TEXTCONTAINER";

	/** If true, the parent grows with the text. */
	private boolean resizeParent;

	/** If true, the key of the specification is shown before its value. */
	private boolean keyVisible;

	/**
	 * Installs the components, embeds the container into its parent and links it with the
	 * specification; position and font type are set by the create methods.
	 */
	protected TextContainer(Element parent, Specifing spec) {
		// The parent must not be null, because the model is taken from it.
		super(parent.getModel());
		setAlignmentComponent(new AlignmentComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setPositionable(new PositionableComponent(this));
		setSnapshotComponent(new SnapshotComponent(this));
		setPresentation(new Presentation(this));
		setHideableComponent(new HideableComponent(this));
		setType("TEXTCONTAINER");
		// Embedding happens before the snapshot base is taken and before the geometric text is
		// installed.
		embed(parent);
		setSnapshotBase();
		setAlwaysHideWithParent(true);
		setGeometricComponent(new GeometricText(this));
		Defaults d = getModel().getDefaults();
		setMinimalWidth(d.getDouble("MinimalWidthOfTEXTCONTAINER"));
		setMinimalHeight(d.getDouble("MinimalHeightOfTEXTCONTAINER"));
		// The spec may be null. The create methods link it again in init, and a second call only
		// measures again because setDisplay is skipped when this is already the display.
		if (spec != null) {
			setSpecification(spec);
		}
	}

	/**
	 * Creates a container at (x, y) in parent showing spec with the fonts of fontType, and links
	 * container and specification.
	 */
	public static TextContainer createTextContainer(Element parent, double x, double y, Specifing spec,
			String fontType) {
		TextContainer tc = new TextContainer(parent, spec);
		tc.init(x, y, spec, fontType);
		return tc;
	}

	/** The cardinality shown beside a basic element. */
	public static TextContainer createElementCardinality(Element parent, double x, double y, Specifing spec,
			String fontType) {
		TextContainer tc = new TextContainer(parent, spec);
		// Type and container type are both set, because the constructor always sets
		// "TEXTCONTAINER" and getContainerType reads only the field.
		tc.setType("CARDINALITYCONTAINEROFELEMENT");
		tc.setContainerType("CARDINALITYCONTAINEROFELEMENT");
		tc.init(x, y, spec, fontType);
		return tc;
	}

	/** The cardinality at an end (anchor point) of a relation. */
	public static TextContainer createRelationCardinality(Element parent, double x, double y, Specifing spec,
			String fontType) {
		TextContainer tc = new TextContainer(parent, spec);
		tc.setType("CARDINALITYCONTAINEROFRELATION");
		tc.setContainerType("CARDINALITYCONTAINEROFRELATION");
		tc.init(x, y, spec, fontType);
		return tc;
	}

	/**
	 * The constructor measured with fontType still null, so with the SansSerif 10 fallback.
	 * setFontType measures again with the real font before the position is set.
	 */
	protected void init(double x, double y, Specifing spec, String aFontType) {
		setSpecification(spec);
		setFontType(aFontType);
		setPosition(x, y);
	}

	/**
	 * A text stays with the element whose attribute it shows, wherever it is moved; a comment
	 * points at that element.
	 */
	@Override
	public void embedIfPossible() {
	}

	/* ---------------------------------------------------------------- */
	/* specification and text                                           */
	/* ---------------------------------------------------------------- */

	public Specifing getSpecification() {
		return specification;
	}

	/**
	 * Links this container and the specification both ways.
	 */
	public void setSpecification(Specifing spec) {
		this.specification = spec;
		// If spec.setDisplay calls back into this method, the identity check ends the exchange
		// after one round.
		if (spec != null && spec.getDisplay() != this) {
			spec.setDisplay(this);
		}
		// A null spec is measured as the empty text.
		calculateStringDimension();
	}

	@Override
	public String getSpecificationKey() {
		return specification != null ? specification.getKey() : null;
	}

	public String getText() {
		// Without a specification the text is "", never null.
		return specification != null ? specification.getValue() : "";
	}

	/**
	 * Changes the value of the specification; the size follows the text, and with resizeParent
	 * the parent too.
	 */
	public void setText(String text) {
		if (specification != null) {
			specification.setValue(text);
		}
		calculateStringDimension();
		// Only a plain element parent grows, and only while resizeParent is set.
		if (resizeParent && hasParent() && getParent().isPlainElement()) {
			autosizeNow();
		}
	}

	/** The text as drawn: with a visible key it reads "key: value". */
	public String getVisibleText() {
		// A specification may hold a null value; it is drawn as "".
		String text = getText() == null ? "" : getText();
		// Key "NAME" and value "Order" give "NAME: Order". With a null key only the value is
		// shown.
		if (keyVisible && getSpecificationKey() != null) {
			return getSpecificationKey() + ": " + text;
		}
		return text;
	}

	@Override
	public String getContainerType() {
		return containerType;
	}

	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}

	public boolean isKeyVisible() {
		return keyVisible;
	}

	public void setKeyVisible(boolean keyVisible) {
		this.keyVisible = keyVisible;
		calculateStringDimension();
	}

	public boolean isResizeParent() {
		return resizeParent;
	}

	/**
	 * Nothing is resized here; the flag takes effect on the next setText.
	 */
	public void setResizeParent(boolean resizeParent) {
		this.resizeParent = resizeParent;
	}

	/* ---------------------------------------------------------------- */
	/* format                                                           */
	/* ---------------------------------------------------------------- */

	public String getFontType() {
		return fontType;
	}

	/**
	 * Sets the default font kind ("FontOfName", "FontOfComment" ...) and measures the text anew.
	 */
	public void setFontType(String fontType) {
		this.fontType = fontType;
		calculateStringDimension();
	}

	/** "Name" for "FontOfName": the suffix of the colour and pitch defaults. */
	private String getTextKind() {
		// "FontOfName" gives "Name", so the default keys become "FGColorOfName", "BGColorOfName"
		// and "PitchOfName". Other font types are used unchanged.
		if (fontType != null && fontType.startsWith("FontOf")) {
			return fontType.substring("FontOf".length());
		}
		return fontType;
	}

	private Defaults getDefaults() {
		return getModel() != null ? getModel().getDefaults() : null;
	}

	private Font getDefaultFont() {
		Defaults d = getDefaults();
		Font f = (d != null && fontType != null) ? d.getFont(fontType) : null;
		// The fallback is used when there is no model, no font type or no default font for it.
		return f != null ? f : new Font("SansSerif", Font.PLAIN, 10);
	}

	public boolean isFormatIndependent() {
		return getPresentation().isFormatIndependent();
	}

	/**
	 * With true the container keeps the font and colours set on it; with false it follows the
	 * model defaults again.
	 */
	public void setFormatIndependent(boolean formatIndependent) {
		// Values are copied only on the switch to independent, and before the flag is set, because
		// the getters still read the defaults while the flag is false. A container that is already
		// independent keeps its own values.
		if (formatIndependent && !isFormatIndependent()) {
			// start from what is shown now
			Presentation p = getPresentation();
			p.setFontName(getFontName());
			p.setFontSize(getFontSize());
			p.setFontStyle(getFontStyle());
			p.setTextColor(getTextColor());
			p.setBackgroundColor(getBackgroundColor());
			p.setPitch(getPitch());
		}
		getPresentation().setFormatIndependent(formatIndependent);
		calculateStringDimension();
	}

	public String getFontName() {
		return isFormatIndependent() ? getPresentation().getFontName() : getDefaultFont().getName();
	}

	public void setFontName(String fontName) {
		// The value is stored even while the defaults rule; it shows only once the container is
		// format independent.
		getPresentation().setFontName(fontName);
		calculateStringDimension();
	}

	public int getFontSize() {
		return isFormatIndependent() ? getPresentation().getFontSize() : getDefaultFont().getSize();
	}

	public void setFontSize(int fontSize) {
		getPresentation().setFontSize(fontSize);
		calculateStringDimension();
	}

	/** 0 plain, 1 bold, 2 italic, 3 bold italic (the values of {@link Font}). */
	public int getFontStyle() {
		return isFormatIndependent() ? getPresentation().getFontStyle() : getDefaultFont().getStyle();
	}

	public void setFontStyle(int fontStyle) {
		getPresentation().setFontStyle(fontStyle);
		calculateStringDimension();
	}

	/** 0 left, 1 centred, 2 right. */
	public int getFontAlignment() {
		return getPresentation().getFontAlignment();
	}

	public void setFontAlignment(int fontAlignment) {
		getPresentation().setFontAlignment(fontAlignment);
	}

	public Color getTextColor() {
		if (isFormatIndependent()) {
			return getPresentation().getTextColor();
		}
		Defaults d = getDefaults();
		Color c = d != null ? d.getColor("FGColorOf" + getTextKind()) : null;
		return c != null ? c : Color.BLACK;
	}

	/** Takes effect while the container is format independent. */
	public void setTextColor(Color textColor) {
		getPresentation().setTextColor(textColor);
	}

	public Color getBackgroundColor() {
		if (isFormatIndependent()) {
			return getPresentation().getBackgroundColor();
		}
		Defaults d = getDefaults();
		Color c = d != null ? d.getColor("BGColorOf" + getTextKind()) : null;
		return c != null ? c : Color.WHITE;
	}

	public void setBackgroundColor(Color backgroundColor) {
		getPresentation().setBackgroundColor(backgroundColor);
	}

	public float getPitch() {
		if (isFormatIndependent()) {
			return getPresentation().getPitch();
		}
		Defaults d = getDefaults();
		// Without defaults the pitch equals the font size.
		return d != null ? d.getFloat("PitchOf" + getTextKind()) : getFontSize();
	}

	public void setPitch(float pitch) {
		getPresentation().setPitch(pitch);
	}

	/** The font the text is drawn with (at zoom 1). */
	public Font getFont() {
		// An independent container without a font name of its own still uses the default font.
		if (isFormatIndependent() && getPresentation().getFontName() != null) {
			return new Font(getFontName(), getFontStyle(), getFontSize());
		}
		return getDefaultFont();
	}

	public FontMetrics getFontMetrics() {
		// Texts are measured on a shared 1x1 image, so no visible component is needed.
		return getMeasureGraphics().getFontMetrics(getFont());
	}

	/** The own format of the container, or null when it follows the defaults. */
	public TextFormatValue getTextFormatValue() {
		TextFormatValue value = null;
		if (isFormatIndependent()) {
			value = new TextFormatValue();
			value.setFontName(getFontName());
			value.setFontSize(getFontSize());
			value.setFontStyle(getFontStyle());
			value.setTextColor(getTextColor());
			value.setBackgroundColor(getBackgroundColor());
			value.setPitch(getPitch());
		}
		return value;
	}

	/**
	 * Synchronized, so concurrent first calls create only one graphics object.
	 */
	private static synchronized Graphics2D getMeasureGraphics() {
		if (measureGraphics == null) {
			measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		}
		return measureGraphics;
	}

	/* ---------------------------------------------------------------- */
	/* size                                                             */
	/* ---------------------------------------------------------------- */

	/**
	 * Sizes the container to its text: the widest line and the number of lines, plus a margin.
	 * Comments and previews keep their width and only grow in height.
	 */
	public void calculateStringDimension() {
		// Calls before the presentation is installed, or without a model, do nothing.
		if (getPresentation() == null || getModel() == null) {
			return;
		}
		FontMetrics fm = getFontMetrics();
		// The limit -1 keeps trailing empty lines: "a\n" counts as two lines. An empty text is one
		// line of width 0.
		String[] lines = getVisibleText().split("\n", -1);
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, fm.stringWidth(line));
		}
		// For example, 3 lines with a font height of 14 give 3 * 14 + 2 * 2 = 46.
		double height = lines.length * fm.getHeight() + 2 * MARGIN;
		if (ElementTypes.isComment(this) || ElementTypes.isPreviewContainer(this)) {
			// Comments and previews never shrink here, so the height stays the larger of the old
			// and the measured one.
			setHeight(Math.max(getHeight(), height));
		} else {
			// A text 50 wide gives 54, but never less than the minimal width.
			setWidth(Math.max(getMinimalWidth(), width + 2 * MARGIN));
			setHeight(Math.max(getMinimalHeight(), height));
		}
	}

	/**
	 * Grows the parent so that this text fits in it with the same space on the right as on the
	 * left; the parent never shrinks below its minimal size.
	 */
	public void autosizeNow() {
		// The canvas connector is never resized to a text.
		if (!hasParent() || getParent().isCanvasConnector()) {
			return;
		}
		calculateStringDimension();
		Element parent = getParent();
		// Parent at x 100 and text at x 110 with width 60 give border 10 and parent width 80. Text
		// at y 120 with height 18 in a parent at y 100 gives height 20 + 18 + 10 = 48.
		double border = Math.max(getX() - parent.getX(), MARGIN);
		double width = Math.max(parent.getMinimalWidth(), getWidth() + 2 * border);
		double height = Math.max(parent.getMinimalHeight(), getY() - parent.getY() + getHeight() + border);
		// The parent only grows here; a smaller result leaves it as it is.
		parent.setWidth(Math.max(width, parent.getWidth()));
		parent.setHeight(Math.max(height, parent.getHeight()));
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("autosizeNow: " + parent.print() + " -> " + parent.getWidth() + "x" + parent.getHeight());
		}
	}

	@Override
	public String print() {
		return "TextContainer(" + getContainerType() + " '" + getText() + "')";
	}
}
