package seeme.canvas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.annotation.Resource;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.DocKeyEvent;
import seeme.commons.canvas.IMainView;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.dnd.SeeMeTransferHandler;
import seeme.system.SeeMeContextFactory;

/**
 * The representation of a model for one instance of SeeMe. Controls the painting and other parts of the view.
 */
public class MainView extends Canvas implements IMainView
{
	// ~ Static fields/initializers -----------------------------------------------------------------------------------

	private static final long serialVersionUID = -7658526016354543233L;

	private static final Logger LOGGER = Logger.getLogger(MainView.class);

	// ~ Instance fields ----------------------------------------------------------------------------------------------

	@Resource
	private LayerManager itsLayerManager;

	@Resource(name = "controller")
	private IInputController itsController;

	public static final int DEFAULT = 0;

	public static final int MOVE = 1;

	public static final int E_RESIZE = 2;

	public static final int N_RESIZE = 3;

	public static final int NE_RESIZE = 4;

	public static final int NW_RESIZE = 5;

	public static final int SEEME_HIDE = 6;

	public static final int SEEME_SHOW = 7;

	public static final int CROSSHAIR = 8;

	public static final int WAIT = 9;

	public static final int HAND = 10;

	public static final int DEFAULT_PRES = 11;

	public static final int HIDE_PRES = 12;

	public static final int SHOW_PRES = 13;

	public static final int SHOW_LINK = 14;

	public static final int LUPE = 15;

	public static final int MOVE_PREVIEW = 16;

	public static final int PEN = 17;

	public static final int PEN_BLACK = 18;

	public static final int PEN_BLUE = 19;

	public static final int PEN_RED = 20;

	public static final int PEN_GREEN = 21;

	public static final int PEN_ERASER = 22;

	public static final int SMART = 23;

	public static final int TEXT_SELECTION = 24;

	public static final int NULL = 60;

	private Cursor CANVAS_DEFAULT;

	private Cursor CANVAS_DEFAULT_PRES;

	private Cursor CANVAS_MOVE;

	private Cursor CANVAS_E_RESIZE;

	private Cursor CANVAS_N_RESIZE;

	private Cursor CANVAS_NE_RESIZE;

	private Cursor CANVAS_NW_RESIZE;

	private Cursor CANVAS_SEEME_HIDE_PRES;

	private Cursor CANVAS_SEEME_SHOW_PRES;

	private Cursor CANVAS_SEEME_HIDE;

	private Cursor CANVAS_SEEME_SHOW;

	private Cursor CANVAS_CROSSHAIR;

	private Cursor CANVAS_WAIT;

	private Cursor CANVAS_HAND;

	private Cursor CANVAS_LINK_PRES;

	private Cursor CANVAS_LUPE;

	private Cursor CANVAS_PRES_PREVIEWMOVE;

	private Cursor CANVAS_PEN;

	private Cursor CANVAS_PEN_BLACK;

	private Cursor CANVAS_PEN_BLUE;

	private Cursor CANVAS_PEN_RED;

	private Cursor CANVAS_PEN_GREEN;

	private Cursor CANVAS_PEN_ERASER;

	private Cursor CANVAS_SMART;

	private Cursor CANVAS_TEXT_SELECTION;

	private Cursor NULL_CURS;

	// ~ Methods ------------------------------------------------------------------------------------------------------

