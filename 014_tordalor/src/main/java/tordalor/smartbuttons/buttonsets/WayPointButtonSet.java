/*
 * Holds one eagerly built button set: a WayPointMoveButton in the top row, with DeleteButton and
 * ActivateContextMenuButton in the bottom row. The static field initializer creates the instance,
 * so getInstance only returns it.
 */
package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.WayPointMoveButton;

public class WayPointButtonSet extends ButtonSet
{

   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
	private static WayPointButtonSet instance = new WayPointButtonSet();
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
	public static WayPointButtonSet getInstance() 
	{
	   // No null check is needed, because the static field is assigned during class
	   // initialization, which finishes before this method body runs.
	   return  instance;
	}
	
	private WayPointButtonSet()
	{      
		super();

		// This runs from the static initializer, so an exception thrown while building the buttons
		// would surface as a class initialization error.
		initButtonSet();
	}
   
   //----------------------------------------------------------------------------------------------
   //  initialize button set 
   //----------------------------------------------------------------------------------------------
	
	public void initButtonSet()
	{
		WayPointMoveButton               wpmb;
		DeleteButton                     dcb;
		ActivateContextMenuButton        acmb;
		  
		wpmb = new WayPointMoveButton( this );
		buttonsTop.add( wpmb );
        
		dcb = new DeleteButton( this );
		buttonsBottom.add( dcb );  
	   
		acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb ); 
     
   }
}
