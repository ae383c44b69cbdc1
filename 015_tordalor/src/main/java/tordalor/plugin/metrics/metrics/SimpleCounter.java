/*
 * Counts the elements of the configured model by type and visibility, and adds the model name and
 * the last shown snapshot name. init must be called before evaluate, because evaluate reads the
 * model from the stored configuration.
 */
package tordalor.plugin.metrics.metrics;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;

import tordalor.plugin.metrics.IMetric;
import tordalor.plugin.metrics.MetricConfiguration;

/**
 * Simple element metrics
 *
 */
public class SimpleCounter implements IMetric {

	  MetricConfiguration config;
	
	public String getName() {
		return "ElementCounter";
	}

	public void init(MetricConfiguration config) {
		this.config = config;

	}

	public Map<String, Object> evaluate() {
		Map<String, Object> map = new Hashtable<String, Object>();
		
		// A Hashtable rejects null values, so a null model name or snapshot name makes put throw
		// NullPointerException.
		map.put("Model Name", config.model.getName());
		map.put("Snapshot Name", config.model.getSnapshotManager().getLastShownSnapshotName());
		
		final Iterator<Element> iter = config.model.getAllElements().iterator();
		while (iter.hasNext()) {
			final Element e = iter.next();
			final boolean t = SeeMeResourceGrabber.hasValue(e.getType());
			// The type text is translated when a resource exists for it; two visible elements of
			// an untranslated type "X" give the entry "X (visible)" with a count of 2.
			final String name = (t ? SeeMeResourceGrabber.getText(e.getType()): e.getType()) + (e.isVisible() ? " (visible)" : " (invisible)");
			if (map.containsKey(name)) {
				Integer u = (Integer) map.get(name);
				u++;
				map.put(name, u);
			} else {
				map.put(name,1);
			}
		  }
		return new TreeMap<String, Object>(map);
	}

}
