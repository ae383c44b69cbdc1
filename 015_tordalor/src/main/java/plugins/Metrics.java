/*
 * Shows metrics for the model that is currently open in a table window opened from the plug-in
 * menu. init registers listeners for model events and adds the menu item. Each model event stores
 * the event's model and rebuilds the table through update. The menu action also rebuilds the table
 * before it packs and shows the frame. All metrics share one configuration object, and their
 * results are merged into one sorted key/value table.
 */
package plugins;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListAdapter;
import seeme.model.structure.Model;
import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.plugin.metrics.IMetric;
import tordalor.plugin.metrics.MetricConfiguration;
import tordalor.plugin.metrics.metrics.SimpleCounter;

@PlugInDetail(plugInId = "plugins.Metrics", displayName = "Metrics")
public class Metrics extends SimplePlugInImpl {

	Model model;
	JFrame frame = new JFrame();
	JTable table = new JTable();

	/**
	 * Each metric gets the same configuration and is evaluated in array order; if two metrics
	 * return the same key, the later value overwrites the earlier one in the merged map.
	 */
	public IMetric[] metrics = { new SimpleCounter() };
	
	public Action go = new AbstractAction() {
		private static final long serialVersionUID = -9057643370601729275L;

		{
			putValue(AbstractAction.NAME, "Metrics");
		}

		public void actionPerformed(ActionEvent e) {

			update();
			
			// Sized to the table, otherwise the frame would open without any size.
			frame.pack();
			frame.setVisible(true);
			
		}

	};

	public void init() {

		SeeMeContextFactory.getContext().getEventCenter().addOpenedModelListListener(new OpenedModelListAdapter() {

			public void changeCurrentModel(SeeMeModel sm) {
				model = sm.getModel();
				update();
			}

			public void internalModelChanged(SeeMeModel sm, Model previous) {
				model = sm.getModel();
				update();
			}

			public void modelOpened(SeeMeModel sm) {

				model = sm.getModel();
				update();
			}

			public void modelClosed(SeeMeModel sm) {

				// When a model is closed, the plug-in switches to whichever model the project
				// manager now reports as current.
				model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
				update();
			}
		});
		
		frame.getContentPane().add(table);
		
		
		if (itsPlugInHost.getPlugInMenu() != null) {
			itsPlugInHost.getPlugInMenu().add(new JMenuItem(go));
		}


	}

	private void update() {
		// Before any model event has arrived there is no model, so the table keeps whatever it
		// showed last.
		if (model == null)
			return;

		MetricConfiguration conf = new MetricConfiguration();

		Map<String,Object> m = new HashMap<String, Object>();

		conf.model = model;
		for (int i = 0; i < metrics.length; i++) {
			IMetric met = metrics[i];
			met.init(conf);
			Map<String, Object> r = met.evaluate();
			m.putAll(r);
		}
		
		// Sorting the keys orders the rows alphabetically, whatever order the metrics returned
		// their entries in.
		List<String> cc = new Vector<String>(m.keySet());
		Collections.sort(cc);
		
		Object[] key = cc.toArray();
		Object[][] content = new Object[key.length][2];
		
		for (int i=0; i<key.length; i++) {
			
			content[i][0] = key[i];
			content[i][1] = m.get(key[i]);
			
		}
		
		// The table model is replaced on every update rather than edited, so rows left from an
		// earlier model cannot remain.
		table.setModel(new DefaultTableModel(content, new Object[] {"a","b"}));
		
	}

}
