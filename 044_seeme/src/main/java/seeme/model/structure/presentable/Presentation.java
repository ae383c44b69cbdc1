package seeme.model.structure.presentable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Die sichtbare Darstellung eines Elements: Position, Ausdehnung, Farben, Schrift und
 * Sichtbarkeit. Snapshots und Hidesteps halten Kopien bzw. Referenzen dieser Objekte, daher
 * liegt hier alles, was ein Snapshot wiederherstellen soll.
 */
public class Presentation extends Kompositum implements Cloneable {
	/**
	 * Instances are copied with clone(); the Color and String fields are immutable, so sharing
	 * them between original and copy is harmless.
	 */
	private static final long serialVersionUID = -2209846612404874453L;

	private static final Logger LOGGER = Logger.getLogger(Presentation.class);

	/* *********************** */
	/*          Felder         */
	/* *********************** */

	private double x;

	private double y;

	private double width;

	private double height;

	private double minimalWidth;

	private double minimalHeight;

	private Color foregroundColor;

	private Color bgColor1;

	private Color bgColor2;

	/** Textfarbe, nur wenn formatIndependent gesetzt ist */
	private Color textColor;

	/** Hintergrundfarbe von Texten (Freitext, Kommentar) */
	private Color backgroundColor;

	private String fontName;

	private int fontSize;

	/** 0 = normal, 1 = fett, 2 = kursiv, 3 = fett-kursiv */
	private int fontStyle;

	/** 0 = links, 1 = zentriert, 2 = rechts */
	private int fontAlignment;

	private float pitch;

	/** true wenn die Schrift nicht aus den Defaults des Modells kommt */
	private boolean formatIndependent;

	/** Vergroesserung des Inhalts (z.B. Vorschaubilder) */
	private double zoomfactor = 1.0;

	private boolean visible = true;

	/** nur Anzeige (z.B. waehrend des Ziehens), gehoert nicht in Undo-Schritte und Dateien */
	private transient boolean transparent;

	/** versteckt, weil ein Vorfahr versteckt wurde */
	private boolean hiddenAsChild;

	/** selbst (ausschliesslich) versteckt */
	private boolean hiddenExclusive;

	/** durch Backsnap versteckt */
	private boolean hiddenByBacksnap;

	/* ************************* */
	/*          Methoden         */
	/* ************************* */

