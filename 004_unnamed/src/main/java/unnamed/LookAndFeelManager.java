/*
 * Switches the Swing look and feel among a fixed set of JTattoo themes and Nimbus, and remembers
 * which one is active. Callers pick a theme by display name or class name through setTheme, which
 * finds its position in the parallel name arrays and passes it to applyThemeIndex and then
 * applyTheme. applyTheme configures the chosen theme with shared properties, installs it, saves it
 * to AppSettings, records it in currentTheme and repaints the views of initialized AppContext5
 * instances. getTheme reports currentTheme unless themeOverride holds a non-empty value. The
 * static initializer must fill strings before any key or class name is read from it.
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

public class LookAndFeelManager {
  private static final String fallbackTheme;

  /**
   * Display names in the same order as themeClassNames; setTheme uses the shared array position as
   * the Theme index, so both arrays must follow the order Theme.fromIndex expects.
   */
  public static final String[] themeNames;

  public static final String[] themeClassNames;

  /**
   * Name of the last theme applyTheme recorded; it starts as the Aluminium name and getTheme
   * returns it when no override is set.
   */
  public static String currentTheme;

  /**
   * When non-empty, this takes precedence over currentTheme in getTheme; it is initialized to the
   * empty string.
   */
  private static String themeOverride;

  /**
   * Decoded text table read by index throughout the class, for property keys and values,
   * look-and-feel class names and localized log message keys.
   */
  private static final String[] strings;

  static {
    // Decodes the obfuscated string table.
    final String[] decoded = new String[36];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // Each pass starts with a chunk of 19 characters, and each later chunk length is read from the
    // character that follows the previous chunk.
    int chunkLength = 19;
    int position = -1;
    // XOR key for the first pass; the second pass switches to 120.
    int key = 71;
    boolean lastPart = false;
    while (true) {
      position++;
      final char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        // Each character is XORed with the key combined with one of seven masks, chosen by the
        // character's position within the chunk modulo 7.
        switch (index % 7) {
          case 0:
            mask = 2;
            break;
          case 1:
            mask = 23;
            break;
          case 2:
            mask = 21;
            break;
          case 3:
            mask = 56;
            break;
          case 4:
            mask = 121;
            break;
          case 5:
            mask = 56;
            break;
          default:
            mask = 12;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interning lets each decoded entry share one instance with any equal string literal.
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      // When the second pass runs out of data the table is complete; otherwise the second source
      // is loaded with its own key and length.
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = 19;
      position = -1;
      key = 120;
      lastPart = true;
    }
    strings = decoded;
    // Taken from entry 34, so it can only be assigned after the table is decoded.
    fallbackTheme = strings[34];

    themeNames = new String[] {
        Theme.AERO.getName(), Theme.FAST.getName(), Theme.MCWIN.getName(),
        Theme.ALUMINIUM.getName(), Theme.GRAPHITE.getName(), Theme.HIFI.getName(),
        Theme.NOIRE.getName(), Theme.TEXTURE.getName(), Theme.NIMBUS.getName()
    };

    themeClassNames = new String[] {
        Theme.AERO.getClassName(), Theme.FAST.getClassName(), Theme.MCWIN.getClassName(),
        Theme.ALUMINIUM.getClassName(), Theme.GRAPHITE.getClassName(), Theme.HIFI.getClassName(),
        Theme.NOIRE.getClassName(), Theme.TEXTURE.getClassName(), Theme.NIMBUS.getClassName()
    };

    currentTheme = Theme.ALUMINIUM.getName();

    themeOverride = "";
  }

  /**
   * Creates the properties passed to the look and feel themes.
   *
   * @return A new, empty Properties object.
   */
  private static Properties newProperties() {
    final Properties p = new Properties();
    return p;
  }

  /**
   * Return the current theme.
   * 
   * @return The current theme.
   */
  public static String getTheme() {
    if ("".equals(themeOverride)) {
      return getDefaultTheme();
    } else {
      return themeOverride;
    }
  }

  /**
   * Return the standard theme.
   * 
   * @return The standard theme.
   */
  private static String getDefaultTheme() {
    return currentTheme;
  }

  /**
   * Set the theme.
   * 
   * @param themeName The theme's name.
   */
  public static void setTheme(final String themeName) {
    final String lafName = RuntimeFlags.getTag();
    int currentIndex = 0;
    // Display names are searched first; the first match is applied and ends the method whether or
    // not applying succeeded.
    for (final String name : themeNames) {
      if (name.equals(themeName)) {
        if (applyThemeIndex(currentIndex)) {
          if (Log.log == null) {
            return;
          }
          Log.log.info(Localizer.get(strings[8]) + themeName);
          // With a null tag a successful match returns right after the info log; otherwise control
          // continues to the error log below.
          if (lafName == null) {
            return;
          }
        }
        if (Log.log != null) {
          Log.log.error(Localizer.get(strings[25]) + themeName);
        }
        return;
      }
      currentIndex++;
    }

    // Class names are searched the same way only if no display name matched; a name found in
    // neither array changes nothing and logs nothing.
    currentIndex = 0;
    for (final String name : themeClassNames) {
      if (name.equals(themeName)) {
        if (applyThemeIndex(currentIndex)) {
          if (Log.log != null) {
            Log.log.info(Localizer.get(strings[32]) + themeName);
            if (lafName == null) {
              return;
            }
          }
          if (Log.log != null) {
            Log.log.error(Localizer.get(strings[3]) + themeName);
          }
        }
        return;
      }
      currentIndex++;
    }
  }

  /**
   * Set the theme by index.
   * 
   * @param index The index of a theme in the {@link Theme} enum.
   * @return Did apply the theme?
   */
  public static boolean applyThemeIndex(final int index) {
    final Theme currentLaf = Theme.fromIndex(index);
    return applyTheme(currentLaf);
  }

  /**
   * Set the theme.
   * 
   * @param currentLaf The {@link Theme} to apply.
   * @return Did apply the theme?
   */
  public static boolean applyTheme(final Theme currentLaf) {
    // The tag decides how far the switch runs: with a null tag only the selected case executes,
    // otherwise control falls through every later case into default, which sets the result to
    // false.
    final String lafName = RuntimeFlags.getTag();
    boolean applied = true;
    try {
      // One property set is built and passed to whichever JTattoo theme is chosen; the Nimbus case
      // does not use it.
      final Properties props = newProperties();
      props.put(strings[11], strings[0]);
      props.put(strings[30], "");
      props.put(strings[26], strings[27]);
      props.put(strings[28], strings[9]);
      props.put(strings[10], strings[9]);
      props.put(strings[31], strings[7]);
      props.put(strings[2], strings[23]);
      props.put(strings[33], strings[9]);
      props.put(strings[16], strings[12]);
      props.put(strings[14], strings[24]);
      props.put(strings[18], strings[12]);

      // For example, with a null tag and HIFI, only the HiFi theme receives the properties and its
      // class is installed, leaving applied true.
      switch (currentLaf) {
        case AERO:
          AeroLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[20]);
          if (lafName == null) {
            break;
          }
          // falls through
        case ALUMINIUM:
          AluminiumLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[29]);
          if (lafName == null) {
            break;
          }
          // falls through
        case FAST:
          FastLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[4]);
          if (lafName == null) {
            break;
          }
          // falls through
        case GRAPHITE:
          GraphiteLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[19]);
          if (lafName == null) {
            break;
          }
          // falls through
        case HIFI:
          HiFiLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[5]);
          if (lafName == null) {
            break;
          }
          // falls through
        case MCWIN:
          McWinLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[21]);
          if (lafName == null) {
            break;
          }
          // falls through
        case NOIRE:
          NoireLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[35]);
          if (lafName == null) {
            break;
          }
          // falls through
        case TEXTURE:
          TextureLookAndFeel.setTheme(props);
          UIManager.setLookAndFeel(strings[1]);
          if (lafName == null) {
            break;
          }
          // falls through
        case NIMBUS:
          UIManager.setLookAndFeel(strings[13]);
          if (lafName == null) {
            break;
          }
          // falls through
        default:
          // Reached for any constant without its own case, or by fall-through; applied becomes
          // false, yet the settings and currentTheme below are still updated.
          applied = false;
      }

      AppSettings.setTheme(currentLaf.toString());

      // Write Current Theme
      currentTheme = themeNames[currentLaf.getIndex()];

      // Only contexts whose state includes INITIALIZED are refreshed, so their existing component
      // trees are redrawn with the newly installed look and feel.
      AppContext5.forEach(p ->
      {
        if (p.getState().has(ComponentState.INITIALIZED) == false) {
          return;
        }
        if (p instanceof AppContext5 context) {
          SwingUtilities
              .updateComponentTreeUI(context.getView().getComponent());
        }
      });

      // After the theme is installed, one fixed entry, a pale yellow color and a dark gray line
      // border are added to the UI defaults.
      final UIDefaults defaults = UIManager.getDefaults();
      defaults.put(strings[6], strings[22]);
      UIManager.put(strings[15], new ColorUIResource(255, 247, 200));
      final Border b = BorderFactory.createLineBorder(new Color(76, 79, 83));
      UIManager.put(strings[17], b);

      // Tooltips stay visible for 15000 ms, that is 15 seconds.
      ToolTipManager.sharedInstance().setDismissDelay(15000);
    } catch (final Exception e) {
      Log.log.error(e.getMessage());
      Log.log.debug(Log.stackTrace(e));
      applied = false;
    }

    return applied;
  }
}
