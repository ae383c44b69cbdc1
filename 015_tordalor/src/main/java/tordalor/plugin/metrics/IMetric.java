package tordalor.plugin.metrics;

import java.util.Map;

/**
 * Interface for a metric definition
 *
 */
public interface IMetric {

	/**
	 * @return The name of the metric
	 */
	String getName();
	
	/**
	 * Initialize the metric
	 * @param config global configuration
	 */
	void init(MetricConfiguration config);
	
	/**
	 * @return A property map with the calculated metrics
	 */
	Map<String, Object> evaluate();
	
	
}
