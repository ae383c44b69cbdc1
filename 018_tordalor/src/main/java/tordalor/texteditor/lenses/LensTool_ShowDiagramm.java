package tordalor.texteditor.lenses;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import seeme.canvas.MainView;
import seeme.commons.profile.IProfileManager;
import seeme.gui.GUIFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.texteditor.TextPiece;
import tordalor.texteditor.TextView;

/**
 * Lens that shows the part of the SeeMe diagram whose elements are tied to the text currently
 * lying under the lens; it keeps its own MainView registered with the model so the diagram stays
 * in sync.
 */
public class LensTool_ShowDiagramm extends LensTool implements MouseListener {
	private static final long serialVersionUID = 1209592254026279600L;

	/**
	 * Diese Klasse ist für das Erstellen und das Anzeigen der Lupe verantwortlich, 
	 * welche den Ausschnitt des Diagramms zeigt, der zum Text unter der Lupe gehört.
	 */
	private static final Logger LOGGER = Logger.getLogger(LensTool_ShowDiagramm.class);

	/**
	 * Ansicht, in der alle Elemente erstellt werden
	 */
	MainView view;

    /**
     * Verweis auf das Text-Pane, aus dem das Diagramm übernommen wird
     */
    TextView textPane;
   
    
    /**
     * Erstellt eine neue Lupe und zeigt diese an
     * 
     * @param lensManager Verweis auf LensManager, welcher die Instanz der Lupe verwaltet
     * @param seemeModel Verweis auf SeeMe Model Objekt
     * @param textView Verweis auf das TextView Objekt
     */
    public LensTool_ShowDiagramm(LensManager lensManager, Model seemeModel, TextView textView) {
        super(lensManager);
        
        textPane = textView;
        setChildAlpha(BACKGROUND_ALPHA);
        
        /*
		 * Erzeuge ein neues Diagramm (MainView) und füge es hinzu
		 */
        MainView cView = (MainView) seemeModel.getView(MainView.class);
        
		// A separate MainView is created so zoom and centre in the lens never disturb the main
		// canvas; it is registered on the same model as the existing MainView.
		view = new LensView();
		// As the editor's own view gets it from its context: init wires the view into its scroll
		// pane and makes its zoom listener list, which updateView needs.
		view.init();
		view.setController(SeeMeContextFactory.getContext().getController());
		view.addMouseListener(mouseListener);
		view.addMouseMotionListener(mouseListener);
		// Registering the view with the model is what lets it draw the model's elements; closeLens
		// undoes this through closeView. A lens that only closed the open one is never shown or
		// closed, so its view is not registered.
		if (lensManager.findActiveLens(LensTool_ShowDiagramm.class) == this) {
			cView.getModel().addView(view);
		}
		add(view.getScrollPane());
		addDrawMenu();
		
        invalidate();
        validate();
        // updateView runs once here so the lens shows content before it is first moved; later
        // updates come only from the component listener.
        updateView();
        addComponentListener(new LensComponentListener(this));
    }


    
    /**
     * The lens's own view, which the editor's context does not make; it paints with the editor's
     * view profile, as the editor's view does.
     */
    private static class LensView extends MainView {
		private static final long serialVersionUID = 3020566318012948107L;

		@Override
		protected IProfileManager getProfileManager() {
			return SeeMeContextFactory.getContext().getProfileManager();
		}
	}


    /**
     * Schließt das Lensobjekt und löscht das interne MainView-Objekt
     */
    public void closeLens() {
    	// The private view is closed before the base lens closes so it does not stay attached to
    	// the model.
    	view.closeView();
        super.closeLens();
    }
    
    
    
