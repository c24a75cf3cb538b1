package unnamed;

import annotations.NotNull;

public class ConfigStrings{

	@Deprecated protected static boolean enabled;

	@Deprecated
	public static void setEnabled(boolean on)
	{
		enabled = on;
	}

	/** @deprecated */
	@Deprecated
	public static boolean getEnabled()
	{
		return enabled;
	}

	private static final int majorVersion = 1;
	private static final int minorVersion = 3;

	private static final String primaryKey;
	private static final String secondaryKey;

	private static final Version version;
	private static final String namePrefix;
	public static final String defaultHost;

	public static final String appName;
	public static final String cacheDir;
	public static final String userAgent;
	public static final String logTag;
	public static final String mimeType;
	public static final String sessionKey;

	public static final String fileExt;
	public static final String headerName;
	public static boolean debugMode;
	@NotNull private static final String helpUrl;
	@NotNull private static final String settingsPath;
	@NotNull private static final String tokenKey;
	public static String defaultLocale;

	// the property keys of a project's or entry's settings: the file it was read from, where it came from, its item count
	public static final Keys FILE_PATH = Keys.FILE_PATH;
	public static final Keys ORIGIN = Keys.ORIGIN;
	public static final Keys COUNT_KEY = Keys.SUFFIX;
	// when and in which format an entry was last exported, and when it was saved
	public static final Keys EXPORT_FORMAT = Keys.EXPORT_FORMAT;
	public static final Keys EXPORT_TIME = Keys.EXPORT_TIME;
	public static final Keys SAVED_TIME = Keys.SAVED_TIME;

	private static volatile int[] ordinalMap;

	private static final String[] strings;

