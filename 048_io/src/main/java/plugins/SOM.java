package plugins;

import seeme.io.export.IExporter;
import seeme.io.export.IImporter;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.som.io.IExtensionExport;
import tordalor.som.io.IExtensionImport;
import tordalor.som.io.SOMExporter;
import tordalor.som.io.SOMImporter;
import tordalor.som.io.extensions.DividerExportProcess;
import tordalor.som.io.extensions.DividerImportProcess;
import tordalor.som.io.extensions.ExtensionComponentExportProcess;
import tordalor.som.io.extensions.ExtensionComponentImportProcess;
import tordalor.som.io.extensions.GeneralExportProcess;
import tordalor.som.io.extensions.GeneralImportProcess;
import tordalor.som.io.extensions.GeometricExportProcess;
import tordalor.som.io.extensions.GeometricImportProcess;
import tordalor.som.io.extensions.HideExportProcess;
import tordalor.som.io.extensions.HideImportProcess;
import tordalor.som.io.extensions.LinkExportProcess;
import tordalor.som.io.extensions.LinkImportProcess;
import tordalor.som.io.extensions.ProfilesExportProcess;
import tordalor.som.io.extensions.ProfilesImportProcess;
import tordalor.som.io.extensions.ScribblesExportProcess;
import tordalor.som.io.extensions.ScribblesImportProcess;
import tordalor.som.io.extensions.SnapshotsExportProcess;
import tordalor.som.io.extensions.SnapshotsImportProcess;

/**
 * Registers the SOM importer and exporter (ID "som") together with the processes of the SOM
 * extensions, which the import and export processes look up as services.
 */
@PlugInDetail(plugInId = "plugins.SOM", description = "Export und Import für .som-Dateien.", displayName = "SOM IO")
public class SOM extends SimplePlugInImpl {

	/**
	 * The same instance is used to register and to unregister, so it is created once per plug-in.
	 */
	private final IExporter itsExporter = new SOMExporter();

	/**
	 * The same instance is used to register and to unregister, so it is created once per plug-in.
	 */
	private final IImporter itsImporter = new SOMImporter();

	/**
	 * The export processes run in this order; Hide and Snapshots change the hide state of the model
	 * while they run and restore it, so they come after the extensions that read it.
	 */
	private final IExtensionExport[] itsExtensionExports = { new GeneralExportProcess(), new GeometricExportProcess(),
			new LinkExportProcess(), new ProfilesExportProcess(), new DividerExportProcess(), new ScribblesExportProcess(),
			new ExtensionComponentExportProcess(), new HideExportProcess(), new SnapshotsExportProcess() };

	/**
	 * The import process orders these itself by their After annotations.
	 */
	private final IExtensionImport[] itsExtensionImports = { new GeneralImportProcess(), new GeometricImportProcess(),
			new LinkImportProcess(), new ProfilesImportProcess(), new DividerImportProcess(), new ScribblesImportProcess(),
			new ExtensionComponentImportProcess(), new HideImportProcess(), new SnapshotsImportProcess() };

	@Override
	public void init() throws PlugInException {
		// The extensions are registered before the importer and exporter, so they are complete
		// as soon as the "som" format is offered.
		for (IExtensionExport extension : itsExtensionExports) {
			getServiceManager().registerService(IExtensionExport.SERVICE_NAME, extension, null);
		}
		for (IExtensionImport extension : itsExtensionImports) {
			getServiceManager().registerService(IExtensionImport.SERVICE_NAME, extension, null);
		}
		getServiceManager().registerService(IExporter.SERVICE_NAME, itsExporter, null);
		getServiceManager().registerService(IImporter.SERVICE_NAME, itsImporter, null);
	}

	@Override
	public void shutdown() throws PlugInException {
		// Reverse of init: the format is withdrawn first, so no import or export can start while
		// the extensions are being removed.
		getServiceManager().unregisterService(IImporter.SERVICE_NAME, itsImporter);
		getServiceManager().unregisterService(IExporter.SERVICE_NAME, itsExporter);
		// Each extension is unregistered with the instance that was registered.
		for (IExtensionImport extension : itsExtensionImports) {
			getServiceManager().unregisterService(IExtensionImport.SERVICE_NAME, extension);
		}
		for (IExtensionExport extension : itsExtensionExports) {
			getServiceManager().unregisterService(IExtensionExport.SERVICE_NAME, extension);
		}
	}
}