	/**
	 * Initialize a MainView object. This method prepares the canvas and connects it to an possible given model.
	 * @see seeme.canvas.Canvas#init()
	 */
	@Override
	public void init()
	{
		// The cursors below are built only here, so setCanvasCursor must not be called before
		// init(); until then every cursor field is null.
		super.init();
		CANVAS_DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		CANVAS_DEFAULT_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresNormal.gif").getImage(),
				new Point(0, 0), "ShowCursor");
		CANVAS_MOVE = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		CANVAS_E_RESIZE = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		CANVAS_N_RESIZE = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		CANVAS_NE_RESIZE = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
		CANVAS_NW_RESIZE = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
		CANVAS_SEEME_HIDE_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresHide.gif").getImage(), new Point(0, 0),
				"HideCursor");
		// an empty image gives an invisible cursor
		byte[] imageByte = new byte[0];
		// Hotspot of the invisible cursor; with an empty image it has no visible effect.
		Point myPoint = new Point(15, 15);
		Image cursorImage = Toolkit.getDefaultToolkit().createImage(imageByte);
		NULL_CURS = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, myPoint, "invisibleCursor");
		CANVAS_SEEME_SHOW_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresShow.gif").getImage(), new Point(0, 0),
				"ShowCursor");
		CANVAS_SEEME_HIDE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("HideCursor.gif").getImage(), new Point(6, 6),
				"HideCursor");
		CANVAS_SEEME_SHOW = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("ShowCursor.gif").getImage(), new Point(5, 5),
				"ShowCursor");
		CANVAS_CROSSHAIR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		CANVAS_WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		CANVAS_HAND = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("DragCursor.gif").getImage(), new Point(16, 16),
				"DragCursor");
		CANVAS_LINK_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresLink3.gif").getImage(), new Point(0, 0),
				"ShowCursor");
		CANVAS_LUPE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresLupe.gif").getImage(), new Point(0, 0),
				"ShowCursor");
		CANVAS_PRES_PREVIEWMOVE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresMovePrev.gif").getImage(),
				new Point(0, 0), "ShowCursor");
		// Pen and eraser cursors put their hotspot at (0, 31), the bottom-left pixel of a 32-pixel
		// image, so the tip of the drawn pen marks the click point.
		CANVAS_PEN = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("pen32.gif").getImage(), new Point(0, 31), "ShowCursor");
		CANVAS_PEN_BLACK = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Black.gif").getImage(), new Point(0, 31),
				"ShowCursor");
		CANVAS_PEN_BLUE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Blue.gif").getImage(), new Point(0, 31),
				"ShowCursor");
		CANVAS_PEN_RED = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Red.gif").getImage(), new Point(0, 31),
				"ShowCursor");
		CANVAS_PEN_GREEN = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Green.gif").getImage(), new Point(0, 31),
				"ShowCursor");
		CANVAS_PEN_ERASER = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Eraser32.gif").getImage(), new Point(0, 31),
				"ShowCursor");
		CANVAS_SMART = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("SelectWhiteBulb.gif").getImage(), new Point(0, 0),
				"ShowCursor");
		CANVAS_TEXT_SELECTION = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("textselection_cursor.png").getImage(),
				new Point(2, 2), "ShowCursor");
		// The layer manager receives all mouse, motion and wheel input of this canvas, so it must
		// be injected before init() runs.
		addMouseListener(getLayerManager());
		addMouseMotionListener(getLayerManager());
		addMouseWheelListener(getLayerManager());
		// Delete is bound for the whole focused window, so it fires even when another component of
		// the window holds focus.
		registerKeyboardAction(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent pEvent)
				{
					// The controller may still be unset when the key is pressed; the key is then
					// ignored.
					if (getController() != null)
					{
						getController().delete(new DocKeyEvent(pEvent, MainView.this, getModel()));
					}
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.Select_all"), KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
				WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.NextSnap"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK),
				WHEN_IN_FOCUSED_WINDOW);
		// '+' and '-' are bound as typed characters, so they work with or without Shift and on the
		// numeric keypad alike.
		registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.NextSnap"), KeyStroke.getKeyStroke('+'), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.PrevSnap"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK),
				WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.PrevSnap"), KeyStroke.getKeyStroke('-'), WHEN_IN_FOCUSED_WINDOW);
		scrollPane.setBackground(Color.white);
		setTransferHandler(new SeeMeTransferHandler());
		LOGGER.debug("created.");
	}

	/**
	 * Get the Controller of the MainView object.
	 * @return the Controller of the MainView object
	 */
	protected IInputController getController()
	{
		return itsController;
	}

	/**
	 * Set the current cursor for the MainView.
	 * @param pFace the face (state) of the cursor
	 */
	public void setCanvasCursor(int pFace)
	{
		// Values without a case, such as an unknown face number, leave the current cursor
		// unchanged.
		switch (pFace)
		{
			case DEFAULT:
				setCursor(CANVAS_DEFAULT);
				break;
			case MOVE:
				setCursor(CANVAS_MOVE);
				break;
			case E_RESIZE:
				setCursor(CANVAS_E_RESIZE);
				break;
			case N_RESIZE:
				setCursor(CANVAS_N_RESIZE);
				break;
			case NE_RESIZE:
				setCursor(CANVAS_NE_RESIZE);
				break;
			case NW_RESIZE:
				setCursor(CANVAS_NW_RESIZE);
				break;
			case SEEME_HIDE:
				setCursor(CANVAS_SEEME_HIDE);
				break;
			case HIDE_PRES:
				setCursor(CANVAS_SEEME_HIDE_PRES);
				break;
			case SEEME_SHOW:
				setCursor(CANVAS_SEEME_SHOW);
				break;
			case SHOW_PRES:
				setCursor(CANVAS_SEEME_SHOW_PRES);
				break;
			case CROSSHAIR:
				setCursor(CANVAS_CROSSHAIR);
				break;
			case WAIT:
				setCursor(CANVAS_WAIT);
				break;
			case HAND:
				setCursor(CANVAS_HAND);
				break;
			case DEFAULT_PRES:
				setCursor(CANVAS_DEFAULT_PRES);
				break;
			case SHOW_LINK:
				setCursor(CANVAS_LINK_PRES);
				break;
			case LUPE:
				setCursor(CANVAS_LUPE);
				break;
			case MOVE_PREVIEW:
				setCursor(CANVAS_PRES_PREVIEWMOVE);
				break;
			case PEN:
				setCursor(CANVAS_PEN);
				break;
			case PEN_BLACK:
				setCursor(CANVAS_PEN_BLACK);
				break;
			case PEN_BLUE:
				setCursor(CANVAS_PEN_BLUE);
				break;
			case PEN_RED:
				setCursor(CANVAS_PEN_RED);
				break;
			case PEN_GREEN:
				setCursor(CANVAS_PEN_GREEN);
				break;
			case PEN_ERASER:
				setCursor(CANVAS_PEN_ERASER);
				break;
			case SMART:
				setCursor(CANVAS_SMART);
				break;
			case TEXT_SELECTION:
				setCursor(CANVAS_TEXT_SELECTION);
				break;
			case NULL:
				setCursor(NULL_CURS);
				break;
		}
	}

	/**
	 * Paint the componenet if a model is available. If not the canvas stay empty (white).
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Without a model nothing beyond the background is painted. The layers come from the
		// context's layer manager, not from the injected field.
		if (getModel() != null)
		{
			SeeMeContextFactory.getContext().getLayerManager().paintLayers(g, transformation);
		}
	}

	/**
	 * Get the LayerManager of the MainView object.
	 * @return the LayerManager of the MainView object
	 */
	protected LayerManager getLayerManager()
	{
		return itsLayerManager;
	}

	/**
	 * Zoom with the given factor around the given Mouseposition.
	 * @param pFactor The zoomfactor
	 * @param pMousepos The Position in the main viewport where the mouse is
	 */
	public void multiplyZoom(double pFactor, Point pMousepos)
	{
		// Converts the mouse point to a fraction of the window size; the point is changed in
		// place, so callers must not reuse it afterwards.
		Window w = SwingUtilities.getWindowAncestor(this);
		SwingUtilities.convertPointToScreen(pMousepos, this);
		LOGGER.debug(getGraphicsConfiguration().getDevice().getIDstring() + ": " + pMousepos);
		// Screen coordinates are made relative to the window the canvas is in, so neither the
		// window's place nor a second monitor pushes the fraction past 1. Example: with the window
		// at screen x = 1920, a mouse at screen x 2400 becomes 480; in a window 960 wide that gives 0.5.
		Point windowPos = w.getLocationOnScreen();
		pMousepos.x -= windowPos.x;
		pMousepos.y -= windowPos.y;
		double dx = pMousepos.getX() / w.getWidth();
		double dy = pMousepos.getY() / w.getHeight();
		multiplyZoom(pFactor, dx, dy);
	}

	/**
	 * Set the view to a position in the document.
	 * @param pCenter The center point of the zoom operation in the document coordinates
	 * @param pXc The relative position (0..1) of pCenter in the view in x-direction
	 * @param pYc The relative position (0..1) of pCenter in the view in y-direction
	 */
	protected void setViewCenter(Point2D.Double pCenter, double pXc, double pYc)
	{
		if (getTransformation() != null)
		{
			Point viewPos = getTransformation().toView(pCenter);
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
			// The document point is placed at the fraction (pXc, pYc) of the viewport. Example:
			// view x 1000, width 600, pXc 0.5 gives position 700. Negative results are clamped to
			// 0, because the viewport cannot scroll before the origin.
			double x = viewPos.getX() - pXc * viewportSize.getWidth();
			if (x < 0)
			{
				x = 0;
			}
			double y = viewPos.getY() - pYc * viewportSize.getHeight();
			if (y < 0)
			{
				y = 0;
			}
			Point posNeu = new Point((int) x, (int) y);
			getScrollPane().getViewport().setViewPosition(posNeu);
		}
		// Repaints even without a transformation, so the canvas is always refreshed.
		repaint();
	}

	/**
	 * Set the view to a position in the document with center position of the current view.
	 * @param pCenter The position to place in the view center
	 */
	@Override
	public void setViewCenter(Point2D.Double pCenter)
	{
		setViewCenter(pCenter, 0.5, 0.5);
	}

	/**
	 * Get the view center of the given point in the document.
	 * @param pXc The relative position (0..1) in x-direction
	 * @param pYc The relative position (0..1) in y-direction
	 * @return The point in the document
	 */
	protected Point2D.Double getViewCenter(double pXc, double pYc)
	{
		// Stays null when there is no transformation; callers that pass it on must allow for that.
		Point2D.Double pos = null;

		if (getTransformation() != null)
		{
			Point viewPos = getScrollPane().getViewport().getViewPosition();
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
			double x = viewPos.getX() + viewportSize.getWidth() * pXc;
			double y = viewPos.getY() + viewportSize.getHeight() * pYc;
			Point2D.Double posNeu = new Point2D.Double(x, y);
			pos = getTransformation().toDocument(posNeu);
		}
		return pos;
	}

	/**
	 * Multiply the zoom factor.
	 * @param pFactor The multiplicaton factor an zoom state
	 * @param pXc The relative posiotion (0..1) in x-direction around the the zoom multiplication is done
	 * @param pYc The relative posiotion (0..1) in y-direction around the the zoom multiplication is done
	 */
	protected void multiplyZoom(double pFactor, double pXc, double pYc)
	{
		// The document point under (pXc, pYc) is read before the zoom changes and placed there
		// again afterwards, so that point keeps its place on screen. Example: factor 2 at the
		// centre keeps the centre point fixed.
		Point2D.Double center = getViewCenter(pXc, pYc);
		// Requires a transformation and a model; unlike the helpers, there is no null check here.
		getTransformation().setZoom(getTransformation().getZoom() * pFactor);
		setViewCenter(center, pXc, pYc);
		getModel().repaint();
	}

	/**
	 * Set the Controller of the MainView object.
	 * @param pController the Controller of the MainView object
	 */
	public void setController(Controller pController)
	{
		itsController = pController;
	}
}
