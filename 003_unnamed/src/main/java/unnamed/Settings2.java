/*
 * Holds settings in two maps inherited from SettingsStore, one for values and one for per-key
 * comments, plus public drawing-style and layout fields that callers read and write directly.
 * Values come in through put and its variants, through parse2 from delimited text, or through
 * loadXml, which converts each XML item by its type text into numbers, arrays, colors or strings
 * and keeps the type text as that key's comment. The typed getters read from the value map and
 * fall back to the caller's default when a key is missing or its value has the wrong type. Most
 * loops, and the case ends in loadXml's switch, depend on the static guards array: while it is
 * null, loops test hasNext before each step and cases stop at their break. Log messages and XML
 * names come from a static string table built once when the class loads.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A key-value settings container with optional per-key comments and typed lookups.
 * <p>Can be filled from an XML file or from delimited text.</p>
 */
@Deprecated
public class Settings2 extends SettingsStore {

  // the first commit's one store, 002's SettingsStore under another name: its two maps hold the values and comments
  protected LinkedHashMap<Object, Object> entries = values;
  /**
   * Keyed like entries; in this class only putWithComment, putComment and putAll(Settings2) add to
   * it, so a key can have a value and no comment.
   */
  protected LinkedHashMap<Object, Object> comments = defaults;

  /**
   * Private and assigned nowhere else in this class, so getThreshold always returns 1.0.
   */
  private double threshold = 1.0;

  // the drawing style the capture and annotation dialogs edit; sizes stay within their spinners' 1..60 and 8..79
  public int thickness = 3;
  public int strokeWidth = 3;
  public int fontSize = 14;
  public Color primaryColor = Color.RED;
  public Color secondaryColor = Color.WHITE;
  public Color strokeColor = Color.RED;
  public Color fillColor = Color.WHITE;
  // GUESS: whether an item's textures are read from the default layout rather than its own (CylinderSegment)
  public boolean defaultLayout;

  // guard levels of the callers; while they stay zero, the callers take their plain path
  private static int checkLevel;
  private static int debugLevel;

  /**
   * checkLevel and debugLevel are never assigned in this class, so both getters always return 0.
   */
  public static int deriveCheckLevel() {
    return checkLevel;
  }

  public static int deriveDebugLevel() {
    return debugLevel;
  }


  public Collection<Object> values() {
    return entries.values();
  }

  public int size() {
    return entries.size();
  }

  /**
   * Walks the value map in iteration order counting entries, so the cost grows with index; index 0
   * gives the first key. A negative or too-large index yields null, as does a key stored as null,
   * so null alone can't tell these apart. Maps of more than 1000 entries log their size at info
   * level on each call.
   */
  public Object keyAt(int index) {

    Checks[] guards = getGuards();
    Iterator<Map.Entry<Object,Object>> entryIterator;
    Object entryKey;
    int count;

    if (size() > 1000) {
      int size = size();
      String[] strings2 = strings;
      Log.info(strings2[5] + size + strings2[29]);
    }

    count = 0;
    entryIterator = entries.entrySet().iterator();

    // with guards set, the first element is taken without a hasNext check
    for (int a = guards != null ? 0 : 1; a == 0 || entryIterator.hasNext(); a = 1) {

      entryKey = entryIterator.next().getKey();

      if (count == index)
        return entryKey;

      count++;
    }

    return null;
  }

  public Set<Map.Entry<Object,Object>> entrySet() {
    return entries.entrySet();
  }

  public Set<Map.Entry<Object,Object>> commentEntries() {
    return comments.entrySet();
  }

  /**
   * Copies the keys into a new array in the map's iteration order, so changing the array leaves
   * the map untouched.
   */
  public Object[] keys() {

    Checks[] guards = getGuards();
    Set<Object> keys;
    Iterator<Object> keyCollection;
    Object nextKey;
    Object[] keyArray;
    int index;

    keys = entries.keySet();
    keyArray = new Object[keys.size()];
    index = 0;
    keyCollection = keys.iterator();

    for (int a = guards != null ? 0 : 1; a == 0 || keyCollection.hasNext(); a = 1) {
      nextKey = keyCollection.next();
      keyArray[index++] = nextKey;
    }

    return keyArray;
  }

