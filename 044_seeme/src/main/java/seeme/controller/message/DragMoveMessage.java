/*
 * Carries the dragged elements and the mouse position during a drag, as a message that is not
 * recorded, is not an undo step and changes nothing when executed. wasAligned is a flag that a
 * receiver can set and read back.
 */
package seeme.controller.message;

import java.util.List;

import seeme.model.structure.Element;

/**
 * A pseudo message sent if an element has been dragged around.
 */
public class DragMoveMessage extends Message
{
    private static final long serialVersionUID = 1L;
    private List<Element> elements;
    private double mouseX;
    private double mouseY;
    private boolean wasAligned;

    public DragMoveMessage(List<Element> elements, double mouseX, double mouseY)
    {
        super();
        // The message is marked finished at once and kept out of recording and undo, so it only
        // passes data along.
        setShallBeRecorded(false);
        this.finished = true;
        this.undostep = false;
        // The list is kept as passed, not copied.
        this.elements = elements;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.wasAligned = false;
    }

    @Override
    public boolean execute()
    {
        // Returns false, and no model change takes place here.
        return false;
    }

    public boolean isWasAligned()
    {
        return wasAligned;
    }

    public void setWasAligned(boolean wasAligned)
    {
        this.wasAligned = wasAligned;
    }

    public List<Element> getElements()
    {
        return elements;
    }

    public double getMouseX()
    {
        return mouseX;
    }

    public double getMouseY()
    {
        return mouseY;
    }
}
