/*
 * Typed plugin proxy, bound by plugin id, used to hand an image stream to a model element and then
 * call activate.
 */
package tordalor.plugin.proxies;

import java.io.InputStream;

import seeme.model.structure.Element;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId = "plugins.ImageProfileSupport")
public interface plugins_ImageProfileSupport extends PlugInProxy {
    void addImage(Element anElement, InputStream aDataStream);

    void activate();
}
