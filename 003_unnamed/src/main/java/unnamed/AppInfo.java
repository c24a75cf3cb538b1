/*
 * Holds the application's identity and build information in static state, and the class cannot be
 * instantiated. A static initializer fills a string table and derives the name, base directory and
 * data path from it. parseManifest and formatBuildInfo later overwrite the mutable build date,
 * summary, version, build id and attribute listing. Most getters return whatever those calls last
 * stored, so version, buildId and attributeList stay null until parseManifest finds its manifest
 * section.
 */
package unnamed;

import java.net.URL;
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

public class AppInfo {
    /**
     * Set once at class load from a table entry followed by ReportFiles.surfaceUnit.describe(), so
     * loading this class also initializes ReportFiles.
     */
    public static final String baseDir;

    public static final String appName;

    /**
     * Resolves baseDir beneath another table entry with Paths.get; whether the result is absolute
     * depends on that first entry.
     */
    public static final Path dataPath;

    private static final String manifestKey;

    private static final String emptyValue = "";

    /**
     * Starts as a table entry. It is overwritten by parseManifest when its manifest key matches,
     * and by formatBuildInfo with the current time.
     */
    private static String buildDate;

    private static String version;

    private static String buildId;

    private static String summary;

    /**
     * Stays null until parseManifest sees its section, then holds sorted key-separator-value lines
     * joined by newlines.
     */
    private static String attributeList;

    // value kept in the class's hidden string table; not decoded
    private static URL reportUrl;

    public static final boolean enabled = true;

    /**
     * Read by fixed index throughout the class, so the order of entries must stay as decoded.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table
        String[] table = new String[33];
        // The decode loop reads chunks in sequence. Each chunk's length is the char stored just
        // after the previous chunk, and each char is XORed with key ^ a mask that cycles every 7
        // positions. When the first block runs out, a second block with its own starting length
        // and key is read, and then the loop stops. The table must have room for every chunk of
        // both blocks.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int position = -1;
        int key = 35;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!lastBlock) {
                lastBlock = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 7;
                position = -1;
                key = 8;
            } else {
                break;
            }
        }
        // strings must be assigned before the fields below, which are derived from its entries.
        strings = table;
        manifestKey = strings[27];
        appName = strings[9];
        baseDir = strings[28] + (ReportFiles.surfaceUnit.describe());
        dataPath = Paths.get(strings[15], baseDir);
        buildDate = strings[14];
        summary = strings[29];
    }

    // the build's verification of a licence key: nothing here can verify one, so none passes
    public static boolean verify(String key) {
        return false;
    }

    public static String getAttributeList() {
        return attributeList;
    }

    public static String getName() {
        return appName;
    }

    public static String getTitle() {
        return strings[5];
    }

    public static String getBlank() {
        return emptyValue;
    }

    public static String getBuildDate() {
        return buildDate;
    }

    public static String getSummary() {
        return summary;
    }

    /**
     * Returns the same value as getSummary.
     */
    public static String getInfo() {
        return summary;
    }

    // the licence the application runs under: none is held by this build
    public static String getLicense() {
        return null;
    }

    public static String getVersion() {
        return version;
    }

    public static String getBuildId() {
        return buildId;
    }

    // the build's id and date
    public static String getDetails() {
        // Before parseManifest has stored a build id, string concatenation turns the null into the
        // text "null" here.
        return buildId + " " + buildDate;
    }

    // GUESS: the body of a problem report: the application's name, version and build details
    public static String getReportText(boolean pro) {
        // The pro flag is not read. A version still null appears as "null".
        return appName + " " + version + " " + getDetails();
    }

    public static URL getReportUrl(boolean pro) {
        return reportUrl;
    }

    private AppInfo() {
    }

