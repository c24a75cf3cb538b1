/*
 * Holds application settings in static fields. A static initializer builds an 89-entry string
 * table, and every key used to read or write settings is fetched from that table by index through
 * get. loadSettings takes a root PropertyMap, fills up to nine group maps from entries whose
 * presence keys it finds, and loads five images into a private cache. The per-group accessors then
 * read those maps, returning null, true or DEFAULT_COUNT when a group was never created.
 * loadSettings must run before the accessors can return anything but these defaults, and before
 * getImage can find any image.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * All state is static, so one set of settings is shared by every caller in the JVM. No method here
 * synchronizes, so this class gives no ordering between a thread calling loadSettings and another
 * reading.
 */
public class AppConfig2 {
	/**
	 * Fallback returned by every get...Count method when its group map is null or lacks the count
	 * key.
	 */
	public static final int DEFAULT_COUNT = 18;
	/**
	 * These five are final yet assigned inside the static block, so each must be set on exactly
	 * one path; that is why they are set only in the branch that ends decoding.
	 */
	public static final String keyOne;
	public static final String keyTwo;
	public static final String keyThree;
	public static final String keyFour;
	public static final String keyFive;
	/**
	 * Replaced outright by loadSettings; it starts as a new map so reads before loading meet a map
	 * rather than a null reference.
	 */
	public static PropertyMap rootSettings;
	/**
	 * Each group map stays null until loadSettings finds one of that group's presence keys, and
	 * every accessor treats null as the group being absent.
	 */
	public static PropertyMap primarySettings;
	public static PropertyMap secondarySettings;
	public static PropertyMap tertiarySettings;
	public static PropertyMap quaternarySettings;
	public static PropertyMap quinarySettings;
	public static PropertyMap senarySettings;
	public static PropertyMap septenarySettings;
	public static PropertyMap octonarySettings;
	public static PropertyMap nonarySettings;
	/**
	 * Filled at the end of loadSettings and read only through getImage.
	 */
	private static PropertyMap imageCache;
	/**
	 * Decoded table; get indexes it directly, so every index used in this class must be below its
	 * length of 89, and the highest one used is 88.
	 */
	private static final String[] strings;
	
	static {
		// decodes the obfuscated string table, chunk by chunk, from two encoded blocks
		String[] decoded = new String[89];
		// Next free slot in decoded; both stages append here, so entries from the second block
		// follow those from the first.
		int idx = 0;
		
		String encData = "";
		int encLen = encData.length();
		// pos sits on the length character before a chunk; starting at -1 lets the pre-increment
		// in substring land on index 0 for the first chunk.
		int pos = -1;
		// Length of the first chunk only; each later length is read from the data itself, one char
		// before its chunk.
		char curLen = 39;
		outer:
		while( true ) {
			// First-block key; the second block uses 88, set at the bottom of the inner loop.
			int key = 50;
			// ++pos is evaluated before pos + curLen, so the chunk spans curLen chars just after
			// the length char; e.g. pos -1 and curLen 39 give indices 0 to 38.
			String kw = encData.substring( ++pos, pos + curLen );
			// -1 routes the decoded chunk to the default branch for the first block; 0 routes it
			// to the second-block branch.
			int stage = -1;
			
			while( true ) {
				char[] body = kw.toCharArray();
				int bLen = body.length;
				int i = 0;
				
				do {
					char chunk = body[i];
					int mask = key;
					// The mask combines the block key with the char's position modulo 7; e.g. with
					// key 50 at i = 9, i % 7 is 2 and the mask is 50 ^ 117 = 71. Remainder 6
					// reaches default and flips only the low bit of the key.
					switch( i % 7 ) {
						case 1:
							mask ^= 100;
							break;
						case 2:
							mask ^= 117;
							break;
						case 3:
							mask ^= 52;
							break;
						case 4:
							mask ^= 30;
							break;
						case 5:
							mask ^= 76;
							break;
						case 0:
							mask ^= 54;
							break;
						default:
							mask ^= 1;
							break;
					}
					
					// XOR is its own inverse, so the same position mask turns each stored char
					// back into its plain value.
					body[i] = (char)(chunk ^ mask);
					i++;
				} while( i < bLen );
				
				// intern returns the canonical pooled instance, so equal decoded entries share one
				// String object.
				String flat = new String( body ).intern();
				switch( stage ) {
					default:
						decoded[idx++] = flat;
						
						// Moves pos onto the length char after this chunk; e.g. 0 + 39 = 39, whose
						// char gives the next length while the following index starts the next
						// chunk.
						if( ( pos += curLen ) < encLen ) {
							curLen = encData.charAt( pos );
						
							// Restarts the outer loop, which resets key to 50 and stage to -1 for
							// the next first-block chunk.
							continue outer;
						}

						// First block exhausted: switch to the second block, rewind pos and set
						// its first chunk length, then leave the switch for the key 88 setup
						// below.
						encLen = ( encData = "" ).length();
						pos = -1;
						curLen = 22;
						break;
					case 0:
						decoded[idx++] = flat;
						
						if( ( pos += curLen ) < encLen ) {
							curLen = encData.charAt( pos );
						
							// Leaves only the switch; control drops to the key 88 setup below and
							// decodes the next second-block chunk.
							break;
						}
						
						// Both blocks are done; the table is published before the get calls that
						// follow, since those read from it.
						strings = decoded;
						keyThree = get( 31 );
						keyOne = get( 53 );
						keyTwo = get( 51 );
						keyFive = get( 52 );
						keyFour = get( 62 );
						// Every group map starts null, so each accessor reports its group absent
						// until loadSettings creates the map.
						rootSettings = new PropertyMap();
						primarySettings = null;
						secondarySettings = null;
						tertiarySettings = null;
						quaternarySettings = null;
						quinarySettings = null;
						senarySettings = null;
						septenarySettings = null;
						octonarySettings = null;
						nonarySettings = null;
						imageCache = new PropertyMap();
						// Together with continue outer, this is the only way out of the nested
						// loops.
						break outer;
				}
				
				// Reached after leaving the switch in either branch, so every chunk from here on
				// is decoded with key 88 in stage 0.
				key = 88;
				kw = encData.substring( ++pos, pos + curLen );
				stage = 0;
			}
		}
	}
	
