package seeme.canvas.event;

import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * The kinds of relations the relation tools draw: each factory creates a new relation of its kind
 * in a model.
 */
public final class RelationFactories {

    /**
     * Not instantiable; the class only groups the factory types.
     */
    private RelationFactories() {
    }

    /**
     * Creates the relation a relation tracker draws.
     */
    public interface RelationFactory {

        /**
         * @param aModel the model the relation belongs to
         * @return a new relation
         */
        Relation createRelation(Model aModel);
    }

    /** directed standard relation */
    public static class Standard implements RelationFactory {
        /**
         * Each factory has no state and returns a new relation on every call, so one instance can
         * serve any number of trackers and models.
         */
        public Relation createRelation(Model aModel) {
            return Relation.createStandardRelation(aModel);
        }
    }

    /** standard relation with arrow heads at both ends */
    public static class Bidi implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createBidirectionStandardRelation(aModel);
        }
    }

    /** standard relation without arrow heads */
    public static class NoArrow implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createNodirectionStandardRelation(aModel);
        }
    }

    /** aggregation relation */
    public static class Aggregation implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createAggregationRelation(aModel);
        }
    }

    /** inheritance relation */
    public static class Inheritance implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createInheritanceRelation(aModel);
        }
    }

    /** meta relation */
    public static class Meta implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createMetaRelation(aModel);
        }
    }
}
