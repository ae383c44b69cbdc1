/*
 * Hooks a text editor into SeeMe as a plug-in, keeping one TextEditorFrame per opened SeeMeModel
 * in texteditors, created when the model opens and disposed when it closes. The inner listener,
 * registered in init, keeps each frame in step with its model's saves, activation and internal
 * model swaps. The menu actions and the canvas popup hook look up the frame for the relevant model
 * and do nothing when none exists. One shared LensManager, bound to the main SeeMe window, is
 * handed to every lens started from the menu.
 */
package plugins;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.texteditor.TextEditorFrame;
import tordalor.texteditor.lenses.LensManager;
import tordalor.texteditor.lenses.LensTool_ShowText;
import tordalor.texteditor.lenses.LensTool_TodoDiagramm;

/**
 * Diese PlugInKlasse l&auml;sst TextEditor starten
 */
@PlugInDetail(
	   plugInId = "plugins.TextEditor",
	   provider = "Jan Beispiel",
	   description = "Teil der Diplomarbeit.",
	   icon="seeme/gui/gifs/fileicons/txt.png",
	   displayName="Text Editor")

public class TextEditor extends SimplePlugInImpl implements IPopupPlugIn 
{
	// für Logging mit Log4j
	private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(TextEditor.class);

    /**
     * Mirrors model-list events from the SeeMe event centre onto texteditors. Each handler except
     * prepareModelSave looks up the frame by its SeeMeModel and only logs a warning when none is
     * found.
     */
    public final class TextEditorModelListListener  implements OpenedModelListListener {
        
        // to be called when save in SeeMe-Application Frame is invoked
        public void prepareModelSave(SeeMeModel aSm) {
        	//nix
        }
        
        public void modelOpened(SeeMeModel sm) {
        	// The frame is titled with the model's name and given this plug-in. put replaces any
        	// earlier entry for the same model, and Hashtable rejects a null key.
        	TextEditorFrame tm= new TextEditorFrame(sm.getName(),sm, TextEditor.this);
        	texteditors.put(sm,tm);
        }
        
        public void modelSaved(SeeMeModel sm) {
        	TextEditorFrame t = (TextEditorFrame) texteditors.get(sm);
            if (t!=null) {
            	// setName runs before saveText, so the frame carries the model's current name
            	// rather than the one it was opened with.
            	t.setName(sm.getName());
            	t.saveText();
            }
            else {
            	LOGGER.warn("Fehler: Speichern des Texteditors ist nicht möglich. Texteditor zum SeeMeModel Instanz "+sm+" konnte nicht gefunden werden!");
            } 	
        }
        
        public void modelClosed(SeeMeModel sm) {
        	// remove both drops the entry and returns the frame, so closing the same model a
        	// second time finds nothing and only logs.
        	TextEditorFrame t=(TextEditorFrame) texteditors.remove(sm);
            if (t!=null) {
            	t.dispose();       	
            }
            else {
            	LOGGER.warn("Fehler: Schliessen des Texteditors ist nicht möglich.");
            	LOGGER.warn("Texteditor zum SeeMeModel Instanz "+sm+" konnte nicht gefunden werden!");
            }          
        }
        
        public void changeCurrentModel(SeeMeModel sm) {
            // Falls ein Lens an dieser Stelle schon aktiv ist, dann müssen erst alle
            // vorherigen Lenses deaktiviert werden. Andernfalls überlappen die Texte der Lenses.
            // (Wenn das aktuelle SeeMe-Modell (im SeeMeFrame) "gewechselt" wurde, dann sind alle Lenses 
            // der zuvor angezeigten Modelle nicht mehr ganz korrekt.
            Enumeration<TextEditorFrame> frames= texteditors.elements();
            // Lenses are closed on every frame, not only the one for the new model. The shared
            // lensManager is closed inside the same loop, so it is skipped only when no frame is
            // open.
            while (frames.hasMoreElements()) {
            	TextEditorFrame t= frames.nextElement();
            	t.getLensManager().closeAllLenses();
            	lensManager.closeAllLenses();
            }
            
        	TextEditorFrame t = (TextEditorFrame) texteditors.get(sm);
            if (t!=null) {
                // The editor is raised first and the SeeMe main window after it, leaving the
                // diagram in front with its editor right behind it.
                t.toFront();
                SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().toFront();
            }
            else {
            	LOGGER.warn("Fehler: Aktivieren des Texteditors ist nicht möglich. Texteditor zum SeeMeModel Instanz "+sm+" konnte nicht gefunden werden!");
            } 
        }
        
        /**
         * Points the frame at the new internal Model and moves its message listener from the old
         * model's controller to the new one.
         */
        public void internalModelChanged(SeeMeModel sm, Model previous) {
        	TextEditorFrame t=(TextEditorFrame) texteditors.get(sm);
            if (t!= null) {
            	// Falls internal Model von SeeMeModel zugewiesen wird:
            	t.setSeemeModel(sm.getModel());
            	
                // previous is null when there was no earlier internal model. Without this removal
                // the frame would go on receiving the old model's messages.
                if (previous!=null) previous.getMessageController().removeListener(t);
                sm.getModel().getMessageController().addListener(t);
            }
            else {
            	LOGGER.warn("Fehler: Registrierung als SeeMeModelListener ist nicht möglich.");
            	LOGGER.warn("Texteditor zum SeeMeModel Instanz "+sm+" konnte nicht gefunden werden!");
            }     
        }

    }
    