  // the edit-mode controller registered with the services (the unit and modifier panels keep it); null while none is
  public static Controller getCurrent() {
    return Services.getInstance().get(Controller.class);
  }

  public static Controller getController() {
    return getCurrent();
  }

  // the speed threshold an export compares its distance field against; a plain factor 1.0 (guess)
  public double getThreshold() {
    return threshold;
  }

  public boolean useDefaultLayout() {
    return defaultLayout;
  }

  public String getDomain() {
    return null;
  }

  public java.nio.file.Path getLicenseDirectory() {
    // Resolves to a folder named .app directly under the directory in the user.home system
    // property; getDataPath returns the same path as text.
    return Paths.get(System.getProperty("user.home"), ".app");
  }

  public String getLicenseFileName() {
    return Product.MYSURVEYAPPLICATION.getFileBaseName();
  }

  public boolean isLicenseDialogRequested() {
    return true;
  }

  // the settings keep no licence manager and no activation context id: none (licence checks stay refused)
  public LicenseManager2 getLicenseManager() {
    return null;
  }

  public String getContextId() {
    return null;
  }

  // no licence is held with the settings: the stand-in licence, which is never valid
  public License getLicenseStatus() {
    return License.UNDEFINED;
  }

  // the folder the licence files are kept in
  public String getDataPath() {
    return getLicenseDirectory().toString();
  }

  public Settings2() {
  }

  public Settings2(String file) {
    this(file, null);
  }

  /**
   * Fills the values from delimited text through parse2; the comment map stays empty.
   */
  public Settings2(String file, String surround)  {
    parse2(file, surround);
  }

  /**
   * Copies both values and comments from old; a null old leaves the new store empty.
   */
  public Settings2(Settings2 old) {
    putAll(old);
  }

  /**
   * A null key is logged with the caller's stack frame (index 1 of a fresh stack trace is the
   * method that called put), then stored anyway, since LinkedHashMap accepts a null key. Without a
   * logger only a console line is printed.
   */
  public void put(Object key, Object value) {
    try {
      if (key == null) {
        if (Log.logger != null) {
          Log.logger.error(strings[15]);
          StackTraceElement[] stack = new Throwable().getStackTrace();
          Logger logger = Log.logger;
          String s = stack[1].toString();
          logger.error(strings[22] + s);
        } else {
          System.out.println(strings[4]);
        }
      }
      entries.put(key, value);
    } catch (Exception ex) {
      Logger logger = Log.logger;
      String s = key.toString();
      logger.error(strings[13] + s);
    }
  }

  /**
   * The value goes in first through put, then the comment under the same key, so getComment(key)
   * returns it; loadXml passes each item's type text here.
   */
  public void putWithComment(Object key, Object value, Object comment) {
    try {
      put(key, value);
      comments.put(key, comment);
    } catch (Exception ex) {
      Log.logger.error(strings[0] + key.toString());
    }
  }

  public void putComment(Object key, Object comment) {
    try {
      comments.put(key, comment);
    } catch (Exception ex) {
      Log.logger.error(strings[28] + key.toString());
    }
  }

  /**
   * Only the value is removed; a comment under the same key stays and still appears in
   * commentEntries.
   */
  public void remove(Object key) {
    entries.remove(key);
  }

  public void clear() {
    entries.clear();
    comments.clear();
  }

