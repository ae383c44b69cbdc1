/*
 * Adds a plug-in menu with two entries that move elements and dividers of the current model onto
 * the grid: one entry covers the whole model and one covers only the selection. init builds the
 * menu and wires each item to performSnapAll or performSnapSelected. shutdown takes the same menu
 * back out of the host's plug-in menu. Both actions switch the grid on, pass the element and
 * divider lists to GridSnapper, then record one undo step and repaint the main view.
 */
package plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.snaptogrid.GridSnapper;

/**
 * Aligns elements to the grid
 */
@PlugInDetail(plugInId = "plugins.SnapToGrid", resourceBundle = "tordalor.snaptogrid.snaptogrid", displayName = "Snap To Grid")
public class SnapToGrid extends SimplePlugInImpl {
	private static final Logger LOGGER = Logger.getLogger(SnapToGrid.class);

	/**
	 * Created in init and removed in shutdown, so shutdown relies on init having run first.
	 */
	JMenu snapMenu;

	public void init() {
		LOGGER.info("Starting: SnapToGrid");
		// The menu and item labels are looked up by key through the resource grabber rather than
		// written as fixed text.
		snapMenu = new JMenu(getResourceGrabber().getText(SnapToGrid.class, "snap.menutitle"));

		JMenuItem snapAllItem = new JMenuItem(getResourceGrabber().getText(SnapToGrid.class, "snap.snapAll"));
		snapAllItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				performSnapAll();
			}
		});
		snapMenu.add(snapAllItem);

		JMenuItem snapSelectedItem = new JMenuItem(getResourceGrabber().getText(SnapToGrid.class, "snap.snapSelection"));
		snapSelectedItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				performSnapSelected();
			}
		});
		snapMenu.add(snapSelectedItem);
		itsPlugInHost.getPlugInMenu().add(snapMenu);
	}

	@Override
	public void shutdown() throws PlugInException {
		itsPlugInHost.getPlugInMenu().remove(snapMenu);
	}

	protected void performSnapAll() {
		// The grid is set active first on the same grid controller that GridSnapper reads its
		// positions from.
		SeeMeContextFactory.getContext().getController().getGridController().setGridActive(true);
		List<Element> elements = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getAllElements();
		GridSnapper.snapElements(elements);
		GridSnapper.snapDividers(SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getDividerList());
		// The undo step is created only once, after both the elements and the dividers have been
		// snapped.
		SeeMeContextFactory.getContext().getController().getMessageController().createUndoStep();
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/**
	 * Same sequence as performSnapAll, limited to the selected elements and selected dividers.
	 */
	protected void performSnapSelected() {
		SeeMeContextFactory.getContext().getController().getGridController().setGridActive(true);
		List<Element> elements = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getAllSelectedElements();
		GridSnapper.snapElements(elements);
		GridSnapper.snapDividers(SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getSelectedDividers());
		SeeMeContextFactory.getContext().getController().getMessageController().createUndoStep();
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

}
