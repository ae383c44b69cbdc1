/*
 * Stores and edits the rating dots of one model element in that element's persistent extension
 * keyed by RatingInfo.class. Each dot belongs to a voting and is kept under keys such as xpos3#1,
 * ypos3#1 and user3#1 (dot 3 of voting 1), with the dot count under ratingCount#1. Positions are
 * fractions of the element's width and height. Most reads and writes use the static
 * currentVotingIndex, which RatingController moves between votings. processRating turns a click
 * into a deletion, a new dot or a clock face, and constructing a RatingInfo for an element without
 * keys first imports ratings from the older layout.
 */
package tordalor.rating;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import plugins.Rating;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.plugin.PlugInException;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.multiuser.ClockFace;
import tordalor.rating.multiuser.ClockFaceManager;
import tordalor.rating.proxies.plugins_UserdistinctionRating;
import tordalor.rating.visual.components.DotsComponent;

public class RatingInfo {

    private static final Logger LOGGER = Logger.getLogger(RatingInfo.class);

    public static final String KEY_RATINGCOUNT = "ratingCount";
    public static final String KEYPREFIX_XPOS = "xpos";
    public static final String KEYPREFIX_YPOS = "ypos";
    public static final String KEYPREFIX_USER = "user";
    public static final String DEFAULT_USERNAME = "default";
    /**
     * Hit radius for clicks on existing dots; processRating passes it through trans.toView before
     * squaring it.
     */
    public static final int pointSize = 10;
    
     //Rating Modi
    public static boolean multiUserMode = true;
    /**
     * Shared by every RatingInfo and by RatingController; it selects which voting's keys the
     * per-voting reads and writes use.
     */
    public static int currentVotingIndex = 0;
    /**
     * Highest voting index known; RatingController raises it for a new voting and rebuilds it when
     * the model changes.
     */
    public static int maxVotingIndex = 0;


    
    /**
     * When true, processRating hands new dots to the user-distinction plugin's clock face instead
     * of the built-in one.
     */
    private boolean showUDClockface = false;

    private ElementExtension extension;
    private Element element;

    public RatingInfo(Element element) {
        this.showUDClockface = false;
        this.element = element;
        extension =
                element.getExtensibleComponent().getPersistentElementExtension(RatingInfo.class);
        // An element with no keys in the new layout may still hold ratings in the old one, so they
        // are converted here; once keys are written, this branch no longer runs for that element.
        if(extension.getKeys().size() == 0)
            importOldData();
    }

    public static RatingInfo getRatingInfo(Element element) {
        // Builds a fresh wrapper on each call; the dots live in the element's extension, so
        // separate instances see the same dots, and only showUDClockface is per instance.
        return new RatingInfo(element);
    }

    public void setShowUDClockface(boolean showClockfaceAllways) {
        this.showUDClockface = showClockfaceAllways;
    }

