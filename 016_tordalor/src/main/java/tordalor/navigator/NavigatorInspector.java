package tordalor.navigator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.LayerManager;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.inspector.AbstractInspector;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class NavigatorInspector extends AbstractInspector {

    /**
     * std log4j object
     */
    private static final Logger LOGGER = Logger.getLogger(NavigatorInspector.class);

    /**
     * This stays false until activateComboboxListener. Until then, setSelectedItem calls made by
     * init and setModel do not change the main view's zoom.
     */
    private boolean listenerActive = false;

    private static final long serialVersionUID = -33454562052234693L;

    NavigatorOverview overview;
    JButton zoomToModelButton;
    JButton zoomInButton;
    JButton zoomOutButton;

    private JComboBox zoomCombobox;

    private static String[] ZOOM_VALUES;

    public void initInspector() {
        // set inspector panel title
        title = "Navigator";

        inspectorBody.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.anchor = GridBagConstraints.NORTHEAST;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        JPanel p = new JPanel();
        p.setOpaque(false);
        inspectorBody.add(p, c);
        c.gridx++;
        // define the values for the zoom combo-box
        ZOOM_VALUES = new String[] { "25%", "50%", "75%", "100%", "150%", "200%", "400%", "600%",
                SeeMeResourceGrabber.getText("ZoomToFit"), SeeMeResourceGrabber.getText("ZoomToSelection"),
                SeeMeResourceGrabber.getText("CenterView") };

        // create a combo-box for the zoom factors
        zoomCombobox = new JComboBox<>(ZOOM_VALUES);
        // This reads the main view's zoom, so the main view must already exist in the context.
        setComboboxFactor();

        // set some characteristics and add an action listener to change the
        // factor on change
        zoomCombobox.setPreferredSize(new Dimension(70, 24));
        zoomCombobox.setMaximumRowCount(12);
        zoomCombobox.setEditable(true);

        zoomCombobox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (listenerActive) {
                    SeeMeContextFactory.getContext().getMainView().grabFocus();
                    // The combo box is editable, so the editor item can be typed text that is not
                    // one of ZOOM_VALUES.
                    updateFactor((String) zoomCombobox.getEditor().getItem());
                    SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.zoom.changed", false);
                }
            }
        });
        inspectorBody.add(zoomCombobox, c);
        c.gridx++;
        ButtonsListener listener = new ButtonsListener();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;

        c.gridx++;
        zoomInButton = new JButton();
        zoomInButton.setIcon(SeeMeResourceGrabber.getAnyIcon("oo7_bigger24x24.gif"));
        zoomInButton.setFocusable(false);
        zoomInButton.addActionListener(listener);

        inspectorBody.add(zoomInButton, c);
        c.gridx++;
        zoomOutButton = new JButton();
        zoomOutButton.setIcon(SeeMeResourceGrabber.getAnyIcon("oo7_smaller24x24.gif"));
        zoomOutButton.setFocusable(false);
        zoomOutButton.addActionListener(listener);

        inspectorBody.add(zoomOutButton, c);
        // add the overview in the next row
        c.gridx = 0;
        c.gridwidth = 5;
        c.weightx = 1.0;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        overview = new NavigatorOverview();
        overview.init();
        overview.setSeeMeSettings(SeeMeContextFactory.getContext().getSeeMeSettings());
        overview.setProfileManager(SeeMeContextFactory.getContext().getProfileManager());
        overview.setView(SeeMeContextFactory.getContext().getMainView());

        JScrollPane scrollPane = overview.getScrollPane();
        scrollPane.setPreferredSize(new Dimension(this.getWidth(), 150));
        scrollPane.setMaximumSize(new Dimension(this.getWidth(), 150));

        // to ensure that after each modification the model will be fully
        // visible, we use the scroll bar policy "never"
        // see #fitModelInView
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        inspectorBody.add(scrollPane, c);
    }

    public void setModel(Model model) {
        // remove old view
        if (overview.getModel() != null) {
            // Detaching from the previous model keeps the overview registered as a view of only
            // one model at a time.
            overview.getModel().removeView(overview);
        }
        // set this as new view
        model.addView(overview);
        // update the zoom combobox
        setComboboxFactor();
        // make model fully visible
        fitModelInView();
    }

    private void setComboboxFactor() {
        double zoom = SeeMeContextFactory.getContext().getMainView().getZoom();
        // This truncates rather than rounds. For example, a zoom of 0.333 shows as "33%".
        zoomCombobox.setSelectedItem(((int) (zoom * 100)) + "%");
    }

    /**
     * Handle the ActionEvents of the buttons
     */
    private class ButtonsListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == zoomToModelButton) {
                SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(true);
            } else if (e.getSource() == zoomInButton) {
                SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.zoom.in", false);
                double newZoom = SeeMeContextFactory.getContext().getMainView().getZoom();
                // This rounds to the nearest percent. For example, 0.755 * 100 + 0.5 = 76.0, which
                // shows as "76%".
                zoomCombobox.setSelectedItem(((int) (newZoom * 100 + 0.5)) + "%");
            } else if (e.getSource() == zoomOutButton) {
                SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.zoom.out", false);
                double newZoom = SeeMeContextFactory.getContext().getMainView().getZoom();
                zoomCombobox.setSelectedItem(((int) (newZoom * 100 + 0.5)) + "%");
            }
        }
    }

    /**
     * Update the zoom factor. The method parses the string to a int. If errors
     * occures the factor won't be changed (the old value will be showed)
     * 
     * @param input
     *            the string which contains the factor
     */
    private void updateFactor(String input) {
        int i;
        String s = input;
        SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();

        // ignore "%" character
        if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1);
        }

        if (s.equals(SeeMeResourceGrabber.getText("ZoomToFit"))) {
            seeMeFrame.setZoomToSelection(true);
        } else if (s.equals(SeeMeResourceGrabber.getText("ZoomToSelection"))) {
            seeMeFrame.setZoomToSelection(false);
        } else if (s.equals(SeeMeResourceGrabber.getText("CenterView"))) {
            double z = seeMeFrame.getZoom();
            zoomCombobox.setSelectedItem(((int) (z * 100 + 0.5)) + "%");
            getView().centerModelInView();
            getView().getTransformation().setZoom(getView().getZoom());
        } else {
            // parse the factor string to an integer
            try {
                // Fractions are cut off. For example, "12.7" gives 12, which becomes a zoom of
                // 0.12.
                i = (int) Float.parseFloat(s);
            }
            // set back the original value in combobox, when the parse
            // doesn't work correctly
            catch (NumberFormatException e1) {
                LOGGER.debug("Fehleingabe.", e1);
                // On bad input the box shows the current zoom again, and the same value is
                // reapplied below.
                zoomCombobox.setSelectedItem(Integer.toString((int) (seeMeFrame.getZoom() * 100 + 0.5)) + "%");
                i = (int) (seeMeFrame.getZoom() * 100 + 0.5);
            }

            // Percent is converted to a factor. For example, 150 becomes 1.5.
            seeMeFrame.setZoom(i / 100.0);
        }
    }

    private Canvas getView() {
        return SeeMeContextFactory.getContext().getMainView();
    }

    @Override
    public void setBodyVisible(boolean set) {
        super.setBodyVisible(set);

        // if the inspector gets visible, fit the whole model in the view
        if (set) {
            fitModelInView();
        }
    }

    public void fitModelInView() {
        LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
        Rectangle2D modelBounds = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel()
                .getBounds();
        Rectangle2D layerBounds = layerManager.getBounds();

        // The larger extent of the model and the layers is used, so the overview covers both.
        double modelWidth = Math.max(modelBounds.getWidth(), layerBounds.getWidth());
        double modelHeight = Math.max(modelBounds.getHeight(), layerBounds.getHeight());

        Rectangle viewRect = overview.getVisibleRect();
        double horizontalFactor = viewRect.width / modelWidth;
        double verticalFactor = viewRect.height / modelHeight;
        // The 0.8 leaves a margin. For example, a view of 200x150 and a model of 1000x500 give
        // factors of 0.2 and 0.3. The smaller one, 0.2, times 0.8 gives 0.16.
        double factor = Math.min(horizontalFactor, verticalFactor) * 0.8;

        // NaN comes from 0/0, when both the view and the model have zero size. Zero comes from a
        // view with no size. Infinity comes from a model with no size. All fall back to a zoom of 1.0.
        factor = !Double.isNaN(factor) && !Double.isInfinite(factor) && factor != 0 ? factor : 1.0;
        overview.setZoom(factor);
        // allow the following centering call to set the view center
        overview.acceptNextSetViewCenter();
        overview.centerModelInView();
    }

    public void activateComboboxListener() {
        listenerActive = true;
    }
}
