package tordalor.presentator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * The editor's model beans (test-presentator-context.xml) and the plug-in's texts, as the editor
 * and the plug-in manager set them up, and models made as the canvas tools make them. Runs
 * headless, so messages to the user are logged instead of shown.
 */
public final class PresentatorTestSupport {

	private PresentatorTestSupport() {
	}

	public static void setUp() {
		// Set before anything from AWT is used, so no window is opened.
		System.setProperty("java.awt.headless", "true");
		// The context is registered only once per JVM; later test classes reuse it.
		if (GenericContextFactory.getContext(SeeMeContext.class) == null) {
			SeeMeContextFactory.createAndRegister(PresentatorTestSupport.class.getClassLoader(),
					"/tordalor/presentator/test-presentator-context.xml");
		}
		SeeMeResourceGrabber.registerResources(Presentator.class, null,
				ResourceBundle.getBundle("tordalor.presentator.presentator"));
	}

	/** Creates a named element as the creation tool does: create, size, name. */
	public static Element create(Model model, String type, double x, double y, double w, double h, String name) {
		IElementCreationMessage create = new CreateBasicElementMessage(type, x, y);
		model.getMessageController().process(create);
		Element element = create.getCreatedElement();
		// The size is set by a message, as the tool does, not on the element directly.
		model.getMessageController().process(new ResizeBasicElementsMessage(Collections.singletonList(element),
				Arrays.<Number>asList(w), Arrays.<Number>asList(h), 5, true));
		model.getMessageController().process(new SetNameMessageWithAlignment(element, true, name, 0, null, false));
		return element;
	}

	/** The names of the list's elements in list order, looked up in the current presentator tree. */
	public static List<String> names(PresentatorList list) {
		List<String> names = new ArrayList<String>();
		for (Iterator<PresentatorListElement> it = list.getAllElements(); it.hasNext();) {
			// Looked up in the tree of the current model, so buildPresentatorTree must already
			// have run for this model.
			PTreeElement pte = PresentatorUtils.getPTreeToActualModel().getPTreeElementByPID(it.next().getPid());
			// Every list element has to be a basic element, or the cast throws.
			names.add(((PTreeBasicElement) pte).getName());
		}
		return names;
	}
}
