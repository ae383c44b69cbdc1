/*
 * Test helpers for SOM round trips: register sets up the editor context once, service picks the
 * SOM exporter or importer from the registered services, write and read turn a model into SOM
 * bytes and back in memory, and create builds an element through the model's message controller.
 * service, write and read look that context up through SeeMeContextFactory, so register comes
 * first.
 */
package tordalor.som.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import seeme.commons.io.export.DefaultImportOptions;
import seeme.commons.message.IMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeModel;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.io.export.IImporter;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

/**
 * The editor's context for the SOM tests (test-som-context.xml, with the SOM plug-in started), and
 * the SOM writer and reader as the editor finds them: by the ID "som" among the services.
 */
final class SOMTestSupport {

	private SOMTestSupport() {
	}

	static void register() {
		// The null check lets register be called from every test: later calls keep the context
		// already registered instead of creating another.
		if (GenericContextFactory.getContext(SeeMeContext.class) == null) {
			SeeMeContextFactory.createAndRegister(SOMTestSupport.class.getClassLoader(),
					"/tordalor/som/io/test-som-context.xml");
		}
	}

	static <T> T service(String aServiceName, Class<T> aType) {
		for (T service : SeeMeContextFactory.getContext().getServiceManager().getServices(aServiceName, aType)) {
			// Since && binds tighter than ||, a service matches only as an exporter with the SOM
			// ID or as an importer with the SOM ID; services of other formats under the same name
			// are passed over.
			if (service instanceof IExporter && SOMExporter.ID.equals(((IExporter) service).getID())
					|| service instanceof IImporter && SOMImporter.ID.equals(((IImporter) service).getID())) {
				return service;
			}
		}
		// Reached when no service under that name carries the SOM ID, including when none is
		// registered at all.
		throw new IllegalStateException("no SOM " + aServiceName);
	}

	static byte[] write(Model aModel) throws Exception {
		DefaultExportOptions options = new DefaultExportOptions();
		options.setExporterID(SOMExporter.ID);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service(IExporter.SERVICE_NAME, IExporter.class).export(aModel, out, options, null);
		return out.toByteArray();
	}

	static SeeMeModel read(byte[] aSom) throws Exception {
		return service(IImporter.SERVICE_NAME, IImporter.class).read(new ByteArrayInputStream(aSom),
				new DefaultImportOptions(SOMImporter.ID), null);
	}

	static void process(Model aModel, IMessage aMessage) {
		aModel.getMessageController().process(aMessage);
	}

	/** Creates an element as the creation tool does: create, size, default name. */
	static Element create(Model aModel, String aType, double x, double y, double w, double h, String aName) {
		IElementCreationMessage create = new CreateBasicElementMessage(aType, x, y);
		process(aModel, create);
		Element element = create.getCreatedElement();
		// Width and height go as one-item lists, matching the one-item list of elements being
		// resized.
		process(aModel, new ResizeBasicElementsMessage(Collections.singletonList(element),
				Arrays.<Number>asList(w), Arrays.<Number>asList(h), 5, true));
		// The name is set last, after the element has its final size.
		process(aModel, new SetNameMessageWithAlignment(element, true, aName, 0, null, false));
		return element;
	}
}
