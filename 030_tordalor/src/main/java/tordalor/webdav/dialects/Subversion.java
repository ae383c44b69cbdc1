/*
 * Constants for Subversion's WebDAV dialect: three XML namespaces (dav, svn, custom) and the local
 * name of the baseline-relative-path property. The class has no behavior.
 */
package tordalor.webdav.dialects;

import org.apache.jackrabbit.webdav.xml.Namespace;

public class Subversion {

    public static final Namespace davNS = Namespace.getNamespace("http://subversion.tigris.org/xmlns/dav/");

    public static final Namespace svnNS = Namespace.getNamespace("http://subversion.tigris.org/xmlns/svn/");

    public static final Namespace customNS = Namespace.getNamespace("http://subversion.tigris.org/xmlns/custom/");

    public static final String PROPERTY_BASELINE_RELATIVE_PATH = "baseline-relative-path";

    // TODO SVN dialect: support writing

}
