/*
 * Holds process-wide configuration in static fields. A static initializer unpacks a table of
 * lookup keys and sets built-in defaults. load() then copies values from a supplied PropertyMap
 * over those defaults, publishes the parsed tag list to Source, and finally builds settings with
 * ConfigParser. The getters read settings, or defaults in the case of getVersion, and most return
 * null or a fixed value while settings is still null.
 */
package unnamed;

import geometry2.Rgb;

import java.awt.Color;
import java.util.ArrayList;

public class AppSettings {

	/**
	 * Lookup keys used by load() and the getters, filled once by the static initializer and
	 * indexed by position, so reordering the packed segments shifts every index.
	 */
	private static final String[] strings;

	static
	{
		// unpacks the string table from two packed blocks; each segment is preceded by its length
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int segmentLength = '\u0012';
		// baseName has no initializer of its own, so the value set here survives class
		// initialization.
		AppSettings.setBaseName("");
		int seed = 99;
		boolean lastBlock = false;
		// position starts at -1 so the increment at the top of the loop lands on 0 for the first
		// segment; for later segments the same increment steps past the length character.
		int position = -1;

		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();

			int i = 0;
			do
			{
				int key;
				switch (i % 7)
				{
					case 0:
						key = 102;
						break;
					case 1:
						key = 93;
						break;
					case 2:
						key = 74;
						break;
					case 3:
						key = 34;
						break;
					case 4:
						key = 30;
						break;
					case 5:
						key = 110;
						break;
					default:
						key = 101;
						break;
				}
				// Each character is XORed with the block seed combined with a key that cycles
				// every seven positions, so index 8 uses the same key as index 1.
				chars[i] = (char)(chars[i] ^ (seed ^ key));
				i++;
			}
			while (i < chars.length);

			decoded[count++] = new String(chars).intern();
			position += segmentLength;

			// After a segment, the character at position gives the next segment's length; when the
			// first block is used up, the second is loaded once with its own length and seed, and
			// the loop ends after it.
			if (position < packed.length())
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastBlock)
				break;

