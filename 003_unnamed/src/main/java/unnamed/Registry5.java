/*
 * Picks and installs a Swing look-and-feel, either from a theme name stored in Properties or from
 * a name that matches a display name or class name. setLookAndFeelByName turns the matching array
 * position into a LookAndFeelType, and setLookAndFeel builds theme Properties for the JTattoo
 * themes and installs the chosen class through UIManager. It then records the type's display name
 * as defaultThemeName, redraws initialized sessions and adjusts a few UI defaults. The static
 * initializer fills lookupStrings, displayNames, classNames and defaultThemeName before any method
 * runs. getThemeName returns overrideName unless it is empty.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class Registry5 {
    /**
     * Filled once by the static block; the methods below use fixed indices into it for message
     * keys, theme property pairs and look-and-feel class names.
     */
    private final static String[] lookupStrings;
    private static final String THEME_KEY = "theme";

    /**
     * Each call returns a new empty object, so the settings and theme Properties never share
     * entries.
     */
    private static Properties newProperties() {
        return new Properties();
    }

    /**
     * Only the theme key is stored. For example, while overrideName is empty its value is the
     * current defaultThemeName.
     */
    public static Properties defaults() {
        Properties settings = newProperties();
        settings.setProperty(THEME_KEY, getThemeName());
        return settings;
    }

    /**
     * If the settings lack the theme key, the current theme name is used, which re-applies the
     * active look-and-feel.
     */
    public static void apply(Properties settings) {
        setLookAndFeelByName(settings.getProperty(THEME_KEY, getThemeName()));
    }

    /**
     * An empty override falls back to defaultThemeName, which setLookAndFeel updates after each
     * install attempt.
     */
    public static String getThemeName() {
        if ("".equals(overrideName))
            return getDefaultThemeName();
        return overrideName;
    }

    private static String getDefaultThemeName() {
        return defaultThemeName;
    }


    /**
     * Display names are tried first, then class names, and the position of the first match is
     * passed on as the index. Both arrays must therefore keep the order that
     * LookAndFeelType.fromIndex uses. A name matching neither array returns without switching or
     * logging.
     */
    public static void setLookAndFeelByName(String name) {
        Checks[] flags = SettingsDialog.getFlags();
        int index = 0;
        for (String s : displayNames) {
            if (s.equals(name)) {
                if (setLookAndFeelByIndex(index)) {
                    if (Log.logger != null) Log.logger.info(Messages2.getMessage(lookupStrings[32]) + name);
                } else if (Log.logger != null) Log.logger.error(Messages2.getMessage(lookupStrings[22]) + name);
                return;
            }
            index++;
        }
        // Reset because class names are counted from zero again.
        index = 0;
        for (String className : classNames) {
            if (className.equals(name)) {
                if (setLookAndFeelByIndex(index)) {
                    if (Log.logger != null) Log.logger.info(Messages2.getMessage(lookupStrings[5]) + name);
                } else if (Log.logger != null) Log.logger.error(Messages2.getMessage(lookupStrings[3]) + name);
                return;
            }
            index++;
        }
    }

    public static boolean setLookAndFeelByIndex(int index) {
        return setLookAndFeel(LookAndFeelType.fromIndex(index));
    }

    /**
     * Returns false for a type without a case below or when any exception is thrown, and true
     * otherwise.
     */
    public static boolean setLookAndFeel(LookAndFeelType type) {
        Checks[] flags = SettingsDialog.getFlags();
        boolean result = true;

        try {
            // One property set is built per call and handed to whichever JTattoo theme is chosen;
            // Nimbus does not use it.
            Properties props = newProperties();
            props.put(lookupStrings[8],
                    lookupStrings[0]);
            props.put(lookupStrings[13], "");
            props.put(lookupStrings[27],
                    lookupStrings[2]);
            props.put(lookupStrings[10],
                    lookupStrings[26]);
            props.put(lookupStrings[19],
                    lookupStrings[26]);
            props.put(lookupStrings[30], lookupStrings[33]);
            props.put(lookupStrings[25], lookupStrings[16]);
            props.put(lookupStrings[29],
                    lookupStrings[26]);
            props.put(lookupStrings[28], lookupStrings[7]);
            props.put(lookupStrings[20], lookupStrings[9]);
            props.put(lookupStrings[17], lookupStrings[7]);

            // In each JTattoo case the theme Properties are set first, then the look-and-feel
            // class is installed.
            switch (type) {
                case AERO -> {
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[24]);
                }
                case ALUMINIUM -> {
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[21]);
                }
                case FAST -> {
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[12]);
                }
                case GRAPHITE -> {
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[6]);
                }
                case HIFI -> {
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[15]);
                }
                case MCWIN -> {
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[11]);
                }
                case NOIRE -> {
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[18]);
                }
                case NIMBUS ->
                        UIManager.setLookAndFeel(lookupStrings[14]);
                case TEXTURE -> {
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[23]);
                }
                // An unlisted type only clears result; logging, the default name update and the UI
                // refresh below still run.
                default -> result = false;
            }

            AppContext.log(type.toString());
            // type.index() must lie within displayNames (nine entries, 0 to 8); otherwise the
            // exception is caught below and false is returned.
            defaultThemeName = displayNames[type.index()];

            // Only sessions that are INITIALIZED and are AppContext5 instances get their view's
            // component tree updated to the new look-and-feel; all others are skipped.
            AppContext5.forEach(session -> {
                if (session.getState().is(LifecycleState.INITIALIZED) && session instanceof AppContext5 session3) {
                    SwingUtilities.updateComponentTreeUI(session3.getView().getComponent());
                }
            });

            // These defaults are put after the look-and-feel is installed, so they go into the
            // defaults now in effect.
            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(lookupStrings[31],
                    lookupStrings[35]);
            UIManager.put(lookupStrings[1],
                    new ColorUIResource(255, 247, 200));
            Border lineBorder = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(lookupStrings[4], lineBorder);
            // Tooltips stay visible for 15000 ms, which is 15 seconds, before they are dismissed.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception ex) {
            Log.logger.error(ex.getMessage());
            Log.logger.debug(Log.stackTraceOf(ex));
            result = false;
        }
        return result;
    }

    // Decodes the lookup strings: two blocks of length-prefixed chunks, each XOR-encoded with its block key
    static {
        // Slots for all 36 strings; i advances once per decoded chunk across both blocks.
        String[] strings = new String[36];
        int i = 0;
        String string = "";
        int length = string.length();
        // The first chunk of a block has a fixed length of 19, and each later length is read from
        // the character that follows a chunk. offset starts at -1 because it is incremented before
        // each substring: the first chunk spans 0 to 19, and the length character at 19 is then
        // skipped so the next chunk starts at 20.
        int chunkLength = 19;
        int offset = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] array = string.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven positions, so position 7 reuses the mask of
                // position 0. Each character is XORed with the block key XOR that mask.
                switch (pos % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                array[pos] = (char) (array[pos] ^ (key ^ mask));
                pos++;
            } while (pos < array.length);
            // Interned so that equal decoded strings share one instance.
            strings[i++] = new String(array).intern();
            // A chunk remains while the new offset is before the block's end; its character there
            // gives the next chunk length.
            if ((offset += chunkLength) < length) {
                chunkLength = string.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block resets the position state and switches to key 56, and lastBlock
            // makes the loop stop once this block is finished.
            string = "";
            length = string.length();
            chunkLength = 19;
            offset = -1;
            key = 56;
            lastBlock = true;
        }

        lookupStrings = strings;
        ignoredName = lookupStrings[34];
        // Both arrays list the types in the same order, so one index selects the matching display
        // name and class name.
        displayNames = new String[]{LookAndFeelType.AERO.getDisplayName(), LookAndFeelType.FAST.getDisplayName(),
                LookAndFeelType.MCWIN.getDisplayName(), LookAndFeelType.ALUMINIUM.getDisplayName(),
                LookAndFeelType.GRAPHITE.getDisplayName(), LookAndFeelType.HIFI.getDisplayName(), LookAndFeelType.NOIRE.getDisplayName(), LookAndFeelType.TEXTURE.getDisplayName(),
                LookAndFeelType.NIMBUS.getDisplayName()};
        classNames = new String[]{
                LookAndFeelType.AERO.getClassName(), LookAndFeelType.FAST.getClassName(),
                LookAndFeelType.MCWIN.getClassName(), LookAndFeelType.ALUMINIUM.getClassName(),
                LookAndFeelType.GRAPHITE.getClassName(), LookAndFeelType.HIFI.getClassName(), LookAndFeelType.NOIRE.getClassName(), LookAndFeelType.TEXTURE.getClassName(),
                LookAndFeelType.NIMBUS.getClassName()};

        // ALUMINIUM is the initial default, and with the override empty getThemeName returns it
        // until a switch changes defaultThemeName.
        defaultThemeName = LookAndFeelType.ALUMINIUM.getDisplayName();
        overrideName = "";
    }

    private static final String ignoredName;

    public static final String[] displayNames;
    public static final String[] classNames;
    public static String defaultThemeName;
    private static String overrideName;
}
