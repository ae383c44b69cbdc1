/*
 * Shows one inbox entry as a 100-by-100 icon tile labelled with the two parts of its
 * colon-separated key and lets the user drag it. Starting a drag files the panel in the shared
 * transfer manager under its toString text and carries that text as the drag data. When the drag
 * ends at a positive point of the main view, the entry's stored data is taken out of the
 * repository, turned into copy content and pasted into the current model at that point.
 */
package tordalor.inbox.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import plugins.Inbox;

import seeme.commons.Toolbox;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.copypaste.CopyContent;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.inbox.In_BoxCopyPasteManager;
import tordalor.inbox.controller.DragAndDropTransferManager;
import tordalor.inbox.io.InboxRepository;
import tordalor.inbox.io.InboxTransferObject;

/**
 * Ein DND-Component zum Testen des DND-von DNDContentsPanel in die Inbox
 */
public class InboxObjectPanel extends JPanel implements DragGestureListener, DragSourceListener, Transferable 
{
	private static final Logger LOGGER = Logger.getLogger(InboxObjectPanel.class);	
	
	String from;
	String keyiD;
    DragSource dragSource;  //Drag and Drop Anfang
    
    private String InboxTransferObjectKey;

    private int id; //Content des Panels -ID

    public InboxContentFrame parent;
    
    Image bi;  //Bild der Graphik
    Image bi2;
    
    
    public InboxObjectPanel(DragAndDropTransferManager tm, String from, String id)
    {
    	this.from = from;
    	this.keyiD = id;
    	
    	dragSource = new DragSource();  // Darstellung des Drag and Drop Anfangs
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    	
    	setPreferredSize(new Dimension(100,100));
		setLayout(new BorderLayout());
		JPanel idPanel = new JPanel();
		idPanel.setLayout(new BorderLayout());
		
		// The key must hold at least two ':'-separated tokens or nextToken throws
		// NoSuchElementException; StringTokenizer skips empty tokens, so "a::b" gives a and b, and
		// tokens after the second are not shown.
		StringTokenizer st = new StringTokenizer(keyiD,":");
		String part1 = st.nextToken();
		String part2 = st.nextToken();
		
		JLabel lab1 = new JLabel(part1);
		JLabel lab2 = new JLabel(part2);
		
		idPanel.add(lab1, BorderLayout.NORTH);
		idPanel.add(lab2, BorderLayout.SOUTH);
		
		add(idPanel, BorderLayout.SOUTH);
		
		setToolTipText(keyiD);
		
		init();
    }  

    public void dragGestureRecognized(DragGestureEvent evt)
    {
    	// The panel's toString text is both the manager key and the dragged string, so a drop
    	// target holding the string can fetch the panel once through getData.
    	String tdata = toString();
    	
    	DragAndDropTransferManager.getInstance().addData(tdata, this);
    	
    	Transferable t = new StringSelection(tdata);
    	
    	// bi2 must already be loaded by init, which the constructor calls; its top-left corner is
    	// the cursor hotspot.
    	Cursor cursimag = Toolkit.getDefaultToolkit ().createCustomCursor (bi2, new Point (0, 0), "ShowCursor");
    	
    	dragSource.startDrag(evt, cursimag, bi2, new Point(0,0), t, this);
    }

    public void dragDropEnd(DragSourceDropEvent evt)
    {
    	System.out.println("angestossen dragDrop-End");
    	double x,y;
    	// With the mouse outside the main view getMousePosition gives null, and the view's own
    	// position in its parent becomes the paste point instead.
    	if (SeeMeContextFactory.getContext().getMainView().getMousePosition() == null)
    	{
    	 x = SeeMeContextFactory.getContext().getMainView().getX();
    	 y = SeeMeContextFactory.getContext().getMainView().getY();
    	}
    	else
    	{
    	 x = SeeMeContextFactory.getContext().getMainView().getMousePosition().getX();
    	 y = SeeMeContextFactory.getContext().getMainView().getMousePosition().getY();
    	}
    	
        // Nothing is pasted unless both coordinates are positive; the outcome is judged only by
        // these coordinates, not by the drop event.
        if ((x > 0) && (y > 0)) 
        {
            Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
            InboxTransferObject ito = (InboxTransferObject) InboxRepository.getInstance().getTransferObject(keyiD);
            // The entry leaves the repository before conversion, so if getObject fails with
            // IOException it is logged and the entry is already gone.
            InboxRepository.getInstance().removeTransferObject(keyiD);
            try {
	        	 CopyContent cp = (CopyContent) seeme.commons.Toolbox.getObject(ito.getData(), CopyContent.class);
	        	 In_BoxCopyPasteManager.getInstance().paste(model, cp, x, y);
	        	 model.fireModelChanged();
	        } catch (IOException e) {
	            LOGGER.warn(e, e);
	        } 
        }
    }
    
    public void dragEnter(DragSourceDragEvent evt)
    {
    }

    public void dragExit(DragSourceEvent evt)
    {
    }
    
    public void dragOver(DragSourceDragEvent evt)
    {
    }
    
    public void dropActionChanged(DragSourceDragEvent evt)
    {
    }
   
    public void init()
    {
      // Both icons are loaded as resources relative to the Inbox class; bi is drawn on the tile
      // and bi2 serves as drag cursor and drag image.
      bi = SeeMeResourceGrabber.getAnyIcon(Inbox.class, "IBC.GIF").getImage();
      bi2 = SeeMeResourceGrabber.getAnyIcon(Inbox.class, "IBC_CLOSE2.GIF").getImage();
    }
    
    public void paint(Graphics g)
    {
      super.paint(g);
      // Drawn after super.paint, so the icon lies over child components wherever they overlap.
      g.drawImage(bi,0,0,this);
    }
  
  public void setParent(InboxContentFrame icf) {
    parent = icf;
  }
  
  /**
   * Returns the owning frame; Component.getParent still gives the Swing container.
   */
  public InboxContentFrame getParentFrame() {
    return parent;
  }  
  
  public Object getTransferData(DataFlavor flavor) {
    // The drag started in dragGestureRecognized hands over a StringSelection, not this panel, as
    // its transferable.
    return null;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return null;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return false;
  }
  
  public void setId(int id) {
    this.id = id;
  }
  
  public int getId() {
    return id;
  }
}
