package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.ActivateParentSetButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;
import tordalor.smartbuttons.buttons.SelectionToolButton;

/**
 * Button set for a text container. It is rebuilt on each request so the top-row selection button
 * follows the current tracker.
 */
public class TextContainerButtonSet extends ButtonSet
{
   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
	
	private static TextContainerButtonSet instance;
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
	private TextContainerButtonSet()
	{      
      super();
      
      initButtonSet();
   }
   
	/**
	 * Always constructs a new instance and overwrites the stored one, so every call reruns
	 * initButtonSet.
	 */
	public static TextContainerButtonSet getInstance() 
	{
	    instance = new TextContainerButtonSet();
	    
	    return  instance;
	}
   
   //----------------------------------------------------------------------------------------------
   //  initialize button set 
   //----------------------------------------------------------------------------------------------
	
	public void initButtonSet()
	{
		EditTextContainerButton          encb;
		DeleteButton                     dcb;
		ActivateParentSetButton          apcb;
		ActivateNoSelectionSetButton     anscb;
		ActivateContextMenuButton        acmb;
		ClearSelectionButton             csb;
		CreateSelectionSequenceButton    cssb;
		
		SelectionToolButton stb;
		
		// The 1 requests a multiline input dialog.
		encb = new EditTextContainerButton( this, 1 ); // 1 refers to the fact that the input 
		                                               // dialog must support multiline text
		buttonsBottom.add( encb );  
      
		dcb = new DeleteButton( this );
		buttonsBottom.add( dcb );  
	   
		apcb = new ActivateParentSetButton( this );
		buttonsBottom.add( apcb );  
	   
		anscb = new ActivateNoSelectionSetButton( this );
		buttonsBottom.add( anscb );  
	   
		acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb );
     
		// The selection tool button is added unconditionally here, whereas the no-selection set
		// adds it only while text selection is active.
		stb = new SelectionToolButton( this );
		buttonsBottom.add( stb );  
		
		// This tracker check adds at most one top-row button when the tracker classes are
		// unrelated, and it leaves the top row empty for other trackers.
		Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		
		if( tr instanceof SelectTracker )
		{
			// add somewhere a button to create the selection from a given sequence
			SelectTracker selectTracker = (SelectTracker ) tr;
			
			if( selectTracker.smartSelection )
			{			
				csb = new ClearSelectionButton( this );
				buttonsTop.add( csb );			
			}
			else
			{	
				cssb = new CreateSelectionSequenceButton( this );		
				buttonsTop.add( cssb );   // all parent sets have to run this going up the tree
                                       // to avoid that another button set is loaded
			}   
		}
		
		if( tr instanceof SemanticTracker )
		{
			// add somewhere a button to create the selection from a given sequence
			SemanticTracker semanticTracker = (SemanticTracker ) tr;
			
			if( semanticTracker.smartSelection )
			{          
				csb = new ClearSelectionButton( this );
				buttonsTop.add( csb ); 
			}
			else
			{
				cssb = new CreateSelectionSequenceButton( this ); 
				buttonsTop.add( cssb );   // all parent sets have to run this going up the tree
			}            
		}
   }
}
