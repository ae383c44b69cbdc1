/*
 * Chains several profiles into one. Each styling call hands the default value to the first
 * profile, passes that result to the next, and returns what the last one gives back, so later
 * profiles see and may override earlier ones. Boolean queries are true only if every profile
 * agrees, and decorations are drawn by each profile in turn. getParameters writes the queue into a
 * JSON map, and restore rebuilds it from such a map through the profile manager.
 */
package seeme.profiles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;

public class Queue implements IProfile, Cloneable
{
  private static final Logger LOGGER = Logger.getLogger(Queue.class);

  /**
   * The array starts empty. With no profiles, every styling call returns the default it was given
   * and both boolean queries return true.
   */
  protected IProfile itsProfiles[] = new IProfile[0];
  protected String itsName;
  protected String itsDescription;
  private int itsType;
  /**
   * The default ID is the class's toString, "class seeme.profiles.Queue". getParameters omits the
   * id entry when the ID still equals this default.
   */
  private String itsId = Queue.class.toString();

  public IProfile[] getProfiles()
  {
    return itsProfiles;
  }

  public Queue()
  {
    LOGGER.debug("created.");
    itsName = SeeMeResourceGrabber.getText("profile.queue.name");
    itsDescription = "(internal)";
  }

  /**
   * This constructor skips the name and description set by the no-argument one, leaving both null.
   * It also keeps the passed varargs array itself as the member list.
   */
  public Queue(IProfile ...profiles)
  {
    itsProfiles = profiles;
  }

  public Queue setProfiles(IProfile ...profiles)
  {
    itsProfiles = profiles;
    return this;
  }

  public Queue setName(String aName)
  {
    itsName = aName;
    return this;
  }

  public Queue setDescription(String aDescription)
  {
    itsDescription = aDescription;
    return this;
  }

  @Override
  public Color getElementBorderColor(Color aDefaultColor, IElement aElement)
  {
    Color worker = aDefaultColor;
    for (IProfile prof : itsProfiles)
    {
      worker = prof.getElementBorderColor(worker, aElement);
    }
    return worker;
  }

  public Paint getElementPaint(Paint aDefaultPaint, Transformation aTransformation, IElement aElement)
  {
    Paint worker = aDefaultPaint;
    for (IProfile prof : itsProfiles)
    {
      worker = prof.getElementPaint(worker, aTransformation, aElement);
    }
    return worker;
  }

  public Stroke getElementStroke(Stroke aDefaultStroke, Transformation aTransformation, IElement aElement)
  {
    Stroke worker = aDefaultStroke;
    for (IProfile prof : itsProfiles)
    {
      worker = prof.getElementStroke(worker, aTransformation, aElement);
    }
    return worker;
  }

  public Color getTextColor(Color aDefaultColor, ITextContainer aTextcontainer)
  {
    Color worker = aDefaultColor;
    for (IProfile prof : itsProfiles)
    {
      worker = prof.getTextColor(worker, aTextcontainer);
    }
    return worker;
  }

  @Override
  public boolean isSelectionPainted(IElement aElement)
  {
    boolean d = true;
    for (IProfile prof : itsProfiles)
    {
      // The non-short-circuit & means every profile is still asked, even after one has returned
      // false.
      d = d & prof.isSelectionPainted(aElement);
    }
    return d;
  }

  @Override
  public boolean isElementBorderPainted(IElement aElement)
  {
    boolean d = true;
    for (IProfile prof : itsProfiles)
    {
      d = d & prof.isElementBorderPainted(aElement);
    }
    return d;
  }

  @Override
  public double getTextSize(double aOriginalSize, Transformation aTransformation,
                            ITextContainer aTextContainer)
  {
    double c = aOriginalSize;
    for (IProfile prof : itsProfiles)
    {
      c = prof.getTextSize(c,aTransformation, aTextContainer);
    }
    return c;
  }

  public Queue clone() throws CloneNotSupportedException
  {
    final Queue r = (Queue)super.clone();
    // The array is cloned first so the copy does not share slots with this queue. Each slot is
    // then replaced by the member's own copy. Without the array clone, the loop would overwrite
    // this queue's entries as well.
    r.itsProfiles = this.itsProfiles.clone();
    for (int i = 0; i < itsProfiles.length; i++)
    {
      r.itsProfiles[i] = this.itsProfiles[i].createCopy();
    }
    return r;
  }

