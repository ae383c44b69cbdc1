package seeme.model.structure.utils.builder;

import seeme.model.structure.Relation;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;

/**
 * Builder of a relation type; besides the element components it creates the back snap component
 * that only relations have.
 */
public interface IRelationBuilder extends IElementBuilder
{
   /**
    * Creates the back snap component of the given relation.
    */
   BacksnapComponentOfRelation createBacksnapComponentOfRelation(Relation aRelation);
}
