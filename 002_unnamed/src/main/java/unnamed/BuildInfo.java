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

public class BuildInfo
{
    public static final String appName;
    public static final String productName;
    public static final boolean enabled = true;
    public static final Path dataDir;
    private static final String configFileName;
    private static final String emptyString = "";
    private static String buildTime;
    private static String build;
    private static String versionDescription;
    private static String manifestText;

    private static final String[] stringTable;

    static
    {
        String[] deobfuscated = new String[33];
        int      i             = 0;
        String   data          = "";
        int      dataLength    = "".length();
        char     segmentLength = '\u0007';
        int      key           = 106;
        int      position      = -1;

        // Two blocks of length-prefixed segments, each character xor-ed with the block key and a 7-step mask
        while (true)
        {
            position++;

            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int          index = 0;

            do
            {
                int r = index % 7;
                chars[index] = (char) (chars[index] ^ (key ^ (r == 0 ? 11 : (r == 1 ? 51 : (r == 2 ? 43 : (r == 3 ? 19 : (r == 4 ? 6 : (r == 5 ? 90 : 81))))))));
                index++;
            }
            while (index < chars.length);

            deobfuscated[i++] = new String(chars).intern();

            if ((position += segmentLength) < dataLength)
            {
                segmentLength = data.charAt(position);
                continue;
            }

            if (key == 64)
            {
                break;
            }

            data = "";
            dataLength = "".length();
            segmentLength = '$';
            key = 64;
            position = -1;
        }

        stringTable = deobfuscated;
    }

    static
    {
        productName = stringTable[1];
        configFileName = stringTable[11];
        appName = stringTable[7] + FileType.Suffixes.getSuffix();
        dataDir = Paths.get(stringTable[28], appName);
    }

    static
    {
        buildTime = stringTable[2];
        versionDescription = stringTable[6];
    }

    public static String a()
    {
        return manifestText;
    }

    public static String b()
    {
        return stringTable[32];
    }

    public static String c()
    {
        return emptyString;
    }

    public static String d()
    {
        return buildTime;
    }

    public static String e()
    {
        return versionDescription;
    }

    private BuildInfo()
    {
    }

    public static String getBuildTime() { return d(); }
    public static String getBuild() { return build; }
    public static String getFileVersion() { return e(); }
    public static String getBuildDate() { return d(); }
    public static String getDate() { return d(); }
    public static String getVersionDescription() { return e(); }
    public static String getVersionString() { return e(); }
    public static String getVersion() { return e(); }
    public static String getAppVersion() { return e(); }
    public static String getName() { return appName; }
    public static String getWorkspace() { return dataDir.toString(); }
    public static String getPlatform() { return System.getProperty("os.name") + " " + System.getProperty("os.arch"); }
    public static String getJarName() { return Paths.get(BuildInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getFileName().toString(); }
    public static void readManifest(final Manifest manifest) { a(manifest); }
    public static void loadAllProperties(final Properties buildProperties, final Properties versionProperties, final Properties developerProperties) { a(buildProperties, versionProperties, developerProperties); }

    public static void a(final Manifest manifest)
    {
        final String      edition              = EditionInfo.getEdition();
        String      buildNumber          = stringTable[13];
        String      buildTime            = emptyString;
        String      versionSuffix        = null;

        System.out.println(stringTable[31]);

        final Attributes attributes = manifest.getEntries().get(stringTable[9]);

        if (attributes != null)
        {
            final List<String> stringAttributes = new ArrayList<>(attributes.size());

            for (final Map.Entry<Object, Object> entry : attributes.entrySet())
            {
                final String key = entry.getKey().toString();
                final String value = entry.getValue().toString();

                stringAttributes.add(key + stringTable[12] + value);

                // With an edition set, each matched key also fills the values of the keys after it
                if (key.equals(stringTable[14]))
                {
                    BuildInfo.buildTime = value;

                    if (edition != null)
                    {
                        buildTime = value;
                        buildNumber = value;
                        versionSuffix = value;
                    }
                }
                else if (key.equals(stringTable[15]))
                {
                    buildTime = value;

                    if (edition != null)
                    {
                        buildNumber = value;
                        versionSuffix = value;
                    }
                }
                else if (key.equals(stringTable[5]))
                {
                    buildNumber = value;

                    if (edition != null)
                    {
                        versionSuffix = value;
                    }
                }
                else if (key.equals(stringTable[19]))
                {
                    versionSuffix = value;
                }
            }

            stringAttributes.sort((o1, o2) -> o1.compareTo(o2));

            manifestText = String.join("\n", stringAttributes);
            versionDescription = String.format(stringTable[10], buildNumber, buildTime);
            build = buildNumber;
        }

        if ((versionSuffix != null) && !versionSuffix.equals(emptyString))
        {
            versionDescription = String.format(stringTable[0], versionDescription, versionSuffix);
        }
    }

    public static void a(final Properties buildProperties, final Properties versionProperties, final Properties developerProperties)
    {
        a(versionProperties, developerProperties);
    }

    public static void a(final Properties buildProperties, final Properties versionProperties)
    {
        final int    revision   = Integer.parseInt(buildProperties.getProperty(stringTable[22], emptyString));
        final int    buildNumber   = Integer.parseInt(buildProperties.getProperty(stringTable[3], emptyString));
        final int    versionFix = Integer.parseInt(buildProperties.getProperty(stringTable[4], emptyString));
        final int    versionBuild = Integer.parseInt(versionProperties.getProperty(stringTable[16], emptyString));
        final String versionSuffix        = buildProperties.getProperty(stringTable[17], emptyString);

        versionDescription = String.format(stringTable[23], revision, buildNumber, versionFix, versionBuild);
        build = String.valueOf(buildNumber);

        if ((versionSuffix != null) && !versionSuffix.equals(emptyString))
        {
            versionDescription = String.format(stringTable[26], versionDescription, versionSuffix);
        }

        buildTime = new SimpleDateFormat(stringTable[18]).format(new Date());
        versionDescription = versionDescription + stringTable[30];
    }
}
