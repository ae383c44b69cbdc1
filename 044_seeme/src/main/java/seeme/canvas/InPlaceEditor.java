/*
 * A borderless panel that is overlaid on the main view to edit a text container's text in place.
 * The static factories clean up and remove any editor held in the static field, then build and
 * start a new one. `start` places the panel over the container's view bounds and loads the text.
 * Key presses resize it through `checkBounds`. Ctrl+Enter, Escape, or a mouse release on the main
 * view commits the edit through `finishEditing`. That method turns the text into a message chosen
 * by the container's specification key, processes it with an undo step and removes the panel. The
 * "..." button and the optional keyboard button pass the edit to the attribute dialog or the
 * virtual keyboard plugin. `cleanUp` detaches the main-view mouse listener that the constructor
 * registers.
 */
package seeme.canvas;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.TextFormatValue;
import seeme.gui.GUIHelper;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.plugin.PlugInException;
import seeme.plugin.proxies.plugins_Tagging;
import seeme.plugin.proxies.plugins_VirtualKeyboard;
import seeme.system.SeeMeContextFactory;

/**
 * The Class InPlaceEditor.
 */
public class InPlaceEditor extends JPanel{
    private static final Logger LOGGER = Logger.getLogger(InPlaceEditor.class);
	private static final long serialVersionUID = -4184118146908105822L;
	/** The current ipe. */
	private static InPlaceEditor currentIPE = null;
	
	/**
	 * Inserts a new InPlaceEditor into the mainView of SeeME or replaces
	 * the current InPlaceEditor. If the TaggingPlugin is started,
	 * the plugin will be requested to interact with itself.
	 * 
	 * @param textContainer the text container
	 */
	public static void createInPlaceEditor(TextContainer textContainer){
		if(currentIPE!=null){
			// The old editor's mouse listener on the main view is detached before removal,
			// otherwise a later release would still commit the old editor's text.
			currentIPE.cleanUp();
			SeeMeContextFactory.getContext().getMainView().remove(currentIPE);	
		}
		currentIPE = new InPlaceEditor();
		currentIPE.setTextContainer(textContainer);
		currentIPE.start();
		// Reads the static tagging proxy, which the constructor just refreshed.
		if(tagging!=null && tagging.isStarted()){
			tagging.showInPlaceEditor(textContainer.getParent(),textContainer);
		}	
	}
	
	/**
	 * Inserts a new InPlaceEditor into the mainView of SeeME or replaces
	 * the current InPlaceEditor. If the TaggingPlugin is started,
	 * the plugin will be requested to interact with itself.
	 * This method is for adding a new text to a text element
	 * recently created.
	 * 
	 * @param textContainer the text container
	 */
	public static void createInPlaceEditorForNewElement(TextContainer textContainer){
		if(currentIPE!=null){
			currentIPE.cleanUp();
			SeeMeContextFactory.getContext().getMainView().remove(currentIPE);	
		}
		currentIPE = new InPlaceEditor();
		currentIPE.setTextContainer(textContainer);
		// With this flag `finishEditing` sends create messages instead of plain change messages;
		// `start` does not read it.
		currentIPE.newElement = true;
		currentIPE.start();
		if(tagging!=null && tagging.isStarted()){
			tagging.showInPlaceEditor(textContainer.getParent(),textContainer);
		}	
	}
	
    TextContainer textContainer;
    JTextArea textField;
    JButton editDialogButton;
    JButton showVirtualKeyboardButton;
	/**
	 * Width in pixels of the keyboard button strip: 35 when the virtual keyboard plugin is
	 * running, otherwise 0. Every horizontal offset of the children and of the panel adds it.
	 */
	boolean newElement = false;
	/**
	 * Set once editing ends, so the focus listener stops pulling focus back into the field.
	 */
	boolean finished = false;
	/**
	 * Shared by all editors and reassigned by each constructor; if the lookup fails, it keeps the
	 * value from the previous editor.
	 */
	static plugins_Tagging tagging ;
	private int x=0;

	private MouseAdapter mouseAdapter;
    
