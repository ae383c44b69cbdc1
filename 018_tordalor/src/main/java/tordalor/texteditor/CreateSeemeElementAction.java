/*
 * Turns the typed text piece under the caret into a SeeMe diagram element, choosing the path by
 * the piece's type. Modifiers and relations get a switched canvas tool and a pending modification
 * object on the editor, and the user draws them. Text containers, vagueness and comment types get
 * only a message. Basic elements and connectors get a pending modification and are then either
 * created directly at the main view's centre or left to the user with the matching tool.
 */
package tordalor.texteditor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;

import seeme.canvas.MainView;
import seeme.commons.message.IMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeDialogNew;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.texteditor.elementModificationAfterCreation.ConnectorModificationAfterCreation;
import tordalor.texteditor.elementModificationAfterCreation.ElementModificationAfterCreation;
import tordalor.texteditor.elementModificationAfterCreation.ModifierModificationAfterCreation;
import tordalor.texteditor.elementModificationAfterCreation.RelationModificationAfterCreation;
import tordalor.texteditor.seemeMessages.CreateConnectorMessage;

/******************************
 * Zur Textstelle an der caret-Position ein Diagrammelement in SeeMe anlegen
 *****************************/
public class CreateSeemeElementAction extends AbstractAction {

	private static final long serialVersionUID = 3228544369100780094L;
	private final TextView textView;

    public CreateSeemeElementAction(String title, TextView textView) {
    	super(title);
    	this.textView = textView;
    }

