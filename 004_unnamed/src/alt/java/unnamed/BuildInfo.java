/*
 * Holds build metadata (version string, build time, manifest text and data file locations) in
 * static fields that the static initializer fills from a decoded string table. Callers may then
 * overwrite the version and build time from a JAR manifest section through loadManifest, or from
 * version properties through loadVersionProperties. Each load replaces only the fields it sets, so
 * the later call wins for those fields.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {
	public static String getManifestText() {
		return manifestText;
	}

	public static String getName() {
		return strings[26];
	}

	public static String getDefaultSuffix() {
		return "";
	}

	public static final boolean enabled = true;

	public static final String baseDir;
	private static final String dirName;
	public static final Path dataPath;
	public static final String dataFileName;

	private static String buildTime;
	private static String versionString;
	private static String manifestText;

	private static final String[] strings;

	public static String getBuildTime() {
		return buildTime;
	}

	public static String getVersionString() {
		return versionString;
	}

	private BuildInfo() {}

	public static void loadManifest(Manifest manifest) {
		System.out.println(strings[3]);

		String[] customStrings = LicenseManager2.getLookupStrings();

		// Reads a named entry section, not the main attributes. If that section is absent, nothing
		// is changed, because implementsVersion stays null.
		Attributes attributes = manifest.getEntries().get(strings[16]);
		String implementsTitle = strings[11];
		String implementsVendor = "";
		String implementsVersion = null;
		if(attributes != null) {
			List<String> attributesText = new ArrayList<>(attributes.size());
			for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				attributesText.add(key + strings[2] + value);

				// Keys not handled here are only listed in the manifest text
				if (key.equals(strings[25])) {
					// When lookup strings exist, a matched key also fills the fields of the
					// lower-ranked keys. Attributes iterate in map order, so if several keys
					// match, the last one visited decides.
					buildTime = value;
					if(customStrings != null) {
						implementsVendor = value;
						implementsTitle = value;
						implementsVersion = value;
					}
				} else if (key.equals(strings[22])) {
					implementsVendor = value;
					if(customStrings != null) {
						implementsTitle = value;
						implementsVersion = value;
					}
				} else if (key.equals(strings[8])) {
					implementsTitle = value;
					if(customStrings != null) implementsVersion = value;
				} else if (key.equals(strings[19])) {
					implementsVersion = value;
				}
			}
			// Sorting gives manifestText the same line order whatever order the map yields.
			attributesText.sort((a, b) -> a.compareTo(b));
			manifestText = String.join("\n", attributesText);
			versionString = String.format(strings[24], implementsTitle, implementsVendor);
		}
		if(implementsVersion != null && !implementsVersion.equals("")) {
			versionString = String.format(strings[4], versionString, implementsVersion);
		}
	}

	public static void loadBuildProperties(Properties licenseMgr, Properties version, Properties buildVersion) {
		loadVersionProperties(version, buildVersion);
	}

	public static void loadVersionProperties(Properties version, Properties buildVersion) {
		// Each missing property defaults to "", which parseInt rejects with NumberFormatException.
		// So all four numeric keys must be present.
		int year = Integer.parseInt(version.getProperty(strings[0], ""));
		int month = Integer.parseInt(version.getProperty(strings[12], ""));
		int day = Integer.parseInt(version.getProperty(strings[31], ""));
		int buildIndex = Integer.parseInt(buildVersion.getProperty(strings[15], ""));
		String curSuffix = version.getProperty(strings[13], "");

		versionString = String.format(strings[1], year, month, day, buildIndex);
		if(curSuffix != null && !curSuffix.equals("")) {
			versionString = String.format(strings[10], versionString, curSuffix);
		}
		// Build time is the moment of this call, not a value read from the properties.
		buildTime = new SimpleDateFormat(strings[23]).format(new Date());
		// Appended on every call, after any suffix.
		versionString += strings[20];
	}

	private static final String EMPTY = "";

	static {
		// Decodes the string table from two encoded blocks, each split into length-prefixed parts
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first part has a fixed length. After a part, index lands on a character holding
		// the next part's length, and the loop's increment skips it. For example, a part of 14
		// covers positions 0–13, its length is read at 14, and the next part starts at 15.
		int partLength = 14;
		int index = -1;
		int key = 11;
		boolean secondBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: mask = 118; break;
					case 1: mask = 117; break;
					case 2: mask = 49; break;
					case 3: mask = 96; break;
					case 4: mask = 20; break;
					case 5: mask = 4; break;
					default: mask = 56; break;
				}
				// The mask cycles through seven values by position within the part, combined with
				// the block's key (11, then 20).
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// The second block restarts with its own first length and key. When it is exhausted,
			// the loop ends.
			data = "";
			dataLength = data.length();
			partLength = 12;
			index = -1;
			key = 20;
			secondBlock = true;
		}
		// The table holds 33 slots, so the two blocks together must yield at most 33 parts.
		strings = decoded;

		baseDir = strings[9];

		dirName = strings[5];

		// The data file name joins a table entry with the suffix of ReportWriter.FORMAT_I.
		dataFileName = strings[6] + ReportWriter.FORMAT_I.getFileSuffix();

		dataPath = Paths.get(strings[7], dataFileName);

		// Table defaults stand until a load method replaces them.
		buildTime = strings[27];

		versionString = strings[30];
	}
}
