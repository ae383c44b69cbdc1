/*
 * Describes one web application; SERVICE_NAME, this interface's qualified class name, is the
 * registry key for descriptors.
 */
package tordalor.httpservice;

import java.util.Map;

public interface IWebAppDescriptor
{
    String SERVICE_NAME = IWebAppDescriptor.class.getName();

    String getWarBase();

    ClassLoader getClassLoader();

    String getContextPath();

    String getName();

    Map<String, Object> getServletContextAttributes();
}
