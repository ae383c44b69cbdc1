package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CopySmartButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.CutSmartButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;

/**
 * Button set for a multiple selection. Its contents depend on the current tracker, so it is
 * rebuilt on every request.
 */
public class MultipleSelectionButtonSet extends ButtonSet
{
   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
   
   private static MultipleSelectionButtonSet instance;
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
	private MultipleSelectionButtonSet()
	{      
      super();

      initButtonSet();
	}
	
	/**
	 * Always builds a new instance, unlike the cached sets. This makes the top row reflect the
	 * tracker state at the time of the call, and it replaces any earlier instance.
	 */
	public static MultipleSelectionButtonSet getInstance() 
	{
		 instance = new MultipleSelectionButtonSet();
	  
		 return  instance;
	}
   
   //----------------------------------------------------------------------------------------------
   //  initialize button set 
   //----------------------------------------------------------------------------------------------
   
	public void initButtonSet()
	{
		CopySmartButton      cpsb;
		CutSmartButton       ctsb;
		DuplicateSmartButton dsb;
		DeleteButton         dcb;
		ActivateContextMenuButton acmb;
		ClearSelectionButton     csb;
		CreateSelectionSequenceButton cssb;
      
		cpsb = new CopySmartButton( this );
		buttonsBottom.add( cpsb );
	      
		ctsb = new CutSmartButton( this );
		buttonsBottom.add( ctsb );
	      
		dsb = new DuplicateSmartButton( this );
		buttonsBottom.add( dsb );
      
		dcb = new DeleteButton( this );
		buttonsBottom.add( dcb );  
	   
		acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb );  
      
		// Reads the active tracker while the set is being built. A later change of tool does not
		// update this set until getInstance is called again.
		Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		
		// Only one of the two branches adds a button if the tracker classes are unrelated. If one
		// class extends the other, both branches match and two buttons are added.
		if( tr instanceof SelectTracker )
		{
			// add somewhere a button to create the selection from a given sequence
			SelectTracker selectTracker = (SelectTracker ) tr;
			
			// While smart selection is on, the top row offers clearing it. Otherwise it offers
			// starting a selection sequence.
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