    /**
     * Converts all custom Jar file manifest entries into readable format, useful for debugging
     *
     * @param manifest
     */
    public static void parseManifest(Manifest manifest) {
        // Prints a heading to standard output before anything is parsed.
        System.out.println(strings[19]);
        // Only the null-ness of guard matters here. When it is non-null, each matched case stops
        // after storing its value. When it is null, the switch falls through, so a key matched as
        // target 0 also sets appBuild, appVersion and buildType to the same value.
        String[] guard = LicenseManager3.getStringTable();
        // getEntries holds the named per-entry sections, not the main attributes. When the named
        // section is absent, version, buildId and attributeList keep their previous values.
        Attributes attributes = manifest.getEntries().get(strings[22]);
        String appVersion = strings[4];
        String appBuild = emptyValue;
        String buildType = null;
        if (attributes != null) {
            List<String> items = new ArrayList<>(attributes.size());
            for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                items.add(key + strings[0] + value);
                // Maps four known keys to switch cases; any other key gets -1 and only appears in
                // the listing.
                int target = key.equals(strings[32]) ? 0
                        : key.equals(strings[8]) ? 1
                        : key.equals(strings[7]) ? 2
                        : key.equals(strings[25]) ? 3
                        : -1;
                switch (target) {
                    case 0:
                        buildDate = value;
                        if (guard != null)
                            continue;
                    case 1:
                        appBuild = value;
                        if (guard != null)
                            continue;
                    case 2:
                        appVersion = value;
                        if (guard != null)
                            continue;
                    case 3:
                        buildType = value;
                }
            }
            // Natural String order, so the sort is case-sensitive.
            items.sort((a, b) -> a.compareTo(b));
            attributeList = String.join("\n"
                    , items);
            // The version and build fall back to their defaults when the section lacked those
            // keys.
            summary = String.format(strings[12]
                    , appVersion, appBuild);
            version = appVersion;
            buildId = appBuild;
        }
        // buildType can only be set inside the attribute loop, and it is appended through a second
        // format only when non-empty.
        if (buildType != null && !buildType.equals(emptyValue)) {
            summary = String.format(strings[13]
                    , summary, buildType);
        }
    }

    /**
     * Constructs a string from multiple string rows from build info files
     *
     * @param versionInfo
     * @param timestamp
     * @param build
     */
    public static void loadBuildInfo(Properties versionInfo, Properties timestamp, Properties build) {
        // timestamp is passed in the versionInfo role and build as build; the versionInfo argument
        // is not read.
        formatBuildInfo(timestamp, build);
    }

    /**
     * Constructs a version string from build info text files
     *
     * @param versionInfo
     * @param build
     */
    public static void formatBuildInfo(Properties versionInfo, Properties build) {
        // parse versionInfo Values
        int majorVersion = Integer.parseInt(versionInfo.getProperty(strings[20], emptyValue));
        // A missing property falls back to the empty default, which Integer.parseInt rejects with
        // NumberFormatException. All four numeric keys must be present and hold integers.
        int minorVersion = Integer.parseInt(versionInfo.getProperty(strings[3], emptyValue));
        int buildVersion = Integer.parseInt(versionInfo.getProperty(strings[2], emptyValue));

        // The release number comes from the build properties, not from versionInfo.
        int releaseVersion = Integer.parseInt(build.getProperty(strings[24]
                , emptyValue));
        // The empty default means buildType is never null here; the check below only skips an
        // empty value.
        String buildType = versionInfo.getProperty(strings[21], emptyValue);
        summary = String.format(strings[16]
                , majorVersion, minorVersion, buildVersion, releaseVersion
        );
        if (buildType != null && !buildType.equals(emptyValue)) {
            summary = String.format(strings[31]
                    , summary, buildType);
        }
        // Uses the time of this call, not a build timestamp, formatted with the default time zone
        // and locale.
        buildDate = new SimpleDateFormat(strings[18]
        ).format(new Date());
        // The fixed suffix goes after the optional build type.
        summary = summary +
                strings[11];
    }
}
