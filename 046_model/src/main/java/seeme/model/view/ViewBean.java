/*
 * Holds IView state in independent fields with matching getters and setters: grid size and whether
 * it is active, model, transformation, view center, visible rectangle and zoom. Each setter stores
 * its argument as given and each getter returns it, with no checks and no derived values, so
 * setting zoom leaves the transformation untouched. Both repaint methods are empty, letting the
 * bean serve where an IView is required but no drawing happens.
 */
package seeme.model.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.model.IModel;

/**
 * Simple implementation of the IView-interface, that can be used independently from any other views.
 */
public class ViewBean implements IView {

  /**
   * Unset fields keep Java defaults: 0 for grid and zoom, false for grid activity, null for the
   * objects.
   */
  private int itsGrid;

  private IModel itsModel;

  private Transformation itsTransformation;

  private Point2D.Double itsViewCenter;

  private Rectangle itsVisibleRect;

  private double itsZoom;

  private boolean itsGridActive;

  public int getGrid() {
    return this.itsGrid;
  }

  public IModel getModel() {
    return this.itsModel;
  }

  public Transformation getTransformation() {
    return this.itsTransformation;
  }

  public Point2D.Double getViewCenter() {
    return this.itsViewCenter;
  }

  public Rectangle getVisibleRect() {
    return this.itsVisibleRect;
  }

  public double getZoom() {
    return this.itsZoom;
  }

  public boolean isGridActive() {
    return this.itsGridActive;
  }

  public void setModel(IModel aModel) {
    this.itsModel = aModel;
  }

  /**
   * The point is kept by reference, not copied, so mutating it afterwards changes the reported
   * center.
   */
  public void setViewCenter(Point2D.Double aCenter) {
    this.itsViewCenter = aCenter;
  }

  public void setZoom(double aFactor) {
    this.itsZoom = aFactor;
  }

  /**
   * Default constructor.
   */
  public ViewBean() {

  }

  public void setGrid(int aGrid) {
    this.itsGrid = aGrid;
  }

  public void setGridActive(boolean aGridActive) {
    this.itsGridActive = aGridActive;
  }

  public void setTransformation(Transformation aTransformation) {
    this.itsTransformation = aTransformation;
  }

  /**
   * The rectangle is also kept by reference; getVisibleRect() returns that same mutable object.
   */
  public void setVisibleRect(Rectangle aVisibleRect) {
    this.itsVisibleRect = aVisibleRect;
  }

  /**
   * Empty body: a dirty-rectangle repaint request is accepted and ignored.
   */
  public void triggerRepaint(Rectangle aDirtyRectangle) {

  }

  /**
   * Also empty, so a full repaint request has no effect.
   */
  public void triggerRepaint() {

  }

}
