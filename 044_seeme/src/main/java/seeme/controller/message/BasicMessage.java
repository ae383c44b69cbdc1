package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Base of the messages that work on one element: the element that is created or changed, and
 * for creating messages the position where it is created.
 */
public abstract class BasicMessage extends Message
{
	private static final long serialVersionUID = -4519336628035873212L;

	/**
	 * The element created by execute() or the element the message works on; null until set.
	 */
	protected Element element;

	private double x;
	private double y;

	/**
	 * x and y stay 0 for messages that do not create an element.
	 */
	protected BasicMessage()
	{
		super();
	}

	/**
	 * @param x x position where the element is created
	 * @param y y position where the element is created
	 */
	protected BasicMessage(double x, double y)
	{
		super();
		this.x = x;
		this.y = y;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	/**
	 * @return the created element or the element the message works on; null if there is none.
	 */
	public Element getCreatedElement()
	{
		return element;
	}

	/**
	 * This is the same field that getCreatedElement returns.
	 */
	public void setElement(Element element)
	{
		this.element = element;
	}

	/**
	 * Makes the element opaque again, if there is one.
	 */
	@Override
	public void markEffectedElementsAsNormal()
	{
		// There is no element while none has been set, for example before execute().
		if (element != null)
		{
			element.setTransparent(false);
		}
	}
}
