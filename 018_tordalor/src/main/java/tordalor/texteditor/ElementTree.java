package tordalor.texteditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import seeme.gui.GUIFactory;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Tree view of the diagram's elements and typed text pieces for the text editor; a tree can
 * register other trees as views so that one update or selection also reaches them.
 */
public class ElementTree extends JTree
{
    private static final long serialVersionUID = 2603998300124509573L;

    // Referenz auf Editor
    TextEditorFrame texteditor = null;

    // Eine ElementTree kann von mehreren anderen ElementTrees als Referenz gehalten werden, so dass alle ElementTrees bei einer Bearbeitung einer ElementTree geupdated werden (sonst bleiben manche Elemente selektiert...)
    // Für Liste mit relevanten anderen ElementTrees.
    Vector<ElementTree> views = new Vector<ElementTree>(1);

    // Panel für die ElementTree(Viewer)-Komponente
    JPanel treePanel = null;
    // Modell für den Baum mit einem Root Node (mit Beschriftung "Elemente")
    SortedTreeModel elementTreeModel = null;
    // Scrollpane für scrollbare Treeview
    JScrollPane elementTreeScrollPane = null;
    // Popup Menue
    JPopupMenu elementTreePopup = null;
    // Toolbar für ElementTree
    JToolBar elementTreeToolBar = null;
    // Optionen Popup
    ElementTreeOptionsPopup elementTreeOptionsPopup = null;
    // Optionen Button
    JButton elementTreeOptions = null;
    // Label das Informiert, dass Filter aktiv ist:
    JLabel filterActiveLabel = null;


