/*
 * Resizes the selected elements while the button is dragged and commits the total change when the
 * operation ends. The first drag value takes a snapshot of the selected elements and their sizes,
 * and each value then sends a resize message that is not recorded. performOperation sends a
 * finished message with the overall change, creates an undo step, rearranges embeddings and
 * repaints, while cleanup empties the snapshot for the next drag.
 */
package tordalor.smartbuttons.buttons;

import java.util.ArrayList;
import java.util.List;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.MessageUtils;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * ScaleDragButton is a @see BasicDragButton, which scales the selected elements.
 * 
 */
public class ScaleDragButton extends BasicDragButton {

	private static final long serialVersionUID = 1L;
	/**
	 * False until the first drag value has taken the snapshot; cleanup sets it back.
	 */
	boolean started = false;
	/**
	 * elems, oldWidths and oldHeights are parallel lists, and index i in each refers to the same
	 * element.
	 */
	private List<Element> elems = new ArrayList<>();
	private List<java.lang.Double> oldWidths = new ArrayList<>();
	private List<java.lang.Double> oldHeights = new ArrayList<>();

	public ScaleDragButton(ButtonSet context) {
		super(context);
		setCaption("Sc");
		setImage(SeeMeResourceGrabber.getAnyIcon("Scale.gif").getImage());
	}

	@Override
	public void cleanup() {
		started = false;
		elems.clear();
		oldWidths.clear();
		oldHeights.clear();
	}

	@Override
	public void performValueOperation(double x, double y) {
		if (!started) {
			for (Element elem : buttonSet.event.getModel().getAllSelectedElements()) {
				elems.add(elem);
				oldWidths.add(elem.getWidth());
				oldHeights.add(elem.getHeight());
			}
			started = true;
		}
		List<java.lang.Double> widths = new ArrayList<>();
		List<java.lang.Double> heights = new ArrayList<>();
		for (int i = 0; i < elems.size(); i++) {
			// The snapshot size plus x minus the current size: an old width of 100, a current
			// width of 110 and x = 20 give 10, which is then snapped to the grid.
			java.lang.Double width = oldWidths.get(i) + x - elems.get(i).getWidth();
			java.lang.Double height = oldHeights.get(i) + y - elems.get(i).getHeight();
			// Snap to the grid
			width = (double) SeeMeContextFactory.getContext().getController().getGridController().griddifyValue(width.intValue());
			height = (double) SeeMeContextFactory.getContext().getController().getGridController().griddifyValue(height.intValue());

			widths.add(width);
			heights.add(height);
			
		}
		ResizeBasicElementsMessage rbem = new ResizeBasicElementsMessage(elems, widths, heights, 5, false);
		// Intermediate messages are marked as not to be recorded; the finished message in
		// performOperation does not set this flag.
		rbem.setShallBeRecorded(false);
		buttonSet.event.getModel().getMessageController().process(rbem);
	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		List<java.lang.Double> widths = new ArrayList<>();
		List<java.lang.Double> heights = new ArrayList<>();

		// If no drag value arrived, the snapshot is empty and nothing is sent; otherwise each
		// entry is the current size minus the snapshot size, for example 130 - 100 = 30.
		if (!elems.isEmpty()) {
			for (int i = 0; i < elems.size(); i++) {
				java.lang.Double width = elems.get(i).getWidth() - oldWidths.get(i);
				java.lang.Double height = elems.get(i).getHeight() - oldHeights.get(i);
				widths.add(width);
				heights.add(height);
			}
			ResizeBasicElementsMessage rbem = new ResizeBasicElementsMessage(elems, widths, heights, 5,	false);
			rbem.setFinished(true);
			buttonSet.event.getModel().getMessageController().process(rbem);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
			MessageUtils.rearrangeEmbeddings(elems);
			SeeMeContextFactory.getContext().getMainView().repaint();
		}
		super.performOperation(e);
	}
}