    private void importOldData() {
        // The old data kept only a count under the plugin class and dot positions under
        // DotsComponent as posX<i>/posY<i> pairs. Stored positions are copied first: a count of 5
        // with 3 stored pairs copies 3 dots and then places 2 at random spots.
        if (element.getExtensibleComponent().getPersistentElementExtension(Rating.class).getInt(KEY_RATINGCOUNT) > 0) {
            int rating =
                    element.getExtensibleComponent().getPersistentElementExtension(Rating.class).getInt(KEY_RATINGCOUNT);
            ElementExtension dotsExtension =
                    element.getExtensibleComponent().getPersistentElementExtension(DotsComponent.class);
            Set<String> dotKeys = dotsExtension.getKeys();
            // Two keys per dot, so 6 keys give 3 dots.
            int dotsCount = dotKeys.size() / 2;
            for (int i = 0; i < dotsCount; i++) {
                double xpos = dotsExtension.getDouble("posX"+i);
                double ypos = dotsExtension.getDouble("posY"+i);
                addRating(xpos,ypos,DEFAULT_USERNAME);
            }
            if (dotsCount < rating) {
                for (int i = dotsCount; i < rating; i++) {
                    // When placement times out, the user is told how many dots stay unplaced
                    // (rating - i), and the import stops.
                    try {
                        Point2D.Double randomDot = createRandomDot();
                        this.addRating(randomDot.x, randomDot.y, DEFAULT_USERNAME);
                    } catch(Exception ex) {
                        SeeMeMessage.displayError(SeeMeResourceGrabber.getText(Rating.class, "rating.notenoughspaceerror") + " " + (rating - i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Picks a free relative position by trying random points until one is clear or 500 ms have
     * passed.
     */
    private Point2D.Double createRandomDot() throws Exception {
        long startTime = System.currentTimeMillis();
        boolean dotOk;
        double xpos;
        double ypos;
        boolean timeout = false;
        do {
            dotOk = true;
            // Limited to the range 0.1 to 0.9 of the width and height, so random dots keep a 10%
            // margin from the element border.
            xpos = Math.random() * 0.8 + 0.1;
            ypos = Math.random() * 0.8 + 0.1;
            double absxpos = element.getX() + element.getWidth() * xpos;
            double absypos = element.getY() + element.getHeight() * ypos;
            Point2D.Double newPoint = new Point2D.Double(absxpos,absypos);
            for(int ratingIndex = 0; ratingIndex < this.getRatingCount(); ratingIndex++) {
                double testxpos = extension.getDouble(KEYPREFIX_XPOS + ratingIndex + "#" + currentVotingIndex);
                double testypos = extension.getDouble(KEYPREFIX_YPOS + ratingIndex + "#" + currentVotingIndex);
                double testabsxpos = element.getX() + element.getWidth() * testxpos;
                double testabsypos = element.getY() + element.getHeight() * testypos;

                Point2D.Double test = new Point2D.Double(testabsxpos,testabsypos);
                // A candidate is rejected when it lies closer than 10 units (distance squared 100)
                // to an existing dot of the current voting.
                if(newPoint.distanceSq(test)<100) {
                    dotOk = false;
                    break;
                }
            }
            for (Element child : element.getAllChilds()) {
                Rectangle2D.Double childBounds = child.getBounds();
                // Each child's bounds are widened by 10 on every side, so a random dot stays at
                // least 10 units clear of nested elements.
                childBounds.x -= 10d;
                childBounds.y -= 10d;
                childBounds.width += 20d;
                childBounds.height += 20d;
                if (childBounds.contains(newPoint)) {
                    dotOk = false;
                    break;
                }
            }
            // The time check runs after each attempt, so a crowded element ends in an exception
            // instead of looping forever.
            if(System.currentTimeMillis() > startTime + 500) {
                timeout = true;
                break;
            }
        } while(!dotOk);
        if(timeout) throw new Exception("Timeout!");
        return new Point2D.Double(xpos,ypos);
    }

    public Point2D.Double getRatingLocation(int index, int votingIndex) {
        // The bound is checked against the current voting's count, even when another votingIndex
        // is read.
        if (index < this.getRatingCount()) {
            Point2D.Double result = new Point2D.Double();          
            result.x = extension.getDouble(KEYPREFIX_XPOS + index + "#" + votingIndex);
            result.y = extension.getDouble(KEYPREFIX_YPOS + index + "#" + votingIndex);
            return result;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public String getUser(int index, int votingIndex) {
        if (index < this.getRatingCount()) {
            return extension.getValue(KEYPREFIX_USER + index + "#" + votingIndex);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public int getRatingCount() {
        // Counts only the dots of the current voting.
        return extension.getInt(KEY_RATINGCOUNT + "#" + currentVotingIndex);
    }

    /**
     * Handles a click on the element for the current voting by scanning every stored dot. A dot
     * within the hit radius is either marked for deletion (supportDelete) or makes the new dot go
     * to a random free place; the other dots go to the kept lists in order. A deletion rewrites
     * the voting with the kept dots renumbered from 0, gives one quota back to the dot's user and
     * lowers the count. Otherwise the dot is added at the click, through a clock face, or directly
     * for the default user.
     */
    public void processRating(IDocMouseEvent event, boolean supportDelete) {
        Point2D.Double point = event.getPoint();
        boolean deleted = false;
        String deletedUser = "";
        Point2D.Double point2add = null;

        List<Point2D.Double> dotsList = new ArrayList<Point2D.Double>();
        List<String> userList = new ArrayList<String>();

        Transformation trans =
                SeeMeContextFactory.getContext().getMainView().getTransformation();
        int rating = getRatingCount();

        // erst prüfen ob auf pos eine dot existiert, dann erst diese löschen
        for (int i = 0; i < rating; i++) {
            double xpos = extension.getDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex);
            double ypos = extension.getDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex);
            double absxpos = element.getX() + element.getWidth() * xpos;
            double absypos = element.getY() + element.getHeight() * ypos;

            Point2D.Double dotPoint = new Point2D.Double(absxpos,absypos);

            // With supportDelete, the !deleted guard removes at most one dot per click; further
            // dots under the cursor go to the kept list.
            if (!deleted && point.distanceSq(dotPoint) < (trans.toView(pointSize) * trans.toView(pointSize))) {
                if(supportDelete) {
                    deleted = true;
                    deletedUser = extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex);
                } else {
                    try {
                        // Clicking on a dot without delete support places the new dot at a random
                        // free spot instead of on top of it.
                        point2add = createRandomDot();
                    } catch(Exception ex) {
                        SeeMeMessage.displayError(SeeMeResourceGrabber.getText(Rating.class, "rating.notenoughspaceerror") + "1");
                    }
                }
            } else  {
                dotsList.add(new Point2D.Double(xpos, ypos));
                userList.add(extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex));
            }
        }
        if(deleted) {
            // All keys of this voting are dropped and the kept dots are written back from index 0;
            // for example, deleting dot 1 of dots 0, 1 and 2 stores the old dot 2 as dot 1.
            clearCurrentVotingIndexRatings(currentVotingIndex);
            int i=0;
            for(Point2D.Double putpoint : dotsList) {
                extension.putDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex, putpoint.x);
                extension.putDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex, putpoint.y);
                extension.putValue(KEYPREFIX_USER + i + "#" + currentVotingIndex, userList.get(i));
                i++;
            }

            //ClockFace quota zurückgeben
            ClockFaceManager cfm = ClockFaceManager.getInstance(element.getModel());
            int ui = cfm.indexOf(deletedUser);
            // Deleting gives the dot's owner one vote back; users that ClockFaceManager does not
            // know (index -1) are skipped.
            if(ui >= 0) cfm.setQuota(ui, cfm.getQuota(ui)+1);
            extension.putInt(KEY_RATINGCOUNT + "#" + currentVotingIndex, rating -1 );
        } else {
            if(point2add == null){
                // Converts the click into fractions of the element: a click at x 150 on an element
                // at x 100 with width 200 gives 0.25.
                double xpos = (point.x - element.getX()) / element.getWidth();
                double ypos = (point.y - element.getY()) / element.getHeight();
                point2add = new Point2D.Double(xpos, ypos);
            }
            if (showUDClockface) {
                try {
                    plugins_UserdistinctionRating udRating =
                            (plugins_UserdistinctionRating) SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(plugins_UserdistinctionRating.class);
                    udRating.showClockFace(event, point2add, element);
                } catch (PlugInException ex) {
                    LOGGER.warn("also wer hat denn nun das showUDClockface auf true gedreht!?", ex);
                }
            } else {
                // In multi-user mode the dot is passed to ClockFace.showClockFace; otherwise it is
                // stored at once for the default user.
                if (multiUserMode) {
                    ClockFace.showClockFace(event, point2add, element);
                } else {
                    addRating(point2add.x, point2add.y, DEFAULT_USERNAME);
                }
            }

        }
        // An undo step is created after every click, whichever branch ran.
        element.getModel().getMessageController().createUndoStep();
    }

    /**
     * Variant for a known user that works on the current voting and adds dots for that user
     * directly, without a clock face.
     */
    public void processRating(IDocMouseEvent event, boolean supportDelete, String username) {
        Point2D.Double point = event.getPoint();
        boolean deleted = false;
        String deletedUser = "";
        Point2D.Double point2add = null;

        List<Point2D.Double> dotsList = new ArrayList<Point2D.Double>();
        List<String> userList = new ArrayList<String>();

        Transformation trans =
                SeeMeContextFactory.getContext().getMainView().getTransformation();
        int rating = getRatingCount();

        // erst prüfen ob auf pos eine dot existiert, dann erst diese löschen
        for (int i = 0; i < rating; i++) {
            double xpos = extension.getDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex);
            double ypos = extension.getDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex);
            double absxpos = element.getX() + element.getWidth() * xpos;
            double absypos = element.getY() + element.getHeight() * ypos;

            Point2D.Double dotPoint = new Point2D.Double(absxpos,absypos);

            // This form has no !deleted guard, so with supportDelete every dot within the hit
            // radius is left out of the kept list.
            if (point.distanceSq(dotPoint) < (trans.toView(pointSize) * trans.toView(pointSize))) {
                if(supportDelete) {
                    deleted = true;
                    deletedUser = extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex);
                } else {
                    try {
                        point2add = createRandomDot();
                    } catch(Exception ex) {
                        SeeMeMessage.displayError(SeeMeResourceGrabber.getText(Rating.class, "rating.notenoughspaceerror") + "1");
                    }
                }
            } else  {
                dotsList.add(new Point2D.Double(xpos, ypos));
                userList.add(extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex));
            }
        }
        if(deleted) {
            clearCurrentVotingIndexRatings(currentVotingIndex);
            int i=0;
            for(Point2D.Double putpoint : dotsList) {
                extension.putDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex, putpoint.x);
                extension.putDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex, putpoint.y);
                extension.putValue(KEYPREFIX_USER + i + "#" + currentVotingIndex, userList.get(i));
                i++;
            }

            //ClockFace quota zurückgeben
            ClockFaceManager cfm = ClockFaceManager.getInstance(element.getModel());
            int ui = cfm.indexOf(deletedUser);
            if(ui >= 0) cfm.setQuota(ui, cfm.getQuota(ui)+1);
            extension.putInt(KEY_RATINGCOUNT + "#" + currentVotingIndex, rating -1 );
        } else {
            if(point2add == null){
                double xpos = (point.x - element.getX()) / element.getWidth();
                double ypos = (point.y - element.getY()) / element.getHeight();
                point2add = new Point2D.Double(xpos, ypos);
            }
            // Neither multiUserMode nor showUDClockface is consulted here.
            addRating(point2add.x,point2add.y, username);
        }
        element.getModel().getMessageController().createUndoStep();
    }

    /**
     * Matching keys are collected in a separate list before removal, so nothing is removed while
     * the key set is being iterated; any key ending in #<index> goes, including
     * ratingCount#<index>.
     */
    public void clearCurrentVotingIndexRatings(int curVotingIndex) {
        Set<String> keylist = extension.getKeys();
        ArrayList<String> todelete = new ArrayList<String>();
        for (String curExtKey : keylist) {
            if(curExtKey.endsWith("#" + curVotingIndex)) {
                System.out.println("VotingKey:"+curExtKey);
                todelete.add(curExtKey);
            }
        }
        for(String curExtKey : todelete) {
            extension.removeKey(curExtKey);
        }
    }


    public void addRating(double x, double y, String user) {
        // Appends the dot at index = current count, then raises the count; for example, with 2
        // dots the new one is stored as xpos2#v and the count becomes 3.
        int i = getRatingCount();
        extension.putDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex, x);
        extension.putDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex, y);
        extension.putValue(KEYPREFIX_USER + i + "#" + currentVotingIndex, user);
        extension.putInt(KEY_RATINGCOUNT + "#" + currentVotingIndex, getRatingCount() + 1);
    }
    
}
