package seeme.io;

import seeme.gui.SeeMeModel;
import seeme.model.structure.attributeable.LinkSpecification;

/**
 * Opens links of elements: resolves the link relative to the model it belongs to and starts the
 * application that can show it.
 */
public interface ILinkActivator
{
	/**
	 * opens the link relative to the given model.
	 */
	void showLink(SeeMeModel urlContext, LinkSpecification link);

	/**
	 * @return whether the link can be shown as a preview inside the model (an image)
	 */
	boolean isPreviewable(SeeMeModel urlContext, LinkSpecification link);

	/**
	 * @return the absolute location of the link; relative links are resolved against the model's
	 *         file
	 */
	String getAbsoluteURL(SeeMeModel urlContext, LinkSpecification link);
}
