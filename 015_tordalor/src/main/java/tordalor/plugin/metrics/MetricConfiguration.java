package tordalor.plugin.metrics;

import seeme.model.structure.Model;

/**
 * Global configuration for the metrics evaluation
 * @see IMetric
 *
 */
public class MetricConfiguration {

	/**
	 * The model that is applied for evaluation
	 */
	public Model model;
	
}
