/*
 * Keeps settings in an insertion-ordered map from keys to values, with a parallel map of per-key
 * defaults and a separate map of second values. Entries arrive through put calls, by copying
 * another store, by parsing a delimited string, or by reading elements of an XML file. For XML
 * elements, the element's type text decides whether the value becomes a string, number, array,
 * flag or color, and that type text is stored as the entry's default. Typed getters read values
 * back, converting numeric strings where possible and otherwise returning the caller's default. A
 * static string table, filled once at class load, supplies XML tag and attribute names, type names
 * and log message text, and a static prefix is shared by all instances.
 */
package unnamed;

import annotations.Nullable;
import geometry.Color3f2;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Deprecated
public class SettingsStore {
	/**
	 * Insertion order is kept, and putting an existing key again replaces its value without moving
	 * the key's position.
	 */
	protected LinkedHashMap<Object, Object> values = new LinkedHashMap<>();
	/**
	 * Keyed like values. Entries from loadXml hold the element's type text here rather than a
	 * fallback value.
	 */
	protected LinkedHashMap<Object, Object> defaults = new LinkedHashMap<>();
	private static String prefix;
	private static final String[] STRINGS;

	static {
		// Decodes the string table used by this class.
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Holds the length of the next chunk to unpack. After the first chunk, the length is read
		// from the character that follows each chunk.
		char chunkLength = 6;
		setPrefix("");

		int position = -1;
		int key = 14;
		boolean lastBlock = false;
		while(true) {
			++position;
			// Position is advanced by one before each substring, which skips the length character
			// read on the previous pass.
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask cycles through seven values by the character's index within the chunk.
				switch(j % 7) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 85;
				}

				// XOR with key ^ mask is its own inverse, so the same step both packs and unpacks
				// a character.
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				++j;
			} while(j < chars.length);

