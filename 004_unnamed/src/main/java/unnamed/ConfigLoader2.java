package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * A static settings store. loadConfig spreads one main bag across up to nine section bags, and the
 * getters read each section with fallbacks when it is absent.
 */
public class ConfigLoader2 {
	/**
	 * The getters return the literal 18, which equals this constant, so changing one does not
	 * change the other.
	 */
	public static final int DEFAULT_COUNT = 18;
	/**
	 * These are final and set from the string table in the static block, once the table is filled.
	 */
	public static final String sourceName;
	public static final String titleName;
	public static final String identifierName;

	public static final String targetName;

	public static final String typeName;

	/**
	 * Filled only by loadConfig and read only by loadImage.
	 */
	private static PropertyBag imageCache;

	/**
	 * Returns null for a name that has not been loaded. An entry that is not a BufferedImage makes
	 * the cast throw ClassCastException.
	 */
	public static BufferedImage loadImage(final String name) { return (BufferedImage) imageCache.get(name); }

	public static PropertyBag mainSettings;

	public static PropertyBag firstSettings;

	public static PropertyBag secondSettings;

	public static PropertyBag thirdSettings;

	public static PropertyBag fourthSettings;

	public static PropertyBag fifthSettings;

	public static PropertyBag sixthSettings;

	public static PropertyBag seventhSettings;

	public static PropertyBag eighthSettings;

	public static PropertyBag ninthSettings;

