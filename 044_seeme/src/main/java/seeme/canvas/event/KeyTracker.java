package seeme.canvas.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.controller.message.DeleteDividersMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * <P>
 * 
 * Abstract class to trigger standard key actions on the Model.
 * Currently, the class covers
 * (1) delete current selected elements (both from delete key and
 * from the corresponding popup menu entry),
 * (2) move the current selection around.
 * 
 */
public abstract class KeyTracker {
    /**
     * Step for moving the selection around.
     */
    private static final int STEP = 5;
    
    /**
     * The move methods shift each selected element by STEP document units; none of them creates an
     * undo step.
     */
    private final static Logger LOGGER =
        Logger.getLogger(KeyTracker.class);


    /**
     * Moves current selection left.
     * @param model the model whose selection is moved
     */
    public static void moveCurrentSelectionLeft(Model model) {
        // The position is set directly, not through a message.
        Iterator<Element> e = model.getAllSelectedElements().iterator();
        while (e.hasNext()) {
            Element ele = e.next();
            ele.setPosition(ele.getX() - STEP, ele.getY());
        }
        model.repaint();
    }
    
    
    /**
     * Moves current selection right.
     * @param model the model whose selection is moved
     */
    public static void moveCurrentSelectionRight(Model model) {
        Iterator<Element> e = model.getAllSelectedElements().iterator();
        while (e.hasNext()) {
            Element ele = e.next();
            ele.setPosition(ele.getX() + STEP, ele.getY());
        }
        model.repaint();
    }
    
    
    /**
     * Moves current selection up.
     * @param model the model whose selection is moved
     */
    public static void moveCurrentSelectionUp(Model model) {
        Iterator<Element> e = model.getAllSelectedElements().iterator();
        while (e.hasNext()) {
            Element ele = e.next();
            ele.setPosition(ele.getX(), ele.getY() - STEP);
        }
        model.repaint();
    }
    
    
    /**
     * Moves current selection down.
     * @param model the model whose selection is moved
     */
    public static void moveCurrentSelectionDown(Model model) {
        Iterator<Element> e = model.getAllSelectedElements().iterator();
        while (e.hasNext()) {
            Element ele = e.next();
            ele.setPosition(ele.getX(), ele.getY() + STEP);
        }
        model.repaint();
    }
    
    
    /**
     * Deletes the current selection (maybe due to key press or context menu).
     * 
     * Hier explizit nur das Loeschen von der Tastatur und dem Kontextmenue
     * Elementen, nicht das voruebergehende Verstecken via "Hidetracker"! 
     * 
     * @param model the model whose selection is deleted
     */
    public static void deleteCurrentSelection(Model model) {
        
        
        // Rueckgaengig-kompatibles Loeschen: Die Elemente werden zuerst
        // alle ohne Duplikate in einem Vektor gesammelt.
        Iterator<Element> ewoc =
            model.getAllSelectedElements().iterator();

        // Selected elements and all their children are collected without duplicates, so an element
        // that is both selected and a child is deleted only once.
        Vector<Element> elements_to_del = new Vector<Element>();

        // add all to delete:
        while (ewoc.hasNext()) {
            Element element_to_delete = ewoc.next();

            // add top level element only, if not already in:
            if (!elements_to_del.contains(element_to_delete)) {
                elements_to_del.add(element_to_delete);
            }

            // add all child elements if not already in:
            Iterator<Element> all_embedded = element_to_delete.getAllChilds().iterator();
            while (all_embedded.hasNext()) {
                Element embedded_el = all_embedded.next();
                if (!elements_to_del.contains(embedded_el)) {
                    elements_to_del.add(embedded_el);
                }
            }
        }

        // The delete manager decides which elements are deleted and in what order, as the debug
        // log shows.
        List<Element> deleteCan = model
                .getDeleteManager().filterForDeletion(elements_to_del);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Reihenfolge zum Löschen:");
            for (Element element : deleteCan) {
                LOGGER.debug(element.getType() + " " + element.getName());
            }
        }
        
        // Auswahl aufheben
        model.deselectElements();

        // Collect selected dividers:
        List<Divider> dividerToDelete = new ArrayList<Divider>();
        // Dividers are handled apart from elements and only if some part of them is selected.
        for (Divider div : model.getDividerList()) {
            if (div.isAnySelected()) {
                dividerToDelete.add(div);
            }
        }

        boolean elemDel = false;
        boolean divDel = false;
        // Now execute the deletion for all elements:
        if (!deleteCan.isEmpty()) {
            IMessage message = model.getMessageFactory().createDeleteElementsMessage(deleteCan);
            model.getMessageController().process(message);
            elemDel = true;                
        }
        if (!dividerToDelete.isEmpty()) {
            ArrayList<Integer> divToDelPositions = new ArrayList<Integer>();
            for (Divider div : dividerToDelete) {
                // Positions are read before any divider is deleted, so they still match the
                // current list.
                divToDelPositions.add(model.getDividerList().indexOf(div));
            }
            IMessage message = new DeleteDividersMessage(model, divToDelPositions);
            model.getMessageController().process(message);
            divDel = true;
        }
        
        // One undo step covers both deletions, and none is made when nothing was deleted.
        if (elemDel || divDel) {
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        }
        model.repaint();

        
    }
    
}
