package unnamed;

import geometry.RgbColor;

import java.awt.Color;
import java.util.ArrayList;

public class Settings7 {

    private static double defaultSpeed;
    public static int retryCount;
    public static final int DEFAULT_LIMIT = 20;
    public static final float DEFAULT_RATIO = 0.15f;
    private static double tolerance;
    private static double threshold;
    public static int frameRate;
    public static double opacity;
    public static Color highlightColor;
    public static PropertyBag profile;
    public static PropertyBag store;
    public static String[] names;
    public static String primaryLabel;
    public static PropertyBag extras;
    private static int[] scratch;
    private static final String[] lookupStrings;

    static {

        String[] value = new String[27];
        int offset = 0;
        int[] values = new int[5];
        String constant = "";
        int length = "".length();
        char key = '\r';
        int idx = -1;

        setScratch(values);

        int localKey = 104;
        boolean secondSection = false;

        while (true) {

            idx++;
            char[] chars = constant.substring(idx, idx + key).toCharArray();
            int i = 0;

            // at least one character is always decoded
            do {

                char constantChar;

                switch (i % 7) {
                    case 0:
                        constantChar = 19;
                        break;
                    case 1:
                        constantChar = 75;
                        break;
                    case 2:
                        constantChar = 86;
                        break;
                    case 3:
                        constantChar = 32;
                        break;
                    case 4:
                        constantChar = 91;
                        break;
                    case 5:
                        constantChar = 11;
                        break;
                    default:
                        constantChar = 31;
                        break;
                }

                chars[i] = (char) (chars[i] ^ (localKey ^ constantChar));
                i++;

            } while (i < chars.length);

            value[offset++] = new String(chars).intern();

            if ((idx += key) < length) {
                key = constant.charAt(idx);
                continue;
            }

            if (secondSection) {
                break;
            }

            // the second section has its own chunk length and key
            constant = "";
            length = "".length();
            key = '\u0002';
            idx = -1;
            localKey = 15;
            secondSection = true;
        }

        lookupStrings = value;

        defaultSpeed = 3D;
        retryCount = 3;
        tolerance = 0.3f;
        threshold = 0.45f;
        frameRate = 15;
        opacity = 0.5;
        highlightColor = new Color(0.0f, 0.5f, 0.0f);
        profile = null;
        store = new PropertyBag();
        names = null;
        primaryLabel = lookupStrings[23];
        extras = null;
    }

    public static double getDefaultSpeed() {

        return defaultSpeed;
    }

    public static double getTolerance() {

        return tolerance;
    }

    public static double getThreshold() {

        return threshold;
    }

    public static void load(PropertyBag propertyBag) {

        int[] values = getScratch();
        store = propertyBag;

        if (store.containsKey(lookupStrings[24])) {
            defaultSpeed = (Double) store.get(lookupStrings[15]);
        }

        tolerance = store.getDouble(lookupStrings[8], tolerance);
        threshold = store.getDouble(lookupStrings[4], threshold);
        frameRate = store.getInt(lookupStrings[18], frameRate);
        opacity = store.getDouble(lookupStrings[26], opacity);

        if (store.containsKey(lookupStrings[19])) {
            retryCount = (Integer) store.get(lookupStrings[10]);
        }

        if (store.containsKey(lookupStrings[16])) {
            RgbColor fallback = new RgbColor(0.0f, 0.5882353f, 0.0f);
            RgbColor color = store.getTypedOrDefault(lookupStrings[3], RgbColor.class, fallback);
            highlightColor = new Color(color.getX(), color.getY(), color.getZ());
        }

        if (store.containsKey(lookupStrings[12])) {
            primaryLabel = (String) store.get(lookupStrings[17]);
        }

        if (store.containsKey(lookupStrings[7])) {

            String tokens = (String) store.get(lookupStrings[14]);
            String[] split = tokens.split("");
            names = new String[split.length];

            // without scratch values the first pass runs before the bound is checked
            boolean skipCheck = values == null;
            if (skipCheck) {
                GuardState.setStates(new GuardState[4]);
            }

            for (int i = 0; skipCheck || i < names.length; ++i, skipCheck = false) {

                split[i] = split[i].trim();
                if (split[i].contains(lookupStrings[21])) {

                    String[] parts = split[i].split(lookupStrings[25]);
                    names[i] = parts[0].trim();
                    if (values == null) {
                        names[i] = split[i];
                    }

                } else {

                    names[i] = split[i];
                }

            }

            ChangeEvent4.items = names;
            ChangeEvent4.firstItem = names[0];
        }

        profile = ConfigParser.normalize(store);
    }

    public static String[] getAliases() {

        if (profile == null) {

            return null;
        }

        return (String[]) profile.get(lookupStrings[13]);
    }

    public static int getTimeout() {

        if (profile == null) {

            return 20;
        }

        if (profile.containsKey(lookupStrings[1])) {

            return Integer.parseInt((String) profile.get(lookupStrings[20]));

        }

        return 20;
    }

    public static boolean isActive() {

        if (profile == null) {

            return true;
        }

        if (profile.containsKey(lookupStrings[9])) {
            String disabledFlag = (String) profile.get(lookupStrings[5]);
            if (disabledFlag.equalsIgnoreCase(lookupStrings[22])) {
                return false;
            }
        }

        return true;
    }

    public static String getServerName() {

        if (profile == null) {

            return null;
        }

        return (String) profile.get(lookupStrings[0]);
    }

    public static ArrayList<PropertyBag> getEntries() {

        if (profile == null) {

            return null;
        }

        return (ArrayList<PropertyBag>) profile.get(lookupStrings[2]);
    }

    public static PropertyBag getSubSettings() {

        if (profile == null) {

            return null;
        }

        return (PropertyBag) profile.get(lookupStrings[11]);
    }

    public static String getToken() {

        return (String) store.get(lookupStrings[6]);
    }

    public static void setScratch(int[] values) {

        scratch = values;
    }

    public static int[] getScratch() {

        return scratch;
    }
}