    protected Hashtable<SeeMeModel,TextEditorFrame> texteditors= new Hashtable<SeeMeModel,TextEditorFrame>();
    private OpenedModelListListener itsModelListListener;
    /**
     * Shared by the lenses started from the menu; it stays null if init returned early.
     */
    public LensManager lensManager;

    
    /**
     * With no SeeMe main window this returns at once, and no listener, service, lens manager or
     * menu is set up. Otherwise it registers the model-list listener, offers this object as the
     * popup plug-in service, creates the lens manager and adds the Text Editor menu.
     */
    public void init() throws PlugInException {
        if (SeeMeContextFactory.getContext().getSeeMeFrame()==null) {
        	return;
        }

        itsModelListListener=new TextEditorModelListListener();
        SeeMeContextFactory.getContext().getEventCenter().addOpenedModelListListener(itsModelListListener);
        
        getServiceManager().registerService(IPopupPlugIn.SERVICE_NAME,this,null);
        LOGGER.info("\n**********************************************************************\n"+
        		           "* SeeMe Plug-In: Diplomarbeit Jan Beispiel, 2002: \"Text und Diagramm\" *\n"+
        		           "**********************************************************************");
                
        // This is created before any menu action can run, because the lens actions pass it to
        // every lens they construct.
        lensManager = new LensManager(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());

	//  Menu
            JMenu menu=new JMenu(getResourceGrabber().getText("texteditor"));
        
            JMenuItem showTexteditor = new JMenuItem(getResourceGrabber().getText("texteditor.window"));
            showTexteditor.addActionListener(new AbstractAction() {
                private static final long serialVersionUID = 2129279251006321557L;
                public void actionPerformed(java.awt.event.ActionEvent e) {                
                    SeeMeModel current= SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
                    // A null current model is checked first because Hashtable.get throws on a null
                    // key.
                    TextEditorFrame textEditor = current == null ? null : texteditors.get(current);
                    // Without an open model or a frame for it there is nothing to show.
                    if (textEditor == null) return;
                    // An iconified editor is restored to its normal state first, since toFront
                    // alone does not bring a minimized frame back.
                    if (textEditor.getState() == JFrame.ICONIFIED) textEditor.setState(JFrame.NORMAL);
                    textEditor.toFront();
                }             
            });
            menu.add(showTexteditor); 
    
            JMenuItem showTextMenuItem = new JMenuItem(getResourceGrabber().getText("text.lense"));
            showTextMenuItem.addActionListener(new AbstractAction() {
                private static final long serialVersionUID = 2359966004199617125L;

                public void actionPerformed(java.awt.event.ActionEvent e) {                
                    SeeMeModel current= SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
                    TextEditorFrame textEditor = current == null ? null : texteditors.get(current);
                    if (textEditor == null) return;
                    // The lens attaches itself to the editor through its constructor; addView then
                    // shows its text view, unless the lens only closed the open one.
                    LensTool_ShowText lens = new LensTool_ShowText(lensManager, textEditor);
                    // The identity check tests whether the instance just built is the registered
                    // ShowText lens.
                    if (lensManager.findActiveLens(LensTool_ShowText.class) == lens) {
                        textEditor.addView(lens.getTextView());
                    }
                }             
            });
            menu.add(showTextMenuItem); 
            
            JMenuItem todoListMenuItem = new JMenuItem(getResourceGrabber().getText("todo.list"));
            todoListMenuItem.addActionListener(new AbstractAction() {
                private static final long serialVersionUID = 6666347733133914414L;

				public void actionPerformed(java.awt.event.ActionEvent e) {                
                    SeeMeModel current= SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
                    TextEditorFrame textEditor = current == null ? null : texteditors.get(current);
                    if (textEditor == null) return;
                    // The instance is not kept here; its effect comes only from its constructor
                    // and the lensManager it receives.
                    new LensTool_TodoDiagramm(lensManager, textEditor);                   
                }             
            });
            menu.add(todoListMenuItem); 

            itsPlugInHost.getPlugInMenu().add(menu);
    } 

    /**
     * Returns the frame of the first opened SeeMeModel whose internal Model is the same object as
     * m, or null if none matches. The cost is linear in the number of open models.
     */
    protected TextEditorFrame findInstance(Model m) {
        Enumeration<SeeMeModel> models= texteditors.keys();
        while(models.hasMoreElements()) {
        	SeeMeModel sm= (SeeMeModel)models.nextElement();
            if (sm.getModel()==m)
               return (TextEditorFrame)texteditors.get(sm);           
        }
        return null;
    }        

    /**
     * Delegates to the frame that owns the element's model. Elements of models without a frame
     * leave popupMenu unchanged.
     */
    public void buildCanvasPopupMenu(Element element, short tool, JComponent popupMenu) {
        TextEditorFrame t= findInstance(element.getModel());
        if (t!= null) {
            t.buildCanvasPopupMenu(element, tool, popupMenu);
        }
    }
}