  /**
   * Copies values first, then comments; keys already present take old's value and comment. A null
   * argument does nothing.
   */
  public void putAll(Settings2 old) {

    Checks[] guards = getGuards();
    Iterator<Map.Entry<Object,Object>> entryIterator;
    Map.Entry<Object,Object> next;
    Iterator<Map.Entry<Object,Object>> commentIterator;

    if (old == null) {
      return;
    }

    entryIterator = old.entries.entrySet().iterator();

    for (int a = guards != null ? 0 : 1; a == 0 || entryIterator.hasNext(); a = 1) {
      next = entryIterator.next();
      entries.put(next.getKey(), next.getValue());
    }

    commentIterator = old.comments.entrySet().iterator();

    for (int a = guards != null ? 0 : 1; a == 0 || commentIterator.hasNext(); a = 1) {
      Map.Entry<Object, Object> comment = commentIterator.next();
      Object key = comment.getKey();
      Object value = comment.getValue();
      comments.put(key, value);
    }

  }

  /**
   * Only values are copied from a Style2; no comments are carried over.
   */
  public void putAll(@Nullable Style2 old) {

    Checks[] guards = getGuards();
    Iterator<?> iterator;
    Map.Entry<?, ?> next;

    if (old == null) {
      return;
    }

    iterator = old.entrySet().iterator();

    for (int a = guards != null ? 0 : 1; a == 0 || iterator.hasNext(); a = 1) {
      next = (Map.Entry<?, ?>) iterator.next();
      entries.put(next.getKey(), next.getValue());
    }

  }

  // the options a marker reads its sizes from: the entries of these settings (as QuadMarker reads them directly)
  public Settings2 getOptions() {
    return this;
  }

  @Nullable
  public Object get(Object key) {
    return entries.get(key);
  }

  public Object getValue(Object key) { return get(key); }

  public boolean containsValue(Object value) {
    return entries.containsValue(value);
  }

  /**
   * defaultValue is returned only when the value is missing or null and warn is true; with warn
   * false a missing key gives null whatever defaultValue is. getList and getTyped call this with
   * warn false, so they never log here.
   */
  public Object getOrWarn(Object key, Object defaultValue, boolean warn) {

    Object first;
    Logger logger;
    String kString;

    first = entries.get(key);
    if (first == null && warn) {
      logger = Log.logger;
      kString = String.valueOf(key);
      logger.error(strings[6] + kString + "");
      return defaultValue;
    }

    return first;
  }

  public Object getComment(Object key) {
    return comments.get(key);
  }

  @Nullable
  public boolean containsKey(@Nullable Object key) {
    return entries.containsKey(key);
  }

  /**
   * Keeps every key in both maps but sets its value and comment to null, so containsKey stays true
   * while the typed getters fall back to their defaults.
   */
  public void nullifyValues() {

    Checks[] guards = getGuards();
    Iterator<Map.Entry<Object,Object>> iterator;
    Map.Entry<Object,Object> next;

    iterator = entries.entrySet().iterator();

    for (int a = guards != null ? 0 : 1; a == 0 || iterator.hasNext(); a = 1) {
      next = iterator.next();
      entries.put(next.getKey(), null);
    }

    iterator = comments.entrySet().iterator();

    for (int a = guards != null ? 0 : 1; a == 0 || iterator.hasNext(); a = 1) {
      next = iterator.next();
      comments.put(next.getKey(), null);
    }
  }

