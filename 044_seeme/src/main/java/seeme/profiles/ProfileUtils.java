/*
 * Helpers for saving and restoring profiles as JSON-simple structures. Ref writes a profile as an
 * object holding its template ID and, when present, its parameters. getProfile reads such a map
 * back by asking the context's profile manager to build the profile from that ID and those
 * parameters. createMap and createList give JSON containers whose toString yields JSON text. copy
 * sets a named field on an object by reflection from a map entry.
 */
package seeme.profiles;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import seeme.commons.profile.IProfile;
import seeme.system.SeeMeContextFactory;

public class ProfileUtils
{
  private static final Logger LOGGER = Logger.getLogger(ProfileUtils.class);

  public static final String KEY_PARAMETERS = "parameters";
  public static final String KEY_ID = "id";

  public static class Ref implements JSONAware
  {
    IProfile profile;
    Ref(IProfile profile)
    {
      this.profile = profile;
    }
    @Override
    public String toJSONString()
    {
      JSONObject object = new JSONObject();
      object.put(KEY_ID, profile.getTemplateID());
      if(profile.getParameters() != null)
      {
        object.put(KEY_PARAMETERS, profile.getParameters());
      }
      return object.toJSONString();
    }
  }

  public static Map<Object,Object> getMap(Object params)
  {
    final Map<Object,Object> map;
    if(params instanceof Map<?,?>)
    {
      map = (Map<Object,Object>)params;
    }else
    {
      try
      {
        // Anything that is not a Map is parsed from its toString. Text that is not valid JSON is
        // logged and yields null, so callers must handle a null result. Valid JSON that is not an
        // object fails the Map cast with a ClassCastException, and a null params throws a
        // NullPointerException.
        map = (Map<Object,Object>)new JSONParser().parse(params.toString());
      }catch(final ParseException e)
      {
        LOGGER.warn(e,e);
        return null;
      }
    }
    return map;
  }

  public static Map<Object,Object> createMap()
  {
    return new JSONObject()
    {
      private static final long serialVersionUID = 7129392120570155853L;
      @Override
      public String toString()
      {
        return super.toJSONString();
      }
    };
  }

  public static IProfile getProfile(Map<String,Object> aObject)
  {
    String id = (String) aObject.get(KEY_ID);
    Object parameters = aObject.get(KEY_PARAMETERS);
    IProfile profile = SeeMeContextFactory.getContext().getProfileManager().createProfile(id, parameters);
    return profile;
  }

  public static void copy(final Map<?,?> props, final String key, final String fieldName, final Object target)
  {
    if (!props.containsKey(key))
    {
      return;
    }
    Exception ex = null;
    Field field = null;
    try
    {
      // The first lookup finds a field declared directly on the target's class, of any visibility.
      // Failing that, the second finds a public field, which may be inherited. A non-public field
      // inherited from a superclass is found by neither and is only logged.
      field = target.getClass().getDeclaredField(fieldName);
      field.setAccessible(true);
    } catch (final Exception e)
    {
      ex = e;
    }
    if (field == null)
    {
      try
      {
        field = target.getClass().getField(fieldName);
        field.setAccessible(true);
        ex = null;
      } catch (final Exception e)
      {
        ex = e;
      }
    }
    if (ex != null)
    {
      LOGGER.warn("Feld '" + fieldName + "' nicht gefunden in '" + target + "'", ex);
    }

    if (field != null)
    {
      try
      {
        // The entry's text is converted to the field's type with the Commons BeanUtils converters,
        // for example "2.5" into a float field. Conversion or access failures are logged, not
        // thrown.
        Object val = ConvertUtils.convert(props.get(key).toString(), field.getType());
        field.set(target, val);
      } catch (Exception e)
      {
        LOGGER.warn("Feld '" + fieldName + "' nicht gesetzt werden in '" + target + "'", e);
      }
    }
  }

  public static List<Object> createList()
  {
    return new JSONArray()
    {
      private static final long serialVersionUID = -5924770899947208705L;

      @Override
      public String toString()
      {
        return super.toJSONString();
      }
    };
  }
}