			// Interning lets later comparisons and map lookups share one instance for each table
			// string.
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}

			if(lastBlock) {
				break;
			}

			// Starts the second block, which uses key 16. The lastBlock flag ends the loop once
			// that block runs out.
			packed = "";
			packedLength = packed.length();
			chunkLength = '7';
			position = -1;
			key = 16;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	public Collection<Object> getValues() {
		// Returns a live view: removing through it also removes entries from values.
		return this.values.values();
	}

	public int size() {
		return this.values.size();
	}

	/**
	 * Walks the map in insertion order, so each call costs time linear in n. Returns null when n
	 * is negative or not below size().
	 */
	public Object keyAt(int n) {
		// Stores larger than a thousand entries only trigger a log line. The walk still runs.
		if (this.size() > 1000) {
			LogUtil.log(STRINGS[30] + this.size() + STRINGS[29]);
		}
		int n2 = 0;
		for (Map.Entry<Object, Object> entry : this.values.entrySet()) {
			Object e = entry.getKey();
			if (n2 == n) {
				return e;
			}
			++n2;
		}
		return null;
	}

	/**
	 * Live view backed by values, so setValue on an entry writes through to the store.
	 */
	public Set<Map.Entry<Object, Object>> entries() {
		return this.values.entrySet();
	}

	public Set<Map.Entry<Object, Object>> entrySet() {
		return entries();
	}

	public Set<Map.Entry<Object, Object>> defaultEntries() {
		return this.defaults.entrySet();
	}

	/**
	 * A snapshot in insertion order. Later puts do not change the returned array.
	 */
	public Object[] keys() {
		Set<Object> k = this.values.keySet();
		Object[] arr = new Object[k.size()];
		int n = 0;
		for (Object obj : k) {
			arr[n++] = obj;
		}
		return arr;
	}

	public SettingsStore() {
	}

	public SettingsStore(String str) {
		this(str, null);
	}

	public SettingsStore(String str, String l) {
		this.parseEntries(str, l);
	}

	/**
	 * Copies both values and defaults but not second values. A null argument leaves the store
	 * empty.
	 */
	public SettingsStore(SettingsStore s) {
		this.putAll(s);
	}

	public void put(Object key, Object val) {
		try {
			// A null key is logged but still stored, since LinkedHashMap accepts one null key.
			if (key == null) {
				if (LogUtil.logger != null) {
					LogUtil.logger.error(STRINGS[16]);
					StackTraceElement[] ste = new Throwable().getStackTrace();
					// Index 1 of the new Throwable's trace is the frame that called put, so the
					// log names the caller.
					LogUtil.logger.error(STRINGS[2] + ste[1].toString());
				} else {
					System.out.println(STRINGS[28]);
				}
			}
			this.values.put(key, val);
		} catch (Exception e) {
			LogUtil.logger.error(STRINGS[13] + key.toString());
		}
	}

	public void putWithDefault(Object key, Object val, Object defaultval) {
		try {
			this.put(key, val);
			this.defaults.put(key, defaultval);
		} catch (Exception e) {
			LogUtil.logger.error(STRINGS[23] + key.toString());
		}
	}

	public void putDefault(Object key, Object defaultval) {
		try {
			this.defaults.put(key, defaultval);
		} catch (Exception e) {
			LogUtil.logger.error(STRINGS[20] + key.toString());
		}
	}

	// a key with two values: get(key) gives the first, getSecond(key) the second (as PropertyMap.putPair)
	private final Map<Object, Object> seconds = new HashMap<>();

	/**
	 * The first value goes through put and lands in values. The second lives only in seconds,
	 * which clear, remove and putAll leave untouched.
	 */
	public void putPair(Object key, Object first, Object second) {
		put(key, first);
		seconds.put(key, second);
	}

	public Object getSecond(Object key) {
		return seconds.get(key);
	}

	/**
	 * Only the value is removed. Any default for the key stays, so getDefault still finds it.
	 */
	public void remove(Object key) {
		this.values.remove(key);
	}

	public void clear() {
		this.values.clear();
		this.defaults.clear();
	}

	/**
	 * Copies values first and then defaults, with the given store's entries overwriting existing
	 * keys in both maps.
	 */
	public void putAll(SettingsStore settings) {
		if (settings == null) {
			return;
		}
		for (Map.Entry<Object, Object> item : settings.values.entrySet()) {
			this.values.put(item.getKey(), item.getValue());
		}
		for (Map.Entry<Object, Object> item : settings.defaults.entrySet()) {
			Object key = item.getKey();
			Object value = item.getValue();
			this.defaults.put(key, value);
		}
	}

	/**
	 * Only string entries are copied, and only into values, so defaults are unchanged.
	 */
	public void putAll(@Nullable Settings9 settings) {
		if (settings == null) {
			return;
		}
		for (Map.Entry<String, String> item : settings.entrySet()) {
			this.values.put(item.getKey(), item.getValue());
		}
	}

	@Nullable
	public Object get(Object obj) {
		return this.values.get(obj);
	}

	public boolean containsValue(Object obj) {
		return this.values.containsValue(obj);
	}

	/**
	 * A key mapped to null counts as missing. When se is false, null comes back regardless of
	 * defaultVal.
	 */
	public Object getOrWarn(Object key, Object defaultVal, boolean se) {
		Object r = this.values.get(key);
		if (r == null && se) {
			LogUtil.logger.error(STRINGS[22] + String.valueOf(key) + "");
			r = defaultVal;
		}
		return r;
	}

	public Object getDefault(Object obj) {
		return this.defaults.get(obj);
	}

	@Nullable
	public boolean containsKey(@Nullable Object key) {
		// True even when the key is mapped to null, which is why each typed getter falls back to
		// its default for a null value.
		if (this.values.containsKey(key)) {
			return true;
		}
		return false;
	}

	// licence terms accepted: refused, nothing here records an acceptance (licence gate)
	public boolean isAccepted() {
		return false;
	}

	public void nullAll() {
		// Putting into existing keys changes no structure in an insertion-ordered LinkedHashMap,
		// so this loop does not throw a concurrent modification error.
		for (Map.Entry<Object, Object> item : this.values.entrySet()) {
			Object key = item.getKey();
			this.values.put(key, null);
		}
		for (Map.Entry<Object, Object> item : this.defaults.entrySet()) {
			Object key = item.getKey();
			this.defaults.put(key, null);
		}
	}

	/**
	 * The URL becomes a file path through Paths.get(URI), so only file URLs reach the parser. Any
	 * failure up to parsing is logged at debug and the method returns with nothing loaded.
	 */
	public void loadXml(URL t) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// These features turn off external general and parameter entities and external DTD
			// loading before the builder is created.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			File xmlFile = Paths.get(t.toURI()).toFile();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document document = dBuilder.parse(xmlFile);
			doc = document;
		} catch (Exception e) {
			LogUtil.logger.debug(LogUtil.describe(e));
		}
		if (doc == null) {
			return;
		}
		doc.getDocumentElement().normalize();
		Element rootElement = doc.getDocumentElement();
		try {
			NodeList nl = rootElement.getElementsByTagName(STRINGS[10]);
			if (nl == null || nl.getLength() <= 0) {
				return;
			}
			int n = 0;
			// The catch sits outside this loop, so one element that fails to parse, for example a
			// non-numeric int or a color outside 0 to 255, stops every later element from loading.
			while (n < nl.getLength()) {
				Element e = (Element)nl.item(n);
				String name = "";
				String val = "";
				String type = "";
				// When all three attributes are present, values are read from attributes.
				// Otherwise they come from trimmed child text.
				if (e.hasAttribute(STRINGS[24]) && e.hasAttribute(STRINGS[4]) && e.hasAttribute(STRINGS[18])) {
					name = XmlHelper.getAttribute(e, STRINGS[25]);
					type = XmlHelper.getAttribute(e, STRINGS[8]);
					val = XmlHelper.getAttribute(e, STRINGS[27]);
				} else {
					name = XmlHelper.getText(e, STRINGS[25]).trim();
					type = XmlHelper.getText(e, STRINGS[8]).trim();
					val = XmlHelper.getText(e, STRINGS[27]).trim();
				}
				int v = 0;
				ArrayList<String> varray = new ArrayList<String>();
				// A value without a space, or of type STRINGS[17], is kept whole. For example, "1
				// 2\t3" becomes "1  2 3", splits to "1", "", "2", "3", and the empty token is
				// dropped, giving v = 3.
				if (!val.contains(" ") || type.equals(STRINGS[17])) {
					varray.add(val);
					v = 1;
				} else {
					val = val.replace("\t", " ");
					val = val.trim();
					String[] tmplist = val.split(" ");
					int n2 = 0;
					while (n2 < tmplist.length) {
						if (!tmplist[n2].equals("")) {
							varray.add(tmplist[n2].trim());
						}
						++n2;
					}
					v = varray.size();
				}
				// When v is 1, the unsplit val is parsed. Otherwise each token in varray is parsed
				// into an array of the matching primitive type.
				if (type.equals(STRINGS[21]) || type.equals(STRINGS[3])) {
					this.putWithDefault(name, val, type);
				} else if (type.equals(STRINGS[0])) {
					if (v == 1) {
						this.putWithDefault(name, Integer.parseInt(val), type);
					} else {
						int[] ilist = new int[v];
						int n4 = 0;
						for (String tmpint : varray) {
							ilist[n4] = Integer.parseInt(tmpint);
							++n4;
						}
						this.putWithDefault(name, ilist, type);
					}
				} else if (type.equals(STRINGS[6])) {
					if (v == 1) {
						this.putWithDefault(name, Double.parseDouble(val), type);
					} else {
						double[] dlist = new double[v];
						int n6 = 0;
						for (String tmpdouble : varray) {
							dlist[n6] = Double.parseDouble(tmpdouble);
							++n6;
						}
						this.putWithDefault(name, dlist, type);
					}
				} else if (type.equals(STRINGS[1])) {
					if (v == 1) {
						// A single flag is true unless it is empty or matches STRINGS[11] ignoring
						// case. In the array form, any non-empty token is true.
						this.putWithDefault(name, !val.equals("") && !val.equalsIgnoreCase(STRINGS[11]) ? Boolean.valueOf(true) : Boolean.valueOf(false), type);
					} else {
						boolean[] blist = new boolean[v];
						int n7 = 0;
						for (String tmpbool : varray) {
							if (tmpbool.equals("")) {
								blist[n7] = false;
							} else {
								blist[n7] = true;
							}
							++n7;
						}
						this.putWithDefault(name, blist, type);
					}
				} else if (type.equals(STRINGS[19])) {
					if (v == 1) {
						int col = Integer.parseInt(val);
						// One number gives a gray. For example, "128" becomes Color(128,128,128).
						// java.awt.Color throws for components outside 0 to 255.
						this.putWithDefault(name, new Color(col, col, col), type);
					} else {
						int[] ilist = new int[v];
						int n8 = 0;
						for (String tmpint : varray) {
							ilist[n8] = Integer.parseInt(tmpint);
							++n8;
						}
						// Only the first three tokens are used. Fewer than three throws an index
						// error, which the outer catch logs.
						int icol0 = ilist[0];
						int icol1 = ilist[1];
						int icol2 = ilist[2];
						this.putWithDefault(name, new Color(icol0, icol1, icol2), type);
					}
				} else if (type.equals(STRINGS[26])) {
					if (v == 1) {
						// Components are scaled from 0..255 to 0..1. For example, "255 0 51"
						// becomes (1.0, 0.0, 0.2).
						float col = (float)(Double.parseDouble(val) / 255.0);
						this.putWithDefault(name, new Color3f2(col, col, col), type);
					} else {
						double[] ilist = new double[v];
						int n9 = 0;
						for (String tmpdouble : varray) {
							ilist[n9] = Double.parseDouble(tmpdouble);
							++n9;
						}
						float icol0 = (float)(ilist[0] / 255.0);
						float icol1 = (float)(ilist[1] / 255.0);
						float icol2 = (float)(ilist[2] / 255.0);
						this.putWithDefault(name, new Color3f2(icol0, icol1, icol2), type);
					}
				} else {
					// Unrecognised types keep the raw string value.
					this.putWithDefault(name, val, type);
				}
				++n;
			}
		} catch (Exception exception) {
			LogUtil.logger.error(STRINGS[15] + exception.getMessage());
		}
	}

	public void loadString(String source) {
		this.parseEntries(source, null);
	}

	public void parseEntries(String source) {
		this.parseEntries(source, null);
	}

	public void parseEntries(String str, String l) {
		if (str == null) {
			return;
		}
		// Newlines become spaces and tabs are dropped before splitting.
		str = str.replace("\n", " ");
		str = str.replace("\t", "");
		str = str.replace("\n", " ");
		str = str.replace("\t", "");
		String[] split = str.split("");
		int n = 0;
		while (n < split.length) {
			String[] kv = split[n].split("");
			// The optional suffix l is appended to every trimmed key. With a null l, nothing is
			// appended.
			this.put(kv[0].trim() + (l != null ? l : ""), kv[1].trim());
			++n;
		}
	}

	/**
	 * Boolean.parseBoolean makes a String true only for "true" in any case. Values of other types,
	 * and null values, give dec.
	 */
	public boolean getBoolean(Object key, boolean dec) {
		boolean r = dec;
		if (this.containsKey(key)) {
			Object vobj = this.get(key);
			if (vobj instanceof String) {
				String s = (String)vobj;
				r = Boolean.parseBoolean(s);
			}
			if (vobj instanceof Boolean) {
				Boolean i = (Boolean)vobj;
				r = i;
			}
		}
		return r;
	}

	// the code (ImportKind.getCode) of the import kind the settings are kept for, ImportKind.NULL's where none is stored
	// (GUESS: the key's name)
	public int getKindCode() {
		return getInt(KIND_KEY, ImportKind.NULL.getCode());
	}

	static final String KIND_KEY = "kind";

	/**
	 * A String is parsed with NaN as the fallback and accepted only when it holds a whole number:
	 * "3.0" gives 3, while "3.5" logs a warning and gives dec. Number values are truncated, so 3.9
	 * gives 3.
	 */
	public int getInt(Object key, int dec) {
		int r = dec;
		if (this.containsKey(key)) {
			Object vobj = this.get(key);
			if (vobj instanceof String) {
				Number i = NumberParser.parse((String)vobj, Double.NaN);
				// NaN never equals any int value, so a failed parse always falls back to dec.
				if (i.intValue() == i.doubleValue()) {
					r = i.intValue();
				} else {
					LogUtil.logger.warn(CollectionUtils.format(STRINGS[7], new Object[]{key, vobj}));
					r = dec;
				}
			}
			if (vobj instanceof Number) {
				Number i = (Number)vobj;
				r = i.intValue();
			}
		}
		return r;
	}

	public float getFloat(Object key, float dec) {
		float r = dec;
		if (this.containsKey(key)) {
			Object vobj = this.get(key);
			if (vobj instanceof String) {
				// Any non-NaN number is accepted here, with no whole-number check, unlike getInt
				// and getLong.
				Number i = NumberParser.parse((String)vobj, Double.NaN);
				if (!Double.isNaN(i.doubleValue())) {
					r = i.floatValue();
				} else {
					LogUtil.logger.warn(CollectionUtils.format(STRINGS[9], new Object[]{key, vobj}));
					r = dec;
				}
			}
			if (vobj instanceof Number) {
				Number i = (Number)vobj;
				r = i.floatValue();
			}
		}
		return r;
	}

	public long getLong(Object key, long dec) {
		long r = dec;
		if (this.containsKey(key)) {
			Object vobj = this.get(key);
			if (vobj instanceof String) {
				Number i = NumberParser.parse((String)vobj, Double.NaN);
				// Same whole-number test as getInt, done in long range.
				if ((double)i.longValue() == i.doubleValue()) {
					r = i.longValue();
				} else {
					LogUtil.logger.warn(CollectionUtils.format(STRINGS[12], new Object[]{key, vobj}));
					r = dec;
				}
			}
			if (vobj instanceof Number) {
				Number i = (Number)vobj;
				r = i.longValue();
			}
		}
		return r;
	}

	public double getDouble(Object key, double dec) {
		double r = dec;
		if (this.containsKey(key)) {
			Object vobj = this.get(key);
			if (vobj instanceof String) {
				Number i = NumberParser.parse((String)vobj, Double.NaN);
				if (!Double.isNaN(i.doubleValue())) {
					r = i.doubleValue();
				} else {
					LogUtil.logger.warn(CollectionUtils.format(STRINGS[5], new Object[]{key, vobj}));
					r = dec;
				}
			}
			if (vobj instanceof Number) {
				Number i = (Number)vobj;
				r = i.doubleValue();
			}
		}
		return r;
	}

	/**
	 * Only String values are returned. Numbers and other objects give dec rather than their
	 * toString text.
	 */
	public String getString(Object key, String dec) {
		String r = dec;
		if (this.containsKey(key)) {
			Object vobj = this.get(key);
			if (vobj instanceof String) {
				r = (String)vobj;
			}
		}
		return r;
	}

	public String getString(Object key) {
		return this.getString(key, "");
	}

	/**
	 * The element class comes from the sample's runtime class, so empty must be non-null.
	 */
	public <T> List<T> getList(Object key, T empty) {
		return this.getList(key, (Class<T>) empty.getClass());
	}

	public <T> List<T> getList(Object key, Class<T> empty) {
		Object o = this.getOrWarn(key, null, false);
		if (o instanceof List) {
			List l = (List)o;
			if (l.isEmpty()) {
				return l;
			}
			// Only the first element is checked against the class. The stored list itself is
			// returned, not a copy.
			if (empty.isInstance(l.get(0))) {
				return l;
			}
		}
		return null;
	}

	public <T> T getAs(Object key, Class<T> empty) {
		return this.getAs(key, empty, null);
	}

	public <T> T getAs(Object key, Class<T> empty, T dec) {
		Object o = this.getOrWarn(key, null, false);
		// isInstance is false for null, so a missing key or a null value gives dec.
		if (empty.isInstance(o)) {
			return empty.cast(o);
		}
		return dec;
	}

	public List<String> sortedKeys() {
		List<Object> keys = new ArrayList<Object>(this.values.keySet());
		// When castList returns null, every key is turned into text with String.valueOf, so a null
		// key sorts as "null".
		List<String> sortedKeys = CollectionUtils.castList(keys, String.class);
		if (sortedKeys == null) {
			sortedKeys = new ArrayList<String>(keys.size());
			for (Object key : keys) {
				sortedKeys.add(String.valueOf(key));
			}
		}
		Collections.sort(sortedKeys);
		return sortedKeys;
	}

	// the entries as one line for a table cell: key=value pairs in the order they are kept
	public String toDisplayString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Object, Object> entry : this.entries()) {
			if (text.length() > 0)
				text.append(", ");
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return text.toString();
	}

	// the entries as text to read: one key=value pair a line, in the order they are kept
	public String toText() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Object, Object> entry : this.entries())
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		return text.toString();
	}

	/**
	 * Only pairs where both key and value are strings are kept. The HashMap result has no defined
	 * order.
	 */
	public Map<String, String> stringMap() {
		HashMap<String, String> menuItems = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : this.entries()) {
			if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
				menuItems.put((String)entry.getKey(), (String)entry.getValue());
			}
		}
		return menuItems;
	}

	public PropertyFile toProperties() {
		PropertyFile properties = new PropertyFile();
		for (Map.Entry<Object, Object> item : this.values.entrySet()) {
			Object key = item.getKey();
			// Keys that are not strings are skipped. Values of any type are passed on.
			if (key instanceof String) {
				properties.put((String)key, item.getValue());
			}
		}
		return properties;
	}

	/**
	 * Copies values only and leaves defaults alone. Unlike putAll, it needs a non-null argument.
	 */
	public void putValues(SettingsStore settings) {
		this.values.putAll(settings.values);
	}

	// the folder the application keeps its data, and the settings' files, in
	public java.nio.file.Path getDataDirectory() {
		return AppContext2.getInstance().getDataDir();
	}

	/**
	 * The field is static, so setting it affects every instance. The static initializer also calls
	 * this before STRINGS is assigned.
	 */
	public static void setPrefix(String prefix) {
		SettingsStore.prefix = prefix;
	}

	public static String getPrefix() {
		return prefix;
	}
}