    /**
     * Erzeugt die Buttons in der Lupe, mit denen sich der Zoom in der Lupe beeinflussen lässt
     */
    protected void initComponent(){
        super.initComponent();
        setBounds(new Rectangle(50,50,400,160));
        addMouseListener(this);

        // The close button is removed and re-added last so it always stays the rightmost control
        // after the new buttons.
        northPanel.remove(closeLensButton);
        
        // Button zum Vergrößern des Zooms
        JButton button = new JButton("+Zoom");
        button.setFont(button.getFont().deriveFont(Font.BOLD));
        button.setFont(button.getFont().deriveFont((float)14));
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setIconTextGap(0);
        button.setMargin(new Insets(0,0,0,0));
        button.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 4209033275411451726L;

			public void actionPerformed(ActionEvent e) {
            	// Zoom in by 1.5; the minus button uses 2/3, so one click of each returns to the
            	// same zoom.
            	view.multiplyZoom(1.5);
            }});
        northPanel.add(button);
        
        // Button zum Verkleinern des Zooms
        button = new JButton("-Zoom");
        button.setFont(button.getFont().deriveFont(Font.BOLD));
        button.setFont(button.getFont().deriveFont((float)14));
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setIconTextGap(0);
        button.setMargin(new Insets(0,0,0,0));
        button.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -2691707283010246724L;

			public void actionPerformed(ActionEvent e){
            	view.multiplyZoom(2.0/3.0);
            }});
        northPanel.add(button);

        northPanel.add(closeLensButton);
    }
    
    
    
    /**
     * Der Button "Werkzeug" in der Lupe
     */
    public void addDrawMenu() {
        // Same reordering as in initComponent: the close button is taken out so the tool button
        // goes before it.
        northPanel.remove(closeLensButton);
        
        // Hier wird das Menü "Werkzeug" angezeigt
        final JPopupMenu drawMenu = new JPopupMenu();
        GUIFactory.fillDrawMenu(drawMenu, false);
        
        // Button zum Öffnen des Menüs definieren
        final JButton drawMenuButton = new JButton("werkzeug");
        drawMenuButton.setFont(drawMenuButton.getFont().deriveFont(Font.BOLD));
        drawMenuButton.setFont(drawMenuButton.getFont().deriveFont((float)14));
        drawMenuButton.setFocusPainted(false);
        drawMenuButton.setBorderPainted(false);
        drawMenuButton.setContentAreaFilled(false);
        drawMenuButton.setIconTextGap(0);
        drawMenuButton.setMargin(new Insets(0,0,0,0));
        
        drawMenuButton.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -4185041728735231789L;

			public void actionPerformed(ActionEvent e) {
            	// The popup opens at the button's x and y taken relative to the lens, because the
            	// lens is the invoker.
            	drawMenu.show(LensTool_ShowDiagramm.this, drawMenuButton.getX(), drawMenuButton.getY());
            }});
        
        northPanel.add(drawMenuButton);
                
        northPanel.add(closeLensButton);
    }
    
    
    
    /**
     * Erzeugt die in der Lupe angezeigte Vorschau des Diagramms
     */
    protected void updateView() {
    	// 0 Umschreiben der Koordinaten der Lupe in Koordinaten des textPane
        Point posText = SwingUtilities.convertPoint(getParent(), getLocation(), textPane);
        // The upper-left and lower-right corners of the lens are mapped to document offsets,
        // giving the character range the lens covers.
        int startChar = textPane.viewToModel(posText);        
        Rectangle bounds = getBounds();
        Point lowerRight = new Point((int)(bounds.getX() + bounds.getWidth()), (int)(bounds.getY() + bounds.getHeight()));
        posText = SwingUtilities.convertPoint(getParent(), lowerRight, textPane);
        int endChar = textPane.viewToModel(posText);
        
        // 1. Enumeration aufstellen der Elements, die sich in den genaugegebenen Koordinatenbereich befinden
        Vector<Element> hitElements = new Vector<Element>(10); // <Element>
		Iterator it = textPane.getSeemeModel().getAllVisibleElements().iterator();
		while (it.hasNext()) {
			Element e = (Element)it.next();

			Enumeration textPieces = textPane.getSeemeTextDocument().getTextPiecesForSeemeElement(e);
			while (textPieces.hasMoreElements()) {
				TextPiece t = (TextPiece)textPieces.nextElement();

				// A piece in the offset range may still lie outside the lens horizontally, so each
				// character's rectangle is checked below.
				if (t.intersects(startChar, endChar)){
					// Hit
					for (int i = 0; i < t.getEnd()-t.getStart(); i++) {
						try {
							Rectangle charRectRel = textPane.modelToView(t.getStart()+i);
							// A width of one pixel makes even zero-width caret rectangles able to
							// intersect the lens bounds.
							charRectRel.width = 1; // Fix for charWidth to small
							Point charPointAbs1 = SwingUtilities.convertPoint(textPane, new Point((int)charRectRel.getX(), (int)charRectRel.getY()), this.getParent());
							Point charPointAbs2 = SwingUtilities.convertPoint(textPane, new Point((int)(charRectRel.getX() + charRectRel.getWidth()), (int)(charRectRel.getY() + charRectRel.getHeight())), this.getParent());
							Rectangle charRectAbs = new Rectangle( (int)charPointAbs1.getX(), (int)charPointAbs1.getY(), (int)(charPointAbs2.getX()-charPointAbs1.getX()), (int)(charPointAbs2.getY() - charPointAbs1.getY()) );
							if (charRectAbs.intersects(this.getBounds())) {
								// Hit
								hitElements.add(e);
								// One visible character is enough; break leaves only the character
								// loop, so an element with several matching pieces can be added
								// more than once, which does not change the union computed below.
								break;
							}
						}
						catch(BadLocationException ble) {}
					}
				}
			}
		}

		ElementSet modelBoundsElementSet = ElementSet.getElementSet_ModelBounds();
		final double MAX_BOUNDS = 100000.0f;
		boolean firstElement = true;
		double xLinks = 0;
		double yOben = 0;
		double xRechts = 0;
		double yUnten = 0;
		Enumeration<Element> elements = hitElements.elements();
		while (elements.hasMoreElements()) {
			Element e = elements.nextElement();
			// Only element types in the model-bounds set count towards the shown area.
			if (modelBoundsElementSet.contains(e.getType())) {
				Rectangle2D.Double eBounds = e.getBounds();
				// Nur Elemente mit Koordinaten zwischen 0 und MAX_BOUNDS berücksichtigen
				if (eBounds.getX() > 0 && eBounds.getX() < MAX_BOUNDS && eBounds.getY() > 0 && eBounds.getY() < MAX_BOUNDS) {
					if (firstElement) {
						xLinks = eBounds.getX();
						yOben = eBounds.getY();
						if (xLinks==0 || yOben==0)
							LOGGER.debug("Koordinate 0 bei: " + e);
						xRechts = xLinks + eBounds.getWidth();
						yUnten = yOben + eBounds.getHeight();
						firstElement = false;
					}
					// Union of all bounds: e.g. boxes (10,20,30,40) and (50,5,10,10) give left 10,
					// top 5, right 60, bottom 60.
					xLinks = Math.min(eBounds.getX(),xLinks);
					yOben = Math.min(eBounds.getY(),yOben);
					xRechts = Math.max(eBounds.getWidth() + eBounds.getX(),xRechts);
					yUnten = Math.max(eBounds.getHeight() + eBounds.getY(),yUnten);
				}
			}
		}

		// firstElement still true means no element was hit; the view is then left unchanged.
		if (!firstElement) { // Wenn nicht leeres Diagramm
	    	// 2. Umfassendes Rechteck über alle Elemente, in Modell-Koordinaten
	    	// Zum zoom, zentrieren, ..
			bounds = new Rectangle((int)xLinks, (int)yOben, (int)(xRechts - xLinks), (int)(yUnten - yOben));

	    	// 3. Rechteck in den sichtbaren Bereich der MainView einpassen
	    	// Zoom berechnen (höchstens 1) und Ansicht auf die Mitte des Rechtecks setzen
			Dimension viewportSize = view.getScrollPane().getViewport().getExtentSize();
	    	// Zoom fits the union into the viewport: a 400x100 viewport and an 800x100 rectangle
	    	// give min(0.5, 1.0) = 0.5. It is capped at 1 so small diagrams are never enlarged; a
	    	// zero-width or zero-height rectangle gives infinity, which is capped at 1 as well.
	    	double newZoom = Math.min(viewportSize.getWidth()/bounds.getWidth(), viewportSize.getHeight()/bounds.getHeight());
	    	if (newZoom > 1)
	    	    newZoom = 1;
	    	view.setZoom(newZoom);

    	    // The view is centred on the middle of the union, in model coordinates.
    	    view.setViewCenter(new Point2D.Double(bounds.getX()+bounds.getWidth()/2,bounds.getY()+bounds.getHeight()/2));
	    	repaint();
		}
    }

    
    
    /**
     * Rückgabe des MainView-Objekts
     * 
     * @return MainView Objekt
     */
    public MainView getView() {
    	return view;
    }
    
    
    
    /**
     * Mouse Pressed Event. Wird aktuell nicht benutzt
     * 
     * @param e Event Object
     */
    public void mousePressed(MouseEvent e) {
    	// The condition has an empty body, so a left-button press does nothing here.
    	if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
    	}
    }

    
    
    public void mouseReleased(MouseEvent e) {
    }

    
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    
    
    
    /**
     * Recomputes the shown part of the diagram each time the lens is moved or resized.
     */
    protected static class LensComponentListener extends ComponentAdapter{
        LensTool_ShowDiagramm lens;
        public LensComponentListener(LensTool_ShowDiagramm lensTool) {
            lens = lensTool;
        }
        
        public void componentMoved(ComponentEvent e) {
        	lens.updateView();
        }

        public void componentResized(ComponentEvent e) {
        	lens.updateView();
        }
    }
}
