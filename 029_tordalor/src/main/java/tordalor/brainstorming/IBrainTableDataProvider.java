/*
 * Supplies the data needed to paint a brain table: topic text, topic state, and flags for
 * dragging, preview, selection and whether to draw the cell grid. The nested null provider returns
 * values fixed at construction, and three shared constants cover the plain, preview and drag
 * cases.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingTopic;

public interface IBrainTableDataProvider {

	/**
	 * All flags are false. Following the constructor order drawCellGrid, preview, dragged, the
	 * preview constant turns on grid and preview, and the drag constant only the dragged flag.
	 */
	static final IBrainTableDataProvider NULL_BRAINTABLE_DATAPROVIDER = new NullBrainTableDataProvider(false, false, false);

	/** A Null Braintable Dataprovider, which is used as the preview Braintable */
	static final IBrainTableDataProvider PREVIEW_NULL_BRAINTABLE_DATAPROVIDER = new NullBrainTableDataProvider(true, true, false);

	/** A Null Braintable Dataprovider, which is used as the Ghost Braintable during movement. */
	static final IBrainTableDataProvider DRAG_NULL_BRAINTABLE_DATAPROVIDER = new NullBrainTableDataProvider(false, false, true);

	String getTopicText();

	boolean isDragged();

	boolean isPreview();

	boolean isSelected();

	IBrainstormingTopic.TopicState getState();

	boolean drawCellGrid();

	public class NullBrainTableDataProvider implements IBrainTableDataProvider {

		private boolean drawCellGrid;
		private boolean preview;
		private boolean dragged;

		public NullBrainTableDataProvider(boolean drawCellGrid, boolean preview, boolean dragged) {
			super();
			this.drawCellGrid = drawCellGrid;
			this.preview = preview;
			this.dragged = dragged;
		}

		@Override
		public String getTopicText() {
			return "";
		}

		@Override
		public boolean isDragged() {
			return dragged;
		}

		@Override
		public boolean isPreview() {
			return preview;
		}

		@Override
		public boolean isSelected() {
			// Never selected, whatever flags were passed to the constructor.
			return false;
		}

		@Override
		public IBrainstormingTopic.TopicState getState() {
			// No topic state exists here, so painters given a null provider must cope with a null
			// state.
			return null;
		}

		@Override
		public boolean drawCellGrid() {
			return drawCellGrid;
		}
	}
}