  /**
   * The URL is turned into a file-system path before parsing; a URL that can't be converted, or a
   * parse error, is logged at debug level and leaves the store unchanged.
   */
  public void loadXml(URL url) {

    DocumentBuilderFactory factory;
    Document document;
    Logger logger;
    String message;
    File chunk;
    Element xml;
    NodeList items;
    Element element;
    String key;
    String[] parts;
    String type;
    String value;
    ArrayList<String> splitList;
    int size;
    int index;
    int kind;

    factory = DocumentBuilderFactory.newInstance();
    try {
      // A parser that rejects one of these features skips the setFeature calls after it, keeping
      // those already made.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException ignored) {
      // parser does not support these features
    }
    factory.setXIncludeAware(false);
    factory.setExpandEntityReferences(false);
    Checks[] guards = getGuards();

    document = null;

    try {
      chunk = Paths.get(url.toURI()).toFile();
      document = factory.newDocumentBuilder().parse(chunk);
    } catch (Exception ex2) {
      Log.logger.debug(Log.describe(ex2));
    }

    if (document == null) {
      return;
    }
    // normalize merges adjacent text nodes so each tag's text is read as one piece.
    document.getDocumentElement().normalize();

    xml = document.getDocumentElement();

    // Any exception from here on ends the whole load: items stored before it stay, its message is
    // logged, and later items are not read.
    try {
      items = xml.getElementsByTagName(strings[12]);
      if (items == null || items.getLength() <= 0) {
        return;
      }

      index = 0;

      for (int a = guards != null ? 0 : 1; a == 0 || index < items.getLength(); a = 1) {
        element = (Element) items.item(index);
        key = "";
        type = "";
        value = "";

        boolean fromAttributes = element.hasAttribute(strings[25]) && element.hasAttribute(strings[30])
          && element.hasAttribute(strings[7]);

        // With all three attributes present, key, type and value come from attributes, untrimmed;
        // otherwise from child tag text, trimmed.
        if (fromAttributes) {
          key = XmlUtils.getAttribute(element, strings[9]);
          type = XmlUtils.getAttribute(element, strings[16]);
          value = XmlUtils.getAttribute(element, strings[14]);
        }

        // with guards set, the child tags are read even when the attributes were present
        if (!fromAttributes || guards != null) {
          key = XmlUtils.getTagText(element, strings[9]).trim();
          type = XmlUtils.getTagText(element, strings[16]).trim();
          value = XmlUtils.getTagText(element, strings[14]).trim();
        }

        splitList = new ArrayList<>();

        // space separated values become arrays
        if (value.contains(" ") && !type.equals(strings[27])) {
          value = value.replace("\t", " ").trim();
          parts = value.split(" ");

          int part = 0;
          for (int check = guards != null ? 0 : 1; check == 0 || part < parts.length; check = 1) {
            if (!parts[part].equals("")) {
              splitList.add(parts[part].trim());
            }
            part++;
          }
          size = splitList.size();
        } else {
          splitList.add(value);
          size = 1;
        }

        // The type text picks one of eight kinds; text matching none of the seven names keeps the
        // value as a plain string (kind 7).
        if (type.equals(strings[20])) {
          kind = 0;
        } else if (type.equals(strings[18])) {
          kind = 1;
        } else if (type.equals(strings[1])) {
          kind = 2;
        } else if (type.equals(strings[23])) {
          kind = 3;
        } else if (type.equals(strings[24])) {
          kind = 4;
        } else if (type.equals(strings[19])) {
          kind = 5;
        } else if (type.equals(strings[8])) {
          kind = 6;
        } else {
          kind = 7;
        }

        // with guards set, each case falls through to the next one
        switch (kind) {
          // Kind 0: one part gives an Integer, several give an int[] in order; a part that isn't
          // an integer throws NumberFormatException and ends the load.
          case 0: {

            if (size == 1) {
              putWithComment(key, Integer.parseInt(value), type);
              if (guards == null) {
                break;
              }
            }

            int[] save = new int[size];
            int i = 0;
            Iterator<String> iterator = splitList.iterator();

            for (int check = guards != null ? 0 : 1; check == 0 || iterator.hasNext(); check = 1) {
              save[i] = Integer.parseInt(iterator.next());
              i++;
            }

            putWithComment(key, save, type);
            if (guards == null) {
              break;
            }
          }
          // Kind 1: as kind 0, with Double and double[].
          case 1: {

            if (size == 1) {
              putWithComment(key, Double.parseDouble(value), type);
              if (guards == null) {
                break;
              }
            }

            double[] doubleSave = new double[size];
            int i = 0;
            Iterator<String> iterator = splitList.iterator();

            for (int check = guards != null ? 0 : 1; check == 0 || iterator.hasNext(); check = 1) {
              doubleSave[i] = Double.parseDouble(iterator.next());
              i++;
            }

            putWithComment(key, doubleSave, type);
            if (guards == null) {
              break;
            }
          }
          case 2: {

            // A single value is true unless it is empty or equals strings[21] ignoring case.
            if (size == 1) {
              boolean result;
              if (!value.equals("") && !value.equalsIgnoreCase(strings[21])) {
                result = true;
              } else {
                result = guards != null;
              }

              putWithComment(key, result, type);
              if (guards == null) {
                break;
              }
            }

            boolean[] boolSave = new boolean[size];
            int i = 0;
            Iterator<String> iterator = splitList.iterator();

            // Empty parts were dropped while splitting, so each element of the array comes out
            // true.
            for (int check = guards != null ? 0 : 1; check == 0 || iterator.hasNext(); check = 1) {
              boolSave[i] = !iterator.next().equals("") || guards != null;
              i++;
            }

            putWithComment(key, boolSave, type);
            if (guards == null) {
              break;
            }
          }
          case 3: {

            // Kind 3: one number gives a gray java.awt.Color with that level in all three
            // channels; several give red, green and blue from the first three, extra parts
            // ignored. Fewer than three parts or a level outside 0..255 throws and ends the load.
            if (size == 1) {
              int pack = Integer.parseInt(value);
              putWithComment(key, new java.awt.Color(pack, pack, pack), type);
              if (guards == null) {
                break;
              }
            }

            int[] save2 = new int[size];
            int part = 0;
            Iterator<String> iterator2 = splitList.iterator();

            for (int check = guards != null ? 0 : 1; check == 0 || iterator2.hasNext(); check = 1) {
              save2[part] = Integer.parseInt(iterator2.next());
              part++;
            }

            int red = save2[0];
            int green = save2[1];
            int blue = save2[2];
            putWithComment(key, new java.awt.Color(red, green, blue), type);
            if (guards == null) {
              break;
            }
          }
          case 4: {

            if (size == 1) {
              // Kind 4: levels on a 0..255 scale become geom.Color3 fractions; "255 128 0" gives
              // 1.0, about 0.502 and 0.0, and a single "128" gives about 0.502 in all three.
              double aDouble1 = Double.parseDouble(value) / 255d;
              putWithComment(key, new geom.Color3((float) aDouble1, (float) aDouble1, (float) aDouble1), type);
              if (guards == null) {
                break;
              }
            }

            double[] doubleSave2 = new double[size];
            int pack2 = 0;
            Iterator<String> iteratorD = splitList.iterator();

            for (int check = guards != null ? 0 : 1; check == 0 || iteratorD.hasNext(); check = 1) {
              doubleSave2[pack2] = Double.parseDouble(iteratorD.next());
              pack2++;
            }

            double rString = doubleSave2[0] / 255d;
            double sString = doubleSave2[1] / 255d;
            double aDouble = doubleSave2[2] / 255d;
            putWithComment(key, new geom.Color3((float) rString, (float) sString, (float) aDouble), type);
            if (guards == null) {
              break;
            }
          }
          // Kinds 5, 6 and 7 store the value text unchanged; they differ only in the type text
          // kept as the comment.
          case 5:
            putWithComment(key, value, type);
            if (guards == null) {
              break;
            }
          case 6:
            putWithComment(key, value, type);
            if (guards == null) {
              break;
            }
          default:
            putWithComment(key, value, type);
            break;
        }

        index++;
      }
    } catch (Exception ex3) {
      logger = Log.logger;
      message = ex3.getMessage();
      logger.error(strings[11] + message);
    }
  }

