/*
 * Builds a quick-format toolbar and keeps it in step with the selection of the current model. init
 * adds the actions and controls only when the host supplies a plug-in toolbar, then registers a
 * focus listener and a FocusTracer whose change listener reacts only to selection events. Every
 * listener ends in updateToolbarButtons, which gathers the formattable text containers behind the
 * selected elements and sets the selected and enabled state of the actions, the color button and
 * the size box. User input goes through execute, which turns an action name into a
 * ChangeTextContainerFormatMessage, sends it to the model's message controller, records an undo
 * step and refreshes the toolbar. shutdown expects init to have run with an event center, since it
 * releases the tracer created there.
 */
package tordalor.quickformat;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import plugins.QuickFormat;

import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.TextStyleSelector;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.model.event.ModelEvent;
import seeme.model.event.SelectionEvent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.plugin.PlugInHost;
import seeme.swing.DecoratedIcon;
import seeme.swing.FlippableComponentGroup;
import seeme.swing.JColorPickerPopup;
import seeme.swing.JMultiButton;
import seeme.swing.ToolBarLayout;
import seeme.system.SeeMeContextFactory;

import tordalor.quickformat.message.ChangeTextContainerFormatMessage;

public class QuickFormatManager  {

    private static final Logger LOGGER = Logger.getLogger(QuickFormatManager.class);

    /**
     * These names are the keys under which actions are registered in SeeMeActions and also the
     * command strings execute dispatches on; COLOR and SETSIZE are never registered as actions and
     * come only from the color and size controls.
     */
    public static final String ACTIONNAME_BOLD = "action.Bold";
    public static final String ACTIONNAME_UNDERLINE = "action.Underline";
    public static final String ACTIONNAME_ITALIC = "action.Italic";
    public static final String ACTIONNAME_COLOR = "action.Color";
    public static final String ACTIONNAME_PLUS = "action.Plus";
    public static final String ACTIONNAME_MINUS = "action.Minus";
    public static final String ACTIONNAME_ALIGN_LEFT = "action.Text.Left";
    public static final String ACTIONNAME_ALIGN_CENTER = "action.Text.Center";
    public static final String ACTIONNAME_ALIGN_RIGHT = "action.Text.Right";
    public static final String ACTIONNAME_SETSIZE = "action.Size";

    /**
     * Its foreground holds the last chosen color, which execute reads; it also marks whether the
     * toolbar was built, since updateToolbarButtons returns while it is null.
     */
    private JButton col;
    private JMultiButton colSel;
    /**
     * Its enabled flag doubles as a guard, so updateToolbarButtons can change the shown size
     * without the listener sending a format change.
     */
    private JComboBox cb_size;

    /**
     * Created in init only when an event center exists.
     */
    private FocusTracer itsFocusTracer;

    /**
     * The selection now belongs to a different or reloaded model, so the toolbar state is
     * recomputed from scratch.
     */
    private class QuickFormatUIAdjustments_on_FocusChanges implements ModelFocusListener {
        public void modelFocused(SeeMeModel next) {
            updateToolbarButtons();
        }

