package seeme.commons.model;

/**
 * Interface for all relations. A relation is an element that can have a parent. Then the
 * parent can be for example another IRelation or any other Element.
 * 
 */
public interface IRelation extends IElement {}
