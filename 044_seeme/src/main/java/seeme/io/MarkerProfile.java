/*
 * Styles elements by their membership in the public marked set. The inherited predicate checks
 * that set. The yes profile stacks PlusXFixed(3) with a Default whose element border is always
 * red, and the no profile is grayscale. Callers add elements to marked or clear it to change which
 * elements count as marked.
 */
package seeme.io;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import seeme.commons.model.IElement;
import seeme.model.structure.Element;
import seeme.profiles.Condition;
import seeme.profiles.Default;
import seeme.profiles.Grayscale;
import seeme.profiles.PlusXFixed;
import seeme.profiles.Queue;

public class MarkerProfile extends Condition
{
	
	static final class IsInSetPredicate implements Predicate {
		private MarkerProfile itsMarkerProfile;
		
		@Override
		public boolean evaluate(IElement anElement) {
			// Membership relies on HashSet lookup, so it depends on Element's equals and hashCode.
			return itsMarkerProfile.marked.contains(anElement);
		}
	}

	public Set<Element> marked = new HashSet<>();

	public void clear() {
		marked.clear();
	}

	public MarkerProfile()
	{
		super(new IsInSetPredicate(), MarkerProfile.class.toString());
		// make sure that the predicate has a reference to this profile for callback
		((IsInSetPredicate)itsPredicate).itsMarkerProfile=this;
		itsName="Marker-Profile";
		itsDescription="...";
		itsYesProfile = new Queue(new PlusXFixed(3), new Default() {

			@Override
			public Color getElementBorderColor(Color defaultColor, IElement element) {
				return Color.RED;
			}
		});
		itsNoProfile = new Queue(new Grayscale());
	}

}
