package seeme.io;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.canvas.editor.LinkDialog;
import seeme.canvas.layer.feedback.OpenLinkFeedback;
import seeme.commons.model.IModel;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.model.ctx.ILinkActivator_for_Model;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * Default handling of links: determines the absolute path of the link
 * and calls the application which can handle it.
 */
public class DefaultLinkActivator implements ILinkActivator, ILinkActivator_for_Model
{

	private static final Logger LOGGER = Logger.getLogger(DefaultLinkActivator.class);
	
	@Resource private SeeMeProjectManager itsProjectManager;

	/**
	 * opens the link. If the link is an image which is directly visible, a preview element is
	 * placed displaying the image.
	 * @param urlContext the model the link belongs to
	 * @param link the link to be opened
	 */
	@Override
	public void showLink(SeeMeModel urlContext, LinkSpecification link)
	{
		OpenLinkFeedback.createFeedback(link.getDisplay());
		// Two forms of the same target: the bare one is used for the image check, model files and
		// the desktop, the quoted one only for exec. With application "viewer " and destination
		// "/a b.png" the quoted form is viewer "/a b.png".
		String commandNoQuotes = getAbsoluteURL(urlContext, link, false);
		String commandWithQuotes = getAbsoluteURL(urlContext, link, true);
		// The image check comes before the application check, so an image link is previewed even
		// when an application is set.
		if(endsWithImageFileExtension(commandNoQuotes))
		{
			// display the image with a preview element:
			Element toBeAttachedTo = link.getDisplay().getParent();
			// Without a preview component on the parent, the link does nothing and no undo step is
			// made.
			if(toBeAttachedTo.hasPreviewComponent())
			{	// If a preview element exists for the link, show it
				if(toBeAttachedTo.getPreviewComponent().linkHasPreviewContainer(link))
				{
					toBeAttachedTo.getPreviewComponent().getPreviewContainerByLink(link).setImageUrl(commandNoQuotes);
					toBeAttachedTo.getPreviewComponent().getPreviewContainerByLink(link).setVisible(true);
				}
				else	// create new preview element
				{
					// A new preview is placed 200 to the right of and 100 above the parent
					// element's position.
					PreviewContainer pc = execute(toBeAttachedTo, "", toBeAttachedTo.getX()+200, toBeAttachedTo.getY()-100, 0, commandNoQuotes);
					toBeAttachedTo.getPreviewComponent().addRelations(link, pc);
				}
				// One undo step covers both showing an existing preview and creating a new one.
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(toBeAttachedTo.getModel());
			}
		}
		else if(link.isApplicationSet())// should be opened with the application specified in the link
			openByExec(commandWithQuotes, link.getDisplay());
		else
			open(commandNoQuotes.trim(), link.getDisplay());
	}

	@Override
	public void showLink(IModel aUrlContext, LinkSpecification aLink) {
		// The cast fails for any IModel that is not a Model.
		SeeMeModel model = itsProjectManager.findModelByModel((Model)aUrlContext);
		showLink(model, aLink);
	}
	
	/**
	 * @param commandNoQuotes The name of the file (including the extension!)
	 * @return if the file extension can be read by ImageIO or is ".ico"
	 */
	private static boolean endsWithImageFileExtension(String commandNoQuotes){
		String commandLowercase = commandNoQuotes.toLowerCase();
		// The last dot-separated token of the whole string is taken as the suffix:
		// "C:/x/Photo.JPG" gives "jpg". A string without a dot is its own suffix.
		StringTokenizer tokenizer = new StringTokenizer(commandLowercase, ".");
		String suffix = "";
		boolean readable = false;
		while(tokenizer.hasMoreTokens())
			suffix = tokenizer.nextToken();
		
		Iterator<ImageReader> it = ImageIO.getImageReadersBySuffix(suffix);
		if(it.hasNext()) readable = true;
		
		// "ico" counts as an image even when no ImageIO reader is registered for it.
		return readable || suffix.equals("ico");
	}
	
	private void reOpenLinkDialog(Element element, boolean hightlightFile, boolean highlightApplication)
	{
		if(element != null)
		{
			ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
			// Field highlighting only applies to a LinkDialog; other link changers are just
			// opened.
			if(linkChanger instanceof LinkDialog){
				LinkDialog dialog = (LinkDialog)linkChanger;
				dialog.highlightAppTextField(highlightApplication);
				dialog.highlightFileTextField(hightlightFile);
			}
			
			linkChanger.modifyLink(element, element.getPosition());
		}
	}
	
