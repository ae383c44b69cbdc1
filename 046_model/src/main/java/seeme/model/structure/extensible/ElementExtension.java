package seeme.model.structure.extensible;

import java.io.Serializable;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The values that one extension (e.g. a plug-in) keeps at an element, by key. All values
 * are kept as strings, so they can be written to and read from a model file as they are;
 * the typed accessors convert. A key without value reads as "", 0 or false.
 */
public class ElementExtension implements Serializable {

  private static final long serialVersionUID = 2350184532614703652L;

  /**
   * Sorted, so the keys are always listed (and saved) in the same order.
   */
  private final Map<String, String> values = new TreeMap<String, String>();

  /**
   * @return a copy with the same values
   */
  public ElementExtension duplicate() {
    ElementExtension theDup = new ElementExtension();
    // Strings are immutable, so copying the map entries gives a copy that later puts on either
    // side do not affect.
    theDup.values.putAll(this.values);
    return theDup;
  }

  /**
   * @return the keys that have a value; a copy, so keys may be removed while iterating
   */
  public Set<String> getKeys() {
    return new TreeSet<String>(this.values.keySet());
  }

  public boolean containsKey(String aKey) {
    return this.values.containsKey(aKey);
  }

  public void removeKey(String aKey) {
    this.values.remove(aKey);
  }

  public void clear() {
    this.values.clear();
  }

  /**
   * @return the value, or "" if the key has none
   */
  public String getValue(String aKey) {
    String theValue = this.values.get(aKey);
    return theValue == null ? "" : theValue;
  }

  public void putValue(String aKey, String aValue) {
    this.values.put(aKey, aValue);
  }

  public boolean getBoolean(String aKey) {
    // Anything but "true", in any letter case, reads as false, including a missing key.
    return Boolean.parseBoolean(getValue(aKey));
  }

  public void putBoolean(String aKey, boolean aValue) {
    putValue(aKey, String.valueOf(aValue));
  }

  public int getInt(String aKey) {
    String theValue = getValue(aKey);
    // Only an empty value reads as 0; any other text that is not an integer throws
    // NumberFormatException.
    return theValue.isEmpty() ? 0 : Integer.parseInt(theValue);
  }

  public void putInt(String aKey, int aValue) {
    putValue(aKey, String.valueOf(aValue));
  }

  public double getDouble(String aKey) {
    String theValue = getValue(aKey);
    // Only an empty value reads as 0.0; any other text that is not a number throws
    // NumberFormatException.
    return theValue.isEmpty() ? 0d : Double.parseDouble(theValue);
  }

  public void putDouble(String aKey, double aValue) {
    putValue(aKey, String.valueOf(aValue));
  }

  /**
   * @return the bytes, kept Base64-encoded; null if the key has no value
   */
  public byte[] getByteArray(String aKey) {
    String theValue = getValue(aKey);
    // Text that is not valid Base64 makes the decoder throw IllegalArgumentException.
    return theValue.isEmpty() ? null : Base64.getDecoder().decode(theValue);
  }

  public void putByteArray(String aKey, byte[] aValue) {
    // An empty array encodes to "", so it reads back as null and not as an empty array.
    putValue(aKey, Base64.getEncoder().encodeToString(aValue));
  }
}
