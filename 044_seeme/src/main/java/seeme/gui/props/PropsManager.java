/*
 * Keeps the properties dialog in step with the model selection when tracing is on.
 */
package seeme.gui.props;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.GUIHelper;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

public class PropsManager {

	private static final Logger LOGGER = Logger.getLogger(PropsManager.class);

	/**
	 * Injected by the container; used only by init when tracing is on.
	 */
	@Resource
	private IEventCenter itsEventCenter;

	private boolean itsTracing = false;

	public void setTracing(final boolean aTracing) {
		itsTracing = aTracing;
	}

	public boolean isTracing() {
		return itsTracing;
	}

	/**
	 * Tracing is read here once, so calling setTracing after init does not change the
	 * registration.
	 */
	public void init() {
		if (itsTracing) {
			itsEventCenter.addModelFocusListener(new FocusTracer(
					new FocusTracer.TracingModelChangeListener() {
						@Override
						public void modelChanged(final ModelEvent aEvent) {
							Model model = aEvent.getModel();
							// Follows only a single selected element, and only while the dialog is
							// open, so a hidden dialog is never popped up.
							if (model != null && model.getAllSelectedElements().size() == 1) {
								Element element = (Element) model.getAllSelectedElements().get(0);
								final PropsDialog propsDialog = GUIHelper.getPropsDialog();
								if (propsDialog.isVisible()) {
									LOGGER.debug("switching to: " + element);
									propsDialog.showPropertiesFor(element);
								}
							}
						}
					}));
		}
	}
}
