package seeme.model.structure;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.geometric.GeometricPreview;

/**
 * A comment container shown as a preview, with its own geometric component and menu.
 */
public class PreviewContainer extends CommentContainer {
	private static final Logger LOGGER = Logger.getLogger(PreviewContainer.class);
	
	private static final long serialVersionUID = -324074724421433691L;
	/** height of image if used */
	@Deprecated
	private int imageHeight;
	/** width of image if used */
	@Deprecated
	private int imageWidth;
	/** url to use for loading image */
	private String imageUrl;
	/** Close button rectangle */
	private Rectangle closeRectangleButton = new Rectangle();
	/** Zoom button rectangle */
	private Rectangle zoomRectangleButtonBigger = new Rectangle();
	/** ZoomOut button rectangle */
	private Rectangle zoomRectangleButtonSmaller = new Rectangle();
	
	/**
	 * Note that this method is protected and, therefore, should not be used outside this
	 * package.
	 * @param parent Parent of preview container.
	 */
	protected PreviewContainer(Element parent, Specifing spec) {
		super(parent, spec);
		// Previews are not copied with their parent.
		setCopyComponent(null);
		setContainerType("PREVIEWCONTAINER");
		// inner part to interact with
		setGeometricComponent(new GeometricPreview(this));
	
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("created.");
		}
	}
	
    /**
     * Creates a PreviewContainer and adds the new container to the childlist of the parent and the bidirectional relation to the parent's preview map.
     *
     * @param parent Parent Element of the RelationPreview
     * @param x Position of the preview element
     * @param y -"-
     * @param spec Text the preview element contains
     */
    public static PreviewContainer createPreviewContainer(Element parent, double x, double y, Specifing spec) {
        PreviewContainer pc = new PreviewContainer(parent, spec);
        pc.setPosition(x, y);
    	// Creation of new menu for geometric preview.
        ((GeometricPreview)pc.getGeometricComponent()).initMenu();
        pc.setContainerType("PREVIEWCONTAINER");
        
        // Registers spec and container in the parent's preview map so both sides know each other;
        // parents without a preview component get no entry.
        if(parent.hasPreviewComponent()) {
            parent.getPreviewComponent().addRelations(spec, pc);
        }
        return pc;
    }

    
    /**
     * The button rectangles are no longer used; these return fresh empty rectangles.
     */
    @Deprecated
    public Rectangle getCloseButton() {
        return new Rectangle();
    }

    @Deprecated
    public Rectangle getZoomButtonBigger() {
        return new Rectangle();
    }
    
    @Deprecated
    public Rectangle getZoomButtonSmaller() {
        return new Rectangle();
    }

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	
	/**
	 * Hides the menu before changing the visibility.
	 */
	@Override
	public void setVisible(boolean visible) {
		((GeometricPreview) getGeometricComponent()).hideMenu();
		super.setVisible(visible);
	}
}