			packed = "";
			segmentLength = '%';
			seed = 87;
			position = -1;
			lastBlock = true;
		}
		strings = decoded;

		// These values persist because the field declarations below have no initializers; adding
		// one would overwrite the value set here, since static initializers run in textual order.
		AppSettings.lowWeight = 3.0;
		AppSettings.retryCount = 3;
		AppSettings.midWeight = 0.30000001192092896;
		AppSettings.highWeight = 0.45000001788139343;
		AppSettings.maxItems = 15;
		AppSettings.ratio = 0.5;
		AppSettings.highlightColor = new Color(0.0f, 0.5f, 0.0f);
		AppSettings.settings = null;
		AppSettings.defaults = new PropertyMap();
		AppSettings.tags = null;
		AppSettings.title = strings[3];
		AppSettings.overrides = null;
	}

	public static final int DEFAULT_LIMIT 	  = 20;
	public static final float DEFAULT_RATIO   = 0.15f;
	public static int maxItems;
	public static double ratio;
	public static int retryCount;
	
	public static java.awt.Color highlightColor;
	
	private static String baseName;
	
	public static String[] tags;
	
	public static PropertyMap settings;
	public static PropertyMap defaults;
	public static PropertyMap overrides;
	
	public static String title;
	
	private static double lowWeight;
	private static double midWeight;
	private static double highWeight;

	public static double getLowWeight() 
	{ return lowWeight;	}

	public static double getMidWeight() 
	{ return midWeight;	}

	public static double getHighWeight() 
	{ return highWeight; }
	
	
	/**
	 * Values absent from the map keep the defaults from the static initializer, or from an earlier
	 * load(), because each current field value is passed as the fallback.
	 */
	public static void load(PropertyMap defaults) 
	{
		String base = AppSettings.getBaseName();
	
		AppSettings.defaults = defaults;
		
		if (defaults.containsKey(strings[6]))
		{
			AppSettings.lowWeight = (Double)defaults.get((Object) strings[0]);
		}
		AppSettings.midWeight = defaults.getOrDefault(strings[15], AppSettings.midWeight);
		AppSettings.highWeight = defaults.getOrDefault(strings[23], AppSettings.highWeight);
		AppSettings.maxItems = defaults.getOrDefault(strings[25], AppSettings.maxItems);
		AppSettings.ratio = defaults.getOrDefault(strings[24], AppSettings.ratio);
		
		if (defaults.containsKey(strings[1]))
		{
			AppSettings.retryCount = (Integer)defaults.get((Object) strings[16]);
		}
		
		if (defaults.containsKey(strings[11]))
		{
			final Rgb c = defaults.getOrDefault(strings[22], Rgb.class, new Rgb(0.0f, 0.5882353f, 0.0f)); 
		
			// The Rgb's x, y and z become the red, green and blue components of the highlight
			// colour.
			AppSettings.highlightColor = new java.awt.Color(c.getX(), c.getY(), c.getZ());
		}
		
		if (defaults.containsKey(strings[17]))
		{
			AppSettings.title = (String)defaults.get((Object) strings[14]);
		}
		

		if (defaults.containsKey(strings[10]))
		{
			String s = (String)defaults.get((Object) strings[9]);
			
			
			String[] t = s.split("");
			AppSettings.tags = new String[t.length];
			
			if (base == null)
				Settings3.trace("");
        	
			// Each entry is trimmed; an entry containing the marker key is cut to the text before
			// the separator, except when no base name is set, in which case the whole trimmed
			// entry is kept.
			for (int i = 0; i < AppSettings.tags.length; ++i)
			{
				String ss = t[i].trim();
				
				if (ss.contains(strings[12]))
				{
					String[] parts = ss.split(strings[4]);
					AppSettings.tags[i] = parts[0].trim();
					
					if (base == null)
					  AppSettings.tags[i] = ss;
				}
				else
					AppSettings.tags[i] = ss;
			}
			// Source receives the same array instance as tags, and its default tag is the first
			// entry.
			Source.tagNames = AppSettings.tags;
			Source.defaultTag = AppSettings.tags[0];
		}
		// settings is built last, from the full map, so the getters below return their fallbacks
		// until load() completes.
		AppSettings.settings = ConfigParser.buildFromMap(defaults);
	}
	
	public static String[] getNames() 
	{
		if (AppSettings.settings == null)
			return null;
		
		return (String[])AppSettings.settings.get((Object) strings[2]);
	}
	
	/**
	 * Returns DEFAULT_LIMIT (20) when there are no settings or the key is absent; otherwise the
	 * stored string is parsed, so a non-numeric value throws NumberFormatException.
	 */
	public static int getMaxItems() 
	{
		if (AppSettings.settings == null)
			return DEFAULT_LIMIT;

		if (!AppSettings.settings.containsKey(strings[8]))
			return DEFAULT_LIMIT;

		return Integer.parseInt((String)AppSettings.settings.get((Object) strings[7]));
	}

	/**
	 * Returns true unless settings hold a value equal, ignoring case, to one entry of the key
	 * table.
	 */
	public static boolean isProduction()
	{
		if (AppSettings.settings == null)
			return true;

		if (!AppSettings.settings.containsKey(strings[18]))
			return true;

		String s = (String)AppSettings.settings.get((Object) strings[5]);

		if (s.equalsIgnoreCase(strings[19]))
			return false;

		return true;
	}
	
	public static String getServerUrl() 
	{
		if (AppSettings.settings == null)
			return null;
		
		return (String)AppSettings.settings.get((Object) strings[13]);
	}
	
	public static ArrayList<PropertyMap> getChildren() 
	{
		if (AppSettings.settings == null)
			return null;
		
		return (ArrayList<PropertyMap>)AppSettings.settings.get((Object) strings[21]);
	}
	
	public static PropertyMap getOverrides() 
	{
		if (AppSettings.settings == null)
			return null;
		
		return (PropertyMap)AppSettings.settings.get((Object) strings[26]);
	}
		
	/**
	 * Reads defaults rather than settings, so it does not depend on ConfigParser having run.
	 */
	public static String getVersion()
	{ return (String)AppSettings.defaults.get((Object) strings[20]); }

	public static void setBaseName(String name) 
	{
		AppSettings.baseName = name;
	}
	public static String getBaseName() 
	{
		return AppSettings.baseName;
	}
}
