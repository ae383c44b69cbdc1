/*
 * Narrows only the geometry component to substitution relations. Every other inherited method
 * still checks just for Relation, because the parent's private check is not overridden by the one
 * here.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricSubstitutionRelation;

public class DefaultSubstitutionRelationBuilder extends DefaultRelationBuilder implements IRelationBuilder {

	@Override
	public Geometric createGeometric(Element aElement) {
		validateType(aElement);
		return new GeometricSubstitutionRelation(aElement);
	}

	private void validateType(Element aElement) {
		if (aElement instanceof SubstitutionRelation == false) {
			throw new RuntimeException();
		}
	}
}