  /**
   * @see seeme.commons.profile.IProfile#drawDecoration(java.awt.Graphics2D, seeme.commons.model.IElement, seeme.canvas.tools.Transformation, seeme.commons.profile.DecorationStep)
   */
  public void drawDecoration(Graphics2D aG2D, IElement aElement, Transformation aTransformation, DecorationStep aStep)
  {
    for (IProfile profile : itsProfiles)
    {
      profile.drawDecoration(aG2D, aElement, aTransformation, aStep);
    }
  }

  /**
   * @see seeme.commons.profile.IProfile#createCopy()
   */
  public IProfile createCopy()
  {
    try
    {
      return clone();
    } catch (CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * @see seeme.commons.profile.IProfile#getName()
   */
  public String getName()
  {
    return itsName;
  }


  /**
   * @see seeme.commons.profile.IProfile#getDescription()
   */
  public String getDescription()
  {
    return itsDescription;
  }

  public JComponent getCustomizePanel()
  {
    return null;
  }

  /**
   * @return the type
   */
  public int getType()
  {
    return itsType;
  }

  /**
   * @param aType the type to set
   */
  public void setType(final int aType)
  {
    itsType = aType;
  }

  public void setId(final String aId)
  {
    itsId = aId;
  }

  public String getTemplateID()
  {
    return itsId;
  }

  @Override
  public boolean equals(final Object aOther)
  {
    // itsId is left out of both equality and hashing, so two queues that differ only in ID compare
    // equal.
    if (!(aOther instanceof Queue))
    {
      return false;
    }

    final EqualsBuilder builder = new EqualsBuilder();
    final Queue other = (Queue)aOther;
    builder.append(itsDescription, other.itsDescription);
    builder.append(itsType, other.itsType);
    builder.append(itsName, other.itsName);
    // EqualsBuilder compares the arrays element by element, in order, through each member's
    // equals. The same profiles in a different order therefore make the queues unequal.
    builder.append(itsProfiles, other.itsProfiles);

    return builder.isEquals();
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(itsDescription);
    builder.append(itsType);
    builder.append(itsName);
    builder.append(itsProfiles);

    return builder.toHashCode();
  }

  @Override
  public Object getParameters()
  {
    final Map<Object,Object> map = ProfileUtils.createMap();
    if (StringUtils.isNotBlank(itsName))
    {
      map.put("name", itsName);
    }
    if (StringUtils.isNotBlank(itsDescription))
    {
      map.put("description", itsDescription);
    }
    map.put("type", itsType);
    if (StringUtils.isNotBlank(itsId) && !StringUtils.equals(Queue.class.toString(), itsId))
    {
      map.put("id", itsId);
    }
    final List<Object> array = ProfileUtils.createList();
    for (final IProfile profile : itsProfiles)
    {
      // Each member is wrapped in a Ref, so it is written as its template ID plus its parameters
      // when the map is turned into JSON text.
      array.add(new ProfileUtils.Ref(profile));
    }
    map.put("profiles", array);
    return map;
  }

  @Override
  public IProfile restore(Object aParameter)
  {
    // The map must hold "type" and "profiles" entries. A missing entry, or input that getMap
    // cannot parse and returns as null, ends in a NullPointerException. A missing name sets
    // itsName to null, while a missing description or id keeps the current value.
    final Map<Object,Object > map = ProfileUtils.getMap(aParameter);
    itsName = (String)map.get("name");
    if(map.containsKey("description"))
    {
      itsDescription = (String)map.get("description");
    }
    if(map.containsKey("id"))
    {
      itsId = (String)map.get("id");
    }
    // The type goes through toString, so both a parsed JSON number and a String such as "3" are
    // accepted.
    itsType = Integer.valueOf(map.get("type").toString());
    itsProfiles = new IProfile[0];
    List<Object> array = (List<Object>)map.get("profiles");
    for (int i = 0; i < array.size(); i++)
    {
      Map<String,Object> j = (Map<String,Object>)array.get(i);
      IProfile profile = ProfileUtils.getProfile(j);
      // ArrayUtils.add builds a new array one element longer each time. The profiles are appended
      // in list order, so the saved member order is kept.
      itsProfiles = (IProfile[])ArrayUtils.add(itsProfiles, profile);
    }
    return this;
  }

  @Override
  public String toString()
  {
    // The JSON of getParameters is appended to Object's class-and-hash string.
    return super.toString() + getParameters();
  }
}
