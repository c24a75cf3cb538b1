package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
	
	public static final String valueKey, nameKey, typeKey;
	private static final String strings[];
	static {
		
		String strs[] = new String[26];
		int n = 0;
		int i;
		int len;
		char c;
		int j;
		boolean last = false;
		
		String s = "";
				
				i = -1;
				len = s.length();
				c = 11;
				j = 9;
				w: for (;;) {
					String s1 = s.substring(++i, i+c);
					char c1[] = s1.toCharArray();
					for (int k1 = 0; k1 < c1.length; k1++) {
						char c2 = c1[k1];
						int i1;
						switch(k1 %7) {
						case 0  :
							i1=34;
							break;
						case 1  :
							i1=94;
							break;
						case 2  :
							i1=127;
							break;
						case 3  :
							i1=48;
							break;
						case 4  :
							i1=89;
							break;
						case 5  :
							i1=127;
							break;
						default : 
							i1=80;
							break;
						}
						i1 = i1 ^ j;
						c2 = (char) (c2^i1);
						c1[k1] = c2;
					}
					strs[n++] = new String(c1).intern();
					i = i+c;
					if (i < len) {
						// each following chunk is prefixed by its length
						c = s.charAt(i);
						continue;
					}
					if (last) {
						break w;
					}
					// second encoded block, decoded with another key
					last = true;
					s = "";
					len = s.length();

					c = 4;
					i = -1;
					j = 56;
				}
				
				strings = strs;
				
				valueKey = strings[20];
				nameKey = strings[18];
				typeKey = strings[25];
	}
	
	private ConfigParser() {
		
	}
	
	/**
	 * Splits each line into entries and collects
	 * the values of the matching entries. A value
	 * that has a {@link Messages} entry is replaced
	 * by that message.
	 * 
	 * @param urls - String[] of lines to parse
	 * @return List<String>, or null when urls is null
	 */
	public static List<String> parseFileNames(@Nullable String[] urls) {
	List<String> urlList = null;
	
	if (urls != null) {
		 urlList = new ArrayList<>();
		 
		 for (int i=0, l=urls.length; i<l; i++) {
			String value = urls[i];
			String z = value.replace("\t", "");
			String parts[] = z.trim().split("");
			
			for (int j=0, jl=parts.length; j<jl; j++) {
				String part = parts[j];
				String props[] = part.trim().split("");
				if (props.length >= 2) {
					String key = props[0].trim();
					String val = props[1];
					
					if (props.length > 2) {
						for (int k=2, kl=props.length; k<kl; k++) {
							val+= "" + props[k];
						}
					}	
					
					val = val.trim();
					if (strings[3].equals(key)) {
						String text = strings[21] + val;
						if (Messages.hasKey(text)) {
							urlList.add(new Messages(text).toString());
						} else {
							urlList.add(val);
						}
					}
				}		  
			}
		}
	}
	return urlList;
	}
	
	/**
	 * Splits each line into entries and collects
	 * the values of the matching entries.
	 * 
	 * @param names - String[] of lines to parse
	 * @return List<String> of values, or null when names is null
	 */
	public static List<String> collectValues(@Nullable String[] names) {
		List<String> values = null;
		
		if (names != null) {
			values = new ArrayList<>();
		
			for (int i=0, l=names.length; i<l; i++) {
			String value = names[i];
			String z = value.replace("\t", "");
			String parts[] = z.trim().split("");
			
			for (int j=0, jl=parts.length; j<jl; j++) {
				String part = parts[j];
				String props[] = part.trim().split("");
				if (props.length >= 2) {
					String key = props[0].trim();
					StringBuilder val = new StringBuilder(props[1]);
					
					if (props.length > 2) {
						for (int k=2, kl=props.length; k<kl; k++) {
							val.append( "" + props[k] );
						}
					}	
					
					String text = val.toString().trim();
					if (strings[17].equals(key)) {
						values.add(text);
					}
				}
			}
		}
		}
		
		return values;
	}
	
	public static String[] collectValueArray(@Nullable String[] names) {
		String values[] = null;
		if (names != null) {
		List<String> list = collectValues(names);
		values = new String[list.size()];
		
		int i  = 0;
		for (String entry : list) {
			values[i] = entry.trim();
			i=i+1;
		}
		}
		
		return values;
	}
	
	/**
	 * Convert the result of {@link #parseFileNames(String[])}
	 * to a String[] of trimmed values
	 * 
	 * @param urls - String[] of lines to parse
	 * @return String[]
	 */
	public static String[] extractPathArray(@Nullable String[] urls) {
		String items[] = null;
		
		if (urls != null) {
			List<String> list = parseFileNames(urls);
			items = new String[list.size()];
			
			int i = 0;
			for (String item : list) {
				items[i] = item.trim();
				i=i+1;
			}
			
		}
		return items;
	}
	
	/**
	 * Convert lines of entries to a PropertyBag,
	 * mapping each name entry to the integer of the
	 * value entry that follows it on the same line.
	 * 
	 * @param nodes - String[] of lines to parse
	 * @return {@link PropertyBag}
	 */
	public static PropertyBag parseIntMap(@Nullable String[] nodes) {
		PropertyBag map = null;
		
		if (nodes != null) {
		map = new PropertyBag();
		for (int i=0, l=nodes.length; i<l; i++) {
			String nodeInfo = nodes[i];
			nodeInfo = nodeInfo.replace("\t", "");
			String props[] = nodeInfo.trim().split("");
			String name = null;
			Integer value = -1;
			for (int j=0, jl=props.length; j<jl; j++) {
				String prop = props[j];
				String pair[] = prop.trim().split(strings[23]);
				if (pair.length==2) {
				String key = pair[0].trim();
				String val = pair[1].trim();
				
				if (strings[16].equals(key)) {
					name = val;
				} else if (strings[6].equals(key)) {
					value = Integer.parseInt(val);
					map.put(name, value);
				}
				}	
				
			}
			
			
		}
		}
		
		return map;
	}
	
	public static PropertyBag parseStringMap(@Nullable String[] nodes) {
		PropertyBag map = null;
		
		if (nodes != null) {
			map = new PropertyBag();
		for (int i=0, l=nodes.length; i<l; i++) {
			String nodeInfo = nodes[i];
			nodeInfo = nodeInfo.replace("\t", "");
			String props[] = nodeInfo.trim().split("");
			String name = null;
			String value = null;
			for (int j=0, jl=props.length; j<jl; j++) {
				String prop = props[j];
				String pair[] = prop.trim().split("");
				if (pair.length==2) {
				String key = pair[0].trim();
				String val = pair[1].trim();
				
				if (strings[17].equals(key)) {
					name = val;
				} else if (strings[13].equals(key)) {
					value = val;
					map.put(name, value);
				}
				}	
				
			}
			
			
		}
		}
		
		return map;
	}
	
	/**
	 * Parse a String containing
	 * individual nodes and their various
	 * information
	 * 
	 * @param nodeData
	 * @return nodes of type {@link PropertyBag}
	 */
	public static ArrayList<PropertyBag> parseNodes(String nodeData) {
		ArrayList<PropertyBag> maps = null;
		if (nodeData != null) {
			maps = new ArrayList<>();
			PropertyBag map = null;
			String data = nodeData.replace("\n", " ").replace("\t", "");
			String parts[] = data.split("");
			for (int i=0, l=parts.length; i<l; i++) {
				String part = parts[i];
				String pieces[] = part.split("");
				for (int j=0, jl=pieces.length; j<jl; j++) {
					String piece = pieces[j];
					String item[] = piece.split("");
					String key = item[0].trim();
					String value = null;
					if (item.length>1) {
					value = item[1];
					for (int k=2, kl=item.length; k < kl; k++) {
						value += "" + item[k];
					}
					value = value.trim();
				}
					
					if (value!=null) {
				if (strings[10].equals(key)) {
					PropertyBag bag = new PropertyBag();
					String str = value;
					bag.put(strings[4], new PropertyBag());
					maps.add(bag);
					bag.put(strings[19], str);
					map = bag;
				} else if (strings[0].equals(key)) {
					String keys[] = value.split("");
					for (int k=0, kl=keys.length; k<kl; k++) {
						String entry[] = keys[k].trim().split("");
						String key0 = entry[0].trim();
						String str = null;
						
						if (entry.length>1) {
							str = entry[1].trim();
						}
						
						if (str != null) {
							((PropertyBag) map.get(strings[9])).put(key0, str);
						}
					}
				}
					}
					
				}
			}
			
		}
		
		return maps;
	}
	
	/**
	 * Parse a String representation of
	 * a tree and its nodes with their
	 * various attributes.
	 * 
	 * @return {@link PropertyBag} containing a tree configuration
	 * @param info of 1 or more tree nodes
	 */
	public static PropertyBag parseTree(String info) {
	
		PropertyBag map = null;
		
		if (info!=null) {
		map = new PropertyBag();
		PropertyBag node = null;
		String parts[] = info.split("");
		for (int i=0, l=parts.length; i<l; i++) {
			String part = parts[i];
			String items[] = part.split("");
			String key = items[0].trim();
			String value = null;
			
		    if (items.length > 1) {
		    	value = items[1];
		    	for (int j=2, jl=items.length; j<jl; j++) {
		    		value+= "" + items[j];
		    	}
		    	value = value.trim();
		    }
		    if (value!=null) {
		    if (strings[24].equals(key)) {
		    	PropertyBag bag = new PropertyBag();
				String str = value;
				bag.put(strings[9], new PropertyBag());
				map.put(str, bag);
				node = bag;
		    } else if (strings[14].equals(key)) {
		    	String str = value;
		    	node.put(strings[12], str);
		    } else if (strings[15].equals(key)) {
		    	String keys[] = value.split("");
		    	for (int k=0, kl=keys.length; k<kl; k++) {
		    		String entry[] = keys[k].trim().split("");
		    		String key0 = entry[0].trim();
		    		String value0 = null;
		    		if (entry.length>1) {
		    			value0 = entry[1].trim();
		    		}
		    		
		    		if (value0 != null) {
		    			((PropertyBag) node.get(strings[9])).put(key0, value0);
		    		}
		    	}
		    }
		 }   
			
			
		}
		}
		
		return map;
	}
	
	/** Builds a {@link PropertyBag} from the four
	 * encoded sections stored in the source
	 * @param source with {@link PropertyBag} info
	 * @return related {@link PropertyBag}
	 */
	public static PropertyBag normalize(PropertyBag source) {
		
		PropertyBag config = source;
		PropertyBag data = build((String) config.get(strings[1]),
				(String) config.get(strings[2]),
				(String) config.get(strings[7]),
				(String) config.get(strings[11]));
		
		return data;
	}
	
	public static PropertyBag build(String filenames, String names, String nodeData, String tree) {
		
		PropertyBag data = new PropertyBag();

		if (!CollectionUtils.isEmpty(filenames)) {
			String urls[] = filenames.split("");
			data.put(strings[8], urls);
		}

		if (!CollectionUtils.isEmpty(names)) {
			data.load(names);
		}

		if (!CollectionUtils.isEmpty(nodeData)) {
			ArrayList<PropertyBag> nodes = parseNodes(nodeData);
			data.put(strings[22], nodes);
		}

		if (!CollectionUtils.isEmpty(tree)) {
			PropertyBag bag = parseTree(tree);
			data.put(strings[5], bag);
		}
		
		return data;
	}

	public Object buildFromMap(String[] strings) { return null; }
	public static PropertyMap parseIntegerMap(String[] strings) { return parseIntMap(strings); }
	public static ArrayList<PropertyMap> parseNestedTree(String text) {
		ArrayList<PropertyBag> nodes = parseNodes(text);
		return nodes == null ? null : new ArrayList<>(nodes);
	}
	public static PropertyMap parseObjectMap(String[] strings) { return parseStringMap(strings); }
	public static PropertyMap parseRecordTree(String text) { return parseTree(text); }
}
