package seeme.editor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInLifecycleAware;

/**
 * Starts the editor from its context /META-INF/spring/editor-context.xml as seeme.Starter does,
 * without showing the window; its home and preferences live in a folder of their own, so tests
 * leave the user's settings alone.
 */
public final class EditorSupport
{
	private EditorSupport()
	{
	}

	public static SeeMeContext start() throws IOException
	{
		if (SeeMeContextFactory.getContext() == null)
		{
			File home = Files.createTempDirectory("editor-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			System.setProperty("java.util.prefs.userRoot", home.getAbsolutePath());
			// the editor's default language: no question which language to use
			Locale.setDefault(Locale.GERMAN);

			SeeMeContextFactory.createAndRegister(EditorSupport.class.getClassLoader(), "/META-INF/spring/editor-context.xml");
			SeeMeContext context = SeeMeContextFactory.getContext();
			for (IPlugInLifecycleAware bean : context.getBeansOfType(IPlugInLifecycleAware.class).values())
			{
				bean.beforeStartingActivatedPlugIns();
			}
			context.getPlugInManager().startPlugIns();
			for (IPlugInLifecycleAware bean : context.getBeansOfType(IPlugInLifecycleAware.class).values())
			{
				bean.afterActivatedPlugInsStarted();
			}
			context.getSeeMeController().setupInitialModel();
		}
		return SeeMeContextFactory.getContext();
	}

	/** Creates an element as the creation tool does: create, size, name. */
	public static Element create(Model aModel, String aType, double x, double y, String aName)
	{
		CreateBasicElementMessage create = new CreateBasicElementMessage(aType, x, y);
		aModel.getMessageController().process(create);
		Element element = create.getCreatedElement();
		element.setWidth(120);
		element.setHeight(80);
		aModel.getMessageController().process(new SetNameMessageWithAlignment(element, true, aName, 0, null, true));
		return element;
	}
}
