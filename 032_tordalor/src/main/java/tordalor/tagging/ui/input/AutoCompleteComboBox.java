package tordalor.tagging.ui.input;

import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Selection popup of an {@link AutoCompleteTextField}: lists the values the field completes
 * to and shows the completion the field found while typing.
 */
public class AutoCompleteComboBox extends JComboBox {

	private static final long serialVersionUID = -2216311307473711473L;

	/**
	 * True while the field sets the selection, so listeners can tell it from a choice of the
	 * user.
	 */
	private boolean adjusting = false;

	/**
	 * @param values
	 *            the values to list
	 */
	public AutoCompleteComboBox(List<String> values) {
		// The values are copied into a new Vector, so later changes to the list do not reach the
		// popup.
		super(new Vector<String>(values));
	}

	/**
	 * Selects the value the field completed to.
	 * 
	 * @param value
	 *            one of the listed values
	 */
	public void setSelectedValue(String value) {
		adjusting = true;
		// setSelectedItem notifies listeners before it returns. The finally clears the flag even
		// when one of them throws.
		try {
			setSelectedItem(value);
		} finally {
			adjusting = false;
		}
	}

	/**
	 * @return true while the selection is set by the field, not by the user
	 */
	public boolean isAdjusting() {
		return adjusting;
	}
}