    public void actionPerformed(ActionEvent event) {
        // Herausfinden: An welcher Stelle befindet sich der caret?
        TextPiece textPiece = textView.getTextPiece(textView.getCaretPosition());
        // The caret's text piece only supplies the range; the typed piece covering that start and
        // end decides the element type. A missing typed piece is reported on standard error and
        // nothing is created.
        TypedTextPiece typedTextPiece = textView.getSeemeTextDocument().getTypedTextPiece(textPiece.getStart(), textPiece.getEnd());
        if (typedTextPiece!=null) {
            createElement(typedTextPiece);
        } else {
            System.err.println("Fehler: CreateSeemeElementAction.actionPerformed (): typedTextPiece== null!");
        }

    }
    //Elemente oder (bei Relationen und Connectoren) ganze Konstrukte neu anlegen...
    public void createElement(TypedTextPiece typedTextPiece) {
        // Types that are neither basic elements nor connectors are never created by message here.
        // Modifiers and relations are left to the user with the switched tool, and any type
        // outside the checked groups falls through with no action at all.
        if (!ElementTypes.isBasicElement(typedTextPiece.getTextType()) && !ElementTypes.isConnector(typedTextPiece.getTextType())) {
            if (ElementTypes.isModifier(typedTextPiece.getTextType())) {
                // Tool auf "Modifier" schalten
                SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Modifier",true);
                // Status-Info ausgeben
                textView.getTextEditor().statusInfo.setText("Bitte legen Sie den Modifikator im Diagramm jetzt an.");
                textView.setToolTipText("Bitte legen Sie den Modifikator im Diagramm jetzt an.");
                // Nachbearbeitung für das neu angelegte Element mit der Textstelle vormerken
                textView.getTextEditor().setElementModificationAfterCreation(new ModifierModificationAfterCreation(typedTextPiece));
            } 
            else
                if (ElementTypes.isRelation(typedTextPiece.getTextType())) {
                    // Tool auf "Relation" schalten
                    SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Relation",true);
                    // Status-Info ausgeben
                    textView.getTextEditor().statusInfo.setText("Bitte legen Sie die Relation im Diagramm jetzt an.");
                    textView.setToolTipText("Bitte legen Sie die Relation im Diagramm jetzt an.");
                    // Nachbearbeitung für das neu angelegte Element mit der Textstelle vormerken
                    textView.getTextEditor().setElementModificationAfterCreation(new RelationModificationAfterCreation(typedTextPiece));
                } 
                else
                    if (ElementTypes.isTextContainer(typedTextPiece.getTextType()) || ElementTypes.isVaguenessMousehole(typedTextPiece.getTextType()) || ElementTypes.isCommentType(typedTextPiece.getTextType())){
                        SeeMeDialogNew dialog = new SeeMeDialogNew(   (Frame)null,
                                SeeMeDialog.ICON_INFO,
                                (short) 1,
                                "Nicht implementiert",
                                "Bitte legen Sie das entsprechende Element im Diagramm manuell an, und verknüpfen es dann mit der Textstelle. "
                        );
                        dialog.setVisible(true);
                    }
        }  
        else {
            if (ElementTypes.isBasicElement(typedTextPiece.getTextType())) {
                // The pending modification is stored before any create message is processed, so it
                // is already in place when the new element appears.
                textView.getTextEditor().setElementModificationAfterCreation(new ElementModificationAfterCreation(typedTextPiece));
            } else {
                textView.getTextEditor().setElementModificationAfterCreation(new ConnectorModificationAfterCreation(typedTextPiece));
            }
            // E l e m e n t  an MainView-Mitte anlegen :
            Point2D.Double viewCenter = ((MainView) textView.getSeemeModel().getView(MainView.class)).getViewCenter();
            // optionAutomaticElementCreation decides between creating the element at once and
            // handing the user the matching tool.
            if (textView.getSeemeTextDocument().optionAutomaticElementCreation) {
                // Element bzw. Connector direkt in der Mitte der MainView anlegen
                IMessage message;
                if (ElementTypes.isBasicElement(typedTextPiece.getTextType())){
                    // The int casts truncate the coordinates; for example, a centre of (120.7,
                    // 80.2) creates the element at (120, 80).
                    message= new CreateBasicElementMessage(typedTextPiece.getTextType(), (int)viewCenter.getX(), (int)viewCenter.getY());
                }   else {
                    message= new CreateConnectorMessage((int)viewCenter.getX(), (int)viewCenter.getY());
                }
                // Passing the message to the model's message controller is what performs the
                // creation.
                textView.getSeemeModel().getMessageController().process(message);
                // The element is named while the message is processed; the undo step taken now
                // holds it as the text made it, as the canvas tools do after creating an element.
                SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(textView.getSeemeModel());
            } else  {         
                    // Select is the fallback: an unrecognised type prints an error, leaves the
                    // selection tool active, and the status text below is still shown.
                    String guiToolConstant = "action.Select";
                    if (ElementTypes.isActivity(typedTextPiece.getTextType())) {
                        guiToolConstant = "action.Activity";   
                    } else if (ElementTypes.isEntity(typedTextPiece.getTextType())) {
                        guiToolConstant = "action.Entity";
                    } else if (ElementTypes.isRole(typedTextPiece.getTextType())) {
                        guiToolConstant = "action.Role";
                    } else if (ElementTypes.isMetaBasicElement(typedTextPiece.getTextType())) {
                        guiToolConstant = "action.MBE";
                    } else if (ElementTypes.isConnector(typedTextPiece.getTextType())){
                        guiToolConstant = "action.OpenCon";
                    } else {
                        System.err.println("typedTextPiece.getType()= "+ typedTextPiece.getTextType()+" UNBEKANNT! Es kann im Editor kein Tool ausgewählt werden!");
                    }            
                    SeeMeContextFactory.getContext().getSeeMeController().currentAction(guiToolConstant,true);   
                    // Status-Info ausgeben
                    textView.getTextEditor().statusInfo.setText("Bitte legen Sie das Element im Diagramm jetzt an (s. OOptionen Menü für automatisches Anlegen).");
                    textView.setToolTipText("Bitte legen Sie das Element im Diagramm jetzt an (s. Optionen Menü für automatisches Anlegen).");
            }      
        }        
    }
}