	static{

		// decode the two packed string blocks into the string table
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char segmentLength = '\u0004';
		int pos = -1;
		int key = 104;
		boolean lastBlock = false;

		while(true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 30;
					break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();

			if((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}
			if(lastBlock) break;

			packed = "";
			packedLength = ""
					.length();
			segmentLength = '\u0019';
			pos = -1;
			key = 117;
			lastBlock = true;
		}

		strings = decoded;

		settingsPath = strings[3];

		namePrefix = strings[16];
		appName = strings[15];
		cacheDir = strings[7];
		sessionKey = strings[8];
		logTag = strings[5];
		tokenKey = strings[18];
		userAgent = strings[10];
		defaultHost = strings[11];

		secondaryKey = strings[14];

		headerName = strings[17];

		primaryKey = strings[14];

		mimeType = strings[12];
		helpUrl = strings[19];
		fileExt = strings[6];

		enabled = true;

		//init the version
		int major = majorVersion;
		int minor = minorVersion;
		version = new Version(major, minor);

		debugMode = false;

		defaultLocale = strings[1];
	}

	public static Version getVersion(){ return version; }

	public static Version parseVersion(String text)
	{
		Version v = Version.parse(text);
		return (v.major==0) && (v.minor == 0) ? null : v;
	}

	protected ConfigStrings(){}

	@NotNull
	public static String getSecondaryKey(){
		return strings[14];
	}

	@NotNull
	public static String getMinorTag(){
		return strings[4];
	}

	@NotNull
	public static String getPrimaryTag(){
		return strings[0];
	}

	@NotNull
	public static String getVersionTag(){
		return strings[2];
	}

	@NotNull
	public static String getHelpLabel(){
		return strings[13];
	}

	public static String getDefaultName(){
		return strings[9];
	}

	public static FixedMap buildFlagMap(ImportKind mt)
	{
		String[] lables = FileUtils2.getLabels();
		FixedMap map = new FixedMap();

		map.put(Integer.valueOf(1), true);
		map.put(Integer.valueOf(2), true);
		map.put(Integer.valueOf(3), true);
		map.put(Integer.valueOf(4), true);
		map.put(Integer.valueOf(5), true);
		map.put(Integer.valueOf(6), true);
		map.put(Integer.valueOf(7), true);
		map.put(Integer.valueOf(8), true);
		map.put(Integer.valueOf(9), true);
		map.put(Integer.valueOf(10), true);
		map.put(Integer.valueOf(11), true);
		map.put(Integer.valueOf(12), true);
		map.put(Integer.valueOf(13), true);

		// each case falls through to the next one when no labels are available
		switch(buildOrdinalMap()[mt.ordinal()])
		{
		case 1:
		default:
			return map;
		case 2:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), false);
			map.put(Integer.valueOf(3), true);
			map.put(Integer.valueOf(4), false);
			map.put(Integer.valueOf(5), true);
			map.put(Integer.valueOf(6), true);
			map.put(Integer.valueOf(7), true);
			map.put(Integer.valueOf(8), false);
			map.put(Integer.valueOf(9), false);
			map.put(Integer.valueOf(10), false);
			map.put(Integer.valueOf(11), true);
			map.put(Integer.valueOf(12), false);
			map.put(Integer.valueOf(13), false);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 3:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), false);
			map.put(Integer.valueOf(3), true);
			map.put(Integer.valueOf(4), false);
			map.put(Integer.valueOf(5), true);
			map.put(Integer.valueOf(6), true);
			map.put(Integer.valueOf(7), true);
			map.put(Integer.valueOf(8), false);
			map.put(Integer.valueOf(9), false);
			map.put(Integer.valueOf(10), false);
			map.put(Integer.valueOf(11), true);
			map.put(Integer.valueOf(12), false);
			map.put(Integer.valueOf(13), true);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 4:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), false);
			map.put(Integer.valueOf(3), true);
			map.put(Integer.valueOf(4), false);
			map.put(Integer.valueOf(5), false);
			map.put(Integer.valueOf(6), false);
			map.put(Integer.valueOf(7), true);
			map.put(Integer.valueOf(8), false);
			map.put(Integer.valueOf(9), false);
			map.put(Integer.valueOf(10), false);
			map.put(Integer.valueOf(11), true);
			map.put(Integer.valueOf(12), false);
			map.put(Integer.valueOf(13), false);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 11:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), false);
			map.put(Integer.valueOf(3), false);
			map.put(Integer.valueOf(4), true);
			map.put(Integer.valueOf(5), true);
			map.put(Integer.valueOf(6), false);
			map.put(Integer.valueOf(7), true);
			map.put(Integer.valueOf(8), true);
			map.put(Integer.valueOf(9), true);
			map.put(Integer.valueOf(10), false);
			map.put(Integer.valueOf(11), true);
			map.put(Integer.valueOf(12), false);
			map.put(Integer.valueOf(13), false);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 5:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), false);
			map.put(Integer.valueOf(3), true);
			map.put(Integer.valueOf(4), false);
			map.put(Integer.valueOf(5), false);
			map.put(Integer.valueOf(6), false);
			map.put(Integer.valueOf(7), false);
			map.put(Integer.valueOf(8), false);
			map.put(Integer.valueOf(9), false);
			map.put(Integer.valueOf(10), false);
			map.put(Integer.valueOf(11), false);
			map.put(Integer.valueOf(12), false);
			map.put(Integer.valueOf(13), false);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 6:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), true);
			map.put(Integer.valueOf(3), true);
			map.put(Integer.valueOf(4), false);
			map.put(Integer.valueOf(5), true);
			map.put(Integer.valueOf(6), true);
			map.put(Integer.valueOf(7), true);
			map.put(Integer.valueOf(8), false);
			map.put(Integer.valueOf(9), true);
			map.put(Integer.valueOf(10), true);
			map.put(Integer.valueOf(11), true);
			map.put(Integer.valueOf(12), true);
			map.put(Integer.valueOf(13), true);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 7:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), false);
			map.put(Integer.valueOf(3), false);
			map.put(Integer.valueOf(4), false);
			map.put(Integer.valueOf(5), true);
			map.put(Integer.valueOf(6), false);
			map.put(Integer.valueOf(7), false);
			map.put(Integer.valueOf(8), false);
			map.put(Integer.valueOf(9), false);
			map.put(Integer.valueOf(10), false);
			map.put(Integer.valueOf(11), false);
			map.put(Integer.valueOf(12), false);
			map.put(Integer.valueOf(13), false);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 8:
			map.put(Integer.valueOf(1), false);
			map.put(Integer.valueOf(2), false);
			map.put(Integer.valueOf(3), false);
			map.put(Integer.valueOf(4), false);
			map.put(Integer.valueOf(5), false);
			map.put(Integer.valueOf(6), false);
			map.put(Integer.valueOf(7), false);
			map.put(Integer.valueOf(8), false);
			map.put(Integer.valueOf(9), false);
			map.put(Integer.valueOf(10), false);
			map.put(Integer.valueOf(11), false);
			map.put(Integer.valueOf(12), false);
			map.put(Integer.valueOf(13), false);
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 9:
			if(lables!=null) return map;
			//$FALL-THROUGH$
		case 10:
			break;
		}
		map.put(Integer.valueOf(1), false);
		map.put(Integer.valueOf(2), true);
		map.put(Integer.valueOf(3), true);
		map.put(Integer.valueOf(4), true);
		map.put(Integer.valueOf(5), true);
		map.put(Integer.valueOf(6), true);
		map.put(Integer.valueOf(7), true);
		map.put(Integer.valueOf(8), false);
		map.put(Integer.valueOf(9), true);
		map.put(Integer.valueOf(10), true);
		map.put(Integer.valueOf(11), true);
		map.put(Integer.valueOf(12), true);
		map.put(Integer.valueOf(13), true);
		return map;
	}

	static int[] buildOrdinalMap(){

		try{

			int[] cached = ordinalMap;
			if(cached != null) return cached;

		} catch(NoSuchFieldError noSuch){

			throw noSuch;

		}

		int[] ordinals = new int[ImportKind.values().length];

		try{

			ordinals[ImportKind.AutoloadFiles.ordinal()] = 5;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.ConnectedImports.ordinal()] = 7;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.DacElements.ordinal()] = 6;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.ImportedFiles.ordinal()] = 3;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.NULL.ordinal()] = 1;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.PlanningImports.ordinal()] = 9;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.RecycleBin.ordinal()] = 4;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.Subscriptions.ordinal()] = 2;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.TagElements.ordinal()] = 10;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.ValidationProcess.ordinal()] = 8;

		} catch(NoSuchFieldError error){ }

		try{

			ordinals[ImportKind.ViewportObjects.ordinal()] = 11;

		} catch(NoSuchFieldError error){ }

		ordinalMap = ordinals;
		return ordinals;
	}
}
