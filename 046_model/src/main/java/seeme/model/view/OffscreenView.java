/*
 * Stores the state an IView reports (model, grid, zoom, view center, visible rectangle and
 * transformation) in plain fields, each returned unchanged by its getter after its setter runs.
 * Nothing links the fields: changing zoom or center does not update the transformation or visible
 * rectangle. Repaint requests do nothing, so it can stand in for a view where no screen exists.
 */
package seeme.model.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.model.IModel;

/**
 * Tiny placeholder implementation of the IView-interface, that can be used independently from any other views.
 */
public class OffscreenView implements IView {

  /**
   * Until setters are called, numeric fields read as 0, the boolean as false and object fields as
   * null.
   */
  private int itsGrid;

  private IModel itsModel;

  private Transformation itsTransformation;

  private Point2D.Double itsViewCenter;

  private Rectangle itsVisibleRect;

  private double itsZoom;

  private boolean itsGridActive;

  public int getGrid() {
    return itsGrid;
  }

  public IModel getModel() {
    return itsModel;
  }

  public Transformation getTransformation() {
    return itsTransformation;
  }

  public Point2D.Double getViewCenter() {
    return itsViewCenter;
  }

  public Rectangle getVisibleRect() {
    return itsVisibleRect;
  }

  public double getZoom() {
    return itsZoom;
  }

  public boolean isGridActive() {
    return itsGridActive;
  }

  public void setModel(IModel aModel) {
    itsModel = aModel;
  }

  /**
   * Stores the given point by reference, so later changes to that point object show through
   * getViewCenter().
   */
  public void setViewCenter(Point2D.Double aCenter) {
    itsViewCenter = aCenter;
  }

  public void setZoom(double aFactor) {
    itsZoom = aFactor;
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

  public void setVisibleRect(Rectangle aVisibleRect) {
    this.itsVisibleRect = aVisibleRect;
  }

  /**
   * Has an empty body, so repaint requests are accepted and have no effect.
   */
  public void triggerRepaint(Rectangle aDirtyRectangle) {

  }

  /**
   * Likewise empty; nothing is drawn or scheduled.
   */
  public void triggerRepaint() {

  }

}
