package seeme.commons.io;

/**
 * Marker interface für MetaDaten der SeeME-Modelle.
 */
public interface IModelMetaData
{
    // marker interface
}
