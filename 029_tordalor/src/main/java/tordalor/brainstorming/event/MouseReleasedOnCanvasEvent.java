package tordalor.brainstorming.event;

/**
 * Event fired when the mouse was released on the Canvas
 * 
 */
public class MouseReleasedOnCanvasEvent {

}
