/*
 * Declares how the model opens a link specification within a model context, checks whether it can
 * be previewed, and resolves it to an absolute URL.
 */
package seeme.model.ctx;

import seeme.commons.model.IModel;
import seeme.model.structure.attributeable.LinkSpecification;

public interface ILinkActivator_for_Model {
	void showLink(IModel context, LinkSpecification linkSpecification);
	boolean isPreviewable(IModel context, LinkSpecification linkSpecification);
	String getAbsoluteURL(IModel context, LinkSpecification linkSpecification);
}