    /**
     * Builds the tree model with a root labelled "Elemente", then wraps the tree in a scroll pane
     * and a panel with a toolbar; getPanel returns the panel that holds all of it.
     */
    public ElementTree (TextEditorFrame t)
    {
        this.texteditor = t;

        DefaultMutableTreeNode elementTreeTopNode = new DefaultMutableTreeNode ("Elemente");
        this.elementTreeModel = new SortedTreeModel (elementTreeTopNode);
        this.setModel (this.elementTreeModel);
        // The selection listener and the mouse listener both need texteditor, so t must not be
        // null here.
        this.addTreeSelectionListener(new ElementTreeSelectionListener(texteditor));
        this.addMouseListener(new ElementTreeMouseListener(this, texteditor.pane));

        // Standard Properties
        this.setEditable (false);
        // Discontiguous selection lets the user select several elements that are not next to each
        // other.
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.setShowsRootHandles (false);
        this.setScrollsOnExpand (true);
        this.putClientProperty ("JTree.lineStyle", "Angled");
        // Scroll Pane
        this.elementTreeScrollPane = new JScrollPane (this);
        // Tool Tipps
        ToolTipManager.sharedInstance().registerComponent (this);
        this.setCellRenderer (new ElementTreeCellRenderer(texteditor));

        // Panel
        this.treePanel = new JPanel ();
        this.treePanel.setLayout (new BorderLayout (2, 2));
        this.elementTreeToolBar = GUIFactory.createToolBar();
        // Optionen Button, der ein Popup Fenster öffnet
        this.elementTreeOptions = new JButton ("Optionen");
        this.elementTreeToolBar.add (elementTreeOptions);
        this.elementTreeToolBar.addSeparator ();
        // The listener reads elementTreeOptionsPopup only when the button is clicked, so it can be
        // registered before the field is assigned just below.
        elementTreeOptions.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        elementTreeOptionsPopup.display();
                    }
                }
        );
        this.elementTreeOptionsPopup = new ElementTreeOptionsPopup (elementTreeOptions, texteditor);

        // text filter Warnung hinzufügen
        this.filterActiveLabel = new JLabel ("  Filter aktiv!");
        this.elementTreeToolBar.add (this.filterActiveLabel);
        this.filterActiveLabel.setForeground(Color.red);
        this.filterActiveLabel.setFont(this.filterActiveLabel.getFont().deriveFont(Font.BOLD));
        this.filterActiveLabel.setFont(this.filterActiveLabel.getFont().deriveFont(14f));
        // The label must be added to the toolbar before this call sets its visibility, so it
        // starts hidden when no filter option is set.
        this.checkFilterActiveLabelVisible();


        this.treePanel.add (this.elementTreeToolBar, BorderLayout.NORTH);
        this.treePanel.add (this.elementTreeScrollPane, BorderLayout.CENTER);

        MouseListener mouseListener = new MouseAdapter ()
        {
            // One popup menu is created per listener and reused for every right click.
            ElementTreePopup popupMenu = new ElementTreePopup (ElementTree.this, texteditor);

            public void mouseClicked (MouseEvent e)
            {
                // The modifiers are compared for equality, so the menu opens only on a plain right
                // click; Shift or Ctrl held with the right button does not open it.
                if (e.getModifiers() == InputEvent.BUTTON3_MASK)
                {
                    popupMenu.display (e);
                }
            } // mouseClicked
        }; // MouseAdapter
        this.addMouseListener (mouseListener);

    } // ElementTree

    public JPanel getPanel ()
    {
        return this.treePanel;
    }

    public JScrollPane getScrollPane ()
    {
        return this.elementTreeScrollPane;
    }

    /**
     * Views are held in a Vector and not checked for duplicates; a tree added twice is updated
     * twice.
     */
    public void addView (ElementTree e)
    {
        this.views.add (e);
    }

    public void removeView (ElementTree e)
    {
        this.views.remove (e);
    }

    /**
     * checkFilterActiveLabelVisible - Hilfsmethode um das Label in Abhaengigkeit der Optionen ein- und auszublenden.
     */
    public void checkFilterActiveLabelVisible ()
    {
        SeemeTextDocument s = this.texteditor.getSeemeTextDocument();
        // The label shows if any one of the three filter options is on, no matter which
        // combination.
        if (s.optionShowVisibleOnly || s.optionShowUnconnectedOnly || s.optionShowHiddenOnly)
        {
            this.filterActiveLabel.setVisible (true);
        }
        else
        {
            this.filterActiveLabel.setVisible (false);
        }
    } // checkFilterActiveLabelVisible


    /**
     * Selektiert TypedTextElement in Liste, in dem sich der Caret im Text befindet
     */
    public void selectTypedTextListElement(int pos)
    {
        // Zuerst andere Views updaten (ansonsten bleiben manche Elemente markiert...)
        for(int i = 0; i < this.views.size(); i++)
        {
            // Other views are updated first, so a stale selection there is replaced. Two trees
            // that list each other as views would recurse without end.
            views.get(i).selectTypedTextListElement(pos);
        }

        // Only the root's direct children are searched, so this finds typed text pieces only when
        // they sit directly under the root.
        Enumeration treeNodes = ((DefaultMutableTreeNode)this.elementTreeModel.getRoot()).children();
        while (treeNodes.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeNodes.nextElement();
            if(node.getUserObject() instanceof TypedTextUserObject)
            {
                TypedTextPiece t = ((TypedTextUserObject)node.getUserObject()).getTypedTextPiece();
                // Both bounds are inclusive, so a caret at the very end of a piece still selects
                // it. Where pieces overlap, the first match in child order wins.
                if(t.getStart() <= pos && t.getEnd() >= pos)
                {
                    TreePath selectPath = new TreePath (node.getPath());
                    this.expandPath (selectPath);
                    this.setSelectionPath (selectPath);
                    this.scrollPathToVisible (selectPath);
                    break;
                }
            }
        }
    } // selectTypedTextListElement

    /**
     * selektiert Element im Baum
     *@param e Element, das ausgewählt wird
     *@param paragraph Paragraph, wenn ein spezieller Absatz ausgewählt werden soll
     */
    public void selectElementInElementTree (Element e, javax.swing.text.Element paragraph)
    {
        // Zuerst andere Views updaten (ansonsten bleiben manche Elemente markiert...)
        for (int i=0; i<this.views.size(); i++)
        {
            views.get(i).selectElementInElementTree (e, paragraph);
        }

        DefaultMutableTreeNode searchNode = null;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.elementTreeModel.getRoot();
        // The breadth-first search finds the element's shallowest node first; the element is
        // matched by identity, not by equals.
        Enumeration treeNodes = root.breadthFirstEnumeration ();
        while (treeNodes.hasMoreElements ())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeNodes.nextElement ();
            Object userObject = node.getUserObject ();
            if(userObject instanceof ElementUserObject)
            {
                Element element = ((ElementUserObject)userObject).getElement();
                if (element == e)
                {
                    searchNode = node;
                    break;
                }
            }
        }

        if (searchNode != null)
        {
            TreePath selectPath = new TreePath (searchNode.getPath ());
            // If no paragraph node matches, selectPath still points to the element node, so the
            // element itself is selected.
            if (paragraph != null)  // auf Paragraph positionieren ?
            {
                DefaultMutableTreeNode child = null;
                Enumeration paragraphNode = null;
                //Absatznode im Baum suchen
                Enumeration children = searchNode.children ();
                while (children.hasMoreElements ())
                {
                    child = (DefaultMutableTreeNode) children.nextElement ();
                    // Kindknoten ist Absatznode, wenn sein erstes Kind ein ParagraphUserObject enthält
                    Enumeration allNodes = child.children ();
                    if (allNodes.hasMoreElements ())
                    {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) allNodes.nextElement ();
                        if (node.getUserObject () instanceof ParagraphUserObject)
                        {
                            paragraphNode = child.children ();
                            break;
                        } // if
                    } // if
                } // while

                // Knoten des gesuchten Paragraphen suchen

                if (paragraphNode != null)
                {
                    while (paragraphNode.hasMoreElements ())
                    {
                        DefaultMutableTreeNode temp = (DefaultMutableTreeNode) paragraphNode.nextElement ();
                        if (temp.getUserObject () instanceof ParagraphUserObject)
                        {
                            javax.swing.text.Element pu = ((ParagraphUserObject) temp.getUserObject ()).getParagraph ();
                            if (pu == paragraph)
                            {
                                selectPath = new TreePath (temp.getPath ());
                                break;
                            } // if
                        } // if
                    } // while
                } // if
            } // if

            this.expandPath (selectPath);
            this.setSelectionPath (selectPath);

            // Component 0 is the root, so this first scrolls to the top and then back to the
            // selection. The selection then ends up near the top of the view rather than at its
            // bottom edge.
            TreePath firstElementPath = new TreePath (((DefaultMutableTreeNode) selectPath.getPathComponent (0)).getPath ());
            this.scrollPathToVisible (firstElementPath);
            this.scrollPathToVisible (selectPath);

            JScrollBar sb = this.elementTreeScrollPane.getHorizontalScrollBar ();
            // This resets the horizontal scroll, since scrollPathToVisible may shift it sideways
            // to show deep nodes.
            sb.setValue (sb.getMinimum ());

        } // if

    } // selectElementInElementTree


    /**
     * Aktualisiert ElementTree(Viewer) mit itemized nodes (pos=Caret Position, um zu merken, welches TypedTextPiece selektiert werden soll)
     */
    public void updateElementTree (Model model, Integer chrPos)
    {
        // The document's link from elements to text is rebuilt before any tree is filled,
        // including the views below, which rebuild it again.
        this.texteditor.getSeemeTextDocument().rebuildSeemeElementsToText (this.texteditor.getSeemeModel());
        // Zuerst andere Views updaten
        for (int i=0; i<this.views.size(); i++)
        {
            // Views receive the original chrPos, which may still be null, so each view takes its
            // caret position from the same pane.
            views.get(i).updateElementTree (model, chrPos);
        }

        // Caret Position
        if(chrPos == null)
            chrPos = new Integer(this.texteditor.pane.getCaretPosition());

        // Clearing comes before adding, so typed text pieces and elements never mix with old
        // nodes.
        this.clearElementTree ();

        // Sortierkriterium in Abhängigkeit der option
        this.elementTreeModel.setSortOnElementType (this.texteditor.getSeemeTextDocument().optionSortOnElementType);

        // getypte Textstücke in der Elementliste anzeigen
        if (this.texteditor.getSeemeTextDocument().optionTypedTextInTree)
        {
            addTypedTextPieces ();
        }

        // aktualisieren!
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.elementTreeModel.getRoot ();
        // Starts from the canvas connector, whose children are attached directly under the root,
        // see addSeemeElementsToTreeNode.
        this.addSeemeElementsToTreeNode (root, model.getCanvasConnector(), chrPos);

        this.expandPath (new TreePath (root.getPath ()));

        this.checkFilterActiveLabelVisible ();
    } // updateElementTree


    /**
     *  updateElementTree mit der aktuellen Caret Position
     */
    public void updateElementTree (Model model)
    {
        updateElementTree (model, null);
    } // updateElementTree


    /**
     * Baum leeren und nur mit den getypten Textstücken neu aufbauen
     */
    public void updateTypedTextPieces ()
    {
        this.clearElementTree ();
        addTypedTextPieces ();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.elementTreeModel.getRoot ();
        this.expandPath (new TreePath (root.getPath ()));
    }


    /**
     * TypedTextPieces in Liste hinzufügen
     */
    protected void addTypedTextPieces ()
    {
        DefaultMutableTreeNode node;
        TypedTextPiece t;
        // Sortierungsart für getypte Textstücke: 0 == Sortierung nach Textreihenfolge
        java.util.Comparator comparator = SortedTreeModel.defaultComparator;
        // Any value other than 0 keeps the default comparator.
        if (this.texteditor.getSeemeTextDocument().optionSortTypedText == 0)
        {
            // Textinterne Sortierung wird verwendet
            comparator = SortedTreeModel.textOrder_Comparator;
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.elementTreeModel.getRoot ();
        Enumeration pieces = this.texteditor.getSeemeTextDocument().getTypedTextPieces ();
        while (pieces.hasMoreElements ()) // Gibt es getypte Textstücke?
        {
            t = (TypedTextPiece) pieces.nextElement ();
            node = new DefaultMutableTreeNode (new TypedTextUserObject (t)); // Knoten für das Textstück anlegen
            // Detail children go under the piece node in a fixed order: comment, then name and
            // vagueness for basic elements, or condition, uncertainty and vagueness for modifiers.
            // Empty or null values are skipped.
            this.elementTreeModel.insertNodeSorted (node, root, comparator); // In sortierter Reihenfolge einfügen
            // Kommentar
            if (t.getComment () != null && t.getComment ().length () > 0)
            {
                this.elementTreeModel.appendNode (new DefaultMutableTreeNode ("K: " + t.getComment ()), node);
            }
            if (ElementTypes.isBasicElement(t.getTextType()))
            {
                // Name
                if (t.getElementName () != null && t.getElementName ().length () > 0)
                {
                    this.elementTreeModel.appendNode (new DefaultMutableTreeNode ("N: " + t.getElementName ()), node);
                }
                // Vagheit
                if (t.getElementVagueness () != null && t.getElementVagueness ().length () > 0)
                {
                    this.elementTreeModel.appendNode (new DefaultMutableTreeNode ("V: " + t.getElementVagueness ()), node);
                }
            }
            else if (ElementTypes.isModifier(t.getTextType()))
            {
                // Bedingung
                if (t.getModifierCondition () != null && t.getModifierCondition ().length () > 0)
                {
                    this.elementTreeModel.appendNode (new DefaultMutableTreeNode ("B: " + t.getModifierCondition ()), node);
                }
                // Unsicherheit
                if (t.getModifierUncertainty () != null && t.getModifierUncertainty ().length () > 0)
                {
                    this.elementTreeModel.appendNode (new DefaultMutableTreeNode ("W: " + t.getModifierUncertainty ()), node);
                }
                // Vagheit
                if (t.getElementVagueness () != null && t.getElementVagueness ().length () > 0)
                {
                    this.elementTreeModel.appendNode (new DefaultMutableTreeNode ("V: " + t.getElementVagueness ()), node);
                }
            }
        } // while
    } // addTypedTextPieces


    /**
     * Löscht Baum
     */
    protected void clearElementTree ()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.elementTreeModel.getRoot ();
        root.removeAllChildren ();
        // reload tells listeners the structure changed; without it, expanded nodes would stay in
        // the view.
        this.elementTreeModel.reload (); // sonst werden die aufgeklappten nodes nicht geloescht
    } // clearElementTree

    /** Hängt alle Kinder eines Elements als neue Knoten unter einen Elternknoten an
     */
    protected void addSeemeElementsToTreeNode (DefaultMutableTreeNode parent, Element element, int chrPos)
    {
        // Eigenen Knoten anlegen
        DefaultMutableTreeNode node = new DefaultMutableTreeNode (new ElementUserObject (element));
        boolean insertElement = false;

        // ist es connector?
        if (!(element instanceof CanvasConnector))
        {
            // ggf. Knoten übergehen, wenn es sich um eine relation aus dem Diagramm handelt.
            if (this.texteditor.getSeemeTextDocument().optionElementTreeShowRelations || !ElementTypes.isRelation(element))
            {
                boolean sichtbar = element.isVisible();
                // immer der aktuelle Paragraph
                ParagraphUserObject puo = new ParagraphUserObject (this.texteditor.getSeemeTextDocument().getDocument().getParagraphElement(chrPos), element, null, (this.texteditor.getSeemeTextDocument()));

                boolean verknuepft = puo.elementInParagraph (); // element schon mit Textstück verknüpft?

                boolean showVisibleOnly = this.texteditor.getSeemeTextDocument().optionShowVisibleOnly;
                boolean showHiddenOnly = this.texteditor.getSeemeTextDocument().optionShowHiddenOnly;
                boolean showUnconnectedOnly = this.texteditor.getSeemeTextDocument().optionShowUnconnectedOnly;

                // Check aktueller Paragraph oder ganzes Dokument (je nach Option)
                if(!showVisibleOnly && !showHiddenOnly && showUnconnectedOnly && this.texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText)
                {
                    Enumeration connectedTextPieces = this.texteditor.getSeemeTextDocument().getTextPiecesForSeemeElement(element);
                    if(connectedTextPieces == null)
                        verknuepft = false;
                    else
                        verknuepft = connectedTextPieces.hasMoreElements();
                }

                // Only five filter combinations show the element: none active; visible only;
                // unconnected only; visible and unconnected; hidden only. Hidden only also needs
                // the element to be linked to text. Any other combination hides the element, for
                // example hidden with unconnected.
                insertElement = ((showVisibleOnly && !showHiddenOnly && showUnconnectedOnly && sichtbar && !verknuepft) || (!showVisibleOnly && showHiddenOnly && !showUnconnectedOnly && !sichtbar && verknuepft) || (!showVisibleOnly && !showHiddenOnly && showUnconnectedOnly && !verknuepft) || (showVisibleOnly && !showHiddenOnly && !showUnconnectedOnly && sichtbar) || (!showVisibleOnly && !showHiddenOnly && !showUnconnectedOnly));
            } // if (!ElementTypes.isRelation (element) || this.texteditor.getSeemeTextDocument().optionElementTreeShowRelations)
        }
        else // CanvasConnector: Kinder direkt unter den Elternknoten
        {
            // The connector's children are added straight under parent. insertElement stays false,
            // so the parent node is not inserted a second time.
            node = parent;
        } // if (!(o instanceof CanvasConnector))

        if (insertElement)
        {
            // Eigenen Knoten als Kind anhängen
            this.elementTreeModel.insertNodeSorted (node, parent);

            // jetzt iterieren über alle Snapshots und alle Paragraphen dort
            DefaultMutableTreeNode paragraphsNode = new DefaultMutableTreeNode ("[Absätze]");
            // "[Absätze]" goes at index 0, ahead of the children and relations that later
            // recursion sorts in.
            this.elementTreeModel.insertNodeInto (paragraphsNode, node, 0);

            // gebe mir alle Snapshots
            Enumeration<String> snapshots = element.getSnapshotNames();
            while (snapshots.hasMoreElements())
            {
                String snapshotName = snapshots.nextElement();
                // gebe mir alle Paragraphen des Snapshots
                Enumeration paragraphs = this.texteditor.getSeemeTextDocument().getParagraphs(snapshotName);
                while(paragraphs.hasMoreElements()) // über Paragraphen des Snapshots iterieren
                {
                    // ParagrafUserObject anlegen, um zu sehen, ob das element darin vorkommt
                    ParagraphUserObject paragraphUserObject = new ParagraphUserObject ((javax.swing.text.Element)paragraphs.nextElement(), element, snapshotName, this.texteditor.getSeemeTextDocument());
                    // DefaultMutableTreeNode für Paragraph anlegen
                    DefaultMutableTreeNode paragraphNode = new DefaultMutableTreeNode (paragraphUserObject);
                    // Als Kind sortiert hinzufügen
                    this.elementTreeModel.insertNodeSorted (paragraphNode, paragraphsNode);
                    // Bei Bedarf entfernen (wenn unwichtig)
                    if(paragraphUserObject == null || !paragraphUserObject.elementInParagraph ())
                    {
                        paragraphNode.removeFromParent();
                    }
                }
            }


            // Wurde nichts unter den Absaetzen hinzugefügt -> Knoten löschen
            if (paragraphsNode.getChildCount() == 0)
            {
                // If no paragraph contains the element, the "[Absätze]" node is removed.
                paragraphsNode.removeFromParent();
            }
        }
        // jetzt über die Kinder iterieren
        Iterator<? extends Element> childs = element.getChilds ().iterator ();
        while (childs.hasNext ())
        {
            Element child = (Element) childs.next ();
            // nur diese Elementtypen werden in den Baum übernommen
            if (ElementTypes.isBasicElement(child) || ElementTypes.isRelation(child) || ElementTypes.isConnector(child) || ElementTypes.isModifier(child) || ElementTypes.isVaguenessMousehole(child) || ElementTypes.isEntityOnRelation(child) || ElementTypes.isTextContainer(child))
            {
                // Textcontainer nur bestimmter Typen übernehmen
                boolean dontInsert = false;
                if (ElementTypes.isTextContainer(child))
                {
                    // Text containers are left out unless their type is FREETEXT, LINK or
                    // SEEMEATTRIBUTE.
                    dontInsert = true;
                    // Typ überprüfen:
                    if (((TextContainer) (Object) child).getSpecification().getType().equals("FREETEXT") || ((TextContainer) (Object) child).getSpecification().getType().equals("LINK") || ((TextContainer) (Object) child).getSpecification().getType().equals("SEEMEATTRIBUTE"))
                        dontInsert = false;
                }
                if (!dontInsert)
                {
                    // Je nach Option unter dem eigenen Knoten (Einbettungshierarchie) oder unter dem Elternknoten einfügen
                    if (this.texteditor.getSeemeTextDocument().optionEmbeddingHierarchy)
                    {
                        this.addSeemeElementsToTreeNode(node, child, chrPos);
                    }
                    else
                    {
                        // In a flat layout, children become siblings of the element under the same
                        // parent.
                        this.addSeemeElementsToTreeNode(parent, child, chrPos);
                    }
                }
            }
        } // while
        // Relationen des Elements unter dessen Knoten anhängen (nicht für den CanvasConnector)
        if (!ElementTypes.isCanvasConnector(element))
        {
            // alle mit diesem Element verknuepften Relationen
            Iterator relations = element.getRelations().iterator();
            while (relations.hasNext())
            {
                Element relation = (Element) relations.next();
                // Relations are added under this element's node. A relation linked to several
                // elements can therefore show up more than once.
                if (ElementTypes.isRelation(relation))
                    this.addSeemeElementsToTreeNode(node, relation, chrPos);
            }
        } // if (!(element instanceof CanvasConnector))
    } // addSeemeElementsToTreeNode
}
