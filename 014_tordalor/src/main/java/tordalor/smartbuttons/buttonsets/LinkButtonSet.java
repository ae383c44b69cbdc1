/*
 * Provides one cached button set with six buttons, all in the bottom row and none in the top:
 * OpenLinkButton, a multiline EditTextContainerButton, DeleteButton, ActivateParentSetButton,
 * ActivateNoSelectionSetButton and ActivateContextMenuButton, added in that order. getInstance
 * creates the set on its first call, and the private constructor fills the row through
 * initButtonSet, so callers always receive an object whose buttons are already in place.
 */
package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.ActivateParentSetButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;
import tordalor.smartbuttons.buttons.OpenLinkButton;

public class LinkButtonSet extends ButtonSet
{
   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
   
   private static LinkButtonSet instance;
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
	private LinkButtonSet()
	{      
      super();

      // Filling the row inside the constructor means no caller can obtain the instance before its
      // buttons are added.
      initButtonSet();
	}
	
	public static LinkButtonSet getInstance() 
	{
	   // Lazy creation: only the first call constructs the set; later calls return the cached
	   // object without rebuilding any button.
	   if( instance == null )
	      instance = new LinkButtonSet();
	  
	   return  instance;
	}
   
   //----------------------------------------------------------------------------------------------
   //  initialize button set 
   //----------------------------------------------------------------------------------------------
	
	public void initButtonSet()
	{
		OpenLinkButton                   olb;
		EditTextContainerButton          encb;
		DeleteButton                     dcb;
		ActivateParentSetButton          apcb;
		ActivateNoSelectionSetButton     anscb;
		ActivateContextMenuButton        acmb;
       
		// This set fills only buttonsBottom; buttonsTop receives nothing here.
		olb = new OpenLinkButton( this );
		buttonsBottom.add( olb );
        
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
	}
}