  public void load(String file) {
    parse2(file, null);
  }

  /**
   * A null text does nothing. Newlines become spaces and tabs are removed before splitting; each
   * key is trimmed and gets surround appended when surround isn't null, and each value is trimmed
   * before put stores it.
   */
  public void parse2(String file, String surround) {

    String grabFile;

    if (file == null) {
      return;
    }

    file = file.replace("\n", " ").replace("\t", "");
    file = file.replace("\n", " ").replace("\t", "");
    String[] first = file.split("");

      for (int i=0; i < first.length; i++) {

        String[] old = first[i].split("");
        grabFile = old[0].trim();
        String extra = surround == null ? "" : surround;

        put(grabFile + extra, old[1].trim());
      }
  }

  /**
   * A String goes through Boolean.parseBoolean, so only "true" in any case gives true and "yes"
   * gives false; a Boolean is unboxed; any other value type, a null value or a missing key returns
   * defaultValue.
   */
  public boolean getBoolean(Object key, boolean defaultValue) {

    boolean parseBoolean = defaultValue;
    Object value;

    if (containsKey(key)) {

      value = get(key);

      if (value instanceof String)
        parseBoolean = Boolean.parseBoolean((String) value);

      if (value instanceof Boolean)
        parseBoolean = (boolean) value;

    }

    return parseBoolean;
  }

