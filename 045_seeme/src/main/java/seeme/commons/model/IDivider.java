package seeme.commons.model;

/**
 * An branch element <B>forces</B> a new divider style to be used for an element's subelements. That is,
 * <em>even if</em> e.g. a root diagram uses a divider style with a lower weight than another diagramm
 * which itself might contain subdiagrams with the same divider style as the root diagramm, a divider
 * will be shown.
 * 
 */
public interface IDivider {}