	/**
	 * No bounds check: an index outside 0 to 88 throws ArrayIndexOutOfBoundsException.
	 */
	private static String get( int index ) {
		return strings[index];
	}
	
	/**
	 * Casts whatever the cache holds under key, so a value of another type would raise
	 * ClassCastException.
	 */
	public static BufferedImage getImage( String key ) {
		return (BufferedImage)imageCache.get( key );
	}
	
	/**
	 * Each group runs the same steps in order: a token string split into characters, a parse call
	 * and a nested-tree string, each guarded by its own presence key. A group map is created the
	 * first time any of its keys is present, and maps persist across calls, so a second call adds
	 * to what the first left.
	 */
	public static void loadSettings( PropertyMap options ) {
		// The root map is swapped, not merged, so entries from a previous root are no longer
		// consulted.
		rootSettings = options;
		
		if( rootSettings.containsKey( get( 35 ) ) ) {
			if( primarySettings == null ) primarySettings = new PropertyMap();
			
			// The presence key and the value key differ; split("") breaks the value into
			// one-character strings, e.g. "abc" becomes ["a", "b", "c"].
			primarySettings.put( get( 46 ), ((String)rootSettings.get( get( 0 ) )).split( "" ) );
		}
		
		if( rootSettings.containsKey( get( 26 ) ) ) {
			if( primarySettings == null ) primarySettings = new PropertyMap();
			
			// Passes the raw string to the group map's own parse method after the token put, so
			// block order decides which write comes last on a shared key.
			primarySettings.parse( (String)rootSettings.get( get( 55 ) ) );
		}
		
		if( rootSettings.containsKey( get( 37 ) ) ) {
			if( primarySettings == null ) primarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 36 ) );
			
