/*
 * Wraps a profile template as a provider. The constructor reads the template's ID, name,
 * description and type, and keeps its own copy made by createCopy. Each create call returns a
 * further createCopy of that stored copy. Name and description can be replaced later through
 * chained setters, while the ID and type stay as first read.
 */
package seeme.profiles;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileProvider;

public class DefaultProfileProvider implements IProfileProvider
{
  private final IProfile itsTemplate;
  private final String itsId;

  private String itsName;

  private String itsDescription;

  private int itsType;

  public DefaultProfileProvider(IProfile aTemplate)
  {
    itsId = aTemplate.getTemplateID();
    itsTemplate = aTemplate.createCopy();

    itsName = aTemplate.getName();
    itsDescription = aTemplate.getDescription();
    itsType = aTemplate.getType();
  }

  public IProfile create()
  {
    return itsTemplate.createCopy();
  }

  public String getTemplateID()
  {
    return itsId;
  }

  public String getName()
  {
    return itsName;
  }

  public String getDescription()
  {
    return itsDescription;
  }

  public int getType()
  {
    return itsType;
  }

  public DefaultProfileProvider setName(final String aName)
  {
    itsName = aName;
    return this;
  }

  public DefaultProfileProvider setDescription(final String aDescription)
  {
    itsDescription = aDescription;
    return this;
  }

  @Override
  public int hashCode()
  {
    // Equality, hashing and toString all use reflection over every instance field, including the
    // stored template. Calling setName or setDescription therefore changes the hash code, so a
    // provider should not be renamed while it is held in a hash-based collection.
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(final Object aObj)
  {
    return EqualsBuilder.reflectionEquals(this, aObj);
  }
  @Override
  public String toString()
  {
    return ToStringBuilder.reflectionToString(this);
  }
}
