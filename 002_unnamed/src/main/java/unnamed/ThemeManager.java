/*
 * Switches the Swing look and feel among a fixed set of themes, chosen by display name, class name
 * or index. applyThemeByName finds the theme's position in themeNames, then themeClassNames, and
 * hands it through applyThemeByIndex to applyTheme. applyTheme passes a shared Properties set to
 * JTattoo themes and installs the look and feel with UIManager. It then records the choice and
 * redraws the component trees of initialized contexts. Every key, value and class name it uses
 * comes from the strings table, which the static initializer fills once by XOR-decoding chunks.
 */
package unnamed;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ThemeManager {

	private static final String defaultKey;
	public static final String[] themeNames;
	public static final String[] themeClassNames;

	public static final String defaultTheme;

	public static String currentTheme;

	/**
	 * Starts empty, so getTheme falls back to currentTheme.
	 */
	private static String overrideTheme;

	private static final String[] strings;

	private static Properties createThemeProperties() {
		return new Properties();
	}
	
	public static String getTheme() {
		if ("".equals(overrideTheme))
			return getDefaultTheme();
		return overrideTheme;
	}

	private static String getDefaultTheme() {
		return currentTheme;
	}

	/**
	 * Display names are searched before class names, and only the second loop skips logging on
	 * failure; a name matching neither does nothing. For example, a match on the third display
	 * name passes index 2.
	 */
	public static void applyThemeByName(String theme) {
		int index = 0;
		for (String name : themeNames) {
			if (name.equals(theme)) {
				if (applyThemeByIndex(index)) {
					if (Log.logger != null)
						Log.logger.info(Messages.get(strings[26])+theme);
				}
				else if (Log.logger != null)
					Log.logger.error(Messages.get(strings[11])+theme);
				return;
			}
			index++;
		}
		// Restarts at zero because themeClassNames is built in the same order as themeNames, so
		// equal positions mean the same theme.
		index=0;
		for (String className : themeClassNames) {
			if (className.equals(theme)) {
				if (applyThemeByIndex(index) && Log.logger != null)
					Log.logger.info(Messages.get(strings[7])+theme);
				return;
			}
			index++;
		}
	}

	public static boolean applyThemeByIndex(int index) {
		return applyTheme(LookAndFeelType.fromIndex(index));
	}
	/**
	 * Returns false when the type reaches the default branch or anything throws; true otherwise.
	 */
	public static boolean applyTheme(LookAndFeelType theme) {
		boolean result = true;
		try {
			// One property set serves every JTattoo case; the NIMBUS case never reads it.
			Properties props = createThemeProperties();
			props.put(strings[16], strings[3]);

			props.put(strings[9], "");
			props.put(strings[35], strings[34]);
			props.put(strings[18], strings[21]);
			props.put(strings[15], strings[21]);
			props.put(strings[19], strings[28]);
			props.put(strings[10], strings[14]);
			props.put(strings[13], strings[21]);
			props.put(strings[12], strings[29]);
			props.put(strings[4], strings[8]);
			props.put(strings[30], strings[29]);
			
			// Each JTattoo case calls setTheme before setLookAndFeel, so the properties are
			// already set when that look and feel is installed.
			switch (theme) {
			case AERO:
				com.jtattoo.plaf.aero.AeroLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[31]);
				break;
			case ALUMINIUM:
				com.jtattoo.plaf.aluminium.AluminiumLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[5]);
				break;
			case FAST:
				com.jtattoo.plaf.fast.FastLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[32]);
				break;
			case GRAPHITE:
				com.jtattoo.plaf.graphite.GraphiteLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[25]);
				break;
			case HIFI:
				com.jtattoo.plaf.hifi.HiFiLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[23]);
				break;
			case MCWIN:
				com.jtattoo.plaf.mcwin.McWinLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[20]);
				break;
			case NIMBUS :
				UIManager.setLookAndFeel(strings[17]);
				break;
			case NOIRE:
				com.jtattoo.plaf.noire.NoireLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[6]);
				break;
			case TEXTURE:
				com.jtattoo.plaf.texture.TextureLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[0]);
				break;
			default:
				result = false;
				break;
			}
			
			
			// Runs after the switch even when the default branch set result to false.
			AppPaths.setTheme(theme.toString());
			currentTheme = themeNames[theme.getIndex()];
			// Contexts that are not INITIALIZED are skipped; the others get their UI delegates
			// reapplied to the new look and feel.
			AppContext4.forEachContext(
					context->{
						if (!context.getLifecycle().is(LifecycleState.INITIALIZED))
							return;
						if (!(context instanceof AppContext4))
							return;
						AppContext4 dgn = context;
						SwingUtilities.updateComponentTreeUI(dgn.getView().getComponent());
					});
			
			// Put after the switch, so these defaults are set again on every call, whichever look
			// and feel was installed.
			UIDefaults defaults = UIManager.getDefaults();
			defaults.put(strings[2], strings[22]);
			UIManager.put(strings[24], new ColorUIResource(255,247,200));
			Border border = BorderFactory.createLineBorder(new Color(76,79,83));
			UIManager.put(strings[1], border);
			// Tooltips stay visible for 15000 ms, that is 15 seconds.
			ToolTipManager.sharedInstance().setDismissDelay(15000);
			
		} catch (Exception e) {
			Log.logger.error(e.getMessage());
			Log.logger.debug(Log.stackTrace(e));
			result=false;
		}
		return result;
	}

	// XOR-unmasks one chunk of the string table
	private static String decodeChunk(String chunk, int seed) {
		// Each char is XORed with seed ^ maskAt(index % 7), so the mask repeats every 7 chars.
		// With seed 35 at slot 0 the mask is 35 ^ 99 = 64. Applying the same mask again restores
		// the input. The result is interned.
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (seed ^ maskAt(index % 7)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int maskAt(int slot) {
		// Slots 0 to 5 have their own values; slot 6 takes the default.
		switch (slot) {
		case 0:
			return 99;
		case 1:
			return 34;
		case 2:
			return 54;
		case 3:
			return 66;
		case 4:
			return 76;
		case 5:
			return 2;
		default:
			return 48;
		}
	}
	
	
	static {
		// the string table is stored as two length-prefixed blobs, each with its own seed
		String[] table = new String[36];
		// The first chunk's length is '+' (43). After that, each chunk's length is the char just
		// before it. Starting position at -1 makes the first increment land on index 0. A 43-char
		// chunk covers 0–42, so the length char is at 43 and the next chunk starts at 44. When one
		// blob ends, the loop moves to the second blob with seed 59 and a first length of 2, then
		// stops.
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = '+';
		int position = -1;
		int seed = 35;
		boolean lastBlob = false;
		while (true) {
			position++;
			table[count++] = decodeChunk(blob.substring(position, position + chunkLength), seed);
			position += chunkLength;
			if (position < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if (lastBlob)
				break;
			lastBlob = true;
			blob = "";
			blobLength = "".length();
			chunkLength = 2;
			position = -1;
			seed = 59;
		}
		// Assigned before the theme arrays, which read LookAndFeelType names rather than this
		// table.
		strings = table;
		defaultKey=strings[33];
		themeNames = new String[] {
				LookAndFeelType.AERO.getName(),
				LookAndFeelType.FAST.getName(),
				LookAndFeelType.MCWIN.getName(),
				LookAndFeelType.ALUMINIUM.getName(),
				LookAndFeelType.GRAPHITE.getName(),
				LookAndFeelType.HIFI.getName(),
				LookAndFeelType.NOIRE.getName(),
				LookAndFeelType.TEXTURE.getName(),
				LookAndFeelType.NIMBUS.getName()
		};
		themeClassNames = new String[] {
				LookAndFeelType.AERO.getClassName(),
				LookAndFeelType.FAST.getClassName(),
				LookAndFeelType.MCWIN.getClassName(),
				LookAndFeelType.ALUMINIUM.getClassName(),
				LookAndFeelType.GRAPHITE.getClassName(),
				LookAndFeelType.HIFI.getClassName(),
				LookAndFeelType.NOIRE.getClassName(),
				LookAndFeelType.TEXTURE.getClassName(),
				LookAndFeelType.NIMBUS.getClassName(),
		};
		defaultTheme= LookAndFeelType.ALUMINIUM.getName();
		currentTheme= defaultTheme;
		overrideTheme= "";
	}
}
