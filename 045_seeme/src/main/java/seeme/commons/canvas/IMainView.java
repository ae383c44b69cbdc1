/*
 * Marks the main canvas view and adds only the bean name it is looked up by.
 */
package seeme.commons.canvas;

public interface IMainView extends IView {

	String BEAN_NAME_VIEW = "view";

}
