/*
 * Tree model that inserts nodes at a computed position among the parent's children instead of
 * appending them. The comparators order user objects by case-insensitive text, or typed text nodes
 * by start offset. When sortOnElementType is set, element nodes are first grouped by their element
 * type and then ordered within that group. The SORT_TT constants are the values for the document's
 * sort option.
 */
package tordalor.texteditor;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import seeme.model.structure.Element;

public class SortedTreeModel extends DefaultTreeModel
{

    private static final long serialVersionUID = 5797524831557325408L;

    public static final int SORT_TT_TEXT_ORDER = 0;
    public static final int SORT_TT_TIME_ORDER = 1;
    public static final int SORT_TT_ALPHABETICAL_ORDER = 2;

    boolean sortOnElementType;

    public static DefaultComparator defaultComparator =
        new DefaultComparator();

    static class DefaultComparator implements Comparator <Object>, Serializable
    {
        private static final long serialVersionUID = -7767049433673972153L;

        public int compare (Object a, Object b)
        {
            // Compares toString values ignoring case, so "Alpha" and "alpha" compare equal.
            return a.toString().compareToIgnoreCase (b.toString());
        }
    }

    public static TextOrder_Comparator textOrder_Comparator =
        new TextOrder_Comparator();

    protected static class TextOrder_Comparator extends DefaultComparator
    {
        private static final long serialVersionUID = -8478187018340232966L;

        public int compare (Object a, Object b)
        {

            if (a instanceof TypedTextUserObject && b instanceof TypedTextUserObject)
            {
                return compareTypedText ((TypedTextUserObject) a,
                        (TypedTextUserObject) b);
            }
            return super.compare (a, b);
        }

        public int compareTypedText (TypedTextUserObject a,
                TypedTextUserObject b)
        {
            TypedTextPiece t1 = a.getTypedTextPiece();
            TypedTextPiece t2 = b.getTypedTextPiece();
            // Subtracts start offsets, so a piece at 10 sorts before one at 25 with a result of
            // -15.
            return t1.getStart() - t2.getStart();

        }
    }

    public SortedTreeModel (MutableTreeNode topNode)
    {
        super (topNode);
    }

    public void insertNodeSorted (DefaultMutableTreeNode node,
                                  DefaultMutableTreeNode parent)
    {
        insertNodeSorted (node, parent, defaultComparator);
    }

    /**
     * Places the node before the first child it compares below, and the node stays behind its
     * equals.
     */
    public void insertNodeSorted (DefaultMutableTreeNode node,
                                  DefaultMutableTreeNode parent, Comparator <Object> sortOrder)
    {
        int position = 0;

        Element nodeElement = null;

        if (node.getUserObject() instanceof ElementUserObject)
        {
            nodeElement = ((ElementUserObject) node.getUserObject()).getElement();
        }

        Enumeration childs = parent.children();
        DefaultMutableTreeNode child = null;

        boolean continueWithLastChild = false;

        // First pass: skips children until the first element child whose type is equal to or after
        // the node's type ignoring case, and counts the skipped ones. For child types A, B, B, C
        // and a B node, it stops at the first B with position 1.
        if (sortOnElementType && nodeElement != null)
        {
            while (childs.hasMoreElements())
            {
                child = (DefaultMutableTreeNode) childs.nextElement();
                if (child.getUserObject() instanceof ElementUserObject)
                {
                    Element childElement =
                        ((ElementUserObject) child.getUserObject()).getElement();
                    if (nodeElement.getType().compareToIgnoreCase (childElement.getType()) <= 0)
                    {
                        continueWithLastChild = true;
                        break;
                    }
                }
                position++;
            }
        }
        // Second pass starts at the child where the first pass stopped and stops at a child the
        // node sorts before. With type sorting it also stops at the first element child of a
        // different type, so the node stays inside its type group.
        while (continueWithLastChild || childs.hasMoreElements())
        {
            if (!continueWithLastChild)
            {
                child = (DefaultMutableTreeNode) childs.nextElement();
            }
            else
            {
                continueWithLastChild = false;
            }
            
            if (sortOrder.compare (node.getUserObject(), child.getUserObject()) < 0)
            {
            	break;
            }
            
            if (sortOnElementType && nodeElement != null && child.getUserObject() instanceof ElementUserObject)
            {
            	Element childElement = ((ElementUserObject) child.getUserObject()).getElement();
            	
            	if (nodeElement.getType().compareToIgnoreCase (childElement.getType()) != 0)
            	{
            		break;
            	}
            }
            position++;
        }
        
       
        insertNodeInto (node, parent, position);
    }

    /**
     * Appends at the end and skips any ordering.
     */
    public void appendNode (DefaultMutableTreeNode node,
                                  DefaultMutableTreeNode parent)
    {

        int position = getChildCount (parent);

        insertNodeInto (node, parent, position);
    }

    public void setSortOnElementType (boolean s)
    {
        sortOnElementType = s;
    }
}