    /**
     * Instantiates a new in place editor.
     */
    public InPlaceEditor(){
        // The null layout means every child is placed by explicit bounds, location and size.
        super(null);
        setLayout(null);
        editDialogButton = new JButton("...");
        // The button is 26 pixels high, and `checkBounds` uses that height as the least height of
        // the text area.
        editDialogButton.setBounds(0,0,20,26);
        editDialogButton.addActionListener(new ActionListener(){
            /*
             * (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
			public void actionPerformed(ActionEvent e) {
                openEditDialog();
            }    
        });
        
        // A failed plugin lookup is ignored, so the editor works without the keyboard button and x
        // stays 0.
        try{
	        plugins_VirtualKeyboard proxy = (plugins_VirtualKeyboard) SeeMeContextFactory
								.getContext().getPlugInManager().getPlugInProxy(plugins_VirtualKeyboard.class);
	        if (proxy != null && proxy.isStarted()) {
	            x=35;
	            showVirtualKeyboardButton = new JButton();
	            showVirtualKeyboardButton.setBounds(20,0,35,26);
	            showVirtualKeyboardButton.setIcon(SeeMeResourceGrabber.getAnyIcon("keyboard_picto.png"));
	            showVirtualKeyboardButton.addActionListener(new ActionListener(){						
					@Override
					public void actionPerformed(ActionEvent e) {
						openKeyboard();
					}	            
		        });
	            add(showVirtualKeyboardButton);
	        }
        } catch (IllegalStateException e2) { 		
		} catch (PlugInException e2) {
		}
        add(editDialogButton);
        textField = new JTextArea();
        textField.addKeyListener(new KeyAdapter(){
            /*
             * (non-Javadoc)
             * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
             */
        	@Override
			public void keyReleased(KeyEvent e) {
                checkBounds();
                
            }

			/*
             * (non-Javadoc)
             * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
             */
			@Override
			public void keyPressed(KeyEvent e) {
			    // Escape commits like Ctrl+Enter, it doesn't discard. A plain Enter inserts a line
			    // break and the panel grows.
			    if((e.getKeyCode()==KeyEvent.VK_ENTER && e.isControlDown()) || e.getKeyCode()==KeyEvent.VK_ESCAPE){
			        finishEditing();
			    } else {
			        checkBounds();                
			    }
			}     
        });
        
        textField.addFocusListener(new FocusAdapter(){
            /*
             * (non-Javadoc)
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
        	@Override
			public void focusLost(FocusEvent e) {
        		// While editing, focus that leaves for anything but the two buttons is requested
        		// back, so the field can't be tabbed away from.
        		if((e.getOppositeComponent() != editDialogButton && e.getOppositeComponent()!= showVirtualKeyboardButton) && finished == false){
            	textField.requestFocus();
        		}
            }        
        });
        add(textField);
        // The field sits right of the buttons: at 20 without the keyboard button, at 55 with it.
        textField.setLocation(20+x,0);
        // Registered on the main view instead of this panel, so clicks on the canvas outside the
        // editor end the edit.
        mouseAdapter = new MouseAdapter(){
            
            /*
             * (non-Javadoc)
             * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
             */
            @Override
			public void mouseReleased(MouseEvent e) {
                if(!textField.contains(e.getLocationOnScreen())){
                    finishEditing();
                }
            }
            
        };
        
        // Stays attached until `cleanUp` runs; each exit path calls it.
        SeeMeContextFactory.getContext().getMainView().addMouseListener(mouseAdapter);
        SeeMeContextFactory.getContext().getMainView().repaint();
        
        
        try {
        	tagging = (plugins_Tagging) SeeMeContextFactory
						.getContext().getPlugInManager().getPlugInProxy(plugins_Tagging.class);
        } catch (IllegalStateException ex ) {
        	LOGGER.debug(ex);
		} catch (PlugInException ex) { 
			LOGGER.debug(ex);
		}
    }
    
    /**
     * Open virtual keyboard editor to edit text.
     */
    protected void openKeyboard() {
    	try {
	        plugins_VirtualKeyboard proxy = (plugins_VirtualKeyboard) SeeMeContextFactory
									.getContext().getPlugInManager().getPlugInProxy(plugins_VirtualKeyboard.class);
	        if (proxy != null && proxy.isStarted()) {
	                proxy.showVirtualKeyboard(currentIPE.getTextContainer(), true);            	                
	        }
        } catch (IllegalStateException e) {
			LOGGER.info(e,e);
		} catch (PlugInException e) {
			LOGGER.info(e,e);
		}
		// The editor is removed whether or not the keyboard plugin was found.
		cleanUp();
        SeeMeContextFactory.getContext().getMainView().remove(this);
   		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/* (non-Javadoc)
     * @see javax.swing.JComponent#isOpaque()
     */
    @Override
	public boolean isOpaque() {
        return false;
    }
    
    /**
     * Sets the text container.
     * 
     * @param textContainer the new text container
     */
    private void setTextContainer(TextContainer textContainer){
        this.textContainer = textContainer;
    }
    
    /**
     * Gets the text container.
     * 
     * @return the text container
     */
    private TextContainer getTextContainer(){
        return this.textContainer;
    }
    
    /**
     * Start the in place editor.
     */
    private void start(){
        textContainer.getModel().deselectElement(textContainer);
        Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
        Rectangle bounds = trans.toView(textContainer.getBounds());
        // Shifts the panel left by the button strip, so the field starts at the container's own
        // view x. For example, a view x of 100 with no keyboard button gives a panel x of 80 and a
        // field at 100.
        bounds.x-=20+x;
        setBounds(bounds);
        // The font size is converted with the same transformation as the bounds, so the text
        // matches the current zoom.
        Font font = textContainer.getFontMetrics().getFont().deriveFont((float)trans.toView(textContainer.getFontSize()));
        textField.setFont(font);
        textField.setText(textContainer.getText());
        // Sized before being added, so the first paint already fits the text.
        checkBounds();
        SeeMeContextFactory.getContext().getMainView().add(this);
        // Selecting everything makes the first keystroke replace the old text.
        textField.selectAll();
        textField.requestFocus();
    }
    
    /**
     * Check bounds.
     */
    private void checkBounds(){
        Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
    	Rectangle minBounds = trans.toView(textContainer.getBounds());
        if(minBounds.height<editDialogButton.getHeight()){
            minBounds.height = editDialogButton.getHeight();
        }
        
        // tries to fit the text field to its content
        FontMetrics fmet = getFontMetrics(textField.getFont());
        // The appended "M" widens the last line by one character, leaving room for the next typed
        // letter. It also ensures empty text still yields a token. Blank lines produce no token.
        StringTokenizer st = new StringTokenizer(textField.getText().concat("M"),"\n");
        Dimension result = new Dimension();
       
        // For example, 3 lines at a line height of 16 give 3*16+2 = 50 pixels.
        result.height = textField.getLineCount()*fmet.getHeight() + 2;
        
        int tmp;
        while(st.hasMoreTokens()){
            // Each line is measured with 10 pixels of padding, and the widest line sets the width.
            tmp = fmet.stringWidth(st.nextToken()) + 10;
            if(tmp>result.width){
                result.width=tmp;
            }
        }
        // Never narrower than the container's view width plus 10, nor lower than its height (at
        // least 26) plus 2.
        if(result.width<(minBounds.width+10)){
            result.width = (minBounds.width+10);
        }
        if(result.height<(minBounds.height+2)){
            result.height = (minBounds.height+2);
        }
        textField.setSize(result);
        
        // The panel adds the button strip and a further 20 pixels. For example, a field 110 wide
        // with no keyboard button gives a panel 150 wide.
        result.width += 20 + x;
        Dimension newDim = new Dimension(result.width+20,result.height);
        
        setSize(newDim);
        revalidate();
    }
    
    /**
     * Finish editing.
     */
    private void finishEditing(){ 
        // removes all the artificial end-line breaks from the text        
        String[] lines = textField.getText().split("\n");
        // String.split drops trailing empty strings, so "a\nb\n\n" becomes "a\nb". Inner breaks
        // are rejoined.
        String newText = "";
        for(int i=0; i<lines.length; i++){
            newText = newText.concat(lines[i]);
            if(i!=(lines.length-1)){                
                newText = newText.concat("\n");
            }
        }  
        //creates a message for the new text
        Specifing spec = textContainer.getSpecification();
          
        IMessage message = null;
        
        TextFormatValue value = null;
    	// Only format-independent containers send their own format; for all others value stays
    	// null.
    	if(textContainer.isFormatIndependent()){
    		value = new TextFormatValue();
    		value.setFontName(textContainer.getFontName());
    		value.setFontSize(textContainer.getFontSize());
    		value.setFontStyle(textContainer.getFontStyle());
    		value.setTextColor(textContainer.getTextColor());
    		value.setBackgroundColor(textContainer.getBackgroundColor());
    		value.setPitch(textContainer.getPitch());
    	}
        
        // Empty text deletes the container. Text made only of line breaks splits into nothing and
        // ends here too.
        if(newText.equals("")){
        	ArrayList<Element> elems = new ArrayList<Element>();
        	elems.add(textContainer);
        	message = textContainer.getModel().getMessageFactory().createDeleteElementsMessage(elems); 
        } else {
        	// New elements never resize their parent; existing ones do so as the container says.
        	boolean autosize = false;
            if(!newElement){
                autosize = textContainer.isResizeParent();
            } 
        	
	        // The specification key picks the message. Names, conditions, uncertainty, vagueness
	        // and cardinality go to the parent element.
	        if(spec.getKey().equals("NAME")){           		        	
		        message = new SetNameMessageWithAlignment(textContainer.getParent(),false, newText, textContainer.getFontAlignment(), value, autosize);
		        
	        } else if(spec.getKey().equals("FREETEXT")){
	            // For a new free text, an unrecorded change message is processed at once. The
	            // create message, marked finished, is the one processed below with the undo step.
	            if(newElement==true){
	                IMessage changeMessage = textContainer.getModel().getMessageFactory().createChangeFreeTextMessageWithAlignment(
	                        textContainer, newText, textContainer.getFontAlignment(), value);
	                changeMessage.setShallBeRecorded(false);
	                textContainer.getModel().getMessageController().process(changeMessage);
	                message = textContainer.getModel().getMessageFactory().createCreateFreeTextMessageWithAlignment(
	                        textContainer.getParent(), newText, textContainer.getX(), textContainer.getY(), 0, null);
	                message.setFinished(true);
	            } else {
	                message = textContainer.getModel().getMessageFactory().createChangeFreeTextMessageWithAlignment(
	                        textContainer, newText, textContainer.getFontAlignment(), value);
	            }
	        } else if(spec.getKey().equals("COMMENT")){
	            if(newElement==true){
	                IMessage changeMessage = textContainer.getModel().getMessageFactory().createChangeCommentMessageWithAlignment(
	                        (CommentContainer)textContainer, newText, textContainer.getFontAlignment(), value);
	                changeMessage.setShallBeRecorded(false);
	                textContainer.getModel().getMessageController().process(changeMessage);
	                message = textContainer.getModel().getMessageFactory().createCreateNewCommentMessageWithAlignment(
	                        textContainer.getParent(), newText, textContainer.getX(), textContainer.getY(),0,null);
	                message.setFinished(true);
	            } else {
	            	
	            	message = textContainer.getModel().getMessageFactory().createChangeCommentMessageWithAlignment(
	                	        (CommentContainer)textContainer, newText, textContainer.getFontAlignment(), value);
	            }
	        } else if(spec.getKey().equals("CONDITION")){
	        	
	            // The condition is placed at the container's centre: x + width/2 and y + height/2.
	            message = textContainer.getModel().getMessageFactory().createSetConditionMessage(textContainer.getParent(),
	            		newText, value, textContainer.getX()+textContainer.getWidth()/2.0, textContainer.getY()+textContainer.getHeight()/2.0, textContainer.getFontAlignment());
	        } else if(spec.getKey().equals("UNCERTAINTY")){
	        	
	            message = textContainer.getModel().getMessageFactory().createSetUncertaintyMessage(textContainer.getParent(), 
	                    newText, value, textContainer.getX()+textContainer.getWidth()/2.0, 
	                    textContainer.getY()+textContainer.getHeight()/2.0,  autosize, textContainer.getFontAlignment());                   
	        } else if(spec.getKey().equals("VAGUENESS")){
	        	
	            message = textContainer.getModel().getMessageFactory().createChangeVaguenessMessage(textContainer.getParent(), newText);
	        } else if(spec.getKey().equals("CARDINALITY")){	        	
	            message = new BECardinalityCreateMessage(textContainer.getParent(), newText); 
	        } else {	            
	        	if(newElement==true){
	                IMessage changeMessage = textContainer.getModel().getMessageFactory().
		            createChangeAttributeMessage(textContainer, newText, value, textContainer.getFontAlignment(), textContainer.isKeyVisible());
	                changeMessage.setShallBeRecorded(false);
	                textContainer.getModel().getMessageController().process(changeMessage);
	                message = new CreateAttributeMessage(textContainer.getParent(), textContainer.getX(), textContainer.getY(), spec, newText, null, 0);                  
	                message.setFinished(true);
	        	} else {
	        		message = textContainer.getModel().getMessageFactory().
		            createChangeAttributeMessage(textContainer, newText, value, textContainer.getFontAlignment(), textContainer.isKeyVisible());
	        	} 
	        }
        }
        
        // sends the specified message, creates an undo step, and removes the editor
        if(message!=null && !textContainer.isDeleted()){
            Model model = textContainer.getModel();
            model.getMessageController().process(message);
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        }     
        // Set before removal, so the focus loss caused by removing the field isn't pulled back.
        finished = true;
        SeeMeContextFactory.getContext().getMainView().remove(this);
        
	     if(tagging!=null && tagging.isStarted()){
				tagging.removeInPlaceEditor();
		 }
	      // Focus moves to the first component of the file-and-edit toolbar.
	      Component comp = SeeMeContextFactory.getContext().getSeeMeFrame().getToolBar("toolbar.fileAndEdit").getComponent(0);
	     if(comp!=null)
	    	 comp.requestFocus();
        cleanUp();  
        SeeMeContextFactory.getContext().getMainView().repaint();  
        
    }
    
    private void cleanUp(){

		// Nulling the adapter makes repeated calls do nothing, which matters because several exit
		// paths call this.
		if (mouseAdapter != null) {
			SeeMeContextFactory.getContext().getMainView().removeMouseListener(mouseAdapter);
			mouseAdapter = null;
		}	
	}

	/**
     * Opens a new attribute dialog with an input mode fitting to the text container. 
     */
    private void openEditDialog(){
    	// Detached first, so while the dialog is open no release on the main view commits this
    	// editor's text.
    	cleanUp();
        Specifing spec = textContainer.getSpecification();
        IDocMouseEvent event = DocMouseEvent.createDummyDME(getX(), getY(),
        												textContainer.getModel().getView(MainView.class),
        												textContainer.getModel());
        // Each key passes its own mode number to the dialog; the target element matches the one
        // `finishEditing` would use.
        if(spec.getKey().equals("NAME")){
            GUIHelper.getAttributeDialog().displayAs(1, textContainer.getParent(), event);
        } else if(spec.getKey().equals("FREETEXT")){
            GUIHelper.getAttributeDialog().displayAs(9, textContainer, event);
        } else if(spec.getKey().equals("COMMENT")){
            GUIHelper.getAttributeDialog().displayAs(8, textContainer, event);
        } else if(spec.getKey().equals("CONDITION")){
            GUIHelper.getAttributeDialog().displayAs(4, textContainer.getParent(), event);
        } else if(spec.getKey().equals("UNCERTAINTY")){
            GUIHelper.getAttributeDialog().displayAs(5, textContainer.getParent(), event);
        } else if(spec.getKey().equals("VAGUENESS")){
            GUIHelper.getAttributeDialog().displayAs(12, textContainer.getParent(), event);
        } else if(spec.getKey().equals("CARDINALITY")){
            GUIHelper.getAttributeDialog().displayAs(7, textContainer, event);
        }else {
            GUIHelper.getAttributeDialog().displayAs(2, textContainer, event);
        }
        // The dialog receives the field's current, uncommitted text; no message is processed here.
        GUIHelper.getAttributeDialog().setText(textField.getText());
        GUIHelper.getAttributeDialog().setVisible(true);
                
        SeeMeContextFactory.getContext().getMainView().remove(this);
        SeeMeContextFactory.getContext().getMainView().repaint();
    }
}
