/*
 * Provides one cached button set whose six buttons all go to the bottom row: a multiline
 * EditTextContainerButton, AddCommentButton, ScaleDragButton, DeleteButton,
 * ActivateNoSelectionSetButton and ActivateContextMenuButton. getInstance builds the set on its
 * first call and then keeps returning it, and the private constructor adds the buttons through
 * initButtonSet. Unlike the link set, it carries no ActivateParentSetButton.
 */
package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.AddCommentButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;

public class RelationElementButtonSet extends ButtonSet
{
   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
   
   private static RelationElementButtonSet instance;
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
	private RelationElementButtonSet()
	{      
		super();
        
      // Adding the buttons here ensures the instance handed out by getInstance is never empty.
      initButtonSet();
	}
	
	public static RelationElementButtonSet getInstance() 
	{
	   // Only a null field triggers construction, so every later call shares the same buttons.
	   if( instance == null )
	      instance = new RelationElementButtonSet();
	  
	   return  instance;
   }
   
   //----------------------------------------------------------------------------------------------
   //  initialize button set 
   //----------------------------------------------------------------------------------------------
	
	public void initButtonSet()
	{
		 AddCommentButton                 accb;
		 EditTextContainerButton          enb;
		 ScaleDragButton                  sdb;
		 DeleteButton                     dcb;
		 ActivateNoSelectionSetButton     anscb;
		 ActivateContextMenuButton        acmb;
		 
		 enb = new EditTextContainerButton( this, 1 ); // 1 refers to the fact that the input 
		                                               // dialog must support multiline text
		 buttonsBottom.add( enb );
		         
		 accb = new AddCommentButton( this );
		 buttonsBottom.add( accb );  
		 
		 sdb = new ScaleDragButton( this );
		 buttonsBottom.add( sdb );  
		 
		 dcb = new DeleteButton( this );
		 buttonsBottom.add( dcb );  
		 
		 // ActivateNoSelectionSetButton is the only Activate...SetButton in this set; there is no
		 // ActivateParentSetButton here.
		 anscb = new ActivateNoSelectionSetButton( this );
		 buttonsBottom.add( anscb );  
		 
		 acmb = new ActivateContextMenuButton( this );
		 buttonsBottom.add( acmb ); 
	}
}