  /**
   * A String counts only if parseNumber yields a whole number: "12" gives 12, while "2.5"
   * (intValue 2 differs from 2.5) and text for which parseNumber returns its NaN default (intValue
   * 0 differs from NaN) log a warning and return defaultValue. A stored Number is truncated by
   * intValue, so 2.7 gives 2.
   */
  public int getInt(Object key, int defaultValue) {

    Checks[] checks;
    Number number;
    Object o;
    int result;

    checks = getGuards();
    result = defaultValue;

    if (containsKey(key)) {
      o = get(key);

      if (o instanceof String) {
          number = XmlWriter.parseNumber((String) o, Double.NaN);

          if (number.intValue() == number.doubleValue()) {
            result = number.intValue();

            // While guards are set, even a whole number is logged and replaced by defaultValue.
            if (checks != null) {
              Log.logger.warn(CollectionUtil.format(strings[17], new Object[]{key, o}));
              result = defaultValue;
            }

          } else {
            Log.logger.warn(CollectionUtil.format(strings[17], new Object[]{key, o}));
            result = defaultValue;
          }

        }
        if (o instanceof Number) {
          result = ((Number) o).intValue();
        }
    }

    return result;
  }

  /**
   * Unlike getInt, any parsed value other than NaN is accepted, so "2.5" gives 2.5f; a stored
   * Number is converted by floatValue.
   */
  public float getFloat(Object key, float defaultValue) {

    Checks[] checks;
    Number number;
    Object o;
    float result;

    checks = getGuards();
    result = defaultValue;

    if (containsKey(key)) {
      o = get(key);

      if (o instanceof String) {
        number = XmlWriter.parseNumber((String) o, Double.NaN);

        if (! Double.isNaN(number.doubleValue())) {
          result = number.floatValue();

          if (checks != null) {
            Log.logger.warn(CollectionUtil.format(strings[3], new Object[]{key, o}));
            result = defaultValue;
          }

        } else {
          Log.logger.warn(CollectionUtil.format(strings[3], new Object[]{key, o}));
          result = defaultValue;
        }

      }

      if (o instanceof Number) {
        result = ((Number) o).floatValue();
      }

    }

    return result;
  }

  /**
   * Same whole-number test as getInt, compared through longValue; a stored Number is truncated by
   * longValue.
   */
  public long getLong(Object key, long defaultValue) {

    Checks[] checks;
    Number number;
    Object o;
    long result;

    checks = getGuards();
    result = defaultValue;

    if (containsKey(key)) {

      o = get(key);

      if (o instanceof String) {
        number = XmlWriter.parseNumber((String) o, Double.NaN);

        if (number.longValue() == number.doubleValue()) {
          result = number.longValue();

          if (checks != null) {
            Log.logger.warn(CollectionUtil.format(strings[10], new Object[]{key, o}));
            result = defaultValue;
          }

        } else {
          Log.logger.warn(CollectionUtil.format(strings[10], new Object[]{key, o}));
          result = defaultValue;
        }
      }

      if (o instanceof Number) {
        result = ((Number) o).longValue();
      }

    }

    return result;
  }

