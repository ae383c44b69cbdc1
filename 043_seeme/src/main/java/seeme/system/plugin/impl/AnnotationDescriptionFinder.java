/*
 * Builds a plug-in description from the PlugInDetail annotation on the plug-in class: the trimmed
 * description text, then, if a provider is set, an HTML line break and a bold provider label. The
 * class comes from PlugInUtils.getPlugInClass, and when it cannot be found or has no annotation
 * the result is an empty string, never null.
 */
package seeme.system.plugin.impl;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInDetail;
import seeme.system.plugin.IDescriptionFinder;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * Implementierung eines DescriptionFinders.
 * Der DescriptionFinder sucht die PlugInDetail-Annotation der PlugIn-Klasse, die bei Vorhandensein die Description
 * enthält.
 *
 */
public class AnnotationDescriptionFinder implements IDescriptionFinder
{
    private static final Logger LOGGER = Logger.getLogger(AnnotationDescriptionFinder.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String findDescription(IPlugInDescriptor aPlugInDescriptor)
    {
        // Starts empty, so every path that finds nothing returns "".
        final StringBuilder sb  = new StringBuilder();

        Class<? extends PlugIn> clazz;
        try
        {
            clazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);
            if (clazz.isAnnotationPresent(PlugInDetail.class))
            {
                final PlugInDetail annotation = clazz.getAnnotation(PlugInDetail.class);

                sb.append(
                        StringUtils.trimToEmpty(
                                annotation.description()
                        )
                );

                if (StringUtils.isNotEmpty(annotation.provider()))
                {
                    // The break is written only after a non-empty description, so an empty
                    // description with provider X gives "<b>Provider:</b> X" alone.
                    if (sb.length() > 0)
                    {
                        sb.append("<br />");
                    }
                    sb.append(
                            "<b>Provider:</b>" +
                            " " +
                            StringUtils.trimToEmpty(
                                    annotation.provider()
                            )
                    );
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            // The lookup failure is swallowed and logged only at trace level, leaving the builder
            // empty.
            LOGGER.trace(e, e);
        }

        return sb.toString();
    }
}
