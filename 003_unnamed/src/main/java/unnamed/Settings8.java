package unnamed;

import java.awt.Color;
import java.util.ArrayList;

import org.jogamp.vecmath.Color3f;

/**
 * Static settings loaded from a {@link Settings2} store.
 */
public class Settings8{

    /**
     * Scale value, 3 by default.
     */
    private static double scale;

    /**
     * Level value, 3 by default.
     */
    public static int level;

    /**
     * Threshold value.
     */
    private static double threshold;

    /**
     * Offset value.
     */
    private static double offset;

    /**
     * Limit value, 15 by default.
     */
    public static int limit;

    /**
     * Factor value, 0.5 by default.
     */
    public static double factor;

    /**
     * The color loaded from the settings.
     */
    public static Color color;

    /**
     * Configuration created from the store.
     */
    public static Settings2 config;

    /**
     * The store the settings were loaded from.
     */
    public static Settings2 store;

    /**
     * Labels loaded from the store.
     */
    public static String[] labels;

    /**
     * Title of the settings.
     */
    public static String title;

    /**
     * Extra settings, null by default.
     */
    public static Settings2 extra;

    /**
     * The default count of entries.
     */
    public static final int DEFAULT_COUNT = 20;

    /**
     * The default ratio.
     */
    public static final float DEFAULT_RATIO = 0.15f;

    /**
     * Gets scale of the settings.
     *
     * @return the scale
     */
    public static double getScale() {
        return scale;
    }

    /**
     * Gets threshold of the settings.
     *
     * @return the threshold
     */
    public static double getThreshold() {
        return threshold;
    }

    /**
     * Gets offset of the settings.
     *
     * @return the offset
     */
    public static double getOffset() {
        return offset;
    }

    /**
     * Gets label array from the configuration.
     *
     * @return the array of labels, or null without a configuration
     */
    public static String[] getLabelArray() {

             if (config != null)  return (String[])
                config.get(PHRASES[1]); else  return null;

    }


    /**
     * Gets the count of entries from the configuration.
     *
     * @return the count of entries
     */
    public static int getCount() {
        if (config == null)return DEFAULT_COUNT;
        if (config.containsKey(PHRASES[22]))
            return Integer.parseInt(
                    (String)config.get(PHRASES[13]));

        return DEFAULT_COUNT;
    }

    /**
     * Checks to see if the settings are active or not.
     *
     * @return <code>true</code> if the settings are active, or <code>false</code> otherwise.
     */
    public static boolean isActive() {

        if (config == null) return true;

        if (config.containsKey(PHRASES[26]) &&
                ((String)config.get(PHRASES[23]))
                        .equalsIgnoreCase(PHRASES[14]))
                return false;

        return true;
    }

    /**
     * Gets name of the settings.
     *
     * @return the name of the settings
     */
    public static String getName() {

         if (config != null)  return (String) config.get(PHRASES[19]); else  return null;

    }

    /**
     * Gets list of entries of the settings.
     *
     * @return the list of settings
     */
    public static ArrayList<Settings2> getEntries() {
        if (config != null) return (ArrayList) config.get(
                PHRASES[21]); else  return null;

    }

    /**
     * Gets the nested settings.
     *
     * @return the nested settings
     */
    public static Settings2 getNested() {

          if (config != null)  return (Settings2)
                config.get(PHRASES[8]); else return null;

    }

    /**
     * Gets the version of the settings.
     *
     * @return the version of the settings.
     */
    public static String getVersion() {
        return (String)store.get(PHRASES[17]);
    }

    /**
     * Loads settings with given values.
     *
     * @param settings settings to load
     */
    public static void load(Settings2 settings) {

        int mode = computeMode();
        store = settings;

        if (store.containsKey(PHRASES[24]))
            scale = (Double)store.get(PHRASES[11]);

        threshold = store.
                getDouble(PHRASES[25], threshold);

        offset = store.getDouble(
                PHRASES[2], offset);

        limit = store.getInt(PHRASES[3], limit);
        factor = store.getDouble(PHRASES[4], factor);



        if (store.containsKey(PHRASES[7]))
            level = (Integer)store.get(PHRASES[16]);

        if (store.containsKey(PHRASES[18])) {
            Color3f value =
            store.getTyped(PHRASES[9],
                            Color3f.class,
                            new Color3f(0.0f, 0.5882353f, 0.0f));
            color = new Color(
                    value.getX(),
                    value.getY(),
                    value.getZ());
        }
        if (store.containsKey(PHRASES[20]))
            title = (String) store.get(PHRASES[10]);

        if (store.containsKey(PHRASES[5])) {

            String[] label_array =
            ((String) store.get(PHRASES[12])).split("");

            labels = new String[label_array.length];

            // in a non-zero mode the toggle is flipped and the first label is taken
            // before the bound is checked
            boolean skipCheck = mode != 0;
            if (skipCheck) {
                GlobalState.setToggled(!GlobalState.isToggled());
            }

            for (int offset = 0; skipCheck
                    || offset < labels.length; offset++) {
                skipCheck = false;

                String value = label_array[offset].trim();

                if (value.contains(PHRASES[0])) {
                    String[] label = value.split(PHRASES[15]);

                    labels[offset] = label[0].trim();

                    if (mode != 0)
                    labels[offset] = value;
                } else {
                    labels[offset] = value;
                }
            }

            Report.reportLabels = labels;
            Report.currentLabel = labels[0];
        }

        config = ColumnFactory2.create(store);
    }

    /**
     * Decoded string table.
     */
    private static final String[] PHRASES;

    /**
     * Sets the settings phase to the given value.
     *
     * @param settings_phase the settings phase
     */
    public static void setPhase(int settings_phase) {
        phase = settings_phase;
    }

    /**
     * Gets and returns the phase of the settings.
     *
     * @return the phase
     */
    public static int getPhase() {
        return phase;
    }

    /**
     * Computes the mode from the phase.
     *
     * @return 66 if the phase is 0, otherwise 0
     */
    public static int computeMode(){
         if(getPhase() == 0){
            return 66;
        }else
        return 0;
    }

private static int phase;

static {
    String[] decoded = new String[27];
    int count = 0;
    String data = "";
    int dataLength = ""
            .length();
    char partLength = '\u0002';
    int position = -1;
    setPhase(14);
    // the table is decoded from two parts with different keys
    int base = 5;
    boolean secondPart = false;
    while (true) {
        position++;
        char[] chars = data.substring(position, position + partLength).toCharArray();
        int index = 0;
        boolean first = chars.length <= 1;
        while (first || index < chars.length) {
            first = false;
            int key;
            switch (index % 7) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 42;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 66;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ key));
            index++;
        }
        decoded[count++] = new String(chars).intern();
        if ((position += partLength) < dataLength) {
            partLength = data.charAt(position);
        } else if (!secondPart) {
            data = "";
            dataLength = ""
                    .length();
            partLength = '\u0013';
            position = -1;
            secondPart = true;
            base = 77;
        } else {
            break;
        }
    }

    PHRASES = decoded;
    scale = 3.0;
    level = 3;
    threshold = 0.30000001192092896;
    offset = 0.45000001788139343;
    limit = 15;
    factor = 0.5;
    color = new Color(0.0F, 0.5F, 0.0F);
    config = null;
    store = new Settings2();
    labels = null;
    title = PHRASES[6];
    extra = null;
}
}
