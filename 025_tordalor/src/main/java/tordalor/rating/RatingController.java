/*
 * Reacts to rating commands from the inspector and to editor events, and keeps the visuals and the
 * inspector in step with the static voting state in RatingInfo. The perform methods change
 * currentVotingIndex, maxVotingIndex, multiUserMode or the visuals manager's display toggles, and
 * most then call refresh, which redraws the visuals and then the inspector. Voting texts live in
 * the model's persistent extension keyed by RatingInfo.class, one entry per voting index written
 * as a decimal string. The listener callbacks refresh after recorded messages, zoom actions and
 * model switches, and move the change listeners from the old model to the new one.
 */
package tordalor.rating;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.gui.event.SeeMeActionListener;
import seeme.model.event.ModelChangeListener;
import seeme.model.event.ModelEvent;
import seeme.model.event.SelectionEvent;
import seeme.model.structure.Model;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.gui.RatingInspector;
import tordalor.rating.multiuser.ClockFaceManager;
import tordalor.rating.visual.RatingVisualsManager;

public class RatingController implements SeeMeMessageListener, OpenedModelListListener,
       SeeMeActionListener, ModelChangeListener {
       
    RatingVisualsManager visMan;
    RatingInspector inspector;
    SeeMeModel currentModel;

    public RatingController(RatingVisualsManager visMan, RatingInspector inspector) {
        this.visMan = visMan;
        this.inspector = inspector;
    }

    public void refresh() {
        visMan.refreshVisuals();
        inspector.refresh();
    }

    /**
     * Switches the canvas into rating mode: it clears the selection, installs a RatingTracker and
     * locks it as the current tracker, and sets a custom cursor whose hotspot is the image's
     * top-left corner.
     */
    public void performStartRatingTracker() {
        MainView view = SeeMeContextFactory.getContext().getMainView();

        view.getModel().deselectElements();
        Controller controller = SeeMeContextFactory.getContext().getController();
        RatingTracker tracker = new RatingTracker(controller);
        controller.setCurrentTracker(tracker);
        controller.setCurrentTrackerLocked(true);
        Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(
                new ImageIcon(getClass().getResource("/tordalor/rating/gifs/RatingTool.gif")).getImage(), new Point(0, 0), "RatingCursor");
        SeeMeContextFactory.getContext().getMainView().setCursor(cursor);

    }

    public void performNextVoting() {
        // Steps forward only up to maxVotingIndex; for example, with current 1 and max 2 it moves
        // to 2 and loads the text stored under key "2" into the inspector and the visuals.
        if (RatingInfo.currentVotingIndex < RatingInfo.maxVotingIndex) {
            RatingInfo.currentVotingIndex++;
            ElementExtension extension = SeeMeContextFactory.getContext().getController().getModel().getCanvasConnector().getExtensibleComponent().getPersistentElementExtension(RatingInfo.class);
            String text = extension.getValue(String.valueOf(RatingInfo.currentVotingIndex));
            inspector.getVotingText().setText(text);
            visMan.changeText(text);
            refresh();
        }
    }

    public void performTextChanged(String text) {
        visMan.changeText(text);
        // Stores the edited text under the current voting index, so performNextVoting and
        // performPreviousVoting can load it back later.
        ElementExtension extension = SeeMeContextFactory.getContext().getController().getModel().getCanvasConnector().getExtensibleComponent().getPersistentElementExtension(RatingInfo.class);
        extension.putValue(String.valueOf(RatingInfo.currentVotingIndex), text);
    }

    public void performPreviousVoting() {
        // Stops at index 0, the first voting.
        if (RatingInfo.currentVotingIndex > 0) {
            RatingInfo.currentVotingIndex--;
            ElementExtension extension = SeeMeContextFactory.getContext().getController().getModel().getCanvasConnector().getExtensibleComponent().getPersistentElementExtension(RatingInfo.class);
            String text = extension.getValue(String.valueOf(RatingInfo.currentVotingIndex));
            inspector.getVotingText().setText(text);
            visMan.changeText(text);
            refresh();
        }
    }

    /**
     * Appends a voting after the highest one and jumps to it, whatever the current index was; its
     * text starts empty, and ClockFaceManager sets quotas for the new voting.
     */
    public void perfomNewVoting() {
        RatingInfo.maxVotingIndex++;
        RatingInfo.currentVotingIndex = RatingInfo.maxVotingIndex;
        inspector.getVotingText().setText("");
        ClockFaceManager.getInstance(SeeMeContextFactory.getContext().getMainView().getModel()).setQuotaForNewVoting(SeeMeContextFactory.getContext().getMainView().getModel());
        refresh();
    }

    public void performToggleBadges() {
        visMan.setBadgesActive(!visMan.isBadgesActive());
        refresh();
    }

    public void performToggleHeatmap() {
        visMan.setHeatmapActive(!visMan.isHeatmapActive());
        refresh();
    }

    public void performToggleDots() {
        visMan.setDotsActive(!visMan.isDotsActive());
        refresh();
    }

    public void performToggleAkkumulation() {
        visMan.setAkkumulationActive(!visMan.isAkkumulationActive());
        refresh();
    }

    public void performToggleMultiuser() {
        // Flips the static flag that RatingInfo.processRating reads to choose between the clock
        // face and direct ratings for the default user.
        RatingInfo.multiUserMode = !RatingInfo.multiUserMode;
        refresh();
    }

    @Override
    public void beforeMessage(IMessage msg) {
    //dontcare
    }

    @Override
    public void onMessage(IMessage msg) {
        // Only messages that are to be recorded trigger a refresh.
        if (msg.shallBeRecorded()) {
            refresh();
        }
    }

    @Override
    public void changeCurrentModel(SeeMeModel sm) {
        // Moves the change listener from the previous model to the new one, so selection events
        // come from the model now in view.
        if (currentModel != null) {
            currentModel.getModel().removeChangeListener(this);
        }
        currentModel = sm;
        sm.getModel().addChangeListener(this);
        // Voting indices start over for every model, and maxVotingIndex is then rebuilt by probing
        // the stored voting texts; because currentVotingIndex is 0 here, each probe reads key
        // maxVotingIndex + 1.
        RatingInfo.currentVotingIndex = 0;
        RatingInfo.maxVotingIndex = 0;
        ElementExtension extension = SeeMeContextFactory.getContext().getController().getModel().getCanvasConnector().getExtensibleComponent().getPersistentElementExtension(RatingInfo.class);
        inspector.getVotingText().setText(extension.getValue(String.valueOf(RatingInfo.currentVotingIndex)));
        while (extension.getValue(String.valueOf((RatingInfo.currentVotingIndex + RatingInfo.maxVotingIndex + 1))) != "") {
            RatingInfo.maxVotingIndex++;
        }
        refresh();
    }

    @Override
    public void modelSaved(SeeMeModel sm) {
    //dontcare
    }

    @Override
    public void modelOpened(SeeMeModel sm) {
    //dontcare
    }

    @Override
    public void modelClosed(SeeMeModel sm) {
    //dontcare
    }

    @Override
    public void prepareModelSave(SeeMeModel sm) {
    //dontcare
    }

    @Override
    public void actionPerformed(String name) {
        if ("action.zoom.in".equals(name) || "action.zoom.out".equals(name)
                || "action.zoom.changed".equals(name)) {
            refresh();
        }
        // Runs for every action, so the tool button shows whether a RatingTracker is current, even
        // after another tool was chosen.
        inspector.getToolButton().setSelected(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof RatingTracker);
    }

    @Override
    public void actionWillPerform(String name) {
    //dontcare
    }

    @Override
    public void internalModelChanged(SeeMeModel sm, Model previous) {
        // Moves both the message listener and the change listener from the replaced internal model
        // to the new one before redrawing.
        previous.getMessageController().removeListener(this);
        sm.getModel().getMessageController().addListener(this);
        previous.removeChangeListener(this);
        sm.getModel().addChangeListener(this);
        refresh();
    }

    public void modelChanged(ModelEvent e) {
        // Selection changes only update the inspector; the visuals are left as they are.
        if (e instanceof SelectionEvent) {
            inspector.refresh();
        }
    }
}
