/*
 * Properties panel for the element currently observed. The add button picks a file and attaches it
 * as the element's image, the remove button detaches the image, and the slider stores a rotation
 * in degrees. Every action repaints the element's model, and the two button actions then call
 * changeObservedElement again, which sets the enabled state of the controls from whether an image
 * is stored. The actions dereference itsElement, so changeObservedElement must have been called
 * before any control is used.
 */
package tordalor.profiles.image;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

import plugins.ImageProfileSupport;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.props.AbstractPropsPanel;
import seeme.model.structure.Element;

public class ImageProfilePropsPanel extends AbstractPropsPanel {
    /**
     * Fires on every value change, including while the slider is dragged. Each value is stored and
     * the model is repainted.
     */
    private class SliderAction implements ChangeListener {
        public void stateChanged(ChangeEvent aE) {
            final JSlider source = ((JSlider) aE.getSource());
            ImageProfileUtils.setRotation(itsElement, source.getValue());
            itsElement.getModel().repaint();
        }
    }

    private static final Logger LOGGER = Logger.getLogger(ImageProfilePropsPanel.class);
    private static final long serialVersionUID = -8950919810686500484L;

    private class AddAction extends AbstractAction {
        private static final long serialVersionUID = -7619059885434159067L;

        @Override
        public void actionPerformed(ActionEvent aE) {
            final JFileChooser fileChooser = new JFileChooser();
            final int option = fileChooser.showOpenDialog(ImageProfilePropsPanel.this);
            if (option == JFileChooser.APPROVE_OPTION) {
                final File selectedFile = fileChooser.getSelectedFile();
                try {
                    // The whole file is read into memory. A file that no image reader understands
                    // raises an IOException, which is only logged, and activation below still
                    // runs.
                    ImageProfileUtils.addImage(itsElement, new FileInputStream(selectedFile));
                } catch (final IOException e) {
                    LOGGER.warn(e, e);
                }
                // Puts the image profile back into the view profile queue, so a newly attached
                // image shows even if the profile had been removed.
                ImageProfileUtils.activate();
            }
            // Also runs when the dialog is cancelled, so the button states always reflect what is
            // actually stored.
            itsElement.getModel().repaint();
            changeObservedElement(itsElement);
        }
    }

    private class RemoveAction extends AbstractAction {
        private static final long serialVersionUID = 2522592788055531651L;

        @Override
        public void actionPerformed(ActionEvent aE) {
            // Removes the element's whole image extension, which also holds the rotation value.
            ImageProfileUtils.removeImage(itsElement);
            itsElement.getModel().repaint();
            changeObservedElement(itsElement);
        }
    }

    /** the ID. */
    public static final String ID = ImageProfilePropsPanel.class.getName();
    /**
     * Button labels come from the plugin's resource bundle, looked up through ImageProfileSupport.
     */
    private JButton itsRemoveButton = new JButton(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "remove"));
    private JButton itsAddButton = new JButton(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "add"));
    private JSlider itsRotation = new JSlider(-180, 180, 0);
    private Element itsElement;

    public String getID() {
        return ImageProfilePropsPanel.ID;
    }

    /**
     * Creates the panel.
     */
    public ImageProfilePropsPanel() {
        super();
        itsIcon = new ImageIcon(ImageProfileSupport.class.getResource("photos.png"));
        itsTitle = SeeMeResourceGrabber.getText(ImageProfileSupport.class, "title");
        setLayout(new MigLayout("fillx"));
        add(new JLabel(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "actions")));
        add(itsRemoveButton);
        add(new JLabel(), "newline");
        add(itsAddButton);
        add(new JLabel(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "rotation")), "newline");
        add(itsRotation, "growx");
        itsAddButton.addActionListener(new AddAction());
        itsRemoveButton.addActionListener(new RemoveAction());
        itsRotation.addChangeListener(new SliderAction());

        // Same range as the slider was built with: value 0, extent 0, from -180 to 180. With
        // snapping to ticks every 30, values settle on multiples of 30.
        DefaultBoundedRangeModel newModel = new DefaultBoundedRangeModel(0, 0, -180, 180);
        itsRotation.setModel(newModel);
        itsRotation.setMajorTickSpacing(90);
        itsRotation.setMinorTickSpacing(30);
        itsRotation.setPaintTicks(true);
        // The standard labels every 90 from -180 sit on exactly the keys -180, -90, 0, 90 and 180,
        // so all five are replaced below.
        final Hashtable<Integer, JComponent> ht = itsRotation.createStandardLabels(90, -180);
        ht.put(-180, new JLabel("-180°"));
        ht.put(-90, new JLabel(new ImageIcon(ImageProfilePropsPanel.class
                .getResource("arrow_rotate_anticlockwise.png"))));
        ht.put(0, new JLabel(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "normal")));
        ht.put(90, new JLabel(new ImageIcon(ImageProfilePropsPanel.class.getResource("arrow_rotate_clockwise.png"))));
        ht.put(180, new JLabel("180°"));
        itsRotation.setLabelTable(ht);
        itsRotation.setPaintLabels(true);
        itsRotation.setSnapToTicks(true);
    }

    /**
     * Stores the element for the actions. Add is enabled only when no image is stored, while
     * remove and rotation are enabled only when one is. Always returns true.
     */
    protected boolean changeObservedElement(Element aElement) {
        itsElement = aElement;
        final boolean affected = ImageProfileUtils.isAffected(aElement);
        itsAddButton.setEnabled(!affected);
        itsRemoveButton.setEnabled(affected);
        itsRotation.setEnabled(affected);
        return true;
    }
}
