/*
 * Builds a UIContext for actions started from a menu, so it carries only the given model and
 * canvas.
 */
package tordalor.systemIO.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;

import seeme.canvas.Canvas;
import seeme.canvas.editor.UIContext;
import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

class ActionUtils {

	static UIContext createMenuContext(final Model model, final Canvas canvas, ActionEvent actionEvent) {
		UIContext ctx = new UIContext() {

			@Override
			public Point getPoint() {
				// A menu invocation has no point, click or element, so these three getters return
				// null and callers must cope with that.
				return null;
			}

			@Override
			public Model getModel() {
				return model;
			}

			public IDocMouseEvent getInvokingClick() {
				return null;
			}

			public Element getElement() {
				return null;
			}

			@Override
			public Canvas getCanvas() {
				return canvas;
			}
		};
		return ctx;
	}

}
