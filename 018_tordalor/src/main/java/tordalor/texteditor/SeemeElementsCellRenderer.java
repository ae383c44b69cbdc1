package tordalor.texteditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * This ListCellRenderer determines the rendering of the Elements and Attributes in the JLists of SeemeTextEditor.
 */
class SeemeElementsCellRenderer extends JLabel implements ListCellRenderer
{
	private static final long serialVersionUID = -1241289211743010077L;
	/**
	 * Icon for Activity or Activity Group
	 */
	static final ImageIcon ICON_ACTIVITY = SeeMeResourceGrabber.getAnyIcon("Activity.gif");
	/**
	 * Icon for Businessobject or Businessobject Group
	 */
	static final ImageIcon ICON_ENTITY = SeeMeResourceGrabber.getAnyIcon("Entity.gif");
	/**
	 * Icon for Role or Role Group
	 */
	static final ImageIcon ICON_ROLE = SeeMeResourceGrabber.getAnyIcon("Role.gif");
	
	TextEditorFrame texteditor;
	
	public SeemeElementsCellRenderer(TextEditorFrame t)
	{
		this.texteditor = t;
	}
	
	/**
	 * The label is reused for every cell. The icon is reset only for activities, entities and
	 * roles, so other element types keep the icon of the cell rendered before them.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// render the label
		if (value == null)
		{
			setText("value=<null>");
		}
		else
		{
			// set proper icon and name
			Element e = (Element) value;
			if (ElementTypes.isActivity(e))
			{
				// Activity or Activity Group
				setIcon(ICON_ACTIVITY);
			}
			else if (ElementTypes.isEntity(e))
			{
				// Entity or Entity Group
				setIcon(ICON_ENTITY);
			}
			else if (ElementTypes.isRole(e))
			{
				// Role or Role Group
				setIcon(ICON_ROLE);
			}
			// set the rendering of the entry
			if(e.getName()!=null)
				setText(TextEditorFrame.removeSpecialChars(e.getName().getValue()));
			else
				setText("name=<null>");
		}

		// spice the renderer up
		Font font;
		if (isSelected)
		{
			// The background is left as it was for selected cells; a selected cell is shown by red
			// bold text instead.
			setForeground(Color.red);
			font = list.getFont().deriveFont(Font.BOLD);
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			font = list.getFont();
		}

		// check the list state
		setEnabled(list.isEnabled());
		setFont(font);

		// return the rendered component
		return this;
	}
}
