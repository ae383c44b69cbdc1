/*
 * Gives role elements their own geometry and presentation components after checking that the
 * element is a BasicElement; every other component comes from the inherited base builder.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRole;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfRole;

public class DefaultRoleBuilder extends AbstractBasicElementBuilder implements IElementBuilder {


	/**
	 * A null element also fails here, since instanceof is false for null.
	 */
	private void validateType(Element aElement) {
		if (aElement instanceof BasicElement == false) {
			throw new RuntimeException();
		}
	}

	@Override
	public Geometric createGeometric(Element aElement) {
		validateType(aElement);
		return new GeometricRole(aElement);
	}

	@Override
	public Presentation createPresentation(Element aElement) {
		validateType(aElement);
		return new PresentationOfRole(aElement);
	}

	


}
