package seeme.controller.message;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.model.IModel;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.utils.IResourceGrabber;

/**
 * Abstrakte Klasse zum Repräsentieren des generischen Typs aller Nachrichten
 *
 * Subklassen sind dafür verantwortleich folgendes zu implementieren: - execute() bezogen auf sich
 * (ihren Urspungsstate) und auf das Modell
 */
public abstract class Message implements Serializable, IMessage {

	private static final Logger LOGGER = Logger.getLogger(Message.class);
	private static final long serialVersionUID = 8694224807895495499L;

	/**
	 * Konstuieren
	 */
	protected Message() {
		LOGGER.debug("creating: " + getClass().getName());
	}

	/**
	 * execute
	 *
	 * @see seeme.commons.message.IMessage#execute()
	 */
	public abstract boolean execute();

	// Ein paar Hilfsgrossen...
	//
	protected boolean finished = false;

	protected boolean undostep = false;

	/**
	 * Set through setModel before execute or replay; it stays null until then.
	 */
	protected Model model = null;

	@Deprecated
	private boolean allreadysend;
	@Deprecated
	private final boolean newRemoteElements = false;

	// Default Beschreibung des Vorganges
	private String description = getResourceGrabber().getText("noDescription");

	// Melden das der Vorgang fertig ist
	/*
	 * javadocs inherited from interface
	 *
	 * @see seeme.commons.message.IMessage#isFinished()
	 */
	public boolean isFinished() {
		return finished;
	}

	// Finished Status setzen
	/*
	 * javadocs inherited from interface
	 *
	 * @see seeme.commons.message.IMessage#setFinished(boolean)
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	// Model für den Vorgang setzen
	/*
	 * javadocs inherited from interface
	 *
	 * @see seeme.commons.message.IMessage#setModel(seeme.commons.model.IModel)
	 */
	public void setModel(IModel model) {
		// Any IModel other than a Model throws ClassCastException here.
		this.model = (Model) model;
	}

	// Model für den Vorgang hohlen
	/*
	 * javadocs inherited from interface
	 *
	 * @see seeme.commons.message.IMessage#getModel()
	 */
	public Model getModel() {
		return model;
	}

	// Beschreibung setzen
	/*
	 * javadocs inherited from interface
	 *
	 * @see seeme.commons.message.IMessage#setDescription(java.lang.String)
	 */
	public void setDescription(String text) {
		description = text;
	}

	// Beschreibung hohlen
	/*
	 * javadocs inherited from interface
	 *
	 * @see seeme.commons.message.IMessage#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	private boolean shallBeRecorded = true;

	/*
	 * javadocs inherited
	 *
	 * @see seeme.commons.message.IMessage#setShallBeRecorded(boolean)
	 */
	public void setShallBeRecorded(boolean state) {
		shallBeRecorded = state;
	}

	/*
	 * javadocs inherited
	 *
	 * @see seeme.commons.message.IMessage#shallBeRecorded()
	 */
	public boolean shallBeRecorded() {
		return shallBeRecorded;
	}

	/*
	 * javadocs inherited
	 *
	 * @see seeme.commons.message.IMessage#replay()
	 */
	public void replay() {
		// By default replay does nothing; messages that change the model override it.
		Logger.getLogger(getClass()).debug("replay: hat nix zu tun. " + this);
	}

	/*
	 * javadocs inherited
	 *
	 * @see seeme.commons.message.IMessage#markEffectedElementsAsNormal()
	 */
	public void markEffectedElementsAsNormal() {
		Logger.getLogger(getClass()).debug("markAsNormal: hat nix zu tun. " + this);
	}

	/**
	 * Makes every element in the collection opaque; an empty collection has no effect.
	 */
	protected final void markAsNormal(Collection<Element> elements) {
		for (final Element element : elements) {
			element.setTransparent(false);

		}
	}

