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

/**
 * Collection of available Look & Feel themes for the application.
 */
public class LookAndFeelThemes {

    /**
     * XOR-decoded string table; all entries are decoded once when the class is initialised.
     */
    private static final String[] strings = initStrings();

    private static final String defaultThemeName = strings[0];

    /**
     * Array of theme names.
     */
    public static final String[] themeNames = new String[] {
            LookAndFeelType.AERO.displayName(),
            LookAndFeelType.FAST.displayName(),
            LookAndFeelType.MCWIN.displayName(),
            LookAndFeelType.ALUMINIUM.displayName(),
            LookAndFeelType.GRAPHITE.displayName(),
            LookAndFeelType.HIFI.displayName(),
            LookAndFeelType.NOIRE.displayName(),
            LookAndFeelType.TEXTURE.displayName(),
            LookAndFeelType.NIMBUS.displayName()
    };

    /**
     * Array of class names for each theme.
     */
    public static final String[] themeClassNames = new String[] {
            LookAndFeelType.AERO.className(),
            LookAndFeelType.FAST.className(),
            LookAndFeelType.MCWIN.className(),
            LookAndFeelType.ALUMINIUM.className(),
            LookAndFeelType.GRAPHITE.className(),
            LookAndFeelType.HIFI.className(),
            LookAndFeelType.NOIRE.className(),
            LookAndFeelType.TEXTURE.className(),
            LookAndFeelType.NIMBUS.className()
    };

    /**
     * Name of the currently active theme.
     */
    public static String currentTheme = LookAndFeelType.ALUMINIUM.displayName();

    /**
     * Override theme name; empty when no override is set.
     */
    private static String themeOverride = "";

    /**
     * Create an empty set of properties for theme customization.
     * @return new properties instance
     */
    private static Properties createThemeProperties() {
        var properties = new Properties();

        return properties;
    }

    /**
     * Getter for themeOverride, returns either the override theme or the current theme.
     * @return the name of the theme to use
     */
    public static String getThemeName() {
        return "".equals(themeOverride) ? getCurrentTheme() : themeOverride;
    }

    /**
     * Getter for the currently active theme.
     * @return current theme name
     */
    private static String getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Apply a theme based on its display name or class name.
     * @param themeName name of the theme to apply
     */
    public static void applyThemeByName(String themeName) {
        int index = 0;
        for (String name : themeNames) {
            if ( name.equals(themeName) ) {
                if ( applyThemeByIndex(index) ) {
                    if ( Log.logger != null ) {
                        Log.logger.info(Messages2.message(strings[34]) + themeName);
                    }
                } else {
                    if ( Log.logger != null ) {
                        Log.logger.error(Messages2.message(strings[11]) + themeName);
                    }
                }
                return;
            }
            index++;
        }
        index = 0;
        for (String name : themeClassNames) {
            if ( name.equals(themeName) ) {
                if ( applyThemeByIndex(index) ) {
                    if ( Log.logger != null ) {
                        Log.logger.info(Messages2.message(strings[10]) + themeName);
                    }
                }
                return;
            }
            index++;
        }
    }

    /**
     * Apply a theme based on its index in the themeNames array.
     * @param index the theme index to apply
     * @return true if successful, false otherwise
     */
    public static boolean applyThemeByIndex(int index) {
        return applyTheme(LookAndFeelType.of(index));
    }

    /**
     * Apply a theme based on the LookAndFeelType.
     * Sets the theme properties and look and feel, refreshes the UI and adjusts tooltip defaults.
     * @param which the LookAndFeelType to apply
     * @return true if successful, false if an error occurred or the type has no look and feel
     */
    public static boolean applyTheme(LookAndFeelType which) {
        boolean result = true;
        try {
            Properties props = createThemeProperties();

            props.put(strings[27], strings[33]);
            props.put(strings[19], "");
            props.put(strings[14], strings[35]);
            props.put(strings[21], strings[28]);
            props.put(strings[22], strings[28]);
            props.put(strings[6], strings[4]);
            props.put(strings[25], strings[15]);
            props.put(strings[30], strings[28]);
            props.put(strings[13], strings[18]);
            props.put(strings[12], strings[31]);
            props.put(strings[5], strings[18]);
            switch (which) {
                case AERO -> {
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[9]);
                }
                case FAST -> {
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[16]);
                }
                case MCWIN -> {
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[23]);
                }
                case ALUMINIUM -> {
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[3]);
                }
                case GRAPHITE -> {
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[26]);
                }
                case HIFI -> {
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[20]);
                }
                case NOIRE -> {
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[32]);
                }
                case TEXTURE -> {
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[17]);
                }
                case NIMBUS -> UIManager.setLookAndFeel(strings[2]);
                default -> result = false;
            }

            AppContext.log(which.toString());

            currentTheme = themeNames[which.index()];

            // Make sure it updates all components when switching theme.
            AppContext4.forEachContext(context -> {
                if (context.getLifecycle().is(ComponentState.INITIALIZED)) {
                    if (context instanceof AppContext4 ctx4) {
                        SwingUtilities.updateComponentTreeUI(ctx4.getView().getComponent());
                    }
                }
            });

            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(strings[29], strings[8]);

            UIManager.put(strings[7], new ColorUIResource(255, 247, 200));
            Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(strings[1], border);

            // Make the tooltip stay visible for 15 seconds
            ToolTipManager.sharedInstance().setDismissDelay(15000);

        } catch ( Exception ex ) {
            Log.logger.error(ex.getMessage());
            Log.logger.debug(Log.stackTrace(ex));
            result = false;
        }
        return result;
    }

    /**
     * XOR decoding of the string table.
     * Each entry is prefixed by its length; the first part uses key 7, the second part key 98.
     */
    private static String[] initStrings() {
        String[] table = new String[36];
        int index = 0;
        String enc = "";
        int n = enc.length();
        int blockSize = 19;
        int blockIndex = -1;
        int key = 7;
        boolean secondPart = false;
        for (;;) {
            blockIndex++;
            char[] chars = enc.substring(blockIndex, blockIndex + blockSize).toCharArray();
            int prefix = 0;
            // XOR decode each character against the key and a position-dependent mask.
            do {
                int maskChar;
                switch (prefix % 7) {
                    case 0 -> maskChar = 'u';
                    case 1 -> maskChar = 'L';
                    case 2 -> maskChar = 'F';
                    case 3 -> maskChar = 'D';
                    case 4 -> maskChar = 'O';
                    case 5 -> maskChar = 28;
                    default -> maskChar = ',';
                }
                chars[prefix] = (char) (chars[prefix] ^ (key ^ maskChar));
                prefix++;
            } while (prefix < chars.length);
            table[index++] = new String(chars).intern();
            blockIndex += blockSize;
            if (blockIndex < n) {
                blockSize = enc.charAt(blockIndex);
            } else if (!secondPart) {
                enc = "";
                n = enc.length();
                blockSize = 21;
                blockIndex = -1;
                key = 98;
                secondPart = true;
            } else {
                break;
            }
        }
        return table;
    }
}
