package seeme.system.ctx.spring.relink;

/**
 * Implemented by beans that can be replaced by the RelinkPostProcessor.
 *
 */
public interface IRelinkableBean
{
	/**
	 * Called when the bean is replaced by a mock object.
	 */
	void passivate();
	/**
	 * Called when the redirection of the link to this bean is resolved.
	 */
	void reactivate();
}
