package unnamed;

import java.util.ArrayList;

public class SearchConfig {

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_MANUAL = 3;
    public static final int MODE_CUSTOM = 4;

    public static final int DEFAULT_LIMIT = 18;

    public static float rate;

    public static double threshold;

    public static double ratio;

    public static double weight;

    public static double scale;

    public static boolean enabled;

    public static String[] tags;

    public static PropertyBag settings;

    public static PropertyBag overrides;

    public static void load(PropertyBag props) {
        overrides = props;

        if (overrides.containsKey(keys[16])) {
            if (settings == null) {
                settings = new PropertyBag();
            }
            settings.put(keys[6],
                    ((String)overrides.get(keys[11])).split(""));
        }

        if (overrides.containsKey(keys[24])) {
            if (settings == null) {
                settings = new PropertyBag();
            }
            settings.load((String)overrides.get(keys[10]));
        }

        if (overrides.containsKey(keys[14])) {
            if (settings == null) {
                settings = new PropertyBag();
            }
            String nodes = (String)overrides.get(keys[8]);
            if (nodes != null) {
                final ArrayList entries =
                        ConfigParser.parseNodes(nodes);
                settings.put(keys[22], entries);
            }
        }

        if (overrides.containsKey(keys[36])) {
            PropertyBag root = ConfigParser.parseTree(
                    (String)overrides.get(keys[2]));
            settings.put(keys[21], root);
        }

        if (overrides.containsKey(keys[25])) {
            settings.put((Object) keys[23], (Object) (String)overrides.get(keys[35]));
        }

        if (overrides.containsKey(keys[7])) {
            tags = ((String)overrides.get(keys[33])).split("");
        }

        if (overrides.containsKey(keys[12])) {
            rate = (float)((double)((Double)overrides.get(keys[13])));
        }

        if (overrides.containsKey(keys[17])) {
            threshold = (double)((Double)overrides.get(keys[27]));
        }

        if (overrides.containsKey(keys[0])) {
            ratio = (double)((Double)overrides.get(keys[30]));
        }

        if (overrides.containsKey(keys[26])) {
            weight = (double)((Double)overrides.get(keys[1]));
        }

        if (overrides.containsKey(keys[3])) {
            scale = (double)((Double)overrides.get(keys[31]));
        }

        enabled = overrides.getBoolean(keys[9], true);
    }

    public static String[] getTags() {
        if (settings == null) return null;
        return (String[])settings.get(keys[15]);
    }

    public static int getLimit() {
        if (settings == null) return DEFAULT_LIMIT;

        if (settings.containsKey(keys[29])) {
            return Integer.parseInt((String)settings.get(keys[5]));
        }

        return DEFAULT_LIMIT;
    }

    public static boolean isStrict() {
        if (settings == null) return true;

        if (settings.containsKey(keys[4])) {
            final String value = (String)settings.get(keys[32]);

            if (value.equalsIgnoreCase(keys[19])) return false;
        }

        return true;
    }

    public static String getLabel() {
        if (settings == null) return null;
        return (String)settings.get(keys[18]);
    }

    public static String getOwner() {
        if (settings == null) return null;
        return (String)settings.get(keys[20]);
    }

    public static ArrayList<PropertyBag> getEntries() {
        if (settings == null) return null;
        return (ArrayList<PropertyBag>)settings.get(keys[28]);
    }

    public static PropertyBag getOptions() {
        if (settings == null) return null;
        return (PropertyBag)settings.get(keys[34]);
    }

    private static final String[] keys;

    // Decodes the key table in two passes, each with its own key,
    // then sets the default values
    static {
        String[] str = new String[37];
        int index = 0;
        String s = "";
        int length = "".length();
        char chunk = '\u000e';
        int offset = -1;
        boolean secondPass = false;
        while (true) {
            int key = secondPass ? 22 : 77;
            offset++;
            char[] chars = s.substring(offset, offset + chunk).toCharArray();
            int pos = 0;
            do {
                chars[pos] = decodeChar(pos, chars[pos], key);
                pos++;
            } while (pos < chars.length);
            str[index++] = new String(chars).intern();
            if ((offset += chunk) < length) {
                chunk = s.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            s = "";
            length = "".length();
            chunk = '\u001c';
            offset = -1;
            secondPass = true;
        }

        keys = str;
        rate = 0.005F;
        threshold = 0.01;
        ratio = 0.5;
        weight = 0.2;
        scale = 0.5;
        enabled = true;
        overrides = new PropertyBag();
    }

    private static char decodeChar(int index, char value, int key) {
        switch (index % 7) {
            case 0:
                return (char) (value ^ (key ^ 52));
            case 1:
                return (char) (value ^ (key ^ 8));
            case 2:
                return (char) (value ^ (key ^ 15));
            case 3:
                return (char) (value ^ (key ^ 68));
            case 4:
                return (char) (value ^ (key ^ 122));
            case 5:
                return (char) (value ^ (key ^ 38));
            default:
                return (char) (value ^ (key ^ 24));
        }
    }

}
