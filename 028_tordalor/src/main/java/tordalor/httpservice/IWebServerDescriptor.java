/*
 * Describes a web server by name and port; SERVICE_NAME is its registry key.
 */
package tordalor.httpservice;

public interface IWebServerDescriptor
{
    String SERVICE_NAME = IWebServerDescriptor.class.getName();

    String getName();

    int getPort();
}
