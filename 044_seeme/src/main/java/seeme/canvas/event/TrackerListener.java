/*
 * Callback fired with the tracker involved when a tracker changes.
 */
package seeme.canvas.event;

import java.util.EventListener;

public interface TrackerListener extends EventListener 
{
  void trackerChanged(Tracker aTracker);
}
