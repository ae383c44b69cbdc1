/*
 * Shows a title as a clickable HTML label that opens its href in the browser. The label text is
 * rebuilt as a colored HTML fragment whenever the title, the href or the mouse state changes. It
 * is bold blue when unvisited, a darker blue once visited, underlined while hovered or pressed,
 * and plain black with no hand cursor when the href is blank. One mouse listener opens the link
 * and the other restyles it, both reading the shared href and visited state.
 */
package seeme.help;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.io.IOUtils;

public class ExternalLink extends JLabel {

	private static final long serialVersionUID = -3606761654479573080L;
	private static final Logger LOGGER = Logger.getLogger(ExternalLink.class);

	public static final String COLOR_BLACK = "#000000";
	public static final String COLOR_OUT = "#0000FF";
	public static final String COLOR_VISITED = "#0000CC";
	public static final String COLOR_OVER = "#3333DD";

	private static final String COLOR_ORANGE = Toolbox.toString(Color.ORANGE);
	private String itsHref;
	private String itsTitle;
	/**
	 * Set while the pointer is over the label, so a press that is dragged off before release opens
	 * nothing.
	 */
	private boolean mouseOver;
	/**
	 * Becomes true once the link has been opened and is never reset.
	 */
	private boolean itsVisited;

	/**
	 * BOTTOM places the text below any icon.
	 */
	public ExternalLink() {
		LOGGER.debug("created.");
		addMouseListener(new LinkOpener());
		addMouseListener(new LinkRepainterOnMouseActivities());
		setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	public String getHref() {
		return itsHref;
	}

	public void setTitle(String aTitle) {
		itsTitle = aTitle;
		ref();
	}

	public boolean isVisited() {
		return itsVisited;
	}

	/**
	 * Renders the resting state: a blank href gives plain black text, otherwise bold text in the
	 * visited or unvisited color. Because each setter calls it, setting title and href in either
	 * order gives the same result.
	 */
	private void ref() {
		if (StringUtils.isNotBlank(itsHref)) {
			if (isVisited()) {
				setText("<html><body><div color=\"" + COLOR_VISITED + "\">" +
				    "<b>" + getTitle() + "</b>"+
				    "</div></body></html>");
			} else {
				setText("<html><body><div color=\"" + COLOR_OUT + "\">" +
				    "<b>" + getTitle() + "</b>"+
				    "</div></body></html>");
			}
		} else {
			setText("<html><body><div color=\"" + COLOR_BLACK + "\">" +
			    getTitle()+
			    "</div></body></html>");
		}
		revalidate();
		repaint();
	}

	public void setHref(String aHref) {
		itsHref = aHref;
		ref();
	}

	/**
	 * The link counts as visited once the open call returns, so the next resting render uses the
	 * visited color.
	 */
	protected void fireAction() {
		IOUtils.openBrowserURL(itsHref);
		itsVisited = true;
	}

	public String getTitle() {
		return itsTitle;
	}

	class LinkOpener extends MouseAdapter {

		@Override
	  public void mouseEntered(MouseEvent me) {
			mouseOver = true;
		}

		@Override
	  public void mouseExited(MouseEvent me) {
			mouseOver = false;
		}

		/**
		 * Opens the link only when the release happens over the label.
		 */
		@Override
	  public void mouseReleased(MouseEvent me) {
			if (mouseOver) {
				fireAction();
			}
		}
	}

	class LinkRepainterOnMouseActivities extends MouseAdapter {

		/**
		 * Underline and hand cursor apply only when an href is set.
		 */
		@Override
	  public void mouseEntered(MouseEvent aE) {
			ExternalLink link = ExternalLink.this;
			if (StringUtils.isNotBlank(link.itsHref)) {
				link.setText("<html><body><div color=\"" + COLOR_OVER + "\">" +
				    "<b>" + "<u>" + link.getTitle() + "</u>" + "</b>" +
				    "</div></body></html>");
				link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				link.setText("<html><body><div color=\"" + COLOR_BLACK + "\">" +
				    link.getTitle() +
				    "</div></body></html>");
				link.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		/**
		 * The pressed look uses orange for a link with an href; without one the text stays as it
		 * is.
		 */
		@Override
	  public void mousePressed(MouseEvent e) {
			ExternalLink link = ExternalLink.this;
			if (StringUtils.isNotBlank(link.itsHref)) {
				link.setText("<html><body><div color=\"" + COLOR_ORANGE + "\">" +
				    "<b>" + "<u>" + link.getTitle() + "</u>" + "</b>" +
				    "</div></body></html>");
				link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}

		/**
		 * Switches to the visited color on any release, whether or not the link was opened.
		 */
		@Override
	  public void mouseReleased(MouseEvent e) {
			ExternalLink link = ExternalLink.this;
			link.setText("<html><body><div color=\"" + COLOR_VISITED + "\">" +
			    "<b>" + link.getTitle() + "</b>" +
			    "</div></body></html>");
		}

		/**
		 * Restores the same resting style that ref would render.
		 */
		@Override
	  public void mouseExited(MouseEvent aE) {
			ExternalLink link = ExternalLink.this;
			if (StringUtils.isNotBlank(link.itsHref)) {
				if (ExternalLink.this.isVisited()) {
					link.setText("<html><body><div color=\"" + COLOR_VISITED + "\">" +
					    "<b>" + link.getTitle() + "</b>" +
					    "</div></body></html>");
				} else {
					link.setText("<html><body><div color=\"" + COLOR_OUT + "\">" +
					    "<b>" + link.getTitle() + "</b>" +
					    "</div></body></html>");
				}
				link.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				link.setText("<html><body><div color=\"" + COLOR_BLACK + "\">" +
				    link.getTitle() +
				    "</div></body></html>");
				link.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
}
