package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ChangeRelationTypeButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateEntityOnRelationButton;
import tordalor.smartbuttons.buttons.CreateRelationModifierButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.InsertWaypointButton;
import tordalor.smartbuttons.buttons.ReverseRelationButton;

/**
 * Button set for a selected relation. It is cached and rebuilt whenever the tracker-dependent top
 * buttons would differ for the current tracker.
 */
public class RelationButtonSet extends ButtonSet
{
   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
   
   private static RelationButtonSet instance;
   
   private static String instanceState;
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
	private RelationButtonSet()
	{      
		super();
        
      initButtonSet();
	}
	
	/**
	 * Builds the instance and returns it afterwards. It is built again when the current tracker or
	 * its selection mode has changed since the last build.
	 */
	public static RelationButtonSet getInstance() 
	{
	   String state = currentTrackerState();
	   if( instance == null || !state.equals( instanceState ) )
	   {
	      instance = new RelationButtonSet();
	      instanceState = state;
	   }
	  
	   return  instance;
	}
	
	private static String currentTrackerState()
	{
	   Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
	   String state = "";
	   if( tr instanceof SelectTracker )
	      state += "select:" + ((SelectTracker) tr).smartSelection;
	   if( tr instanceof SemanticTracker )
	      state += "semantic:" + ((SemanticTracker) tr).smartSelection;
	   return state;
	}
	
	public void initButtonSet()
	{
		ChangeRelationTypeButton crtb;
		InsertWaypointButton     iwb;
		ReverseRelationButton    rrb;
		CreateEntityOnRelationButton ceorb;
		CreateRelationModifierButton crmb;
		DeleteButton                 ddcb;
		ActivateContextMenuButton    acmb;
		ClearSelectionButton         csb;
		CreateSelectionSequenceButton cssb;
       
		// one button per relation type code
		crtb = new ChangeRelationTypeButton( this );
		crtb.setType( 23 );
		buttonsTop.add( crtb );
	      
		crtb = new ChangeRelationTypeButton( this );
		crtb.setType( 24 );
		buttonsTop.add( crtb );
	
		crtb = new ChangeRelationTypeButton( this );
		crtb.setType( 25 );
		buttonsTop.add( crtb );
	         
		crtb = new ChangeRelationTypeButton( this );
		crtb.setType( 28 );
		buttonsTop.add( crtb );
		
		crtb = new ChangeRelationTypeButton( this );
		crtb.setType( 26 );
		buttonsTop.add( crtb );
		
		crtb = new ChangeRelationTypeButton( this );
		crtb.setType( 27 );
		buttonsTop.add( crtb );
	   
		iwb = new InsertWaypointButton( this );
		buttonsBottom.add( iwb );
       
		rrb = new ReverseRelationButton( this );
		buttonsBottom.add( rrb );
       
		ceorb = new CreateEntityOnRelationButton( this );
		buttonsBottom.add( ceorb );  
		      
		crmb = new CreateRelationModifierButton( this );
		buttonsBottom.add( crmb );   
	         
		// The bottom row ends with delete and the context menu, following the pattern of the other
		// element sets.
		ddcb = new DeleteButton( this );
		buttonsBottom.add( ddcb );
		
		acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb );  
      
		// -- FOR SELECTION TOOL HANDLER --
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
	};
}
