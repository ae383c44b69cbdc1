/*
 * Edits a link shown in a text container. It sets the link's name and destination, keeps any
 * preview container of that link in step with the new destination, then sets the application and
 * applies the text format. The element's specification must be a LinkSpecification. If the parent
 * has a preview container for the link, a link that is still previewable updates the preview's
 * image URL. A link that is no longer previewable loses its preview relations and its preview
 * container.
 */
package seeme.controller.message;

import org.apache.log4j.Logger;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;

public class EditLinkMessage extends Message
{
    private static final Logger LOGGER = Logger.getLogger(EditLinkMessage.class);
    private static final long serialVersionUID = 3119472292560240591L;
    private Element element;
    private String nameTextArea;
    private String urlTextField;
    private String applicationTextField;
    @Deprecated
    private boolean url;
    private Specifing spec;
    private TextFormatValue tfv;

    public EditLinkMessage(Element element, String nameTextArea, String urlTextField, String applicationTextField, boolean url, TextFormatValue tfv)
    {
        super();
        this.element = element;
        this.nameTextArea = nameTextArea;
        this.urlTextField = urlTextField;
        this.applicationTextField = applicationTextField;
        this.url = url;
        this.tfv = tfv;
        setDescription(getResourceGrabber().getText("editLink"));
    }

    public boolean execute()
    {
        boolean ret = false;
        // The specification is kept in a field because markEffectedElementsAsNormal and getLink
        // read it after execute.
        spec = ((TextContainer) element).getSpecification();

        LinkSpecification link = (LinkSpecification) spec;

        link.setLinkname(nameTextArea);
        link.setDestination(urlTextField);

        // Previewability is checked after the new destination is set, so the check reflects the
        // edited link.
        boolean isPreviewableLink = ModelContextFactory.getContext().getModelLinkActivator().isPreviewable(getModel(), link);

        Element parentBE = element.getParent();
        if (parentBE.hasPreviewComponent() && parentBE.getPreviewComponent().linkHasPreviewContainer(spec))
        {
            PreviewContainer pc = parentBE.getPreviewComponent().getPreviewContainerByLink(spec);

            if (isPreviewableLink)
            {
                String absURL = ModelContextFactory.getContext().getModelLinkActivator().getAbsoluteURL(getModel(), link);
                // The URL is reset only when it differs, so an unchanged destination leaves the
                // preview container untouched.
                if (!pc.getImageUrl().equals(absURL))
                {
                    pc.setImageUrl(absURL);
                }
            } else
            {
                // The relations tied to the link are removed before the preview container itself
                // is deleted.
                parentBE.getPreviewComponent().removeRelationsForLink(spec);
                pc.delete();
            }
        }

        // The application is set after the preview handling, so during the previewability check
        // the link still holds its previous application.
        link.setApplication(applicationTextField);

        applyFormat((TextContainer) element, tfv);

        ret = true;
        return ret;
    }

    public void replay()
    {
        Element oelement = element;
        // The lookup uses the element's ID, so replay edits the matching element in this message's
        // model and then restores the original reference.
        Long id = element.getID();
        element = (Element) model.getIdentifiable(id.longValue());
        execute();
        element = oelement;
    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        // Reads the specification saved by execute, so execute must have run first.
        spec.getDisplay().setTransparent(false);
    }

    public LinkSpecification getLink()
    {
        return (LinkSpecification) spec;
    }
}
