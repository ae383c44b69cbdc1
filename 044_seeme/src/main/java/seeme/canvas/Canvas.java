package seeme.canvas;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.annotation.Resource;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import seeme.canvas.event.GridController;
import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.model.IModel;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIHelper;
import seeme.model.event.ModelChangeListener;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * A View is a Swing Component which grandparent is a JScrollPane and parent is
 * an ViewPort.
 * 
 * It displays a Model which is set via {@link #setModel(IModel)}. If no
 * Model is set, a message and the (configurable) Watermark are displayed.
 * 
 * The View manages the coordinate transformations of Model-coordinates into
 * screen coordinates. It is possible to zoom.
 */
public class Canvas extends JComponent implements IView
{
	private static final Logger LOGGER = Logger.getLogger(Canvas.class);
	
	private static final long serialVersionUID = 7141302978749533194L;

	/**
	 * Null when no model is shown; paintComponent then draws the placeholder message and
	 * watermark.
	 */
	protected Model model;

	protected final Transformation transformation = new Transformation();

	@Resource
	protected IProfileManager itsProfileManager;
	// special Profile for the View
	protected IProfile profileOpt;
	
	private static final float DEFAULT_WATERMARK_TRANSPARENCY = .2f;

	/**
	 * Gap between the Watermark and the border
	 */
	protected static final int GAP_WATERMARK = 10;

	// Watermark image, and url
	protected BufferedImage watermark = null;

	protected float watermarkTransparency = DEFAULT_WATERMARK_TRANSPARENCY;

	protected URL watermarkURL = null;

	private Color gridColor = new Color(217, 217, 217);

	private GridController gridController;

	/**
	 * The scroll pane is built as a field initialiser, but it is only wired to this view in
	 * init(); until then zoomListener is also null and setZoom would fail.
	 */
	protected JScrollPane scrollPane = new ModelSizeAwareScollPane(this);
	
	private boolean modelReachVisible = true;
	
	private ArrayList<IZoomListener> zoomListener;

	/**
	 * Initializes the scroll pane, its listeners and the initial view center
	 */
	public void init()
	{
		this.scrollPane.setViewportView(this);
		this.scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		// One listener is shared by both scroll bars and repaints the whole model on every scroll
		// step.
		final AdjustmentListener l = new Repainter_on_ScrollbarAdjustments();
		this.scrollPane.getHorizontalScrollBar().addAdjustmentListener(l);
		this.scrollPane.getVerticalScrollBar().addAdjustmentListener(l);
		this.zoomListener = new ArrayList<IZoomListener>();
		
		setBackground(Color.white);
		setOpaque(true);

		setInitialCenter();
	}
	
	public JScrollPane getScrollPane()
	{
		return this.scrollPane;
	}

	/**
	 * Centers the view at the model coordinate (5000, 5000)
	 */
	public void setInitialCenter()
	{
		// The view starts at the model point (5000, 5000), inside the fixed 40000 x 40000 model
		// document.
		this.setViewCenter(new Point2D.Double(5000, 5000));
	}

	/**
	 * this transformation contains the informationen how to transform between
	 * model and view coordinates
	 * 
	 * @return
	 */
	@Override
	public Transformation getTransformation()
	{
		return this.transformation;
	}

	/**
	 * The component size is the 40000-unit model square scaled by the zoom, e.g. zoom 0.5 gives
	 * 20000 x 20000 pixels.
	 */
	private Dimension getDocumentSize()
	{
		return new Dimension((int) (40000 * this.transformation.getZoom()), (int) (40000 * this.transformation
				.getZoom()));
	}

	/**
	 * zoom with the given factor
	 * 
	 * @param factor
	 *            new zoom factor
	 */
	@Override
	public void setZoom(final double factor)
	{
		// Center must be read out before zooming
		final Point2D.Double center = this.getViewCenter();
		// The document is resized between reading and restoring the centre, because the clamp in
		// setViewCenter depends on the new size.
		this.transformation.setZoom(factor);
		// Set document size according to zoom
		this.setSize(getDocumentSize());
		// center must be written out new after zooming (the new document size
		// is needed)
		this.setViewCenter(center);
		// Only setZoom notifies zoom listeners; zoomAll and multiplyZoom change the zoom without
		// telling them.
		for(final IZoomListener listener : this.zoomListener)
		{
			listener.zoomChanged(this.transformation);
		}
	}

	/**
	 * Zooms so that everything in this view is visible.
	 */
	public void zoomAll()
	{
		// size of the visible window
		final Dimension viewportSize = this.getScrollPane().getViewport().getExtentSize();
		// getModel() is used without a null check, so this method requires a model to be set.
		final Rectangle2D.Double docBounds = this.getModel().getBounds();
		if (docBounds != null)
		{
			// zoom factor so that all elements in the document are visible
			final double newZoom = Math.min(viewportSize.getWidth() / docBounds.width, 
					viewportSize.getHeight() / docBounds.height);
			this.transformation.setZoom(newZoom);
			this.setViewCenter(new Point2D.Double(docBounds.getX() + docBounds.getWidth() / 2,
					docBounds.getY() + docBounds.getHeight() / 2));
			this.getModel().repaint();
		}
	}

	public void multiplyZoom(final double factor)
	{
		// center must be read out before zooming
		final Point2D.Double center = this.getViewCenter();

		// Zoom is relative here, e.g. 2.0 then 0.5 returns to the old zoom; the component size is
		// not updated as in setZoom.
		this.transformation.setZoom(this.transformation.getZoom() * factor);

		this.setViewCenter(center);
		this.getModel().repaint();
	}

	@Override
	public double getZoom()
	{
		return this.transformation.getZoom();
	}

	/**
	 * Visible area is centered around position pos.
	 * 
	 * @param pos
	 */
	@Override
	public void setViewCenter(final Point2D.Double pos)
	{
		if (this.getTransformation() != null)
		{
			final Point viewPos = this.getTransformation().toView(pos);
			final Dimension viewportSize = this.getScrollPane().getViewport().getExtentSize();
			// The view position is the top-left corner, so half the viewport is subtracted;
			// negative values are clamped to 0, so centres near the model origin cannot actually
			// be centred.
			double x = viewPos.getX() - viewportSize.getWidth() / 2;
			if (x < 0)
			{
				x = 0;
			}
			
			double y = viewPos.getY() - viewportSize.getHeight() / 2;
			if (y < 0)
			{
				y = 0;
			}
			final Point posNeu = new Point((int) x, (int) y);
			this.getScrollPane().getViewport().setViewPosition(posNeu);
		}
		repaint();		
	}

	/**
	 * Visible area center direction point
	 * 
	 * @return the visible area center point (model)
	 */
	@Override
	public Point2D.Double getViewCenter()
	{
		final Point2D.Double pos;
		if (this.getTransformation() != null)
		{
			final Point viewPos = this.getScrollPane().getViewport().getViewPosition();
			final Dimension viewportSize = this.getScrollPane().getViewport().getExtentSize();
			// get the position of the center
			final double x = viewPos.getX() + viewportSize.getWidth() / 2;
			final double y = viewPos.getY() + viewportSize.getHeight() / 2;
			final Point2D.Double posNeu = new Point2D.Double(x, y);
			// convert coordinates
			pos = this.getTransformation().toDocument(posNeu);
		}
		else
		{
			pos = null;
		}
		return pos;
	}

	/**
	 * Returns the bottom left point from the View
	 * 
	 * @return
	 */
	public Point2D.Double getViewBottomLeft()
	{
		final Point2D.Double pos;
		if (this.getTransformation() != null)
		{
			final Point viewPos = this.getScrollPane().getViewport().getViewPosition();
			final Dimension viewportSize = this.getScrollPane().getViewport().getExtentSize();
			final double x = viewPos.getX();
			// Screen y grows downwards, so the bottom edge is the view position plus the viewport
			// height.
			final double y = viewPos.getY() + viewportSize.getHeight();

			final Point2D.Double posNeu = new Point2D.Double(x, y);
			pos = this.getTransformation().toDocument(posNeu);
		}
		else
		{
			pos = null;
		}
		return pos;
	}

	/**
	 * the view moves to the given vector
	 * 
	 * @param vector
	 */
	public void moveViewCenter(final Point2D.Double vector)
	{
		// Needs a model and a transformation; getViewCenter would otherwise return null and this
		// line would fail.
		final Point2D pos = this.getViewCenter();
		final Point2D.Double newPos = new Point2D.Double(pos.getX() + vector.getX(), pos.getY() + vector.getY());

		this.setViewCenter(newPos);
		// keep the overview in sync
		final IView view = this.getModel().getView(ViewOverview.class);
		if (view != null)
		{
			view.setViewCenter(newPos);
		}
	}

	/**
	 * The visible area is centered around the model.
	 */
	public void centerModelInView()
	{
		final Rectangle2D.Double docBounds = this.getModel().getBounds();
		// An empty model of zero width leaves the view where it is.
		if ( (docBounds != null) && (docBounds.getWidth() != 0))
		{
			this.setViewCenter(new Point2D.Double(docBounds.getX() + docBounds.getWidth() / 2, docBounds.getY()
					+ docBounds.getHeight() / 2));
		}
	}

	/**
	 * Sets a new model, even without a model.
	 * 
	 * @param _aModel
	 *            new model, or null for removing the old model
	 */
	@Override
	public void setModel(final IModel _aModel)
	{
		// Throws ClassCastException for any IModel that is not a Model.
		final Model aModel = (Model) _aModel;
		if (aModel != this.model)
		{
			final Model old = this.model;
			// The listener is moved from the old model to the new one, so at most one model
			// repaints this view.
			if (old != null)
			{
				old.removeChangeListener(this.itsModelObserver);
			}
			this.model = aModel;
			// The property change is fired with the new model already stored but before it has the
			// listener.
			firePropertyChange("model", old, aModel);
			if (this.model != null)
			{
				this.model.addChangeListener(this.itsModelObserver);
			}
			repaint();
		}
	}

	private final Repainter_on_ModelChanges itsModelObserver = new Repainter_on_ModelChanges(this);

	private final class Repainter_on_ScrollbarAdjustments implements AdjustmentListener
	{
		@Override
		public void adjustmentValueChanged(final AdjustmentEvent e)
		{
			if (Canvas.this.getModel() != null)
			{
				Canvas.this.getModel().repaint();
			}
		}
	}

	private static class Repainter_on_ModelChanges implements ModelChangeListener
	{
		private final Canvas itsComponent;

		private Repainter_on_ModelChanges(final Canvas aComponent)
		{
			this.itsComponent = aComponent;
		}

		@Override
		public void modelChanged(final ModelEvent aEvent)
		{
			// Only changes that affect presentation repaint; the scroll pane is repainted too so
			// its borders stay in step.
			if (aEvent.affectsPresentation())
			{
				this.itsComponent.repaint();
				this.itsComponent.getScrollPane().repaint();
			}
		}

		@Override
		public String toString()
		{
			return "ModelObserver - " + super.toString();
		}
	}

	@Override
	public Model getModel()
	{
		return this.model;
	}

	/**
	 * call when no longer visibility is needed
	 */
	public void closeView()
	{
		if (this.getModel() != null)
		{
			// The view is removed from the model before the model reference is cleared, because
			// setModel(null) drops the reference needed for this call.
			this.getModel().removeView(this);
			this.setModel(null);
		}
	}

	/**
	 * Gets the new watermark
	 * 
	 * @return null or Watermark
	 */
	public URL getWatermarkURL()
	{
		return this.watermarkURL;
	}

	/**
	 * Sets the new watermark and transforms it into a format suitable for
	 * efficient drawing
	 * 
	 * @param url
	 *            Options how to handle the new watermark: null for delete the
	 *            watermark
	 */
	public void setWatermarkURL(final URL url)
	{
		if (url == null)
		{
			this.watermark = null;
			this.watermarkURL = null;
		}
		else
		{
			// Create icon from URL
			final ImageIcon imageIcon = new ImageIcon(url);

			// Transformation to one Image
			this.watermarkURL = url;
			// The image is copied into an ARGB buffer so the transparency is applied once; SRC
			// with alpha replaces pixels, so the stored image already carries the transparency.
			this.watermark = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(),
					BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g2D = (Graphics2D) this.watermark.getGraphics();
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, this.watermarkTransparency));
			g2D.drawImage(imageIcon.getImage(), 0, 0, null);
		}

		repaint();
	}

	/**
	 * Returns the current transparency (1 = opaque, 0 = completely
	 * transparent).
	 * 
	 * @return
	 */
	public float getWatermarkTransparency()
	{
		return this.watermarkTransparency;
	}

	public void setWatermarkTransparency(final float watermarkTransparency)
	{
		this.watermarkTransparency = watermarkTransparency;

		// The watermark is rebuilt from its URL only when one is set; unlike setWatermarkURL this
		// does not repaint.
		if (this.watermarkURL != null)
		{
			// Create icon from URL
			final ImageIcon imageIcon = new ImageIcon(this.watermarkURL);

			// Transformation to one Image
			this.watermark = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(),
					BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g2D = (Graphics2D) this.watermark.getGraphics();
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, this.watermarkTransparency));
			g2D.drawImage(imageIcon.getImage(), 0, 0, null);
		}
	}

	protected void paintWatermark(final Graphics g)
	{
		if (this.watermark != null)
		{
			final Rectangle rect = this.getVisibleRect();
			final Graphics2D g2 = (Graphics2D) g.create();

			// Drawn in the bottom-left corner of the visible area, GAP_WATERMARK pixels from the
			// left and bottom edges, so it stays in place while scrolling.
			g2.drawImage(this.watermark, rect.x + GAP_WATERMARK, rect.y + rect.height - GAP_WATERMARK
					- this.watermark.getHeight(), this);
			g2.dispose();
		}
	}

	/**
	 * Draw the content. During drawing, the selections is highlighted
	 */
	@Override
	protected void paintComponent(final Graphics g)
	{
		// get Graphics2D
		final Graphics2D g2D = (Graphics2D) g;

		GUIHelper.adjustRenderingHints(g2D);

		if (this.getModel() == null)
		{
			final Rectangle r = g2D.getClipBounds();
			final int halfWidth = r.width / 2;
			final int halfHeight = r.height / 2;

			// Fill background
			g2D.setPaint(Color.WHITE);
			g2D.fill(g2D.getClipBounds());
			paintWatermark(g);
			g2D.setColor(Color.DARK_GRAY);
			final String msg = SeeMeResourceGrabber.getText("canvas.no-model-set");
			final Rectangle2D stringBounds = new TextLayout(msg, g2D.getFont(), g2D.getFontRenderContext()).getBounds();
			g2D.drawString(msg, (int) (r.x + halfWidth - stringBounds.getWidth() / 2), (int) (r.y + halfHeight
					- stringBounds.getHeight() / 2));
		}
		else if (this.getModel().isSaveSafe())
		{
			final Rectangle r = g2D.getClipBounds();
			final int halfWidth = r.width / 2;
			final int halfHeight = r.height / 2;

			// Fill background
			g2D.setPaint(Color.WHITE);
			g2D.fill(g2D.getClipBounds());
			g2D.setColor(Color.DARK_GRAY);
			final String msg = SeeMeResourceGrabber.getText("canvas.model-blocked");
			final Rectangle2D stringBounds = g2D.getFontMetrics().getStringBounds(msg, g2D);
			g2D.drawString(msg, (int) (r.x + halfWidth - stringBounds.getWidth() / 2), (int) (r.y + halfHeight
					- stringBounds.getHeight() / 2));
		}
		else
		{
			long time = System.currentTimeMillis();
			g2D.setPaint(this.getProfile().getElementPaint(Color.WHITE,
					this.transformation, this.getModel().getCanvasConnector()));
			g2D.fill(g2D.getClipBounds());
			paintWatermark(g);
			paintGrid(g2D);

			Composite oldComposite = g2D.getComposite();
			// Drawing of layers and model starts from fully opaque SRC_OVER; the previous
			// composite is restored afterwards.
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

			if(this.getModel() != null)
			{
				SeeMeContextFactory.getContext().getLayerManager().paintLayersBehindCanvas(g, this.transformation);
			}

			this.getModel().draw(g2D, this.transformation, getProfile(), this.getVisibleRect());
			g2D.setComposite(oldComposite);

			time = System.currentTimeMillis() - time;
			LOGGER.debug("drawing took " + time + "ms");
			// The superclass is painted only for a drawn model, after the model itself.
			super.paintComponent(g);
		}
	}

	@Override
	public Dimension getMinimumSize()
	{
		return getDocumentSize();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return getDocumentSize();
	}

	@Override
	public Graphics2D getGraphics()
	{
		return (Graphics2D) super.getGraphics();
	}
	
	/**
	 * Returns the current profile.
	 * 
	 * @return
	 */
	protected IProfile getProfile()
	{
		if(this.profileOpt != null)
		{
			return this.profileOpt;
		}
		else
		{
			return getDefaultProfile();
		}
	}
	
	/**
	 * Allow access to internal saved profile.
	 * 
	 * @return Current profile or null.
	 */
	public IProfile getProfileOpt()
	{
		return this.profileOpt;
	}

	/**
	 * Sets the current profile.
	 * 
	 * @param profile New profile.
	 */
	public void setProfile(final IProfile profile)
	{
		// Set it
		this.profileOpt = profile;
		repaint();
	}
	
	/**
	 * Access to the default profile.
	 * 
	 * @return Default Profile.
	 */
	protected IProfile getDefaultProfile()
	{
		return getProfileManager().getViewProfile();
	}

	@Override
	public boolean isGridActive()
	{
		return getGridController().isGridActive();
	}

	@Override
	public int getGrid()
	{
		return getGridController().getGrid();
	}

	public void setGridController(final GridController gridController)
	{
		this.gridController = gridController;
	}

	/**
	 * painting the canvas grid
	 * 
	 * @param g
	 */
	protected void paintGrid(final Graphics g)
	{
		if( (this.getGridController() != null)
				&& ( (this.getGridController().isGridActive())
				|| (this.getGridController().isGridTemporarilyDeactivated())))
		{
			// view grid
			float grid = (float) this.getGridController().getViewGrid() - 0.5f;
			if (grid > 2)
			{
				// view position
				final Point viewPos = this.getScrollPane().getViewport().getViewPosition();
				final Dimension viewPortSize = this.getScrollPane().getViewport().getExtentSize();
				// bottom point
				final int xb = viewPos.x + viewPortSize.width;
				final int yb = viewPos.y + viewPortSize.height;
				// setting the start point, to draw the grid
				// The calculation makes sure,
				// that the grid lines have the correct grid value compared to
				// the model
				final float startx = viewPos.x - (viewPos.x % grid);
				final float starty = viewPos.y - (viewPos.y % grid);
				// find out which coordinate is larger
				final int maxLines = (xb > yb) ? xb : yb;

				g.setColor(this.gridColor);
				for (float i = 0; i < maxLines; i = i + grid)
				{
					g.drawLine(Math.round(startx + i), Math.round(starty), Math.round(startx + i), yb);
					g.drawLine(Math.round(startx), Math.round(starty + i), xb, Math.round(starty + i));
				}
			}
		}
	}

	public boolean isModelReachVisible()
	{
		return modelReachVisible;
	}

	public void setModelReachVisible(final boolean modelReachVisible)
	{
		this.modelReachVisible = modelReachVisible;
	}

	/**
	 * Forces a full repaint by toggling the visibility
	 */
	@Override
	public void triggerRepaint()
	{
		setDoubleBuffered(true);
		// Hiding and showing the component forces Swing to repaint all of it, not just dirty
		// regions.
		setVisible(false);
		repaint();
		setVisible(true);
	}

	/**
	 * Repaints the given model area, enlarged by a small margin
	 */
	@Override
	public void triggerRepaint(final Rectangle dirtyRect)
	{
		setDoubleBuffered(true);

		// The model rectangle is widened by 10 units on each side before conversion, so the
		// repainted area also covers strokes and handles at the edges.
		final Rectangle dirtyRectToView = this.getTransformation().toView(
				new Rectangle2D.Double(dirtyRect.getX() - 10, dirtyRect.getY() - 10, dirtyRect.getWidth() + 20,
						dirtyRect.getHeight() + 20));
		repaint(dirtyRectToView);
	}

	private GridController getGridController()
	{
		return this.gridController;
	}

	public boolean supportsAutoScroll()
	{
		return true;
	}
	
	public void setGridColor(final Color gridColor)
	{
		this.gridColor = gridColor;
	}
	
	public Color getGridColor()
	{
		return gridColor;
	}
	
	/**
	 * Protected access to ProfileManager.
	 * 
	 * @return Internally hold instance.
	 */
	protected IProfileManager getProfileManager()
	{
		return itsProfileManager;
	}

	/**
	 * Adds a new ZoomListener, which is informed, if the canvas gets zoomed.
	 * 
	 * @param listener
	 */
	public void addZoomListener(final IZoomListener listener)
	{
		this.zoomListener.add(listener);
	}
	
	/**
	 * Removes a ZoomListener.
	 * 
	 * @param listener
	 */
	public void removeZoomListener(final IZoomListener listener)
	{
		this.zoomListener.remove(listener);
	}
}