	/**
	 * Each section runs the same steps in the same order: tokens, a loaded block, a parsed node
	 * list and, for the first three, a tree. Section bags are created on first need and never
	 * cleared, so a later call adds to what an earlier call stored.
	 */
	public static void loadConfig(final PropertyBag settings) {
		mainSettings = settings;
		if (mainSettings.containsKey(strings[72])) {
			if (firstSettings == null) {
				firstSettings = new PropertyBag();
			}
			// split("") yields one-character strings, so "abc" becomes {"a", "b", "c"} and an
			// empty value gives {""}. A missing value throws NullPointerException.
			firstSettings.put(strings[34], ((String) mainSettings.get(strings[87])).split(""));
		}
		if (mainSettings.containsKey(strings[69])) {
			if (firstSettings == null) {
				firstSettings = new PropertyBag();
			}
			firstSettings.load((String) mainSettings.get(strings[5]));
		}
		if (mainSettings.containsKey(strings[73])) {
			if (firstSettings == null) {
				firstSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[76]);
			// A missing node string leaves any list stored by an earlier call in place.
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				firstSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[1])) {
			// Unlike the steps above, this step does not create the bag, so one of them must
			// already have done so.
			final PropertyBag node = ConfigParser.parseTree((String) mainSettings.get(strings[86]));
			firstSettings.put(strings[47], node);
		}
		if (mainSettings.containsKey(strings[51])) {
			if (secondSettings == null) {
				secondSettings = new PropertyBag();
			}
			secondSettings.put(strings[34], ((String) mainSettings.get(strings[82])).split(""));
		}
		if (mainSettings.containsKey(strings[19])) {
			if (secondSettings == null) {
				secondSettings = new PropertyBag();
			}
			secondSettings.load((String) mainSettings.get(strings[60]));
		}
		if (mainSettings.containsKey(strings[67])) {
			if (secondSettings == null) {
				secondSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[43]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				secondSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[59])) {
			final PropertyBag node = ConfigParser.parseTree((String) mainSettings.get(strings[39]));
			secondSettings.put(strings[47], node);
		}
		if (mainSettings.containsKey(strings[55])) {
			if (thirdSettings == null) {
				thirdSettings = new PropertyBag();
			}
			thirdSettings.put(strings[34], ((String) mainSettings.get(strings[75])).split(""));
		}
		if (mainSettings.containsKey(strings[30])) {
			if (thirdSettings == null) {
				thirdSettings = new PropertyBag();
			}
			thirdSettings.load((String) mainSettings.get(strings[25]));
		}
		if (mainSettings.containsKey(strings[16])) {
			if (thirdSettings == null) {
				thirdSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[64]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				thirdSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[38])) {
			final PropertyBag node = ConfigParser.parseTree((String) mainSettings.get(strings[44]));
			thirdSettings.put(strings[47], node);
		}
		// Sections four to nine have no tree step.
		if (mainSettings.containsKey(strings[79])) {
			if (fourthSettings == null) {
				fourthSettings = new PropertyBag();
			}
			fourthSettings.put(strings[34], ((String) mainSettings.get(strings[84])).split(""));
			((String) mainSettings.get(strings[84])).split("");
		}
		if (mainSettings.containsKey(strings[26])) {
			if (fourthSettings == null) {
				fourthSettings = new PropertyBag();
			}
			fourthSettings.load((String) mainSettings.get(strings[35]));
		}
		if (mainSettings.containsKey(strings[65])) {
			if (fourthSettings == null) {
				fourthSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[9]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				fourthSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[22])) {
			if (fifthSettings == null) {
				fifthSettings = new PropertyBag();
			}
			fifthSettings.put(strings[34], ((String) mainSettings.get(strings[23])).split(""));
			((String) mainSettings.get(strings[23])).split("");
		}
		if (mainSettings.containsKey(strings[48])) {
			if (fifthSettings == null) {
				fifthSettings = new PropertyBag();
			}
			fifthSettings.load((String) mainSettings.get(strings[74]));
		}
		if (mainSettings.containsKey(strings[62])) {
			if (fifthSettings == null) {
				fifthSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[7]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				fifthSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[36])) {
			if (sixthSettings == null) {
				sixthSettings = new PropertyBag();
			}
			sixthSettings.put(strings[34], ((String) mainSettings.get(strings[66])).split(""));
			((String) mainSettings.get(strings[66])).split("");
		}
		if (mainSettings.containsKey(strings[15])) {
			if (sixthSettings == null) {
				sixthSettings = new PropertyBag();
			}
			sixthSettings.load((String) mainSettings.get(strings[37]));
		}
		if (mainSettings.containsKey(strings[40])) {
			if (sixthSettings == null) {
				sixthSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[18]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				sixthSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[80])) {
			if (seventhSettings == null) {
				seventhSettings = new PropertyBag();
			}
			seventhSettings.put(strings[34], ((String) mainSettings.get(strings[27])).split(""));
			((String) mainSettings.get(strings[27])).split("");
		}
		if (mainSettings.containsKey(strings[33])) {
			if (seventhSettings == null) {
				seventhSettings = new PropertyBag();
			}
			seventhSettings.load((String) mainSettings.get(strings[14]));
		}
		if (mainSettings.containsKey(strings[8])) {
			if (seventhSettings == null) {
				seventhSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[2]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				seventhSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[57])) {
			if (eighthSettings == null) {
				eighthSettings = new PropertyBag();
			}
			eighthSettings.put(strings[34], ((String) mainSettings.get(strings[12])).split(""));
			((String) mainSettings.get(strings[12])).split("");
		}
		if (mainSettings.containsKey(strings[53])) {
			if (eighthSettings == null) {
				eighthSettings = new PropertyBag();
			}
			eighthSettings.load((String) mainSettings.get(strings[45]));
		}
		if (mainSettings.containsKey(strings[70])) {
			if (eighthSettings == null) {
				eighthSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[50]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				eighthSettings.put(strings[78], parsed);
			}
		}
		if (mainSettings.containsKey(strings[21])) {
			if (ninthSettings == null) {
				ninthSettings = new PropertyBag();
			}
			ninthSettings.put(strings[34], ((String) mainSettings.get(strings[58])).split(""));
			((String) mainSettings.get(strings[58])).split("");
		}
		if (mainSettings.containsKey(strings[56])) {
			if (ninthSettings == null) {
				ninthSettings = new PropertyBag();
			}
			ninthSettings.load((String) mainSettings.get(strings[46]));
		}
		if (mainSettings.containsKey(strings[10])) {
			if (ninthSettings == null) {
				ninthSettings = new PropertyBag();
			}
			final String nodeString = (String) mainSettings.get(strings[20]);
			if (nodeString != null) {
				final ArrayList<PropertyBag> parsed = ConfigParser.parseNodes(nodeString);
				ninthSettings.put(strings[78], parsed);
			}
		}
		// The five images are resolved against the base resource location on every call, after all
		// sections. If one of these steps fails, the section bags have already been updated.
		imageCache.put(strings[83], ImageWriter.readImage(ResourceLocator2.resolveBaseResource((String) mainSettings.get(strings[6]))));
		imageCache.put(strings[68], ImageWriter.readImage(ResourceLocator2.resolveBaseResource((String) mainSettings.get(strings[61]))));
		imageCache.put(strings[85], ImageWriter.readImage(ResourceLocator2.resolveBaseResource((String) mainSettings.get(strings[4]))));
		imageCache.put(strings[11], ImageWriter.readImage(ResourceLocator2.resolveBaseResource((String) mainSettings.get(strings[49]))));
		imageCache.put(strings[71], ImageWriter.readImage(ResourceLocator2.resolveBaseResource((String) mainSettings.get(strings[13]))));
	}

	/**
	 * Each section has the same getters. They return null or the default when the section was
	 * never created, and otherwise the stored entry, which may itself be null.
	 */
	public static String[] getFirstTokens() {
		if (firstSettings == null) { return null; }
		return (String[]) firstSettings.get(strings[28]);
	}

	public static int getFirstCount() {
		// The count is stored as text and parsed, so a non-numeric value throws
		// NumberFormatException. A missing section or key gives 18.
		if (firstSettings == null) { return 18; }
		if (firstSettings.containsKey(strings[31])) { return Integer.parseInt((String) firstSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isFirstEnabled() {
		// A section counts as enabled when it is missing, or unless its flag entry equals one
		// fixed string, compared ignoring case.
		if (firstSettings == null) { return true; }
		if (firstSettings.containsKey(strings[0]) && ((String) firstSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getFirstName() {
		if (firstSettings == null) { return null; }
		return (String) firstSettings.get(strings[54]);
	}

	/**
	 * The cast is unchecked, so a wrong element type shows up only when an element is used.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getFirstList() {
		if (firstSettings == null) { return null; }
		return (ArrayList<PropertyBag>) firstSettings.get(strings[78]);
	}

	public static PropertyBag getFirstBlock() {
		if (firstSettings == null) { return null; }
		return (PropertyBag) firstSettings.get(strings[81]);
	}

	public static String[] getSecondTokens() {
		if (secondSettings == null) { return null; }
		return (String[]) secondSettings.get(strings[34]);
	}

	public static int getSecondCount() {
		if (secondSettings == null) { return 18; }
		if (secondSettings.containsKey(strings[32])) { return Integer.parseInt((String) secondSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isSecondEnabled() {
		if (secondSettings == null) { return true; }
		if (secondSettings.containsKey(strings[0]) && ((String) secondSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getSecondName() {
		if (secondSettings == null) { return null; }
		return (String) secondSettings.get(strings[54]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getSecondList() {
		if (secondSettings == null) { return null; }
		return (ArrayList<PropertyBag>) secondSettings.get(strings[78]);
	}

	public static PropertyBag getSecondBlock() {
		if (secondSettings == null) { return null; }
		return (PropertyBag) secondSettings.get(strings[47]);
	}

	public static String[] getThirdTokens() {
		if (thirdSettings == null) { return null; }
		return (String[]) thirdSettings.get(strings[34]);
	}

	public static int getThirdCount() {
		if (thirdSettings == null) { return 18; }
		if (thirdSettings.containsKey(strings[31])) { return Integer.parseInt((String) thirdSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isThirdEnabled() {
		if (thirdSettings == null) { return true; }
		if (thirdSettings.containsKey(strings[0]) && ((String) thirdSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getThirdName() {
		if (thirdSettings == null) { return null; }
		return (String) thirdSettings.get(strings[54]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getThirdList() {
		if (thirdSettings == null) { return null; }
		return (ArrayList<PropertyBag>) thirdSettings.get(strings[78]);
	}

	public static PropertyBag getThirdBlock() {
		if (thirdSettings == null) { return null; }
		return (PropertyBag) thirdSettings.get(strings[47]);
	}

	public static String[] getFourthTokens() {
		if (fourthSettings == null) { return null; }
		return (String[]) fourthSettings.get(strings[34]);
	}

	public static int getFourthCount() {
		if (fourthSettings == null) { return 18; }
		if (fourthSettings.containsKey(strings[31])) { return Integer.parseInt((String) fourthSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isFourthEnabled() {
		if (fourthSettings == null) { return true; }
		if (fourthSettings.containsKey(strings[42]) && ((String) fourthSettings.get(strings[0])).equalsIgnoreCase(strings[88])) { return false; }
		return true;
	}

	public static String getFourthName() {
		if (fourthSettings == null) { return null; }
		return (String) fourthSettings.get(strings[29]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getFourthList() {
		if (fourthSettings == null) { return null; }
		return (ArrayList<PropertyBag>) fourthSettings.get(strings[78]);
	}

	public static String[] getFifthTokens() {
		if (fifthSettings == null) { return null; }
		return (String[]) fifthSettings.get(strings[34]);
	}

	public static int getFifthCount() {
		if (fifthSettings == null) { return 18; }
		if (fifthSettings.containsKey(strings[31])) { return Integer.parseInt((String) fifthSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isFifthEnabled() {
		if (fifthSettings == null) { return true; }
		if (fifthSettings.containsKey(strings[0]) && ((String) fifthSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getFifthName() {
		if (fifthSettings == null) { return null; }
		return (String) fifthSettings.get(strings[54]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getFifthList() {
		if (fifthSettings == null) { return null; }
		return (ArrayList<PropertyBag>) fifthSettings.get(strings[78]);
	}

	public static PropertyBag getFifthBlock() {
		if (fifthSettings == null) { return null; }
		return (PropertyBag) fifthSettings.get(strings[47]);
	}

	public static String[] getSixthTokens() {
		if (sixthSettings == null) { return null; }
		return (String[]) sixthSettings.get(strings[34]);
	}

	public static int getSixthCount() {
		if (sixthSettings == null) { return 18; }
		if (sixthSettings.containsKey(strings[31])) { return Integer.parseInt((String) sixthSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isSixthEnabled() {
		if (sixthSettings == null) { return true; }
		if (sixthSettings.containsKey(strings[0]) && ((String) sixthSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getSixthName() {
		if (sixthSettings == null) { return null; }
		return (String) sixthSettings.get(strings[54]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getSixthList() {
		if (sixthSettings == null) { return null; }
		return (ArrayList<PropertyBag>) sixthSettings.get(strings[78]);
	}

	public static String[] getSeventhTokens() {
		if (seventhSettings == null) { return null; }
		return (String[]) seventhSettings.get(strings[34]);
	}

	public static int getSeventhCount() {
		if (seventhSettings == null) { return 18; }
		if (seventhSettings.containsKey(strings[31])) { return Integer.parseInt((String) seventhSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isSeventhEnabled() {
		if (seventhSettings == null) { return true; }
		if (seventhSettings.containsKey(strings[0]) && ((String) seventhSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getSeventhName() {
		if (seventhSettings == null) { return null; }
		return (String) seventhSettings.get(strings[54]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getSeventhList() {
		if (seventhSettings == null) { return null; }
		return (ArrayList<PropertyBag>) seventhSettings.get(strings[63]);
	}

	public static String[] getEighthTokens() {
		if (eighthSettings == null) { return null; }
		return (String[]) eighthSettings.get(strings[34]);
	}

	public static int getEighthCount() {
		if (eighthSettings == null) { return 18; }
		if (eighthSettings.containsKey(strings[31])) { return Integer.parseInt((String) eighthSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isEighthEnabled() {
		if (eighthSettings == null) { return true; }
		if (eighthSettings.containsKey(strings[0]) && ((String) eighthSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getEighthName() {
		if (eighthSettings == null) { return null; }
		return (String) eighthSettings.get(strings[54]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getEighthList() {
		if (eighthSettings == null) { return null; }
		return (ArrayList<PropertyBag>) eighthSettings.get(strings[78]);
	}

	public static PropertyBag getEighthBlock() {
		if (eighthSettings == null) { return null; }
		return (PropertyBag) eighthSettings.get(strings[47]);
	}

	public static String[] getNinthTokens() {
		if (ninthSettings == null) { return null; }
		return (String[]) ninthSettings.get(strings[34]);
	}

	public static int getNinthCount() {
		if (ninthSettings == null) { return 18; }
		if (ninthSettings.containsKey(strings[31])) { return Integer.parseInt((String) ninthSettings.get(strings[31])); }
		return 18;
	}

	public static boolean isNinthEnabled() {
		if (ninthSettings == null) { return true; }
		if (ninthSettings.containsKey(strings[0]) && ((String) ninthSettings.get(strings[0])).equalsIgnoreCase(strings[17])) { return false; }
		return true;
	}

	public static String getNinthName() {
		if (ninthSettings == null) { return null; }
		return (String) ninthSettings.get(strings[54]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyBag> getNinthList() {
		if (ninthSettings == null) { return null; }
		return (ArrayList<PropertyBag>) ninthSettings.get(strings[78]);
	}

	public static PropertyBag getNinthBlock() {
		if (ninthSettings == null) { return null; }
		return (PropertyBag) ninthSettings.get(strings[47]);
	}

	/**
	 * Every key in this class comes from this table. It is assigned once, in the static block,
	 * before any method can run.
	 */
	private static final String[] strings;
	static {
		// Decodes the string table from two packed strings made of length-prefixed, XOR-masked chunks.
		final String[] decoded = new String[89];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		// offset starts at -1 because each pass increments it first. That step skips the length
		// character in front of every chunk after the first; the first chunk's length comes from
		// chunkLength's starting value instead.
		int offset = -1;
		int key = 88;
		boolean secondPart = false;
		// Two passes fill the table. When the first packed string runs out, the fields are reset
		// for the second string with its own first length and key, and the end of the second
		// string stops the loop.
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position, so the eighth character of a
				// chunk reuses the first mask. XOR with key ^ mask is its own inverse, so the same
				// loop both packs and unpacks.
				switch (index % 7) {
					case 0: {
						mask = 124;
						break;
					}
					case 1: {
						mask = 114;
						break;
					}
					case 2: {
						mask = 71;
						break;
					}
					case 3: {
						mask = 23;
						break;
					}
					case 4: {
						mask = 19;
						break;
					}
					case 5: {
						mask = 62;
						break;
					}
					default: {
						mask = 74;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Each chunk fills the next of the 89 slots in order, so the indices used in this
			// class depend on chunk order. Interning lets equal keys share one instance.
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\'';
			offset = -1;
			key = 45;
			secondPart = true;
		}
		strings = decoded;
		// These constants index the table, so they can only be assigned after it is complete.
		targetName = strings[52];
		sourceName = strings[77];
		identifierName = strings[24];
		typeName = strings[3];
		titleName = strings[41];
		// The sections start null, so every getter returns its default until loadConfig creates
		// them. imageCache has to exist here because loadConfig puts into it without checking.
		mainSettings = new PropertyBag();
		firstSettings = null;
		secondSettings = null;
		thirdSettings = null;
		fourthSettings = null;
		fifthSettings = null;
		sixthSettings = null;
		seventhSettings = null;
		eighthSettings = null;
		ninthSettings = null;
		imageCache = new PropertyBag();
	}
}