  /**
   * Any parsed value other than NaN is taken as is; a stored Number is widened through
   * doubleValue.
   */
  public double getDouble(Object key, double defaultValue) {

    Checks[] checks;
    Number number;
    Object o;
    double result;

    checks = getGuards();
    result = defaultValue;

    if (containsKey(key)) {

      o = get(key);

      if (o instanceof String) {
        number = XmlWriter.parseNumber((String) o, Double.NaN);
        if (! Double.isNaN(number.doubleValue())) {
          result = number.doubleValue();

          if (checks != null) {
            Log.logger.warn(CollectionUtil.format(strings[26], new Object[]{key, o}));
            result = defaultValue;
          }

        } else {
          Log.logger.warn(CollectionUtil.format(strings[26], new Object[]{key, o}));
          result = defaultValue;
        }
      }

      if (o instanceof Number) {
        result = ((Number) o).doubleValue();
      }

    }

    return result;
  }

  /**
   * Only String values are returned; a stored Integer 5 yields defaultValue rather than "5".
   */
  public String getString(Object key, String defaultValue) {

    Object o;
    String result;

    result = defaultValue;

    if (containsKey(key)) {

      o = get(key);

      if (o instanceof String)
        result = (String) o;

    }

    return result;
  }

  public String getStringOrEmpty(Object key) {
    return getString(key, "");
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getListLike(Object key, T sample) {
    return getList(key, (Class<T>) sample.getClass());
  }

  /**
   * Only the first element is tested against type, so later elements are not checked; an empty
   * list is returned for any type, and a missing key or a non-List value gives null. The while
   * loop runs at most once.
   */
  public <T> List<T> getList(Object key, Class<T> type) {

    Object o;

    o = getOrWarn(key, null, false);

    while (o instanceof List) {

      List list = (List) o;

      if (list.isEmpty())
        return list;

      if (type.isInstance(list.get(0))) {
        return list;
      }

      break;
    }

    return null;
  }

  public <T> T getTyped(Object key, Class<T> type) {
    return getTyped(key, type, null);
  }

  // as getTyped; a primitive type asks for the value in its wrapper class
  @SuppressWarnings("unchecked")
  public <T> T getTypedOrDefault(Object key, Class<T> type, T defaultValue) {
    // MethodType.methodType(int.class).wrap().returnType() is Integer.class; Class.isInstance on a
    // primitive class is false for every object, so without this the default would always come
    // back.
    Class<?> wanted = type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
    Object o = get(key);
    return wanted.isInstance(o) ? (T) o : defaultValue;
  }

  /**
   * A null or differently typed value returns defaultValue; a primitive type such as int.class
   * never matches here, unlike getTypedOrDefault.
   */
  public <T> T getTyped(Object key, Class<T> type, T defaultValue) {

    Object o = getOrWarn(key, null, false);

    while (type.isInstance(o))
      return type.cast(o);

    return defaultValue;
  }


  /**
   * When castList returns null, each key is turned into text by String.valueOf. The result is a
   * new list in natural String order, so the map's order is not kept.
   */
  public List<String> keyList() {

    Checks[] checks;
    List<Object> copy;
    List<String> clone;
    Object key;
    Iterator<Object> iterator;

    checks = getGuards();
    copy = new ArrayList<>(entries.keySet());

    clone = CollectionUtil.castList(copy, String.class);

    if (clone == null) {
      clone = new ArrayList<>(copy.size());

      iterator = copy.iterator();

      for (int a = checks != null ? 0 : 1; a == 0 || iterator.hasNext(); a = 1) {
        key = iterator.next();
        clone.add(String.valueOf(key));
      }
    }

    Collections.sort(clone);
    return clone;
  }

  /**
   * Only entries whose key and value are both Strings are copied, into a HashMap, so order is lost
   * and, for example, an int[] loaded by loadXml is left out.
   */
  public Map<String, String> asStringMap() {

    Checks[] checks;
    Map<String, String> result;
    Iterator<Map.Entry<Object, Object>> iterator;
    Map.Entry<Object, Object> next;

    checks = getGuards();
    result = new HashMap<String, String>();

    iterator = entrySet().iterator();

    for (int a = checks != null ? 0 : 1; a == 0 || iterator.hasNext(); a = 1) {

      next = iterator.next();

      if (! (next.getKey() instanceof String && next.getValue() instanceof String)) {
        continue;
      }

      result.put((String) next.getKey(), (String) next.getValue());
    }

    return result;
  }

  /**
   * Entries with a String key are copied with their value as is; other keys are skipped and
   * comments are not carried.
   */
  public ConfigProperties toBundle() {

    Checks[] checks;
    ConfigProperties bundle;
    Iterator<Map.Entry<Object,Object>> iterator;
    Map.Entry<Object,Object> next;
    Object key;
    Object value;

    checks = getGuards();
    bundle = new ConfigProperties();

    iterator = entries.entrySet().iterator();

    for (int a = checks != null ? 0 : 1; a == 0 || iterator.hasNext(); a = 1) {

      next = iterator.next();
      key = next.getKey();
      value = next.getValue();

      if (key instanceof String) {
        bundle.put((String) key, value);
      }
    }
    return bundle;
  }

  /**
   * Copies values only, replacing equal keys; unlike putAll(Settings2) comments are not copied,
   * and other must not be null.
   */
  public void putAllEntries(Settings2 other) {
    this.entries.putAll(other.entries);
  }


  /**
   * Static, so one setGuards call changes the loop and switch behavior of every instance; the
   * static initializer sets it to null.
   */
  private static Checks[] guards;
  // while this stays zero, the callers take their plain path
  private static int modeCode;
  private static final String[] strings;

  static {
    // Builds the 31-entry table that the strings[...] lookups above read for log messages and XML
    // names.
    String[] table = new String[31];
    int count = 0;
    setGuards((Checks[]) null);
    String text = "";
    int textLen = text.length();
    char ch = '9';
    int offset = -1;
    int key = 9;
    boolean secondBlock = false;

    // decodes the string table: every entry is a run of masked chars whose length precedes it
    while (true) {
      offset++;
      String piece = text.substring(offset, offset + ch);
      char[] chars = piece.toCharArray();
      int pos = 0;

      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 28;
            break;
          case 1:
            mask = 48;
            break;
          case 2:
            mask = 60;
            break;
          case 3:
            mask = 107;
            break;
          case 4:
            mask = 114;
            break;
          case 5:
            mask = 63;
            break;
          default:
            mask = 87;
            break;
        }
        // Each char is XORed with the block's key combined with one of seven masks picked by its
        // position modulo 7.
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);

      table[count++] = new String(chars).intern();

      if ((offset += ch) < textLen) {
        ch = text.charAt(offset);
        continue;
      }

      // After the first block the second one is read with its own key and length; after the second
      // the table is complete.
      if (secondBlock) {
        break;
      }

      text = "";
      textLen = text.length();
      ch = '7';
      offset = -1;
      key = 33;
      secondBlock = true;
    }

    strings = table;
  }


  /**
   * Replaces the shared guards array for all instances at once; passing null restores the path
   * where loops test hasNext first and cases break.
   */
  public static void setGuards(Checks[] checks) {
    Settings2.guards = checks;
  }

  public static Checks[] getGuards() {
    return guards;
  }

  public static int getModeCode() {
    return modeCode;
  }

}
