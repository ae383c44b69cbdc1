package seeme.canvas;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeSettings;
import seeme.system.SeeMeContextFactory;

/**
 * The frame-window containing an small overview of the document.
 * @see Canvas
 */
public class ViewOverview extends Canvas
{
	// ~ Static fields/initializers -----------------------------------------------------------------------------------

	private static final long serialVersionUID = -5389771952667903064L;

	private static final Logger LOGGER = Logger.getLogger(ViewOverview.class);

	/** The current marker fill color, should be semi-transparent */
	private static final Color MARKER_OFF_COLOR = new Color(0.4f, 0.8f, 0.4f, 0.3f);

	/** The current marker border color */
	private static final Color MARKER_BORDER_COLOR = Color.black;

	private static final Stroke MARKER_BORDER_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]
		{
			1.0f, 2.0f
	}, 1.0f);

	/** Action key to enable displaying everything */
	public static final String VIEW_OVERVIEW_SHOW_EVERYTHING = "ViewOverviewShowEverything";

	/** Action key to enable displaying zoom level at 10% */
	public static final String VIEW_OVERVIEW_SHOW_ZOOM = "ViewOverviewShowZoom";

	public static final String VIEW_OVERVIEW_ZOOM_MENU = "ViewOverviewZoom";

	// ~ Instance fields ----------------------------------------------------------------------------------------------

	/** internal reference to mainview object */
	private Canvas itsView;

	/** the internal frame (JFrame) for the overview window */
	protected JFrame itsFrame;

	/**
	 * current display marker for marking currently displayed part of the document, transient since it is only changed
	 * for display and thus never serialized.
	 */
	private transient Shape itsMarkerShape = null;

	@Resource
	protected SeeMeSettings itsSeeMeSettings;

	// ~ Methods ------------------------------------------------------------------------------------------------------

	/**
	 * Initialize the overview view of the given model.
	 */
	@Override
	public void init()
	{
		super.init();
		// The overview always starts at 10 % zoom and does not show the model reach.
		setModelReachVisible(false);
		setZoom(0.1);
		addMouseMotionListener(new FramingMotionHandler());
		addMouseListener(new CenteringMouseHandler());
	}

	/**
	 * Creates a frame for internal use of the overview window
	 */
	private void createFrame()
	{
		itsFrame = new JFrame(SeeMeResourceGrabber.getText("OverviewWindowTitle"));
		itsFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// The frame takes over this canvas's scroll pane, so the overview is visible only through
		// getFrame().
		itsFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		itsFrame.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					itsSeeMeSettings.setOverviewVisible(false);
				}

				@Override
				public void windowActivated(WindowEvent aE)
				{
					// On Linux, activating the overview brings the main frame back in front, later
					// on the event thread so the activation finishes first.
					if (SystemUtils.IS_OS_LINUX)
					{
						SwingUtilities.invokeLater(new Runnable()
							{
								@Override
								public void run()
								{
									SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().toFront();
								}
							});
					}
				}
			});

		// creation of a menu
		JMenuBar theMenuBar = new JMenuBar();
		JMenu theMenu = GUIFactory.createMenu();
		theMenu.setText(SeeMeResourceGrabber.getText(VIEW_OVERVIEW_ZOOM_MENU));
		theMenu.setMnemonic(SeeMeResourceGrabber.getFirstCharacter(VIEW_OVERVIEW_ZOOM_MENU + ".Mnemo"));
		theMenuBar.add(theMenu);
		itsFrame.setJMenuBar(theMenuBar);
		// Packed first so the menu bar is laid out, then given a fixed 200 by 200 size;
		// setLocation then uses that size to put the window in the bottom-right screen corner.
		itsFrame.pack();
		itsFrame.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
		itsFrame.setSize(200, 200);
		// Fenster-Locations-Einstellungen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Window will be placed on the right bottom edge
		itsFrame.setLocation((int) (screenSize.getWidth() - itsFrame.getWidth()), (int) (screenSize.getHeight() - itsFrame.getHeight()));
		Action newAction = new AbstractAction(SeeMeResourceGrabber.getText(VIEW_OVERVIEW_SHOW_EVERYTHING))
			{
				private static final long serialVersionUID = 1589157892927386272L;

				@Override
				public void actionPerformed(final ActionEvent pE)
				{
					zoomAll();
				}
			};
		// Einfache Aktion
		setSingleAction(newAction, VIEW_OVERVIEW_SHOW_EVERYTHING, theMenu);
		newAction = new AbstractAction(SeeMeResourceGrabber.getText(VIEW_OVERVIEW_SHOW_ZOOM))
			{
				private static final long serialVersionUID = -4780485767594262924L;

				@Override
				public void actionPerformed(final ActionEvent pE)
				{
					// Keeps the current centre while the zoom goes back to 10 %.
					Point2D.Double center = getViewCenter();
					getTransformation().setZoom(0.1);
					setViewCenter(center);
					getModel().repaint();
				}
			};
		// Einfache Aktion
		setSingleAction(newAction, VIEW_OVERVIEW_SHOW_ZOOM, theMenu);
		itsFrame.setAlwaysOnTop(true);
	}

	/**
	 * Set the MainView object to refer to.
	 * @param pView The mainiew to associate with this overview.
	 */
	public void setView(MainView pView)
	{
		itsView = pView;
	}

	/**
	 * Get the frame that contains the overview.
	 * @return the frame
	 */
	public JFrame getFrame()
	{
		// The frame is built lazily on first request and reused afterwards.
		if (itsFrame == null)
		{
			createFrame();
		}
		return itsFrame;
	}

	/**
	 * @see seeme.commons.canvas.ICanvasMethods#getDefaultProfile()
	 */
	@Override
	protected IProfile getDefaultProfile()
	{
		return getProfileManager().getOverviewProfile();
	}

	// ~ Inner Classes ------------------------------------------------------------------------------------------------

	/**
	 * The EventHandler to get clicks and centers the given point on the mainview.
	 */
	class CenteringMouseHandler extends MouseAdapter
	{
		/**
		 * Centers the given point on the mainview.
		 */
		@Override
		public void mouseClicked(MouseEvent pE)
		{
			LOGGER.debug("clicked(): " + pE);
			if (getModel() != null)
			{
				// The click is turned into document coordinates and centred in the main view,
				// found via the model.
				Point2D.Double klickPos_doc = getTransformation().toDocument(pE.getPoint());
				// Hide the scroll pane while the view center of the model changes
				scrollPane.setVisible(false);
				getModel().setViewCenter(klickPos_doc);
				scrollPane.setVisible(true);
			}
			// The marker is rebuilt from the present pointer position, because scrolling the main
			// view changes the marker's size.
			PointerInfo pi = MouseInfo.getPointerInfo();
			Point location = pi.getLocation();
			SwingUtilities.convertPointFromScreen(location, ViewOverview.this);
			updateMarker(location);
			repaint();
		}

		/**
		 * Delete the marker if the Mouse leave the overview-canvas
		 */
		@Override
		public void mouseExited(MouseEvent pE)
		{
			LOGGER.debug("exited(): " + pE);
			// Clearing the shape removes the marker on the next repaint.
			itsMarkerShape = null;
			repaint();
		}
	} // -- END class CenteringMouseHandler

	/**
	 * The EventHandler for Mouse-Motions. For displaying of the Marker-Rectangle.
	 */
	class FramingMotionHandler extends MouseMotionAdapter
	{
		/**
		 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseDragged(MouseEvent pE)
		{
			updateMarker(pE.getPoint());
			repaint();
		}

		/**
		 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseMoved(MouseEvent pE)
		{
			updateMarker(pE.getPoint());
			repaint();
		}
	}

	/**
	 * Do not paint the watermark in the DocOverview
	 */
	@Override
	protected void paintWatermark(Graphics aG)
	{
		/* noop */
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Draw the frame- marker- rectangle
		// The rectangle is drawn as an 1pixel semi-transparent filled rectangle
		// with a thin 1pix wide, black-dashed line as a Frame Border
		// -- save the marker shape (shape creation is running in parallel with painting)
		Shape marker = itsMarkerShape;
		if (marker != null)
		{
			// A copy of the graphics is used so that paint and stroke changes do not leak to later
			// painting.
			Graphics2D g2D = (Graphics2D) g.create();
			g2D.setPaint(MARKER_OFF_COLOR);
			g2D.fill(marker);
			g2D.setStroke(MARKER_BORDER_STROKE);
			g2D.setColor(MARKER_BORDER_COLOR);
			g2D.draw(marker);
			g2D.dispose();
		}
	}

	/**
	 * Set the Action for the MenuItem of toMenu
	 * @param pAction The reference to the action which schall be done.
	 * @param pActionName The action Name, where all info about this action are indeed (Deutsches Resource- Bundle)
	 * @param pToMenu The JMenu to which this MenuItem should be added
	 */
	private void setSingleAction(Action pAction, String pActionName, JMenu pToMenu)
	{
		pAction.putValue("NAME", pActionName);
		// Menü- Action schreiben
		if (pToMenu != null)
		{
			JMenuItem menuItem = null;
			menuItem = pToMenu.add(pAction);
			menuItem.setIcon(null);
			// Needs a ".Mnemo" text with at least one character for each action name, otherwise
			// charAt(0) throws.
			menuItem.setMnemonic(SeeMeResourceGrabber.getText(pActionName + ".Mnemo").charAt(0));
		}
	}

	/**
	 * Do the calculations for the RectAngle, and set its attributes Use the given Mouse-Position
	 * @param pP The current mouseposition (it's the centerpoint of the new rectangle)
	 */
	private void updateMarker(Point pP)
	{
		// Calculate Mainview-Rectangle, which is displayed in the DocOverview
		Rectangle viewRect_view = getView().getScrollPane().getViewport().getViewRect();
		// Takes the visible part of the main view in document units, so the marker matches its
		// size at this overview's zoom.
		Rectangle2D mainViewRect_doc = getView().getTransformation().toDocument(
				new Rectangle2D.Double(viewRect_view.getX(), viewRect_view.getX(), viewRect_view.getWidth(), viewRect_view.getHeight()));
		// Transform the mouse-absolute coordinates in docOverview.DocForegroundComp.coordinates of the doc
		Point2D.Double mousePos_doc = getTransformation().toDocument(pP);
		// Display Marker-Rectangle
		Rectangle positiveRect = getTransformation()
				.toView(new Rectangle2D.Double(mousePos_doc.getX() - mainViewRect_doc.getWidth() / 2.0, mousePos_doc.getY() - mainViewRect_doc.getHeight() / 2.0,
						mainViewRect_doc.getWidth(), mainViewRect_doc.getHeight()));
		// Mark everything outside the Rectangle
		// Enlarge about 1pixel to avoid drawing artefacts
		int gap = 1;
		Rectangle rect = getScrollPane().getViewport().getViewRect();
		Shape pos = new Rectangle2D.Double(rect.x - gap, rect.y - gap, rect.width + 2 * gap, rect.height + 2 * gap);
		Area area = new Area(pos);
		area.subtract(new Area(positiveRect));
		// Publish the shape to be used for display
		itsMarkerShape = area;
	}

	/**
	 * Get the MainView.
	 * @return the MainView Object
	 */
	private Canvas getView()
	{
		return itsView;
	}
}
