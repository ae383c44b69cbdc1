/*
 * Plug-in proxy interface registered under the id "plugins.UserdistinctionRating". It exposes
 * showClockFace with the same parameters as ClockFace.showClockFace.
 */
package tordalor.rating.proxies;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId = "plugins.UserdistinctionRating")
public interface plugins_UserdistinctionRating extends PlugInProxy {
	public void showClockFace(IDocMouseEvent e, Point2D.Double point2add, Element hitElement);
}
