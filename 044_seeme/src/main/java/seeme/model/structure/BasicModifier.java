package seeme.model.structure;

import java.io.Serializable;

import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfBasicElement;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricBasicModifier;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponentOfBasicElement;
import seeme.model.structure.snapshotable.Snapshotable;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * A modifier standing on its own like a basic element (a "free" modifier), with a condition and
 * an uncertainty. It can be snapped onto an element or relation, where it becomes a
 * {@link Modifier}.
 */
public class BasicModifier extends BasicElement implements IModifier {

	private static final long serialVersionUID = -5590767785244669136L;

	/**
	 * Shared by all modifiers; it keeps no state, so one instance serves them all.
	 */
	private static final IElementBuilder BUILDER = new BasicModifierBuilder();

	/**
	 * Creates the modifier at (x, y) on the canvas and embeds it into what lies there.
	 */
	public BasicModifier(Model model, double x, double y) {
		super(model.getCanvasConnector(), "BASICMODIFIER", BUILDER);
		// The position has to be set before embedding, which looks at what lies at (x, y).
		setPosition(x, y);
		embedIfPossible();
	}

	@Override
	public IElementBuilder getBuilder() {
		return BUILDER;
	}

	/**
	 * Replaces the condition's value and keeps its text container; a new condition gets a text
	 * container at the modifier's position.
	 */
	@Override
	public void setCondition(String condition) {
		// The modifier's position is only used when a new text container has to be created.
		setShownSpecification("CONDITION", condition, getX(), getY());
	}

	@Override
	public Specifing getCondition() {
		return getSpecification("CONDITION");
	}

	@Override
	public boolean hasCondition() {
		return containsSpecificationWithKey("CONDITION");
	}

	/**
	 * A new uncertainty is shown right of the condition, or at the modifier's position without
	 * one.
	 */
	@Override
	public void setUncertainty(String uncertainty) {
		double x = getX();
		// Only a condition that is shown moves the uncertainty, e.g. a modifier at x = 100 with a
		// condition 40 wide puts it at x = 140.
		if (hasCondition() && getCondition().getDisplay() != null) {
			x = x + getCondition().getDisplay().getWidth();
		}
		setShownSpecification("UNCERTAINTY", uncertainty, x, getY());
	}

	@Override
	public Specifing getUncertainty() {
		return getSpecification("UNCERTAINTY");
	}

	@Override
	public boolean hasUncertainty() {
		return containsSpecificationWithKey("UNCERTAINTY");
	}

	private void setShownSpecification(String key, String value, double x, double y) {
		// Three cases: a shown specification only gets new text; one without a display gets the
		// value and a new container at (x, y); a missing one is added, then shown.
		if (containsSpecificationWithKey(key)) {
			Specifing spec = getSpecification(key);
			if (spec.getDisplay() != null) {
				// The existing container keeps its place; x and y are not used.
				spec.getDisplay().setText(value);
			} else {
				spec.setValue(value);
				TextContainer.createTextContainer(this, x, y, spec, "FontOfName");
			}
		} else {
			// Added first, since the container is made for the specification that getSpecification
			// now returns.
			addSpecification(key, value);
			TextContainer.createTextContainer(this, x, y, getSpecification(key), "FontOfName");
		}
	}

	/**
	 * The components of a basic element with the geometry of a modifier.
	 */
	private static class BasicModifierBuilder implements IElementBuilder, Serializable {

		private static final long serialVersionUID = 1851460911587893934L;

		public Alignable createAlignable(Element aElement) {
			return new AlignmentComponent(aElement);
		}

		public AnchorableComponent createAnchorableComponent(Element aElement) {
			return new AnchorableComponent(aElement);
		}

		public CopyComponent createCopyComponent(Element aElement) {
			return new CopyComponentOfBasicElement(aElement);
		}

		public DeleteableComponent createDeleteable(Element aElement) {
			return new DeleteableComponent(aElement);
		}

		public EmbedableComponent createEmbedable(Element aElement) {
			return new EmbedableComponent(aElement);
		}

		public Geometric createGeometric(Element aElement) {
			return new GeometricBasicModifier(aElement);
		}

		public Hideable createHideable(Element aElement) {
			return new HideableComponent(aElement);
		}

		public Positionable createPositionable(Element aElement) {
			return new PositionableComponentOfBasicTyp(aElement);
		}

		public Presentation createPresentation(Element aElement) {
			return new Presentation(aElement);
		}

		public Snapshotable createSnapshotable(Element aElement) {
			return new SnapshotComponentOfBasicElement(aElement);
		}
	}
}
