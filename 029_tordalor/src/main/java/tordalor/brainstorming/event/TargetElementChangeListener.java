package tordalor.brainstorming.event;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.controller.ElementBrainTableController;

/**
 * {@link SeeMeMessageListener} implementation observing the {@link Element} that is target of
 * the managing {@link ElementBrainTableController}. Invoked when the Element's size or position is
 * changed.
 * <p>
 * If a change to the element is observed, this listener will signal the change to the managing
 * {@link ElementBrainTableController}.
 * 
 */
public class TargetElementChangeListener implements SeeMeMessageListener {

    private final Element element;

    private final ElementBrainTableController brainTableController;

    /**
     * Creates an instance that observes changes to the specified {@link Element}.
     * 
     * @param table
     *            Table Controller handling the specified element.
     * @param element
     *            The Element to observe.
     */
    public TargetElementChangeListener(ElementBrainTableController table, Element element) {
        this.element = element;
        this.brainTableController = table;
    }

    @Override
    public void beforeMessage(IMessage message) {
    }

    @Override
    public void onMessage(IMessage message) {
        // Only completed messages are handled, so the layout is not recalculated for changes that
        // have not been applied yet.
        if (!message.isFinished()) {
            return;
        }

        // Moves and resizes are checked separately; a message matching both would update the
        // layout twice.
        if (message instanceof SetPositionsMessage) {
            SetPositionsMessage msg = (SetPositionsMessage) message;
            // Messages that do not touch the observed element are ignored.
            if (msg.getMovedElements().contains(element)) {
                // re-calculate layout
                brainTableController.updateLayout();
                // ...and repaint
                SeeMeContextFactory.getContext().getMainView().repaint();
            }
        }

        if (message instanceof ResizeBasicElementsMessage) {
            ResizeBasicElementsMessage msg = (ResizeBasicElementsMessage) message;
            // A resize of the observed element changes the space the table lays out in, so the
            // layout must be recalculated before repainting.
            if (msg.getResizedElements().contains(element)) {
                // re-calculate layout
                brainTableController.updateLayout();
                // ...and repaint
                SeeMeContextFactory.getContext().getMainView().repaint();
            }
        }
    }
}