			// A null tree string is tolerated here, leaving the entries key unset rather than
			// storing an empty list.
			if( tree != null ) {
				// The whole root list is stored as one value under key 67, which the get...Entries
				// accessors read back.
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				primarySettings.put( get( 67 ), roots );
			}
		}
			
		if( rootSettings.containsKey( get( 78 ) ) ) {
			// Only the first three groups have this record-tree step; its resulting map is stored
			// as one value under key 71.
			PropertyMap map = ConfigParser.parseRecordTree( (String)rootSettings.get( get( 82 ) ) );
			primarySettings.put( get( 71 ), map );
		}
		
		if( rootSettings.containsKey( get( 24 ) ) ) {
			if( secondarySettings == null ) secondarySettings = new PropertyMap();
			
			secondarySettings.put( get( 46 ), ((String)rootSettings.get( get( 9 ) )).split( "" ) );
		}
		
		if( rootSettings.containsKey( get( 3 ) ) ) {
			if( secondarySettings == null ) secondarySettings = new PropertyMap();
			
			secondarySettings.parse( (String)rootSettings.get( get( 11 ) ) );
		}
		
		if( rootSettings.containsKey( get( 86 ) ) ) {
			if( secondarySettings == null ) secondarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 72 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				secondarySettings.put( get( 67 ), roots );
			}
		}
		
		if( rootSettings.containsKey( get( 38 ) ) ) {
			PropertyMap map = ConfigParser.parseRecordTree( (String)rootSettings.get( get( 2 ) ) );
			secondarySettings.put( get( 71 ), map );
		}
		
		if( rootSettings.containsKey( get( 14 ) ) ) {
			if( tertiarySettings == null ) tertiarySettings = new PropertyMap();
			
			tertiarySettings.put( get(46 ), ((String)rootSettings.get( get( 41 ) )).split( "" ) );
		}
		
		if( rootSettings.containsKey( get( 85 ) ) ) {
			if( tertiarySettings == null ) tertiarySettings = new PropertyMap();
			
			tertiarySettings.parse( (String)rootSettings.get( get( 84 ) ) );
		}
		
		if( rootSettings.containsKey( get( 75 ) ) ) {
			if( tertiarySettings == null ) tertiarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 16 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				tertiarySettings.put( get( 67 ), roots );
			}
		}
		
		if( rootSettings.containsKey( get( 56 ) ) ) {
			PropertyMap map = ConfigParser.parseRecordTree( (String)rootSettings.get( get( 7 ) ) );
			tertiarySettings.put( get( 71 ), map );
		}
		
		// The fourth to ninth groups repeat only the token, parse and tree steps.
		if( rootSettings.containsKey( get( 27 ) ) ) {
			if( quaternarySettings == null ) quaternarySettings = new PropertyMap();
			
			quaternarySettings.put( get( 46 ), ((String)rootSettings.get( get( 57 ) )).split( "" ) );
			((String)rootSettings.get( get( 57 ) )).split( "" );
		}
		
		if( rootSettings.containsKey( get( 76 ) ) ) {
			if( quaternarySettings == null ) quaternarySettings = new PropertyMap();
			
			quaternarySettings.parse( (String)rootSettings.get( get( 30 ) ) );
		}
		
		if( rootSettings.containsKey( get( 8 ) ) ) {
			if( quaternarySettings == null ) quaternarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 4 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				quaternarySettings.put( get( 67 ), roots );
			}
		}
		
		if( rootSettings.containsKey( get( 47 ) ) ) {
			if( quinarySettings == null ) quinarySettings = new PropertyMap();
			
			quinarySettings.put( get( 46 ), ((String)rootSettings.get( get( 42 ) )).split( "" ) );
			((String)rootSettings.get( get( 42 ) )).split( "" );
		}
		
		if( rootSettings.containsKey( get( 80 ) ) ) {
			if( quinarySettings == null ) quinarySettings = new PropertyMap();
			
			quinarySettings.parse( (String)rootSettings.get( get( 23 ) ) );
		}
		
		if( rootSettings.containsKey( get( 60 ) ) ) {
			if( quinarySettings == null ) quinarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 17 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				quinarySettings.put( get( 67 ), roots );
			}
		}
		
		if( rootSettings.containsKey( get( 61 ) ) ) {
			if( senarySettings == null ) senarySettings = new PropertyMap();
			
			senarySettings.put( get( 46 ), ((String)rootSettings.get( get( 44 ) )).split( "" ) );
			((String)rootSettings.get( get( 44 ) )).split( "" );
		}
		
		if( rootSettings.containsKey( get( 79 ) ) ) {
			if( senarySettings == null ) senarySettings = new PropertyMap();
			
			senarySettings.parse( (String)rootSettings.get( get( 48 ) ) );
		}
		
		if( rootSettings.containsKey( get( 49 ) ) ) {
			if( senarySettings == null ) senarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 34 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				senarySettings.put( get( 67 ), roots );
			}
		}
		
		if( rootSettings.containsKey( get( 1 ) ) ) {
			if( septenarySettings == null ) septenarySettings = new PropertyMap();
			
			septenarySettings.put( get( 46 ), ((String)rootSettings.get( get( 59 ) )).split( "" ) );
			((String)rootSettings.get( get( 59 ) )).split( "" );
		}
		
		if( rootSettings.containsKey( get( 10 ) ) ) {
			if( septenarySettings == null ) septenarySettings = new PropertyMap();
			
			septenarySettings.parse( (String)rootSettings.get( get( 12 ) ) );
		}
		
		if( rootSettings.containsKey( get( 39 ) ) ) {
			if( septenarySettings == null ) septenarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 6 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				septenarySettings.put( get( 67 ), roots );
			}
		}
		
		if( rootSettings.containsKey( get( 18 ) ) ) {
			if( octonarySettings == null ) octonarySettings = new PropertyMap();
			
			octonarySettings.put( get( 46 ), ((String)rootSettings.get( get( 29 ) )).split( "" ) );
			((String)rootSettings.get( get( 29 ) )).split( "" );
		}
		
		if( rootSettings.containsKey( get( 68 ) ) ) {
			if( octonarySettings == null ) octonarySettings = new PropertyMap();
			
			octonarySettings.parse( (String)rootSettings.get( get( 70 ) ) );
		}
		
		if( rootSettings.containsKey( get( 69 ) ) ) {
			if( octonarySettings == null ) octonarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 73 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				octonarySettings.put( get( 67 ), roots );
			}
		}
		
		if( rootSettings.containsKey( get( 19 ) ) ) {
			if( nonarySettings == null ) nonarySettings = new PropertyMap();
			
			nonarySettings.put( get( 46 ), ((String)rootSettings.get( get( 43 ) )).split( "" ) );
			((String)rootSettings.get( get( 43 ) )).split( "" );
		}
		
		if( rootSettings.containsKey( get( 13 ) ) ) {
			if( nonarySettings == null ) nonarySettings = new PropertyMap();
			
			nonarySettings.parse( (String)rootSettings.get( get( 20 ) ) );
		}
		
		if( rootSettings.containsKey( get( 45 ) ) ) {
			if( nonarySettings == null ) nonarySettings = new PropertyMap();
			
			String tree = (String)rootSettings.get( get( 50 ) );
			
			if( tree != null ) {
				ArrayList<PropertyMap> roots = ConfigParser.parseNestedTree( tree );
				nonarySettings.put( get( 67 ), roots );
			}
		}
				
		// These five images are loaded on every call, not behind presence keys; each path is
		// turned into a URL, read, and stored under its own table key, replacing any earlier
		// image.
		imageCache.put( get( 54 ), ImageUtil.readImage( ResourceLocator.toUrl( (String)rootSettings.get(get( 81 )) ) ));		
		imageCache.put( get( 28 ), ImageUtil.readImage( ResourceLocator.toUrl( (String)rootSettings.get(get( 25 )) ) ));	
		imageCache.put( get( 15 ), ImageUtil.readImage( ResourceLocator.toUrl( (String)rootSettings.get(get( 87 )) ) ));
		imageCache.put( get( 58 ), ImageUtil.readImage( ResourceLocator.toUrl( (String)rootSettings.get(get(  5 )) ) ));
		imageCache.put( get( 83 ), ImageUtil.readImage( ResourceLocator.toUrl( (String)rootSettings.get(get( 74 )) ) ));
		
	}
	
	/**
	 * Null when loadSettings saw none of this group's presence keys.
	 */
	public static String[] getPrimaryTokens() {
		if( primarySettings == null ) return null;
		
		return (String[])primarySettings.get( get( 46 ) );
	}
	
	/**
	 * The count is kept as text and parsed on every call, so a non-numeric value throws
	 * NumberFormatException; e.g. a stored "24" yields 24, while a missing map or key yields 18.
	 */
	public static int getPrimaryCount() {
		if( primarySettings == null ) return DEFAULT_COUNT;
		
		return primarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)primarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	/**
	 * Enabled by default: false only when the flag key is present and its value equals the table
	 * string ignoring case, so an absent group, an absent flag or any other value gives true.
	 */
	public static boolean isPrimaryEnabled() {
		if( primarySettings == null ) return true;
		
		return !( primarySettings.containsKey( get( 66 ) ) &&
				((String)primarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	/**
	 * Returns the stored value cast to String as is, without trimming or defaulting.
	 */
	public static String getPrimaryName() {
		if( primarySettings == null ) return null;
		
		return (String)primarySettings.get( get( 88 ) );
	}
	
	/**
	 * Unchecked cast of the list stored by the nested-tree step of loadSettings.
	 */
	public static ArrayList<PropertyMap> getPrimaryEntries() {
		if( primarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)primarySettings.get( get( 67 ) );
	}
	
	public static PropertyMap getPrimaryOptions() {
		if( primarySettings == null ) return null;
		
		return (PropertyMap)primarySettings.get( get( 63 ) );
	}
	
	/**
	 * The secondary accessors follow the primary pattern, reading secondarySettings instead.
	 */
	public static String[] getSecondaryTokens() {
		if( secondarySettings == null ) return null;
		
		return (String[])secondarySettings.get( get( 46 ) );
	}
	
	public static int getSecondaryCount() {
		if( secondarySettings == null ) return DEFAULT_COUNT;
		
		return secondarySettings.containsKey( get( 32 ) ) ?
				Integer.parseInt( (String)secondarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	public static boolean isSecondaryEnabled() {
		if( secondarySettings == null ) return true;
		
		return !( secondarySettings.containsKey( get( 66 ) ) &&
				((String)secondarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	public static String getSecondaryName() {
		if( secondarySettings == null ) return null;
		
		return (String)secondarySettings.get( get( 88 ) );
	}
	
	public static ArrayList<PropertyMap> getSecondaryEntries() {
		if( secondarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)secondarySettings.get( get( 67 ) );
	}
	
	public static PropertyMap getSecondaryOptions() {
		if( secondarySettings == null ) return null;
		
		return (PropertyMap)secondarySettings.get( get( 71 ) );
	}
	
	/**
	 * The tertiary accessors follow the same null-guard-then-lookup pattern on tertiarySettings.
	 */
	public static String[] getTertiaryTokens() {
		if( tertiarySettings == null ) return null;
		
		return (String[])tertiarySettings.get( get( 46 ) );
	}
	
	public static int getTertiaryCount() {
		if( tertiarySettings == null ) return DEFAULT_COUNT;
		
		return tertiarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)tertiarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	public static boolean isTertiaryEnabled() {
		if( tertiarySettings == null ) return true;
		
		return !( tertiarySettings.containsKey( get( 66 ) ) &&
				((String)tertiarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	public static String getTertiaryName() {
		if( tertiarySettings == null ) return null;
		
		return (String)tertiarySettings.get( get( 88 ) );
	}
	
	public static ArrayList<PropertyMap> getTertiaryEntries() {
		if( tertiarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)tertiarySettings.get( get( 67 ) );
	}
	
	public static PropertyMap getTertiaryOptions() {
		if( tertiarySettings == null ) return null;
		
		return (PropertyMap)tertiarySettings.get( get( 71 ) );
	}
	
	public static String[] getQuaternaryTokens() {
		if( quaternarySettings == null ) return null;
		
		return (String[])quaternarySettings.get( get( 46 ) );
	}
	
	/**
	 * As with every count getter, parsing happens per call, so callers in loops pay that cost each
	 * time.
	 */
	public static int getQuaternaryCount() {
		if( quaternarySettings == null ) return DEFAULT_COUNT;
		
		return quaternarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)quaternarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	public static boolean isQuaternaryEnabled() {
		if( quaternarySettings == null ) return true;
		
		return !( quaternarySettings.containsKey( get( 66 ) ) &&
				((String)quaternarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	public static String getQuaternaryName() {
		if( quaternarySettings == null ) return null;
		
		return (String)quaternarySettings.get( get( 88 ) );
	}
	
	public static ArrayList<PropertyMap> getQuaternaryEntries() {
		if( quaternarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)quaternarySettings.get( get( 33 ) );
	}
	
	/**
	 * The quinary accessors follow the same pattern on quinarySettings.
	 */
	public static String[] getQuinaryTokens() {
		if( quinarySettings == null ) return null;
		
		return (String[])quinarySettings.get( get( 46 ) );
	}
	
	public static int getQuinaryCount() {
		if( quinarySettings == null ) return DEFAULT_COUNT;
		
		return quinarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)quinarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	public static boolean isQuinaryEnabled() {
		if( quinarySettings == null ) return true;
		
		return !( quinarySettings.containsKey( get( 66 ) ) &&
				((String)quinarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	public static String getQuinaryName() {
		if( quinarySettings == null ) return null;
		
		return (String)quinarySettings.get( get( 88 ) );
	}
	
	public static ArrayList<PropertyMap> getQuinaryEntries() {
		if( quinarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)quinarySettings.get( get( 67 ) );
	}
	
	public static PropertyMap getQuinaryOptions() {
		if( quinarySettings == null ) return null;
		
		return (PropertyMap)quinarySettings.get( get( 71 ) );
	}
	
	public static String[] getSenaryTokens() {
		if( senarySettings == null ) return null;
		
		return (String[])senarySettings.get( get( 21 ) );
	}
	
	public static int getSenaryCount() {
		if( senarySettings == null ) return DEFAULT_COUNT;
		
		return senarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)senarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	/**
	 * A null senarySettings means loadSettings never created the group, so the group counts as
	 * enabled.
	 */
	public static boolean isSenaryEnabled() {
		if( senarySettings == null ) return true;
		
		return !( senarySettings.containsKey( get( 66 ) ) &&
				((String)senarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	public static String getSenaryName() {
		if( senarySettings == null ) return null;
		
		return (String)senarySettings.get( get( 88 ) );
	}
	
	public static ArrayList<PropertyMap> getSenaryEntries() {
		if( senarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)senarySettings.get( get( 67 ) );
	}
	
	public static String[] getSeptenaryTokens() {
		if( septenarySettings == null ) return null;
		
		return (String[])septenarySettings.get( get( 46 ) );
	}
	
	/**
	 * Same text-to-int rule as the other count getters, with 18 as the fallback.
	 */
	public static int getSeptenaryCount() {
		if( septenarySettings == null ) return DEFAULT_COUNT;
		
		return septenarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)septenarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	public static boolean isSeptenaryEnabled() {
		if( septenarySettings == null ) return true;
		
		return !( septenarySettings.containsKey( get( 66 ) ) &&
				((String)septenarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	public static String getSeptenaryName() {
		if( septenarySettings == null ) return null;
		
		return (String)septenarySettings.get( get( 40 ) );
	}
	
	public static ArrayList<PropertyMap> getSeptenaryEntries() {
		if( septenarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)septenarySettings.get( get( 67 ) );
	}
	
	public static String[] getOctonaryTokens() {
		if( octonarySettings == null ) return null;
		
		return (String[])octonarySettings.get( get( 46 ) );
	}
	
	public static int getOctonaryCount() {
		if( octonarySettings == null ) return DEFAULT_COUNT;
		
		return octonarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)octonarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	public static boolean isOctonaryEnabled() {
		if( octonarySettings == null ) return true;
		
		return !( octonarySettings.containsKey( get( 65 ) ) &&
				((String)octonarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 77 ) ) );
	}
	
	/**
	 * Null when loadSettings never created the octonary group.
	 */
	public static String getOctonaryName() {
		if( octonarySettings == null ) return null;
		
		return (String)octonarySettings.get( get( 88 ) );
	}
	
	public static ArrayList<PropertyMap> getOctonaryEntries() {
		if( octonarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)octonarySettings.get( get( 67 ) );
	}
	
	public static PropertyMap getOctonaryOptions() {
		if( octonarySettings == null ) return null;
		
		return (PropertyMap)octonarySettings.get( get( 71 ) );
	}
	
	public static String[] getNonaryTokens() {
		if( nonarySettings == null ) return null;
		
		return (String[])nonarySettings.get( get( 46 ) );
	}
	
	public static int getNonaryCount() {
		if( nonarySettings == null ) return DEFAULT_COUNT;
		
		return nonarySettings.containsKey( get( 64 ) ) ?
				Integer.parseInt( (String)nonarySettings.get( get( 64 ) ) ) :
				DEFAULT_COUNT;
	}
	
	/**
	 * The nonary flag follows the primary rule: only a present flag matching the table string
	 * ignoring case disables the group.
	 */
	public static boolean isNonaryEnabled() {
		if( nonarySettings == null ) return true;
		
		return !( nonarySettings.containsKey( get( 66 ) ) &&
				((String)nonarySettings.get( get( 66 ) )).equalsIgnoreCase( get( 22 ) ) );
	}
	
	public static String getNonaryName() {
		if( nonarySettings == null ) return null;
		
		return (String)nonarySettings.get( get( 88 ) );
	}
	
	public static ArrayList<PropertyMap> getNonaryEntries() {
		if( nonarySettings == null ) return null;
		
		return (ArrayList<PropertyMap>)nonarySettings.get( get( 67 ) );
	}
	
	/**
	 * Returns the map stored under key 71, or null when the group was never created.
	 */
	public static PropertyMap getNonaryOptions() {
		if( nonarySettings == null ) return null;
		
		return (PropertyMap)nonarySettings.get( get( 71 ) );
	}
}
