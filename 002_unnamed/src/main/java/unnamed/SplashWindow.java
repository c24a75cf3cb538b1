/*
 * Builds a borderless startup window showing application details and startup progress, and lets
 * startup code update it through setStatus, setProgress and close. A static initializer fills a
 * string table once per class load; the constructor uses its entries as layout constraints, font
 * names, color and message keys and separators. The constructor stacks a header with name and
 * version labels, an information grid with revision, file and install paths, a footer with an
 * icon, language and build text, and a status row with a label and progress bar. The status label
 * and progress bar fields are set near the end of the constructor, and the two update methods rely
 * on them.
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

/**
 * Undecorated splash window showing application information and startup progress.
 */
public class SplashWindow extends JFrame  implements StatusListener, KeyHandler {
    final static private long serialVersionUID = 1L;
    /**
     * Context passed to the constructor, which reads the revision, install path and edition from
     * it.
     */
    private AppContext2 appContext;
    static ResourceLocator resources;
    static boolean ready;
    /**
     * Holds the progress bar that setProgress scales into; it is assigned in the constructor.
     */
    private StatusProgressPanel progress;
    private JLabel statusLabel;
    /**
     * Static, so it is shared by every instance; each constructor resets it to null before adding
     * the drag listeners.
     */
    static Point dragOrigin;
    /**
     * Filled once by the static initializer and only read afterwards, by index, in the
     * constructor.
     */
    private static final String[] STRINGS;

