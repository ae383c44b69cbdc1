/*
 * Builds a Condition profile: elements PresentationHighlightPredicate accepts use a queue of
 * no-knob, PlusXFixed(3), gradient and dotted profiles, others the context bean
 * profile_AsSeenOnScreenProfile.
 */
package tordalor.profiles;

import seeme.commons.profile.IProfile;
import seeme.profiles.Condition;
import seeme.profiles.PlusXFixed;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

import tordalor.profiles.predicates.PresentationHighlightPredicate;

public class PresentationHighlight
{
	public static Condition createProfile()
	{
		// The literal id has the form Class.toString() would give for this class, matching how the
		// presentation queues build theirs.
		Condition condition = new Condition(new PresentationHighlightPredicate(), "class tordalor.profiles.PresentationHighlight");

		condition.setName("ModLab Highlight");
		condition.setDescription("führt bei eingeschaltetem Gestenwerkzeug zum Highlighten selektierter Elemente");

		IProfile yes = new Queue(new IProfile[] {new NoKnobs(), new PlusXFixed(3), new Gradient(), new Dotted()});
		condition.setYesProfile(yes);

		IProfile no = SeeMeContextFactory.getContext().getBean("profile_AsSeenOnScreenProfile", IProfile.class);
		condition.setNoProfile(no);

		condition.setType(0);

		return condition;
	}
}
