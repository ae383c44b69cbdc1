package seeme.model.structure.attributeable;

import java.util.Vector;

/**
 * Value made of several values; only kept so that old models can still be read.
 */
@Deprecated
public class ValueStructure extends ValueComposite
{
	private Vector<ValueComposite> m_ValueComposites = new Vector<ValueComposite>();

	/**
	 * The values one after the other, separated by commas.
	 */
	@Override
	public String asString()
	{
		StringBuilder s = new StringBuilder();
		for (ValueComposite vc : m_ValueComposites)
		{
			// The separator is added only after some text has been written, e.g. a, b, c give "a,
			// b, c"; an empty leading value adds none.
			if (s.length() > 0)
			{
				s.append(", ");
			}
			s.append(vc.asString());
		}
		return s.toString();
	}
}