        public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
            updateToolbarButtons();
        }
    }

    /**
     * Only selection events trigger a refresh; after a format change, execute refreshes the
     * toolbar itself.
     */
    private class QuickFormatUIAdjustments_on_ModelChanges implements FocusTracer.TracingModelChangeListener {
        public void modelChanged(ModelEvent me) {
            if (me instanceof SelectionEvent) {
                updateToolbarButtons();
            }
        }
    }

    /**
     * Created eagerly so that shutdown can remove the same instance that init registered.
     */
    private ModelFocusListener
		itsFocusListener = new QuickFormatUIAdjustments_on_FocusChanges();


	public void init() {

        // Without a plugin toolbar no controls exist, so col and cb_size stay null and a later
        // updateToolbarButtons returns without touching them.
        if (getPlugInHost().getPlugInToolbar() != null) {
            addToolbarButtons();
            updateToolbarButtons();
        }
        // The tracer is registered as a focus listener too and passes the focused model's changes
        // to the selection-only listener.
        IEventCenter eventCenter = SeeMeContextFactory.getContext().getEventCenter();
        if (eventCenter != null) {
            eventCenter.addModelFocusListener(itsFocusListener);
            itsFocusTracer = new FocusTracer(new QuickFormatUIAdjustments_on_ModelChanges());
            eventCenter.addModelFocusListener(itsFocusTracer);
        }


	}

    public void shutdown() {
        // Removes the same two instances init added; without an event center nothing was added.
        IEventCenter eventCenter = SeeMeContextFactory.getContext().getEventCenter();
        if (eventCenter != null) {
            eventCenter.removeModelFocusListener(itsFocusListener);
            eventCenter.removeModelFocusListener(itsFocusTracer);
        }
        // Released only after it has been detached from the event center.
        itsFocusTracer.release();
        if (getPlugInHost().getPlugInToolbar() != null) {
            removeToolbarButtons();
        }
    }

    /**
     * Fuegt die Buttons und Controls in die Toolbar ein
     *
     */
    private void addToolbarButtons() {

        // Expand shows the format icon with a right triangle and a text label, while fold shows
        // only the icon with a left triangle; they become the on and off controls of the flip
        // group below.
        JButton buttonExpand = createButton();
        buttonExpand.setToolTipText(SeeMeResourceGrabber.getText("FormatDialog"));
        DecoratedIcon decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getPropertyIcon("Textformat.Icon"));
        decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_right.gif"));
        buttonExpand.setIcon(decoratedIcon);
        buttonExpand.setText(SeeMeResourceGrabber.getText("FormatDialog"));

        JButton buttonFold = createButton();
        buttonFold.setToolTipText(SeeMeResourceGrabber.getText("FormatDialog"));
        decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getPropertyIcon("Textformat.Icon"));
        decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_left.gif"));
        buttonFold.setIcon(decoratedIcon);

        // Aktionen anlegen
        class LocalAction extends AbstractAction {
            private static final long serialVersionUID = -4324719546052866209L;
            @Override
            public void actionPerformed(ActionEvent e) {
                QuickFormatManager.this.execute((String)getValue("NAME"));
            }
        }

        // All actions start disabled; updateToolbarButtons enables them once the selection yields
        // at least one text container.
        SeeMeActions.createAction(
            ACTIONNAME_BOLD, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);
        SeeMeActions.createAction(
            ACTIONNAME_ITALIC, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);
        SeeMeActions.createAction(
            ACTIONNAME_UNDERLINE, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);
        SeeMeActions.createAction(
            ACTIONNAME_PLUS, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);
        SeeMeActions.createAction(
            ACTIONNAME_MINUS, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);
        SeeMeActions.createAction(
            ACTIONNAME_ALIGN_LEFT, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);
        SeeMeActions.createAction(
            ACTIONNAME_ALIGN_CENTER, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);
        SeeMeActions.createAction(
            ACTIONNAME_ALIGN_RIGHT, QuickFormat.class,
            new LocalAction()
        ).setEnabled(false);

        // Buttons
        JToolBar toolbar = getPlugInHost().getPlugInToolbar();
        // The host's toolbar is switched to a horizontal ToolBarLayout before any control is
        // added.
        toolbar.setLayout(new ToolBarLayout(toolbar, BoxLayout.X_AXIS));

        toolbar.add(buttonExpand);
        toolbar.add(buttonFold);

        JButton button_bold = SeeMeActions.addToolbarButton(toolbar, ACTIONNAME_BOLD);
        JButton button_italic = SeeMeActions.addToolbarButton(toolbar, ACTIONNAME_ITALIC);

        // Farbauswahl
        col = new JButton(new BoxButtonIcon(16, 16));
        col.setRolloverEnabled(true);
        col.setBorderPainted(false);
        col.setBorder(BorderFactory.createEtchedBorder());
        col.addMouseListener(new SwingTools.MouseOverBorder());
        col.addMouseListener(new SwingTools.MouseClickOnLeave());
        col.setMargin(new Insets(1, 1, 1, 1));
        colSel = new JMultiButton();
        JColorPickerPopup colorPickerPopup = new JColorPickerPopup();

        // A picked color is first copied into col's foreground, because execute reads the color
        // from there rather than from the popup.
        colorPickerPopup.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                col.setForeground(colorPickerPopup.getSelectedColor());
                col.repaint();
                execute(ACTIONNAME_COLOR);
            }
        });
        // Clicking the main button reapplies the last chosen color without opening the picker.
        col.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                execute(ACTIONNAME_COLOR);
            }
        });
        // colSel becomes the drop-down arrow for col: the popup is its menu and col its main
        // button.
        colSel.menu = colorPickerPopup;
        colSel.setMainButton(col);
        toolbar.add(col);
        toolbar.add(colSel);

        JButton button_plus = SeeMeActions.addToolbarButton(toolbar, ACTIONNAME_PLUS);
        JButton button_minus = SeeMeActions.addToolbarButton(toolbar, ACTIONNAME_MINUS);

        JButton button_left = SeeMeActions.addToolbarButton(toolbar, ACTIONNAME_ALIGN_LEFT);
        JButton button_center = SeeMeActions.addToolbarButton(toolbar, ACTIONNAME_ALIGN_CENTER);
        JButton button_right = SeeMeActions.addToolbarButton(toolbar, ACTIONNAME_ALIGN_RIGHT);

        // execute casts the selected item to Integer, so the entries from FONT_SIZES must be
        // Integers.
        cb_size = new JComboBox(TextStyleSelector.FONT_SIZES);
        cb_size.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Selections made while disabled are ignored; updateToolbarButtons disables the
                // box before it sets the item, so a refresh never writes a size back to the model.
                if (cb_size.isEnabled()) {
                    execute(ACTIONNAME_SETSIZE);
                }
            }
        });
        toolbar.add(cb_size);

        // Puts the listed controls under the expand and fold buttons; it starts in the expanded
        // state.
        FlippableComponentGroup flip = new FlippableComponentGroup();
        flip.setOn(buttonExpand);
        flip.setOff(buttonFold);
        flip.setComponents(new Component[]{
            button_bold, col, colSel, button_italic, button_plus, button_minus,
            button_left, button_center, button_right, cb_size
        });
        flip.setExpanded(true);
    }

    /**
     * Entfernt die Steuerelemente aus der Toolbar und raeum die Actions auf
     *
     */
    public void removeToolbarButtons() {
        // Public, but it assumes a plug-in toolbar exists, as shutdown checks; removeAll clears
        // every control, including expand, fold, color and size.
        SeeMeActions.removeAction(ACTIONNAME_BOLD);
        SeeMeActions.removeAction(ACTIONNAME_ITALIC);
        SeeMeActions.removeAction(ACTIONNAME_UNDERLINE);

        SeeMeActions.removeAction(ACTIONNAME_PLUS);
        SeeMeActions.removeAction(ACTIONNAME_MINUS);

        SeeMeActions.removeAction(ACTIONNAME_ALIGN_LEFT);
        SeeMeActions.removeAction(ACTIONNAME_ALIGN_CENTER);
        SeeMeActions.removeAction(ACTIONNAME_ALIGN_RIGHT);

        getPlugInHost().getPlugInToolbar().removeAll();
    }

    /**
     * Statische Factory Methode fuer die eigentlichen Buttons
     *
     * @return 		der neue Button
     */
    private static JButton createButton() {
        // Rollover with an etched border that is not painted by default; the mouse listeners
        // handle border and click behavior on hover and leave.
        JButton button = new JButton();
        button.setRolloverEnabled(true);
        button.setBorderPainted(false);
        button.setBorder(BorderFactory.createEtchedBorder());
        button.addMouseListener(new SwingTools.MouseOverBorder());
        button.addMouseListener(new SwingTools.MouseClickOnLeave());
        return button;
    }

    /**
     * Aktualisiert die Toolbar-Buttons
     *
     */
    private void updateToolbarButtons() {
        // Nothing to update when the toolbar was never built.
        if (col == null) {
            return;
        }
        Model model;
        // A NullPointerException anywhere on the way to the current model ends the refresh and
        // leaves every control as it was.
        try {
            if (getCurrentModel() != null) {
                model = getCurrentModel().getModel();
            } else {
                model = null;
            }
        } catch (NullPointerException e) {
            return;
        }
        Collection<Element> elements;
        // With no model the list is empty, so enable is false and every action, the color button
        // and the size box are disabled.
        if (model==null) {
            elements = new ArrayList<Element>();
        } else {
            elements = model.getAllSelectedElements();
        }
        Collection<TextContainer> textContainers = getDerivedTextContainers(elements);
        boolean enable = !textContainers.isEmpty();
        boolean hasBold = false;
        boolean hasItalic = false;
        boolean hasRight = false;
        boolean hasCenter = false;
        boolean hasLeft = false;

        // A sorted set keeps each distinct font size once; its size tells whether the selection
        // agrees on one size.
        SortedSet<Integer> size = new TreeSet<Integer>();
        for (TextContainer tc : textContainers) {
            // A flag turns true when any one container has the style, so for a bold and a plain
            // container hasBold is true and the bold action shows as selected.
            if ((tc.getFontStyle() & Font.BOLD) > 0) {
                hasBold = true;
            }
            if ((tc.getFontStyle() & Font.ITALIC) > 0) {
                hasItalic = true;
            }
            // Alignment is compared with the AWT Label constants; in a mixed selection several
            // flags can be true at once, and any other value is logged and skipped.
            switch (tc.getFontAlignment()) {
            case Label.LEFT:
                hasLeft = true;
                break;
            case Label.CENTER:
                hasCenter = true;
                break;
            case Label.RIGHT:
                hasRight = true;
                break;
            default:
                LOGGER.error("Unbekanntes Alignment: " + tc.getFontAlignment());
            }
            size.add(tc.getFontSize());
        }

        SeeMeActions.getSeeMeAction(ACTIONNAME_BOLD).setSelected(hasBold);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ITALIC).setSelected(hasItalic);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ALIGN_LEFT).setSelected(hasLeft);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ALIGN_CENTER).setSelected(hasCenter);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ALIGN_RIGHT).setSelected(hasRight);

        SeeMeActions.getSeeMeAction(ACTIONNAME_BOLD).setEnabled(enable);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ITALIC).setEnabled(enable);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ALIGN_LEFT).setEnabled(enable);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ALIGN_CENTER).setEnabled(enable);
        SeeMeActions.getSeeMeAction(ACTIONNAME_ALIGN_RIGHT).setEnabled(enable);
        SeeMeActions.getSeeMeAction(ACTIONNAME_PLUS).setEnabled(enable);
        SeeMeActions.getSeeMeAction(ACTIONNAME_MINUS).setEnabled(enable);

        col.setEnabled(enable);

        // Disabled first so that setSelectedItem does not run execute through the box's listener.
        // With sizes {12} it shows 12; with {10, 12} or none it keeps its previous item, and it is
        // then enabled to match the selection.
        cb_size.setEnabled(false);
        if (size.size() == 1) {
            cb_size.getModel().setSelectedItem(size.first());
        } else if (size.size() > 1) {
        }
        cb_size.setEnabled(enable);
    }

    /**
     * Protected, so a subclass can supply the model; it may return null, which
     * updateToolbarButtons checks.
     */
    protected SeeMeModel getCurrentModel() {
        return SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
    }

    /**
     * Ermittelt alle TextContainer, die formatierbar sind
     */

    private Set<TextContainer> getDerivedTextContainers(Collection<Element> elements) {
        // Maps each selected element to the container whose format is changed: the element itself
        // for text and cardinality containers, the display of its name for basic elements and
        // entities on relations, the display of its condition for modifiers, and the first
        // text-container child for a mousehole. Any other element adds nothing, and the set keeps
        // a container only once, by equals.
        Set<TextContainer> textContainers = new HashSet<TextContainer>();
        for (Element e : elements) {
            if (ElementTypes.isTextContainer(e) ||
                ElementTypes.isCardinalityContainerOfElement(e) ||
                ElementTypes.isCardinalityContainerOfRelation(e)) {
                textContainers.add((TextContainer) e);
            } else if (ElementTypes.isBasicElement(e) || ElementTypes.isEntityOnRelation(e)) {
                if (e.hasName()) {
                    textContainers.add(e.getName().getDisplay());
                }
            } else if (ElementTypes.isModifier(e)) {
                if (((IModifier)e).hasCondition()) {
                    textContainers.add(((IModifier)e).getCondition().getDisplay());
                }
            } else if (ElementTypes.isMousehole(e)) {
                for (Element child : e.getAllChilds()) {
                    if (ElementTypes.isTextContainer(child)) {
                        textContainers.add((TextContainer)child);
                        // Only the first text-container child of a mousehole is used.
                        break;
                    }
                }
            }
        }
        return textContainers;
    }


    private void execute(String actionName) {
        LOGGER.debug("execute");
        // The selection is read fresh on every call, and a current model is required here.
        Collection<Element> c = getCurrentModel().getModel().getAllSelectedElements();
        Collection<TextContainer> lastSelection = getDerivedTextContainers(c);
        ChangeTextContainerFormatMessage message;
        if (lastSelection.isEmpty()) {
            message = null;
        } else if (ACTIONNAME_COLOR.equals(actionName)) {
            // The color message uses flag 16, passes -1 for the alignment and size arguments, and
            // takes the color from col.
            message = new ChangeTextContainerFormatMessage(lastSelection,
                16,
                -1, -1, col.getForeground()
            );
        } else if (ACTIONNAME_BOLD.equals(actionName)) {
            // hasNot is true as soon as one container lacks bold, so the flag is 1 for a mixed or
            // plain selection and 2 only when every container is bold; italic below follows the
            // same rule with 4 and 8.
            boolean hasNot = false;
            for (TextContainer tc : lastSelection) {
                if ((tc.getFontStyle() & Font.BOLD) == 0) {
                    hasNot = true;
                }
            }
            message = new ChangeTextContainerFormatMessage(lastSelection,
                hasNot ? 1 : 2,
                0, 0, null
            );
        } else if (ACTIONNAME_ITALIC.equals(actionName)) {
            boolean hasNot = false;
            for (TextContainer tc : lastSelection) {
                if ((tc.getFontStyle() & Font.ITALIC) == 0) {
                    hasNot = true;
                }
            }
            message = new ChangeTextContainerFormatMessage(lastSelection,
                hasNot ? 4 : 8,
                0, 0, null
            );
        } else if (ACTIONNAME_ALIGN_LEFT.equals(actionName)) {
            // The three alignment branches share flag 32 and differ only in the Label constant
            // passed as the third argument.
            message = new ChangeTextContainerFormatMessage(lastSelection,
                32,
                Label.LEFT, 0, null
            );
        } else if (ACTIONNAME_ALIGN_CENTER.equals(actionName)) {
            message = new ChangeTextContainerFormatMessage(lastSelection,
                32,
                Label.CENTER, 0, null
            );
        } else if (ACTIONNAME_ALIGN_RIGHT.equals(actionName)) {
            message = new ChangeTextContainerFormatMessage(lastSelection,
                32,
                Label.RIGHT, 0, null
            );
        } else if (ACTIONNAME_PLUS.equals(actionName)) {
            // Plus and minus both pass 1 as the fourth argument and are told apart only by their
            // flags, 128 and 256.
            message = new ChangeTextContainerFormatMessage(lastSelection,
                128,
                0, 1, null
            );
        } else if (ACTIONNAME_MINUS.equals(actionName)) {
            message = new ChangeTextContainerFormatMessage(lastSelection,
                256,
                0, 1, null
            );
        } else if (ACTIONNAME_SETSIZE.equals(actionName)) {
            // The size box holds Integers, so the selected item is unboxed and passed as the
            // fourth argument with flag 64.
            int fontSize = ((Integer)cb_size.getSelectedItem()).intValue();
            message = new ChangeTextContainerFormatMessage(lastSelection,
                64,
                0, fontSize, null
            );
        } else {
            message = null;
        }
        // With an empty selection or an unknown name the message is null, so nothing is sent and
        // no undo step is made, but the toolbar is still refreshed.
        if (message != null) {
            getCurrentModel().getModel()
                    .getMessageController()
                    .process(message);
            // The undo step is recorded after the message has been processed, one step for each
            // executed action.
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(getCurrentModel().getModel());
        }
        updateToolbarButtons();
    }

    private PlugInHost getPlugInHost() {
        // The host is looked up in the current context on every call, keyed by the QuickFormat
        // class.
        return SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(QuickFormat.class);
    }
}