	private void open(String location, Element textContainer)
	{
			// a link to another model opens that model in this editor
			File modelFile = new File(location);
			// SeeMe model files are opened in this editor rather than handed to the desktop, and
			// only when the path names an existing regular file.
			if (modelFile.isFile() && (SeeMeFileFilter.SOM.accept(modelFile) || SeeMeFileFilter.CME.accept(modelFile)))
			{
				SeeMeContextFactory.getContext().getIOController().openUnattended(modelFile.getAbsolutePath());
				return;
			}
			try
			{
				Desktop desktop = Desktop.getDesktop();
				// Only these three schemes go to the browser; everything else is treated as a
				// local path.
				if (location.startsWith("http://")
				 || location.startsWith("https://")
				 || location.startsWith("ftp://"))
				{
					desktop.browse(new URI(location));
				} else
					desktop.open(new File(location));
			} catch (IOException | UnsupportedOperationException e) // no desktop to open it with
			{
				SeeMeMessage.displayError(SeeMeResourceGrabber.getText("linkdialog.application.chooseapp")); // no application found/chosen to open file type
				reOpenLinkDialog(textContainer, false, true);
				LOGGER.error(e, e);
			} catch (IllegalArgumentException e)
			{
				SeeMeMessage.displayError(SeeMeResourceGrabber.getText("linkdialog.url.notfound"));
				reOpenLinkDialog(textContainer, true, false);
			} catch (URISyntaxException e)
			{
				LOGGER.error(e, e);
			}
	}
	
	private void openByExec(String command, Element textContainer)
	{
		try
		{
			Runtime myruntime = Runtime.getRuntime();
			myruntime.exec(command);
		}catch(IOException e)
		{
			SeeMeMessage.displayError(SeeMeResourceGrabber.getText("linkdialog.error.random"));
			reOpenLinkDialog(textContainer, false, false);
			LOGGER.warn(e, e);	
		}
	}
	
	@Override
	public boolean isPreviewable(SeeMeModel urlContext, LinkSpecification link)
	{
		boolean previewable = false;
		String commandNoQuotes = getAbsoluteURL(urlContext, link);
		if(endsWithImageFileExtension(commandNoQuotes))
		{
			previewable = true;
		}
		return previewable;
	}
	
	@Override
	public boolean isPreviewable(IModel aUrlContext, LinkSpecification aLink) {
		SeeMeModel model = itsProjectManager.findModelByModel((Model)aUrlContext);
		return isPreviewable(model, aLink);
	}

	@Override
	public String getAbsoluteURL(SeeMeModel urlContext, LinkSpecification link)
	{
		return getAbsoluteURL(urlContext, link, false);
	}
	
	@Override
	public String getAbsoluteURL(IModel aUrlContext, LinkSpecification aLink) {
		SeeMeModel model = itsProjectManager.findModelByModel((Model)aUrlContext);
		return getAbsoluteURL(model, aLink);
	}

	/**
	 * A destination containing "rel#" has its first four characters cut off and is resolved
	 * against the model's directory. For model /p/m/x.som and "rel#img/a.png" this gives
	 * /p/m/img/a.png. The application string is prefixed with no separator added.
	 */
	private String getAbsoluteURL(SeeMeModel urlContext, LinkSpecification link, boolean withQuotes)
	{
		String dest = link.getDestination();
		String command = link.getApplication();

		if (dest.contains("rel#"))
		{
			File modelFile = new File(urlContext.getAbsoluteFilename());
			String modelPath;
			// The model's file name may itself denote a directory, which is then used as the base.
			if (!modelFile.isDirectory())
				modelPath = modelFile.getParentFile().getAbsolutePath();
			else
				modelPath = modelFile.getAbsolutePath();
			dest = dest.substring("rel#".length());
			File absoluteFile = new File(modelPath, dest);
			try
			{
				// The canonical path removes "." and ".." parts; if that fails, the plain absolute
				// path is used.
				dest = absoluteFile.getCanonicalPath();
			}
			catch (IOException e)
			{
				dest = absoluteFile.getAbsolutePath();
				LOGGER.warn(e, e);
			}
		}
		
		if(withQuotes)
			return command + "\"" + dest+"\"";
		else
			return command + dest;		
	}
	
	/**
	 * Creates a PreviewContainer and fills it with its contents.
	 * @param parent	the element the preview is attached to
	 * @param commenttext	The text of the preview specification
	 * @param xPos	position on screen in x direction
	 * @param yPos	position on screen in y direction
	 * @param fontAlignment	the font alignment of the preview
	 * @param imageURL	the image to be displayed
	 */
	private static PreviewContainer execute(Element parent, String commenttext, double xPos, double yPos, int fontAlignment, String imageURL)
	{
		Specifing spec = parent.getAttributeComponent().createSpecificationWithoutAddingToComponent("PREVIEW", commenttext);
		PreviewContainer pc = PreviewContainer.createPreviewContainer(parent, xPos, yPos, spec);
		SeeMeContextFactory.getContext().getImageCache().getFromImageCache(imageURL);
		pc.setImageUrl(imageURL);
		pc.setFontAlignment(fontAlignment);
		pc.setFormatIndependent(false);
		return pc;
	}

}
