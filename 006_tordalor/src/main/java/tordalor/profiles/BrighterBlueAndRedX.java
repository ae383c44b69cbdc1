/*
 * Display profile that lightens the solid fill colour of entities by one delta and of roles by a
 * second delta. Other elements and non-Color paints are left to the Default behaviour. Changing
 * either delta through the with… or set… methods also rebuilds the localized name and description,
 * which end in both deltas. When an explicit ID is set, it replaces the inherited template ID and
 * suppresses the parameter map.
 */
package tordalor.profiles;

import java.awt.Color;
import java.awt.Paint;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import plugins.StandardProfiles;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.ElementTypes;
import seeme.profiles.Default;
import seeme.profiles.ProfileUtils;

/**
 * Erzeugt eine helle Variante.<br>
 * Dazu werden Entitäten und Rollen um konstante Werte (für beide
 * eigene) heller gemacht.<br>
 * <i>Andere Elemente werden nicht veraendert.</i>
 */
public class BrighterBlueAndRedX extends Default {
  /**
   * Added to each RGB channel of entity colours (A) and of role colours (B).
   */
  protected int itsDeltaA;
  protected int itsDeltaB;
  private String itsId;
  /**
   * Starts with zero deltas, so colours are unchanged, and runs adjustNames so that name and
   * description exist from the start.
   */
  public BrighterBlueAndRedX() {
    setDelta(0, 0);
  }
  public BrighterBlueAndRedX withDelta(int deltaA, int deltaB) {
    itsDeltaA = deltaA;
    itsDeltaB = deltaB;
    adjustNames();
    return this;
  }
  public void setDelta(int deltaA, int deltaB) {
    itsDeltaA = deltaA;
    itsDeltaB = deltaB;
    adjustNames();
  }
  /**
   * Returns the ID from setID or withID when one was set, and otherwise the inherited one.
   */
  @Override
  public String getTemplateID() {
    if (itsId == null)
      return super.getTemplateID();
    return itsId;
  }
  public void setID(String aId) {
    itsId = aId;
  }
  public BrighterBlueAndRedX withID(String aId) {
    itsId = aId;
    return this;
  }
  public void adjustNames() {
    // For deltas 20 and 10, both texts end in " +20/+10".
    itsName = SeeMeResourceGrabber.getText(StandardProfiles.class, "profile.brighterblueandredX.name") + " +" + itsDeltaA + '/' + "+" + itsDeltaB;
    itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "profile.brighterblueandredX.description") + " +" + itsDeltaA + '/' + "+" + itsDeltaB;
  }

  public BrighterBlueAndRedX withDeltaA(int deltaA) {
    return withDelta(deltaA, itsDeltaB);
  }
  public BrighterBlueAndRedX withDeltaB(int deltaB) {
    return withDelta(itsDeltaA, deltaB);
  }
  public void setDeltaA(int deltaA) {
    setDelta(deltaA, itsDeltaB);
  }
  public void setDeltaB(int deltaB) {
    setDelta(itsDeltaA, deltaB);
  }

  @Override
  public Paint getElementPaint(Paint defaultPaint, Transformation transformation, IElement element) {
    if (defaultPaint instanceof Color) {
      return brightUp((Color) defaultPaint, element);
    }
    return super.getElementPaint(defaultPaint, transformation, element);
  }

  /**
   * Each channel is raised by the delta and capped at 255. For example, entity colour (200, 100,
   * 50) with deltaA 80 becomes (255, 180, 130). The result is a new opaque Color. A negative delta
   * that takes a channel below 0 makes the Color constructor throw IllegalArgumentException.
   */
  protected Color brightUp(Color color, IElement element) {
    if (ElementTypes.isEntity(element)) {
      Color newColor = new Color(Math.min(color.getRed()+itsDeltaA, 255), Math.min(color.getGreen()+itsDeltaA, 255), Math.min(color.getBlue()+itsDeltaA, 255));
      return newColor;
    } else if (ElementTypes.isRole(element)) {
      Color newColor = new Color(Math.min(color.getRed()+itsDeltaB, 255), Math.min(color.getGreen()+itsDeltaB, 255), Math.min(color.getBlue()+itsDeltaB, 255));
      return newColor;
    }
    return color;
  }

  /**
   * Reads deltaA, deltaB and id from the params map into the fields, then rebuilds name and
   * description from the restored deltas.
   */
  public IProfile restore(Object params) {
    Map<Object, Object> map = ProfileUtils.getMap(params);
    ProfileUtils.copy(map, "deltaA", "itsDeltaA", this);
    ProfileUtils.copy(map, "deltaB", "itsDeltaB", this);
    ProfileUtils.copy(map, "id", "itsId", this);
    adjustNames();
    return this;
  }
  /**
   * Gives a map with both deltas only when no ID is set (null, empty or whitespace). With an ID,
   * the result is null.
   */
  public Object getParameters() {
    Map<Object, Object> map = null;
    if (StringUtils.isBlank(itsId)) {
      map = ProfileUtils.createMap();
      map.put("deltaA", itsDeltaA);
      map.put("deltaB", itsDeltaB);
    }
    return map;
  }
}