	/**
	 * Standardkonstruktor
	 * @param kompositum das dargestellte Element (darf null sein)
	 */
	public Presentation(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Flache Kopie; Unterklassen kopieren ihre veraenderlichen Felder selbst.
	 */
	@Override
	public Object clone() {
		try {
			// Shallow copy: the copy refers to the same element as the original. Subclasses
			// holding mutable objects replace those in their own clone override.
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			// kann nicht vorkommen, die Klasse ist Cloneable
			LOGGER.error(e, e);
			// Unchecked, so clone() declares no exception and callers need no handler.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Kopiert die Presentation fuer einen Snapshot. Ist dieses Objekt in der Tabelle schon
	 * kopiert worden, wird die vorhandene Kopie geliefert, so dass Hidesteps und Elemente
	 * wieder auf dieselbe Instanz zeigen.
	 * @param crt Tabelle Original -&gt; Kopie eines Snapshot-Durchlaufs
	 * @return die Kopie
	 */
	public Object duplicate(Map<Object, Object> crt) {
		// The lookup comes first, so a presentation reached twice in one snapshot pass maps to a
		// single copy.
		if (crt.containsKey(this)) {
			return crt.get(this);
		}
		// Dynamic call, so the deep copies made by subclass overrides of clone() are used.
		Object copy = clone();
		crt.put(this, copy);
		return copy;
	}

	/**
	 * @return Position und Ausdehnung
	 */
	public Rectangle2D.Double getBounds() {
		// A new rectangle on each call; changing it does not move the presentation.
		return new Rectangle2D.Double(x, y, width, height);
	}

	/**
	 * @return die Grenzen dessen, was vom Element zu sehen ist
	 */
	public Rectangle2D.Double getVisibleBounds() {
		// Same as getBounds here, so also a fresh rectangle.
		return getBounds();
	}

	/**
	 * Die Ausdehnung, erweitert um die halbe Randstaerke, die das Profil fuer das Element
	 * zeichnet.
	 * @param profile
	 * @return Grenzen inklusive Rand
	 */
	public Rectangle2D.Double getVisibleBoundsPlusBorder(IProfile profile) {
		// The stroke is drawn centred on the outline, so half its width lies outside the bounds.
		Rectangle2D.Double bounds = getBounds();
		// At least 1, also without profile or element, or when the profile returns a stroke other
		// than BasicStroke.
		double border = 1.0;
		if (profile != null && kompositum != null) {
			// With the identity transformation the line width comes out in model units.
			Stroke stroke = profile.getElementStroke(new BasicStroke(1.0f), Transformation.IDENTITY, kompositum);
			if (stroke instanceof BasicStroke) {
				border = Math.max(border, ((BasicStroke) stroke).getLineWidth());
			}
		}
		// Example: bounds (10, 10, 100, 50) and line width 3 give (8.5, 8.5, 103, 53).
		double half = border / 2.0;
		return new Rectangle2D.Double(bounds.x - half, bounds.y - half, bounds.width + border, bounds.height + border);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * Sets both coordinates at once; PresentationOfModifier calls this from its width and height
	 * setters.
	 */
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getMinimalWidth() {
		return minimalWidth;
	}

	public void setMinimalWidth(double minimalWidth) {
		this.minimalWidth = minimalWidth;
	}

	public double getMinimalHeight() {
		return minimalHeight;
	}

	public void setMinimalHeight(double minimalHeight) {
		this.minimalHeight = minimalHeight;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public Color getBgColor1() {
		return bgColor1;
	}

	public void setBgColor1(Color bgColor1) {
		this.bgColor1 = bgColor1;
	}

	public Color getBgColor2() {
		return bgColor2;
	}

	public void setBgColor2(Color bgColor2) {
		this.bgColor2 = bgColor2;
	}

	/**
	 * Nested elements of one type alternate their colours; the geometric component counts the
	 * ancestors of the same type.
	 */
	public int getColorDepth() {
		// Without an element the depth is 0.
		return kompositum != null ? kompositum.getGeometricComponent().getColorDepth() : 0;
	}

	/**
	 * Zeichnet das Element durchscheinend ueber seine geometrische Komponente.
	 * @param t Transformation
	 * @param g Grafikkontext
	 * @param profile Profil
	 * @param transparencyGrade Deckkraft (0 unsichtbar bis 255 unveraendert)
	 */
	public void drawTransparent(Transformation t, Graphics2D g, IProfile profile, int transparencyGrade) {
		// Needs an element; kompositum must be set.
		kompositum.getGeometricComponent().drawTransparent(t, g, profile, transparencyGrade);
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getFontAlignment() {
		return fontAlignment;
	}

	public void setFontAlignment(int fontAlignment) {
		this.fontAlignment = fontAlignment;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public boolean isFormatIndependent() {
		return formatIndependent;
	}

	public void setFormatIndependent(boolean formatIndependent) {
		this.formatIndependent = formatIndependent;
	}

	public double getZoomfactor() {
		return zoomfactor;
	}

	public void setZoomfactor(double zoomfactor) {
		this.zoomfactor = zoomfactor;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public boolean isHiddenAsChild() {
		return hiddenAsChild;
	}

	public void setHiddenAsChild(boolean hiddenAsChild) {
		this.hiddenAsChild = hiddenAsChild;
	}

	public boolean isHiddenExclusive() {
		return hiddenExclusive;
	}

	public void setHiddenExclusive(boolean hiddenExclusive) {
		this.hiddenExclusive = hiddenExclusive;
	}

	public boolean isHiddenByBacksnap() {
		return hiddenByBacksnap;
	}

	public void setHiddenByBacksnap(boolean hiddenByBacksnap) {
		this.hiddenByBacksnap = hiddenByBacksnap;
	}
}
