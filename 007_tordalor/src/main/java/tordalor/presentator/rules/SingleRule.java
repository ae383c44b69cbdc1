package tordalor.presentator.rules;

/**
 * One entry of a SetOfRules: which rule (by its static id), its display name, the
 * start element it refers to and whether it is applied by ProcessRules.
 * Instances are written to and read from rules files (.cmr) as they are.
 */
public class SingleRule {

	/** The static id of the rule, as given by the rule class's getId(). */
	private int id;

	/** The display name of the rule. */
	private String name;

	/** Id of the start element the rule refers to; 0 when none. */
	private long seId;

	/** Whether the rule is applied. */
	private boolean active;

	/**
	 * Constructor.
	 *
	 * @param id The static id of the rule
	 * @param name The display name of the rule
	 * @param seId Id of the start element the rule refers to, 0 when none
	 * @param active Whether the rule is applied
	 */
	public SingleRule(int id, String name, long seId, boolean active) {
		// The class has no setters, so a changed rule is a new SingleRule.
		this.id = id;
		this.name = name;
		this.seId = seId;
		// seId is 0 when the rule refers to no start element.
		this.active = active;
	}

	/**
	 * Returns the static id of the rule.
	 *
	 * @return The id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the display name of the rule.
	 *
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns whether the rule is applied.
	 *
	 * @return true if the rule is applied
	 */
	public boolean isActive() {
		// ProcessRules skips a rule for which this is false.
		return active;
	}
}
