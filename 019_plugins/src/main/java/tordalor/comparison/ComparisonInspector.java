/*
 * Builds an inspector body with two full-width buttons stacked in one column. One button sets a
 * fresh comparison highlight profile on the main view, and the other sets null there instead. A
 * single GridBagConstraints object is reused for both rows, with only gridy advanced between them.
 */
package tordalor.comparison;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.apache.log4j.Logger;

import seeme.gui.inspector.AbstractInspector;
import seeme.system.SeeMeContextFactory;

import tordalor.profiles.ComparisonHighlight;

public class ComparisonInspector extends AbstractInspector {

    private static final long serialVersionUID = 1348049421161335646L;

    private static final Logger LOGGER = Logger.getLogger(ComparisonInspector.class);

    private JButton activateHighlightButton;
    private JButton deactivateHighlightButton;

    public void initInspector() {
        title = "Modellvergleich";
        inspectorBody.setLayout(new GridBagLayout());

        // define the constraints of the inspector
        java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();

        // The buttons span five columns from column 0. Weight 1 and horizontal fill then stretch
        // them across the body's width.
        constraints.gridx = 0;

        constraints.gridwidth = 5;

        constraints.weightx = 1;

        // gridy starts at GridBagConstraints.RELATIVE (-1), so this increment places the first
        // button in row 0 and the later increment places the second in row 1.
        constraints.gridy++;

        // ---------------------------------------------------------------       Activate Highlight Button

        constraints.fill = GridBagConstraints.HORIZONTAL;

        activateHighlightButton = new JButton("Highlight aktivieren");
        activateHighlightButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Each click builds a new profile and hands it to the main view.
            	SeeMeContextFactory.getContext().getMainView().setProfile(ComparisonHighlight.createProfile());
            }

        });
        // GridBagLayout keeps a copy of the constraints, so changing this object afterwards does
        // not move this button.
        inspectorBody.add(activateHighlightButton, constraints);

        // ---------------------------------------------------------------
        // create the deactivate button
        deactivateHighlightButton = new JButton("Highlight deaktivieren");
        deactivateHighlightButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Sets null in place of whatever profile was set before.
            	SeeMeContextFactory.getContext().getMainView().setProfile(null);
            }

        });

        // ---------------------------------------------------------------
        // place the deactivate button in the next row
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        inspectorBody.add(deactivateHighlightButton, constraints);

    }

    /**
     * Repaints only; the buttons themselves hold no state to reload.
     */
    public void refresh() {
        repaint();
    }
}
