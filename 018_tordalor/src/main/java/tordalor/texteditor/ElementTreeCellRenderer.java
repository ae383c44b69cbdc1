/*
 * Draws each node of the element tree by checking the node's user object. Model elements get an
 * ElementIcon sized to the row, a label from getElementText and a tooltip; snapshot, paragraph and
 * typed-text nodes show their toString text with no icon; every other object is labelled "Kein
 * Seeme Element." getElementText picks the label from the first case that fits the element and
 * then strips special characters with TextEditorFrame. getRelationText finds the direction of a
 * relation from its head anchor, and for standard relations it picks a German verb phrase from the
 * types of both ends.
 */
package tordalor.texteditor;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.swing.ElementIcon;

/**
 * Renderer für Elemente-Baum. Abgeleitet von <code>DefaultTreeCellRenderer</code>.
 */
class ElementTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static final long serialVersionUID = 5203251643991671985L;
    // Icons für Rolle, Aktivität und Konzept
    static final ImageIcon ICON_ACTIVITY = SeeMeResourceGrabber.getAnyIcon("Activity.gif");
    static final ImageIcon ICON_ENTITY = SeeMeResourceGrabber.getAnyIcon("Entity.gif");
    static final ImageIcon ICON_ROLE = SeeMeResourceGrabber.getAnyIcon("Role.gif");

    // Referenz auf Editor
    TextEditorFrame texteditor = null;

    /**
     * The editor reference is kept so that drawing a deleted element can reach the Seeme text
     * document.
     */
    public ElementTreeCellRenderer(TextEditorFrame t)
    {
        super();
        this.texteditor = t;
    }

    /**
     * Darstellunsoptionen für Baumeinträge
     */
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
    {

        // The superclass call first sets the default label, selection colours and icon; the
        // branches below then override text, icon and tooltip for each kind of user object.
        super.getTreeCellRendererComponent(tree, value, sel,
                expanded, leaf, row,
                hasFocus);

        // The cast relies on every tree value being a DefaultMutableTreeNode, as ElementTree
        // builds its model only from such nodes.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object userObject = node.getUserObject();
        // A node with no user object keeps the superclass defaults and only gets the tree's
        // enabled state before returning.
        if (userObject == null)
        {
            System.err.println("Fehler: ElementTreeCellRenderer.getTreeCellRendererComponent (): userObject == null!");
            this.setEnabled(tree.isEnabled());
            return this;
        }

        if (userObject instanceof ElementUserObject)
        {
            // Element bestimmen und je nach Modell (Rolle/Aktivitaet/Konzept) anderes Icon, Text, Tooltipp setzen
            Element element = ((ElementUserObject) userObject).getElement();
            // Nicht gelöschte werden ausgegeben:
            if (!element.isDeleted())
            {
                // Text containers get no icon; all other live elements get an ElementIcon scaled
                // to the row height.
                if (!ElementTypes.isTextContainer(element))
                {
                    // Größe ermitteln
                    int rowHeight = tree.getRowHeight();
                    // A negative row height from the tree is replaced by 20 pixels, which is used
                    // both for the renderer's height and for the icon size.
                    if (rowHeight < 0)
                    {
                        this.setSize(this.getWidth(), 20);
                        // Standard Höhe:
                        rowHeight = 20;
                    }
                    this.setIcon(new ElementIcon(element, rowHeight));
                }
                else
                    // kein Icon für Textcontainer
                    this.setIcon(null);

                this.setText(getElementText(element));

                // Only elements that have a name get the hint that a double-click inserts them
                // into the text.
                if(element.hasName())
                    this.setToolTipText("Doppelklick fügt das Element im Text ein.");
            }
            else // Falls gelöscht:
            {
                // Auch loeschen
                this.texteditor.getSeemeTextDocument().removeDeletedSeemeElements();
                // Before showing "DELETED", the renderer asks the document to remove deleted Seeme
                // elements, so drawing a row can change document state.
                this.setText("DELETED");
                this.setToolTipText("Das Element wurde im Diagramm gelöscht.");
            }
        }
        else if(userObject instanceof SnapshotUserObject)
        {
            // Snapshot, paragraph and typed-text nodes clear the icon so that no element or folder
            // icon shows next to their text.
            this.setIcon(null);
            this.setText(userObject.toString());
            this.setToolTipText("Snapshot \"" + userObject.toString() + "\"");
        }
        else if(userObject instanceof ParagraphUserObject)
        {
            this.setIcon(null);
            this.setText(userObject.toString());
            this.setToolTipText("Snapshot \"" + userObject.toString() + "\"");
        }
        else if (userObject instanceof TypedTextUserObject)
        {
            this.setIcon(null);
            this.setText(userObject.toString());
            this.setToolTipText("Doppelklick fügt ein neues Seeme Element ein.");
        }
        else
        {
            // Plain string nodes end up here, such as the "[Absätze]" group or the "K:", "N:",
            // "V:", "B:" and "W:" detail lines that ElementTree adds.
            this.setText(userObject.toString());
            this.setToolTipText("Kein Seeme Element.");
        }
        // Every branch that reaches this point mirrors the tree's enabled state, so a disabled
        // tree draws all rows as disabled.
        this.setEnabled(tree.isEnabled());
        return this;
    }


    /**
     * Text für Darstellung in der Elementtree
     * @param element
     * @return text
     */
    public static String getElementText (Element element)
    {
        // The first matching case wins, so a named modifier shows its name and not its condition,
        // and the chosen text always passes through removeSpecialChars before it is returned.
        String text = "";
        // Element Namen wenn vohanden (Rolle, Aktivitaet, Konzept)
        if (element.hasName())
        {
            text = ((Element) element).getName().getValue();
        }
        else if (ElementTypes.isTextContainer(element))
        {
            text = ((TextContainer) (Object) element).getVisibleText();
        }
        else if (element instanceof Relation) // Falls es sich um eine Relation handelt, bei benachbarten Elementen schauen
        {
            Relation relation = (Relation)element; // cast to Relation
            text = getRelationText(relation);
        }
        else if (ElementTypes.isModifier(element))
        {
            // Missing parts stay "-": a modifier with condition "x" and no uncertainty gives
            // "Modifikator: x, -".
            String typ = "Modifikator: ";
            String bedingung = "-";
            String haeufigkeit = "-";
            if (element instanceof IModifier)
            {
                IModifier modifier = (IModifier) element;
                if (modifier.hasCondition())
                    bedingung = modifier.getCondition().getValue();
                if (modifier.hasUncertainty())
                    haeufigkeit = modifier.getUncertainty().getValue();
            }
            text = typ + bedingung + ", " + haeufigkeit;
        }
        else if (ElementTypes.isConnector(element))
            text = "Konnektor: " + element.getType();
        else if(ElementTypes.isVaguenessMousehole(element))
            text = "Vagheit: " + element.getSpecification("VAGUENESS").getText();
        else
            text = element.getType();

        // In sonderzeichenfreie Repräsentation umwandeln
        text = TextEditorFrame.removeSpecialChars(text);
        return text;
    }

    /**
     * Namen für die Anzeige in der Elementtree generieren (Relation)
     */
    static String getRelationText(Relation relation)
    {
        Element start, end;
        // The anchor marked as head is the end. If anchor 2 is the head, start is the parent of
        // anchor 1; otherwise the roles swap.
        if (relation.getAnchorPoint2().isHead())
        {
            start = relation.getAnchorPoint1().getParent();
            end = relation.getAnchorPoint2().getParent();
        }
        else
        {
            start = relation.getAnchorPoint2().getParent();
            end = relation.getAnchorPoint1().getParent();
        }
        // Namen bestimmen, "?" falls kein Name vorhanden
        String relationStart = "?";
        // A start or end that is missing or has no name is shown as "?".
        if (start != null && start.hasName())
            relationStart = start.getName().getValue();
        String relationEnd = "?";
        if (end != null && end.hasName())
            relationEnd = end.getName().getValue();

        // This arrow stays for relations that are not standard, for those with a missing end, and
        // for type pairs not listed below.
        String relationMeaning = " -> ";

        // -------------------- StandardBeziehungen --------------------------------------------------------------
        // Bei diesen Beziehungen wird aus den Typen von Start und Ende die Bedeutung abgeleitet und zurückgegeben.
        if (ElementTypes.isStandardRelation (relation) && (start != null) && (end != null))
        {
            // These checks are separate ifs, not else-ifs, so if an element passed more than one
            // type test, the last matching assignment would decide the phrase.
            if (ElementTypes.isRole (start) && ElementTypes.isActivity (end))
                relationMeaning = " führt aus ";
            if ((ElementTypes.isActivity (start) && ElementTypes.isRole (end)))
                relationMeaning = " beeinflusst ";
            if ((ElementTypes.isRole (start) && ElementTypes.isEntity (end)))
                relationMeaning = " wird beschrieben durch ";
            if ((ElementTypes.isEntity (start) && ElementTypes.isRole (end)))
                relationMeaning = " gehört ";
            if ((ElementTypes.isEntity (start) && ElementTypes.isActivity (end)))
                relationMeaning = " wird benutzt von ";
            if (ElementTypes.isActivity (start) && ElementTypes.isEntity (end))
                relationMeaning = " verändert ";
            if (ElementTypes.isActivity (start) && ElementTypes.isActivity (end))
                relationMeaning = " wird gefolgt von ";
            if (ElementTypes.isRole (start) && ElementTypes.isRole (end))
                relationMeaning = " hat Erwartung an ";
            if (ElementTypes.isEntity (start) && ElementTypes.isEntity (end))
                relationMeaning = " enthält Beziehungen zu ";
        }

        // For example, a standard relation from role "Kunde" to activity "Bestellen" gives the
        // relation's type followed by ": Kunde führt aus Bestellen", which is then cleaned of
        // special characters.
        String relationText = TextEditorFrame.removeSpecialChars (relation.getType() + ": " + relationStart + relationMeaning + relationEnd);
        return relationText;
    } // getRelationText

}
