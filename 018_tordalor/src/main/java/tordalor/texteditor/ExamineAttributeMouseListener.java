package tordalor.texteditor;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener bound to a text editor frame.
 */
public class ExamineAttributeMouseListener extends MouseAdapter
{
	/**
	 * Editor frame that subclasses can reach when handling mouse events.
	 */
	protected final TextEditorFrame texteditor;
	
	/**
	 * Says from where this listener will be attached
	 * @param aEditorFrame the editor frame
	 */
	public ExamineAttributeMouseListener(TextEditorFrame aEditorFrame)
	{
		super();
		this.texteditor = aEditorFrame;
	}
}