	public String toString() {
		// Uses reflection over all fields, including the model, so the string can be large.
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * apply a given format to a text container to format the container element + the contained
	 * text.
	 *
	 * @param container
	 *            the text element
	 * @param format
	 *            text format to apply to the text container
	 */
	protected void applyFormat(TextContainer container, TextFormatValue format) {
		// A null format makes the container follow the shared format instead of its own settings.
		if (format == null) {
			container.setFormatIndependent(false);
		} else {
			container.setFormatIndependent(true);
			container.setFontName(format.getFontName());
			container.setFontSize(format.getFontSize());
			container.setFontStyle(format.getFontStyle());
			container.setBackgroundColor(format.getBackgroundColor());
			container.setTextColor(format.getTextColor());
			container.setPitch(format.getPitch());
		}
	}

	/**
	 * @param tc
	 * @param autosize
	 */
	protected void applyAutosize(TextContainer tc, boolean autosize) {
		tc.setResizeParent(autosize);
		// Autosize runs at once only for a plain parent; the resize-parent flag is set either way.
		if (autosize && tc.getParent().isPlainElement()) {
			tc.autosizeNow();
		}

	}

	/**
	 * Moves the text container's centre (xpos, ypos) inside the parent's shape, whose sides slant
	 * in by myC at the top and bottom edges, and returns the upper left corner.
	 */
	protected Point2D.Double getPreferredPositionInModifier(TextContainer textContainer, double xpos, double ypos) {
		/*
		 * horizontal inset of the parent's slanted borders
		 */
		final double myC = Math.min(textContainer.getParent().getHeight() / 4, textContainer.getParent().getWidth() / 3);
		final double px1 = textContainer.getParent().getX() + myC;

		final double px = textContainer.getParent().getX(), py = textContainer.getParent().getY();
		final double pw = textContainer.getParent().getWidth(), ph = textContainer.getParent().getHeight();
		final double pcenterx = px + pw / 2, pcentery = py + ph / 2;

		/*
		 * difference of y position from center of parent to the position of the upper edge
		 * of the textContainer
		 */
		final double ydiff = Math.abs(pcentery - (ypos - (textContainer.getHeight() / 2)));

		if (xpos < pcenterx) {
			/* left border */
			final double d = (xpos - textContainer.getWidth() / 2) - (px + ydiff * ((px1 - px) / (pcentery - py)));
			if (d < 0) {
				xpos -= d;
				// Below the centre it moves in a further half the container height.
				if (ypos > pcentery) {
					xpos += textContainer.getHeight() / 2;
				}
			}
		} else {
			/* right border */
			final double d = (xpos + textContainer.getWidth() / 2) - (px + pw - ydiff * ((px1 - px) / (pcentery - py)));
			if (d > 0) {
				xpos -= d;
				if (ypos > pcentery) {
					xpos -= textContainer.getHeight() / 2;
				}
			}
		}

		// The vertical clamp is applied after the horizontal one and uses the parent's bounding
		// box, not the slanted sides.
		if (ypos - textContainer.getHeight() / 2 < py) {
			/* upper border */
			ypos += py - (ypos - textContainer.getHeight() / 2);
		} else if (ypos + textContainer.getHeight() / 2 > py + ph) {
			/* lower border */
			ypos -= (ypos + textContainer.getHeight() / 2) - (py + ph);
		}
		/*
		 * centre of text container --> upper left corner
		 */
		return new Point2D.Double(xpos - textContainer.getWidth() / 2, ypos - textContainer.getHeight() / 2);
	}

	/*
	 * javadocs inherited from interface
	 *
	 * @see seeme.commons.message.IMessage#getClipRect()
	 */
	public Rectangle2D.Double getClipRect() {
		return null;
	}

	protected IResourceGrabber getResourceGrabber() {
		return ModelContextFactory.getContext().getResourceGrabber();
	}

	protected void makeDirected(Relation r) {
		// Forces exactly one arrow head: if both ends match, end 2 becomes the head and end 1 not,
		// otherwise the existing direction is kept.
		boolean ap1 = r.getAnchorPoint1().isHead();
		boolean ap2 = r.getAnchorPoint2().isHead();
		if (ap1 == ap2) {
			/* never both ends have an arrow head or both are normal ends */
			ap1 = false;
			ap2 = true;
		}
		r.getAnchorPoint1().setHead(ap1);
		r.getAnchorPoint2().setHead(ap2);
	}
}
