package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.TextSelectionTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateBasicElementButton;
import tordalor.smartbuttons.buttons.CreateBrainstormingButton;
import tordalor.smartbuttons.buttons.CreateConnectorButton;
import tordalor.smartbuttons.buttons.CreateRelationButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.PanDragButton;
import tordalor.smartbuttons.buttons.PasteSmartButton;
import tordalor.smartbuttons.buttons.PresentationModeButton;
import tordalor.smartbuttons.buttons.SelectionToolButton;
import tordalor.smartbuttons.buttons.SwitchButtonSetButton;
import tordalor.smartbuttons.buttons.TextSelectionButton;
import tordalor.smartbuttons.buttons.UndoRedoButton;
import tordalor.smartbuttons.buttons.ZoomSmartButton;

/**
 * Button set shown when nothing is selected. Like the multiple-selection set, it is rebuilt on
 * each request because several buttons depend on the tracker.
 */
public class NoSelectionButtonSet extends ButtonSet
{
   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
   private static NoSelectionButtonSet instance;
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
   private NoSelectionButtonSet()
   {      
     super();

     initButtonSet();
   }
   
   /**
    * Always creates a fresh instance so that the selection and text-selection buttons match the
    * current tracker.
    */
   public static NoSelectionButtonSet getInstance() 
   {
      instance = new NoSelectionButtonSet();
      
      return  instance;
   }
   
   /**
    * Top row holds the creation buttons, then the tracker-dependent selection button, then the
    * switch button at the end. The bottom row holds the editing and view tools.
    */
   public void initButtonSet()
   {
     
      CreateBasicElementButton  cbecb;
      CreateRelationButton      crcb;
      CreateConnectorButton     ccb;
      CreateBrainstormingButton cbb;
      SelectionToolButton       stb;
      TextSelectionButton       tsb;
      UndoRedoButton            urb;
      PanDragButton             pdb;
      ZoomSmartButton           zsb;
      PresentationModeButton    pmb;
      PasteSmartButton          psb;
      SwitchButtonSetButton     sbsb;
      ActivateContextMenuButton acmb;
      ClearSelectionButton      csb;
		CreateSelectionSequenceButton cssb;
      
      // The three basic-element buttons share one class and differ only in their type string.
      cbecb = new CreateBasicElementButton( this );
      cbecb.setType( "ROLE" );
      buttonsTop.add( cbecb );    

      cbecb = new CreateBasicElementButton( this );
      cbecb.setType( "ACTIVITY" );
      buttonsTop.add( cbecb );   
      
      cbecb = new CreateBasicElementButton( this );
      cbecb.setType( "ENTITY" );
      buttonsTop.add( cbecb );   
      
      crcb = new CreateRelationButton( this );
      buttonsTop.add( crcb );   

      ccb = new CreateConnectorButton( this );
      buttonsTop.add( ccb );  
      
   	// The tracker is read once here, but the text-selection check further down reads it again.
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
      
      // Added after the conditional selection button so that it ends up last in the top row.
      sbsb = new SwitchButtonSetButton( this );
      buttonsTop.add( sbsb );   
      
      // Undo and redo share a class. The setRedo flag picks the direction, so this pair gives undo
      // then redo.
      urb = new UndoRedoButton( this );
      urb.setRedo( false );
      buttonsBottom.add( urb );   

      urb = new UndoRedoButton( this );
      urb.setRedo( true );
      buttonsBottom.add( urb );   

      psb = new PasteSmartButton( this );
      buttonsBottom.add( psb );   
         
      pdb = new PanDragButton( this );
      buttonsBottom.add( pdb ); 
      
      zsb = new ZoomSmartButton( this );
      buttonsBottom.add( zsb ); 
      
      pmb = new PresentationModeButton( this );
      buttonsBottom.add( pmb ); 
      
      acmb = new ActivateContextMenuButton( this );
      buttonsBottom.add( acmb ); 
      
      cbb = new CreateBrainstormingButton( this );
      buttonsBottom.add( cbb ); 
       
		// why we need to check is to avoid that on the first click, then multiple buttons appear
		// and the second button click than cancels again the new Tool and defaults to Normal Tool.
		if( !( SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof TextSelectionTracker ) )
		{
		  tsb = new TextSelectionButton( this );
		  buttonsBottom.add( tsb );
		}
      else // -- Tool is set, display another button to go back to previous state!!! 
      {
        stb = new SelectionToolButton( this );
        buttonsBottom.add( stb ); 
      } 
   }
  
}
