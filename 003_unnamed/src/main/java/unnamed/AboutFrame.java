/*
 * A borderless, draggable Swing window that shows product name, version and build, the settings
 * and database paths, the display language and a build summary, above a status line and a progress
 * bar. Callers drive that bottom area through setStatus and setProgress. Every layout constraint,
 * font name, message key and separator comes from the static strings table, which the static
 * initializer fills before any instance exists. The constructor ends the JVM if info is null or if
 * layout throws IllegalArgumentException or SecurityException.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class AboutFrame extends JFrame implements StatusListener, KeyHandler {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Set first in the constructor, before the version string, database path and config name are
	 * read from it.
	 */
	private AppContext context;
	static ResourceLocator locator;
	static boolean ready;
	private ProgressPanel progress;
	private JLabel status;
	/**
	 * Static, so it is shared by all instances; each constructor resets it to null before
	 * attaching the drag listeners.
	 */
	static Point dragPoint;

	@Override
	public void setStatus(String msg) {
		// Precondition: status is created late in the constructor, so a call that arrives before
		// construction finishes throws NullPointerException.
		status.setText(msg + " ");
	}

	@Override
	public void setProgress(double ratio) {
		// Maps ratio onto the bar's range, for example min 0, max 200 and ratio 0.25 give span 200
		// and position 50; the int cast truncates, so 0.999 of 100 gives 99.
		int span = this.progress.getProgressBar().getMaximum()
				- this.progress.getProgressBar().getMinimum();
		int pos = (int) (this.progress.getProgressBar().getMinimum() + (span * ratio));
		this.progress.getProgressBar().setValue(pos);
	}

	@Override
	public void close() {
		// Only hides the window; it is not disposed and can be shown again.
		this.setVisible(false);
	}

	/**
	 * Create the frame.
	 */
	public AboutFrame(AppContext pContext, String title, final InstallInfo info) {

		// Only IllegalArgumentException and SecurityException are caught; both are logged and end
		// the process with status 0.
		try {
    	setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl(true)));
		AboutFrame.this.context = pContext;
		
		final Container contentPane = getContentPane();
		
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setTitle(title);
		// Must come before the frame becomes displayable, or Swing throws
		// IllegalComponentStateException.
		setUndecorated(true);
		dragPoint = null;
		addMouseListener(new DragStartListener(this));
		addMouseMotionListener(new DragMoveListener(this));
		
		
		getContentPane().setLayout(new MigLayout("", strings[40],
				strings[15]));

    	final JPanel detailPanel = new JPanel();
		detailPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		detailPanel.setBackground(UIManager.getColor(strings[49]));
		contentPane.add(detailPanel, strings[16]);
		detailPanel.setLayout(new MigLayout("", strings[28],
				strings[26]));

		final JPanel appDetails = new JPanel();
		detailPanel.add(appDetails, strings[23]);
		appDetails.setLayout(new MigLayout("", strings[19],
				strings[34]));

		// Runs after the panels are built but before info is first dereferenced; exits with status
		// 1.
		if (info == null) {
			Log.logger.error(strings[24]);
			System.exit(1);
		}

		// Application Name
		final JLabel label = new JLabel(info.getProductName());
		appDetails.add(label, strings[1]);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font(strings[2], Font.BOLD, 14));

		// Application Version
		final String version = info.getVersion();
		final String buildNumber = info.getBuildNumber();
		// Version and build number are joined by a separator taken from the table.
		final JLabel versionLabel = new JLabel(version + strings[39] + buildNumber);
		appDetails.add(versionLabel, strings[3]);
		versionLabel
				.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setFont(new Font(strings[4], Font.BOLD, 14));

		final String applicationVersionMessage = Messages.get(strings[32]);
		final String buildString = info.getBuildNumber();

		final JLabel label_2 = new JLabel(applicationVersionMessage + strings[29] + buildString);
		appDetails.add(label_2, strings[8]);
		label_2.setHorizontalAlignment(SwingConstants.CENTER);
		label_2.setFont(new Font(strings[4], Font.BOLD, 14));

		final JPanel propertiesPanel = new JPanel();
		detailPanel.add(propertiesPanel, strings[0]);
		propertiesPanel.setLayout(new MigLayout("", strings[47], strings[31]));

		final JLabel applicationSettingsLabel = new JLabel(Messages.get(strings[38]));
		propertiesPanel.add(applicationSettingsLabel, strings[9]);
		applicationSettingsLabel.setFont(new Font(strings[13], Font.PLAIN, 10));

		// Despite its name, this label shows the context's version string.
		final JLabel dataPathLabel = new JLabel(context.getVersionString());
		propertiesPanel.add(dataPathLabel, strings[6]);
		dataPathLabel.setFont(new Font(strings[18], Font.PLAIN, 10));

		final JLabel configPathLabelInf = new JLabel(Messages.get(strings[5]));
		propertiesPanel.add(configPathLabelInf, strings[20]);
		configPathLabelInf.setFont(new Font(strings[18], Font.PLAIN, 10));

		// The label shows info.settings(), while the path listener below is given info.dataPath().
		final JLabel configPathData = new JLabel(info.settings());
		propertiesPanel.add(configPathData, strings[45]);
		configPathData.setToolTipText(configPathData.getText());
		configPathData.setFont(new Font(strings[18], Font.PLAIN, 10));
		// Caps the width so long paths cannot stretch the panel; the tooltip keeps the full text.
		configPathData.setMaximumSize(new Dimension(430, 20));
		SwingStyles.attachPathListener(this, configPathData, info.dataPath());

		final JLabel databasePathLabelInf = new JLabel(
				Messages.get(strings[41]));
		propertiesPanel.add(databasePathLabelInf, strings[46]);
		databasePathLabelInf.setFont(new Font(strings[18], Font.PLAIN, 10));

		final Path databasePath = context.resolvePath(info, false);
		final JLabel databasePathData = new JLabel(databasePath.toString());
		propertiesPanel.add(databasePathData, strings[30]);
		databasePathData.setToolTipText(databasePathData.getText());
		databasePathData.setFont(new Font(strings[18], Font.PLAIN, 10));
		databasePathData.setMaximumSize(new Dimension(430, 20));
		SwingStyles.attachPathListener(this, databasePathData, databasePath);

		final JPanel decoration = new JPanel();
		decoration.setBorder(null);
		getContentPane().add(decoration, strings[42]);
		decoration.setLayout(new MigLayout("", strings[10],
				strings[7]));

		final JLabel languageTitle = new JLabel("");
		languageTitle.setIcon(ResourceLocator.getIconFor(false));
		decoration.add(languageTitle, strings[43]);
		// Shows the language name in that language itself, so a German locale displays "Deutsch".
		final Locale locale = Messages.locale();
		String languageString = locale.getDisplayLanguage(locale);

		final JLabel languageValue = new JLabel();
		languageValue.setText(languageString);
		languageValue.setHorizontalAlignment(SwingConstants.LEFT);
		languageValue.setFont(new Font(strings[4], Font.ITALIC, 9));
		decoration.add(languageValue, strings[12]);

		final JLabel configLabel = new JLabel();
    	String keyString = MessageFormatter.format(strings[25], new Object[0]);
    	String name = context.getDataContext().getConfig().getName();
    	String appSummary = AppInfo.getSummary();
    	String buildDate = AppInfo.getBuildDate();
    	// The formatted prefix, config name, summary and build date are joined with the same
    	// separator; safe mode appends one more formatted part.
    	String message = keyString + name + strings[22] + appSummary + strings[22] + buildDate;
    	if (FeatureFlags.SafeMode.isEnabled()) {
    		String safeString = MessageFormatter.format(strings[36], new Object[] {});
    		message += strings[21] + safeString + "";
    	}
		configLabel.setText(message);
		configLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		configLabel.setFont(new Font(strings[4], Font.ITALIC, 9));
		decoration.add(configLabel, strings[35]);

		// Status Panel

		JPanel busyPanel = new JPanel();
		getContentPane().add(busyPanel, strings[48]);
		busyPanel.setLayout(new MigLayout(strings[37], strings[27], strings[33]));

		status = new JLabel(strings[44]);
		status.setFont(new Font(strings[18], Font.ITALIC, 10));
		busyPanel.add(status, strings[17]);

		progress = new ProgressPanel();
		progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		progress.getProgressBar().setBounds(10, 260, 348, 18);
		busyPanel.add(progress.getProgressBar(), strings[14]);

		// pack() then resizes the frame to its components' preferred size, and
		// setLocationRelativeTo(null) centres it on screen.
		setSize(508, 375);
		pack();
		setLocationRelativeTo(null);
		// On touch screens the window stays above other windows and is raised at once.
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			setAlwaysOnTop(true);
			this.toFront();
		}
		
		} catch (IllegalArgumentException | SecurityException e) {
			Log.logger.error(e.getMessage());
			Log.logger.info(strings[11]);
			System.exit(0);
		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Returns true for every event without acting on any key.
		return true;
	}
	
	/**
	 * Filled exactly once by the static initializer; the constructor reads indexes 0 to 49.
	 */
	private static final String[] strings;
	
	static {
		// Fixed capacity of 50, matching the highest index used.
		String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first chunk; every later length is read from the character just before its
		// chunk.
		char chunkLength = '\r';
		int pos = -1;
		outer: while (true) {
			// Key for the first block; the second block uses 33.
			int key = 82;
			// Steps past the length character onto the first character of the chunk.
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int n = 0;
				// each character is XORed with the key and a seven-step mask
				do {
					int mask;
					// n % 7 cycles the masks, so the eighth character reuses the first mask.
					switch (n % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 124;
						break;
					}
					chars[n] = (char) (chars[n] ^ (key ^ mask));
					n++;
				} while (n < chars.length);

				// Interning makes equal decoded values share one instance.
				String value = new String(chars).intern();
				// mode is -1 while the first block is read and 0 for the second block.
				if (mode == 0) {
					decoded[count++] = value;
					// Advances past the chunk just decoded; if data remains, the next character
					// holds the next chunk length.
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
					} else {
						// The table and the locator are published only once the second block is
						// exhausted.
						strings = decoded;
						locator = new ResourceLocator();
						break outer;
					}
				} else {
					// First-block path: when more data remains, continue outer restarts with key
					// 82.
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					// switch to the second encoded block
					data = "";
					dataLength = data.length();
					// Length of the first chunk in the second block.
					chunkLength = '\u001c';
					pos = -1;
				}
				// From here on the inner loop repeats with key 33 and mode 0 until the final
				// break.
				key = 33;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
	}
}
