/*
 * Builds one shared button set whose top row holds a CreateBasicElementButton, three
 * CreateDividerButtons with distinct type strings and a SwitchButtonSetButton. getInstance
 * constructs it on first use, and the private constructor fills the row through initButtonSet, so
 * the buttons exist once.
 */
package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.CreateBasicElementButton;
import tordalor.smartbuttons.buttons.CreateDividerButton;
import tordalor.smartbuttons.buttons.SwitchButtonSetButton;

public class FurtherToolsButtonSet extends ButtonSet
{
   
   //----------------------------------------------------------------------------------------------
   //  Static Variables 
   //----------------------------------------------------------------------------------------------
   
   private static FurtherToolsButtonSet  instance;
   
   //----------------------------------------------------------------------------------------------
   //  Constructor and Initializers
   //----------------------------------------------------------------------------------------------
   
	private FurtherToolsButtonSet()
	{   
		super();
        
      initButtonSet();
	}
	
	public static FurtherToolsButtonSet getInstance() 
	{
	   // The first call builds the set and every later call returns that same object with the same
	   // buttons.
	   if( instance == null )
         instance = new FurtherToolsButtonSet();
      
	   return  instance;
	}
	
	public void initButtonSet()
	{     
		CreateBasicElementButton    cbeb;
		CreateDividerButton         cdb;  
		SwitchButtonSetButton       sbsb;
		
		cbeb = new CreateBasicElementButton( this );
		cbeb.setType( "METABASICELEMENT" );
		buttonsTop.add( cbeb );
		
		cdb = new CreateDividerButton( this );
		cdb.setType( "DIVIDER_NORMAL" );
		buttonsTop.add( cdb );  
		
		// A fresh CreateDividerButton is made for each type; reusing cdb only rebinds the local
		// name, since the previous button stays in buttonsTop.
		cdb = new CreateDividerButton( this );
		cdb.setType( "DIVIDER_AREA" );
		buttonsTop.add( cdb );  
		
		cdb = new CreateDividerButton( this );
		cdb.setType( "DIVIDER_SWIMLANE" );
		buttonsTop.add( cdb );  
		
		// This must be the LAST button being added by default, otherwise its position 
		// changes dynamically for each button set!
		sbsb = new SwitchButtonSetButton( this );    
		buttonsTop.add( sbsb );
	}
}
