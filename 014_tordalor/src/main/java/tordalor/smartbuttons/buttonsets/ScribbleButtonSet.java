/*
 * Supplies one cached button set with five bottom-row buttons, in order ScaleDragButton,
 * DeleteButton, ActivateNoSelectionSetButton, DuplicateSmartButton and ActivateContextMenuButton.
 * getInstance builds it on first request and returns the same object afterwards.
 */
package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;

public class ScribbleButtonSet extends ButtonSet
{
   // -- STATIC VARIABLES --------------------------------------------------------------
   private static ScribbleButtonSet instance;
   
   // -- CONSTRUCTOR AND INITIALIZERS --------------------------------------------------------------
   private ScribbleButtonSet()
   {      
    
     super();
     
     initButtonSet();
   }
   
   public static ScribbleButtonSet getInstance() 
      {
      // The first call creates the set and later calls reuse it, so its buttons are built once.
      if( instance == null )
         instance = new ScribbleButtonSet();
      
      return  instance;
      }
   
   public void initButtonSet()
   {
      ScaleDragButton                  sdb;
      DeleteButton                     dcb;
      ActivateNoSelectionSetButton     anscb;
      DuplicateSmartButton             dsb;
      ActivateContextMenuButton        acmb;
      
      // Only buttonsBottom is filled; nothing is added to buttonsTop.
      sdb = new ScaleDragButton( this );
      buttonsBottom.add( sdb );  
      
      dcb = new DeleteButton( this );
      buttonsBottom.add( dcb );  
      
      anscb = new ActivateNoSelectionSetButton( this );
      buttonsBottom.add( anscb );  
      
      dsb = new DuplicateSmartButton( this );
      buttonsBottom.add( dsb ); 
      
      acmb = new ActivateContextMenuButton( this );
      buttonsBottom.add( acmb ); 
   }
   
   
  
}
