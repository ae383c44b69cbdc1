package seeme.gui;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * Panel, das zusätzliche Optionen zum Speichern der Datei bereitstellt:
 * <ul>
 * <li>Bilder mitspeichern
 * <li>SOM mitspeichern (wenn ein SOM-Exporter vorhanden ist)
 * </ul>
 */
public class SeeMeSaveModelOptionsPanel extends JPanel {

    /**
     * JPanel is Serializable; the fixed id keeps serialized forms compatible.
     */
    private static final long serialVersionUID = -6037030751191374597L;
    private JCheckBox jcb_imagesZip, jcb_som;


    public SeeMeSaveModelOptionsPanel(boolean gifzip, boolean som) {
        // This BoxLayout is discarded; the layout set at the end is the one used.
        new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), SeeMeResourceGrabber.getText("Options")));
        jcb_imagesZip = new JCheckBox(SeeMeResourceGrabber.getText("FileSaveGIFZIP"), gifzip);
        add(jcb_imagesZip);
        jcb_som = new JCheckBox(SeeMeResourceGrabber.getText("FileSaveSOM"), som);
        // The SOM box is built always, so its getters and setters work, but shown only when a
        // "som" exporter exists.
        if (SeeMeContextFactory.getContext().getExportManager().getExporters().get("som") != null) {
            add(jcb_som);
        }

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Sets whether the images should be stored along with the model.
     *
     * @param gifzip <code>true</code> to store the images
     */
    public void setStoreWithImages(boolean gifzip) {
        jcb_imagesZip.setSelected(gifzip);
    }

    /**
     * Returns whether the images should be stored along with the model.
     *
     * @return <code>true</code> if the images check box is selected
     */
    public boolean isStoreWithImages() {
        return jcb_imagesZip.isSelected();
    }

    /**
     * Sets whether the SOM is created along with the model.
     *
     * @param som <code>true</code> to create the SOM
     */

    public void setStoreWithSom(boolean som) {
        jcb_som.setSelected(som);
    }

    /**
     * @return <code>true</code> if the SOM check box is selected
     */
    public boolean isStoreWithSom() {
        return jcb_som.isSelected();
    }

    /**
     * @return a reference to the images check box
     */
    public JCheckBox getImagesCheckBox() {
        return jcb_imagesZip;
    }

    /**
     * @return a reference to the SOM check box
     */
    public JCheckBox getSOMCheckBox() {
        return jcb_som;
    }
}