    // Decodes the encoded string table: each pass reads chunks, each chunk prefixed by its length
    // (the first chunk's length is given), and each char is XOR-ed with the pass key and a position mask.
    static {
        // Room for 50 entries; count grows by one per chunk across both passes, and the
        // constructor reads indexes up to 49.
        String[] decoded = new String[50];
        int count = 0;
        String[] blobs = { "", "" };
        int[] firstChunkLengths = { 4, 23 };
        int[] keys = { 26, 106 };
        int[] masks = { 90, 30, 80, 56, 108, 23, 55 };
        for (int pass = 0; pass < 2; pass++) {
            String blob = blobs[pass];
            int length = blob.length();
            int chunkLength = firstChunkLengths[pass];
            int key = keys[pass];
            int pos = 0;
            while (true) {
                // Cuts out the current chunk; pos always points at the first character of chunk
                // data, just after its length character.
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    // The mask index restarts at 0 for each chunk and cycles every 7 characters,
                    // so a chunk's character at index 8 uses masks[1].
                    chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                // Interning makes equal decoded strings share one instance.
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                // Each later chunk's length is the numeric value of the single character in front
                // of it, not digits.
                chunkLength = blob.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
        // Created at class load, before any instance exists.
        resources = new ResourceLocator();
    }

	@Override
	public void setStatus(String status) {
		// String concatenation turns a null status into "null ", so the label never receives null.
		statusLabel.setText(status + " ");
	}

	/**
	 * Set progress on a scale of 0..1.0
	 */
	@Override
	public void setProgress(double prog) {
    	// Convert the progress indicated into the currently configured range of the progress bar.
    	int max = progress.getProgressBar().getMaximum();
    	int min = progress.getProgressBar().getMinimum();
    	// Maps the 0..1 fraction linearly onto the bar's range; with min 0 and max 100, prog 0.42
    	// gives 0 + 100 * 0.42 = 42, and the int cast truncates, so 0.999 gives 99.
    	progress.getProgressBar().setValue((int)(min+(max-min)*prog));
	}

	@Override
	public void close() {
		// Only hides the frame; EXIT_ON_CLOSE reacts to window-closing events, not to
		// setVisible(false).
		setVisible(false);
	}

	public SplashWindow (AppContext2 appContext_, String title, ManagedApp app) {
		try	{
			setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultIconUrl()));
			appContext = appContext_;

			Container contentPane = getContentPane();
                // Closing the window through the system ends the whole JVM.
                setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                setTitle(title);
                // Swing allows this only while the frame is not yet displayable, so it must come
                // before pack() or showing the window.
                setUndecorated(true);
                dragOrigin=null;
                // Both drag listeners receive this frame.
                addMouseListener(new DragStartListener(this));
                addMouseMotionListener(new DragMoveListener(this));

                getContentPane().setLayout(new MigLayout("", STRINGS[10], STRINGS[36]));
                JPanel contentPanel = new JPanel();
                contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                contentPanel.setBackground(UIManager.getColor(STRINGS[8]));
                contentPane.add(contentPanel, STRINGS[16]);
                contentPanel.setLayout(new MigLayout("", STRINGS[21], STRINGS[29]));

                JPanel headerPanel = new JPanel();
                contentPanel.add(headerPanel, STRINGS[5]);
                headerPanel.setLayout(new MigLayout("", STRINGS[38], STRINGS[11]));
                // Checked before the first use of app, because every later label reads from it; a
                // missing app logs an error and ends the process with status 1.
                if(app == null) {
                    Log.logger.error(STRINGS[44]);
                    System.exit(1);
                }
                JLabel lblAppName = new JLabel(app.getName());
                headerPanel.add(lblAppName, STRINGS[49]);
                lblAppName.setHorizontalAlignment(SwingConstants.CENTER);
                lblAppName.setFont(new Font(STRINGS[42], Font.BOLD, 14));

                String appVersion = app.getVersion();
                String buildID = app.getBuildId();
                JLabel lblAppVersion = new JLabel(appVersion + STRINGS[31] + buildID);
                headerPanel.add(lblAppVersion, STRINGS[45]);
                lblAppVersion.setHorizontalAlignment(SwingConstants.CENTER);
                lblAppVersion.setFont(new Font(STRINGS[20], Font.BOLD, 14));


                // A second version line joins localized text with the build ID, which was already
                // shown on the line above.
                String ver = Localizer.getString(STRINGS[23]);
                String build = app.getBuildId();
                JLabel label = new JLabel(ver + STRINGS[25] + build);
                headerPanel.add(label, STRINGS[12]);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setFont(new Font(STRINGS[20], Font.BOLD, 14));


                JPanel panel = new JPanel();
                contentPanel.add(panel, STRINGS[1]);
                panel.setLayout(new MigLayout("", STRINGS[26], STRINGS[28]));

                JLabel text = new JLabel(Localizer.getString(STRINGS[4]));
                panel.add(text, STRINGS[13]);
                text.setFont(new Font(STRINGS[27], Font.PLAIN, 10));

                text = new JLabel(this.appContext.getRevision());
                panel.add(text, STRINGS[41]);
                text.setFont(new Font(STRINGS[22], Font.PLAIN, 10));

                text = new JLabel(Localizer.getString(STRINGS[34]));
                panel.add(text, STRINGS[6]);
                text.setFont(new Font(STRINGS[22], Font.PLAIN, 10));


                text = new JLabel(app.fileInfo());
                panel.add(text, STRINGS[33]);
                // The label is capped at 430 pixels wide, so a long path can be cut off; the
                // tooltip holds the full text.
                text.setToolTipText(text.getText());
                text.setFont(new Font(STRINGS[22], Font.PLAIN, 10));
                text.setMaximumSize(new Dimension(430, 20));
                UiStyles.attachPathHandler(this, text, app.getFilePath());

                text = new JLabel(Localizer.getString(STRINGS[2]));
                panel.add(text, STRINGS[30]);
                text.setFont(new Font(STRINGS[22], Font.PLAIN, 10));
                // The false argument is passed through to locateInstall; the returned path is
                // shown as text and handed to the same path handler as the file label.
                Path pathLocationPath = this.appContext.locateInstall(app, false);
                text = new JLabel(pathLocationPath.toString());
                panel.add(text, STRINGS[17]);
                text.setToolTipText(text.getText());
                text.setFont(new Font(STRINGS[22], Font.PLAIN, 10));
                text.setMaximumSize(new Dimension(430, 20));
                UiStyles.attachPathHandler(this, text, pathLocationPath);

                JPanel panelDirectory = new JPanel();
                panelDirectory.setBorder(null);
                getContentPane().add(panelDirectory, STRINGS[14]);
                panelDirectory.setLayout(new MigLayout("", STRINGS[48], STRINGS[43]));

                JLabel label2 = new JLabel("");
                label2.setIcon(ResourceLocator.getIcon(false));
                panelDirectory.add(label2, STRINGS[24]);


                Locale currentLocale = Localizer.getLocale();
                // Names the language in its own language, so a German locale shows "Deutsch"
                // rather than "German".
                String languageName = currentLocale.getDisplayLanguage(currentLocale);

                JLabel lblLanguage = new JLabel();
                lblLanguage.setText(languageName);
                lblLanguage.setHorizontalAlignment(SwingConstants.LEFT);
                lblLanguage.setFont(new Font(STRINGS[20], Font.ITALIC, 9));
                panelDirectory.add(lblLanguage, STRINGS[19]);

                JLabel lbld = new JLabel();
                String softwareName = Messages.getMessage(STRINGS[46], new Object[0]);

                String sProf = appContext.getEdition();

                String buildVersion = BuildInfo.getVersionDescription();
                String buildDate = BuildInfo.getBuildTime();
                // Joins product name, edition, build version and build time, with the same
                // separator between the last three parts.
                String tempText = softwareName + sProf +  STRINGS[7] + buildVersion + STRINGS[7] + buildDate;
                
        		// In safe mode, a localized marker is appended after another separator.
        		if(Feature.SafeMode.isEnabled()) {
        			String safeMode = Messages.getMessage(STRINGS[3], new Object[0]);
        			tempText += STRINGS[37]+ safeMode + "";
        		}        		
                
                lbld.setText(tempText);

                lbld.setHorizontalAlignment(SwingConstants.RIGHT);
                lbld.setFont(new Font(STRINGS[20], Font.ITALIC, 9));
                panelDirectory.add(lbld, STRINGS[15]);

                JPanel statusPanel = new JPanel();
                getContentPane().add(statusPanel, STRINGS[47]);
                statusPanel.setLayout(new MigLayout(STRINGS[32], STRINGS[40], STRINGS[18]));

                statusLabel = new JLabel(STRINGS[0]);
                statusLabel.setFont(new Font(STRINGS[22], Font.ITALIC, 10));
                statusPanel.add(statusLabel, STRINGS[9]);

                progress = new StatusProgressPanel();
                // The wait cursor is set on the panel object, while only its progress bar is
                // placed in the status row.
                progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                progress.getProgressBar().setBounds(10, 260, 348, 18);
                statusPanel.add(progress.getProgressBar(), STRINGS[35]);
                setSize(508,375);
                // pack() resizes the frame to the layout's preferred size after the fixed setSize
                // call.
                pack();
                setLocationRelativeTo(null);                // Center on screen
                // On touch screens the splash is kept above other windows and brought forward
                // once.
                if(Feature.TOUCH_SCREEN.isEnabled()) {
                    this.setAlwaysOnTop(true);
                    this.toFront();
                }
		}
		catch (IllegalArgumentException|SecurityException ex) {
			// Either exception thrown while building the window is logged, and the process then
			// exits with status 0, unlike the status 1 used when the app is missing.
			Log.logger.error(ex.getMessage());
			Log.logger.info(STRINGS[39]);
			System.exit(0);
		}
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns true for every key event without looking at it.
		return true;
	}



}
