/*
 * Builds and shows an undecorated startup window with a project's title, version and modified
 * date, the owner name, source and target paths, the display language and a build line, and
 * reports startup progress through a status label and a progress bar. The constructor builds the
 * whole component tree with MigLayout. It takes layout constraints, font names and message keys
 * from a string table that the static initializer fills once. Callers then drive the window
 * through setStatus and setProgress and hide it with close. Those methods use the label and bar
 * created in the constructor, so they depend on construction having finished.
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

public class StartupWindow extends JFrame implements ProgressReporter, KeyHandler {

	private static final long serialVersionUID = 1L;

	private AppContext2 context;

	static ResourceLocator2 resources;
    static boolean ready = false;

	private ProgressPanel progress;
    private JLabel statusLabel;

    /**
     * Static, so every instance shares one anchor; the constructor resets it to null before
     * registering the drag listeners.
     */
    static Point dragAnchor_;

    /**
     * Fifty entries, filled once in the static initializer; the constructor reads them only by
     * fixed index.
     */
    private static final String[] strings;

    static {
        String[] table = new String[50];
        // The first chunk fills entries from index 0, with a first entry 13 characters long ('\r')
        // and key 61; the returned count is the index where the second chunk starts, whose first
        // entry is 8 characters long ('\b') with key 111.
        int count = decodeChunk(table, 0, "", '\r', 61);
        decodeChunk(table, count, "", '\b', 111);
        strings = table;
        // Created after the table is filled, so it exists before any constructor runs.
        resources = new ResourceLocator2();
    }

    // Decodes one packed chunk of the string table; every following entry is preceded by its length.
    private static int decodeChunk(String[] table, int index, String data, int length, int key) {
        // Starting at -1 lets the first increment land on 0; on later passes the increment steps
        // past the length character just read. With a first length of 13, characters 0 to 12 form
        // entry one, position 13 holds the next length, and that entry starts at 14.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The mask depends on the position within the entry, not within the chunk, so it
                // restarts at each entry; at i = 8, 8 % 7 = 1 selects 87, and the character is
                // XORed with key ^ 87.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            // Interning makes equal entries share one String instance.
            table[index++] = new String(chars).intern();
            pos += length;
            // The loop ends only when the position reaches the end of the data; the returned index
            // is the next free slot in the table.
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
        }
    }

    /**
     * Cycles through seven constants by index modulo 7, so index 7 gives the same 52 as index 0.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 52;
            case 1:
                return 87;
            case 2:
                return 56;
            case 3:
                return 35;
            case 4:
                return 40;
            case 5:
                return 92;
            default:
                return 84;
        }
    }

	@Override
	public void setStatus(String status) {
		statusLabel.setText(status + " ");
	}

	@Override
	public void setProgress(double progress) {
		int max = this.progress.getProgressBar().getMaximum();
		int min = this.progress.getProgressBar().getMinimum();
		// Maps a fraction onto the bar's range: with min 0 and max 100, 0.25 gives 25, and the int
		// cast truncates, so 0.999 gives 99.
		int value = (int)(min + (max - min) * progress);
		this.progress.getProgressBar().setValue(value);
	}

	@Override
	public void close() {
		// Only hides the frame; the frame is not disposed, so it can be shown again.
		setVisible(false);
	}

	public StartupWindow(AppContext2 context, String appName, Project3 proj) {

        try {
        	// logo of program
        	setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getIconUrl()));

            this.context = context;

            Container cont;
        	cont = getContentPane();

    		// Closing this window ends the whole JVM.
    		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    		setTitle(appName);

            // Swing only allows this before the frame becomes displayable, which is why it comes
            // before pack() below.
            setUndecorated(true);	//no title bar
            dragAnchor_ = null;
            // Without a title bar, these listeners are the only way to drag the window.
            addMouseListener(new DragStartListener(this));
            addMouseMotionListener(new DragMoveListener(this));

            cont.setLayout(new MigLayout("", strings[14], strings[35]));

            JPanel panel = new JPanel();
            panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            panel.setBackground(UIManager.getColor(strings[46]));
            cont.add(panel, strings[0]);
            panel.setLayout(new MigLayout("", strings[3], strings[21]));

            JPanel panel1 = new JPanel();
            panel.add(panel1, strings[4]);
            panel1.setLayout(new MigLayout("", strings[7], strings[37]));

            // A null project is logged and ends the process with status 1 before the labels below
            // dereference it.
            if(proj==null) {
            	//this should never happen:
            	Log.logger.error(strings[36]);
            	System.exit(1);
            }

            JLabel lblProjectTitle = new JLabel(proj.getTitle());
            panel1.add(lblProjectTitle, strings[23]);
            lblProjectTitle.setHorizontalAlignment(SwingConstants.CENTER);
            lblProjectTitle.setFont(new Font(strings[40], Font.BOLD, 14));

            JLabel lblProjectVersion = new JLabel(proj.getVersion() + strings[42] + proj.getModifiedDate());
            panel1.add(lblProjectVersion, strings[31]);
            lblProjectVersion.setHorizontalAlignment(SwingConstants.CENTER);
            lblProjectVersion.setFont(new Font(strings[19], Font.BOLD, 14));

            JLabel lblProjectModifiedDate = new JLabel(Localizer.translate(strings[11]) + strings[38] + proj.getModifiedDate());
            panel1.add(lblProjectModifiedDate, strings[43]);
            lblProjectModifiedDate.setHorizontalAlignment(SwingConstants.CENTER);
            lblProjectModifiedDate.setFont(new Font(strings[19], Font.BOLD, 14));

            JPanel panel2 = new JPanel();
            panel.add(panel2, strings[29]);
            panel2.setLayout(new MigLayout("", strings[27], strings[6]));

            JLabel lblPlaceHolder2 = new JLabel(Localizer.translate(strings[12]));
            panel2.add(lblPlaceHolder2, strings[48]);
            lblPlaceHolder2.setFont(new Font(strings[15], Font.PLAIN, 10));

            JLabel lblUserName = new JLabel(context.getOwnerName());
            panel2.add(lblUserName, strings[33]);
            lblUserName.setFont(new Font(strings[17], Font.PLAIN, 10));

            JLabel label_2 = new JLabel(Localizer.translate(strings[25]));
            panel2.add(label_2, strings[24]);
            label_2.setFont(new Font(strings[17], Font.PLAIN, 10));

            JLabel lblUserName_1 = new JLabel(proj.getPathText());
            panel2.add(lblUserName_1, strings[41]);
            // The tooltip shows the full path, since the 430-pixel maximum width can cut off the
            // label text.
            lblUserName_1.setToolTipText(lblUserName_1.getText());
            lblUserName_1.setFont(new Font(strings[17], Font.PLAIN, 10));
            lblUserName_1.setMaximumSize(new Dimension(430, 20));
            Swing.addPathDropListener(this, lblUserName_1, proj.getPath());

            JLabel label_4 = new JLabel(Localizer.translate(strings[32]));
            panel2.add(label_4, strings[45]);
            label_4.setFont(new Font(strings[17], Font.PLAIN, 10));

            Path destination = context.getTargetPath(proj, false);
            JLabel lblUserName_2 = new JLabel(destination.toString());
            panel2.add(lblUserName_2, strings[44]);
            lblUserName_2.setToolTipText(lblUserName_2.getText());
            lblUserName_2.setFont(new Font(strings[17], Font.PLAIN, 10));
            lblUserName_2.setMaximumSize(new Dimension(430, 20));
            Swing.addPathDropListener(this, lblUserName_2, destination);

            JPanel panel_1 = new JPanel();
            panel_1.setBorder(null);
            getContentPane().add(panel_1, strings[1]);
            panel_1.setLayout(new MigLayout("", strings[34], strings[18]));

            JLabel label_1 = new JLabel("");
    		label_1.setIcon(ResourceLocator2.getThemedIcon(false));
    		panel_1.add(label_1, strings[16]);

            // language
            Locale locale = Localizer.getLocale();
            String userCountry = locale.getDisplayLanguage(locale);
            JLabel userLocale = new JLabel();
            userLocale.setText(userCountry);
            userLocale.setHorizontalAlignment(SwingConstants.LEFT);
            userLocale.setFont(new Font(strings[19], Font.ITALIC, 9));
            panel_1.add(userLocale, strings[20]);

            JLabel label = new JLabel();
            // An empty argument array formats the message with no substitutions.
            String copyright = Messages.format(strings[8], new Object[0]);
            String company = context.getLicense().getHolder().getName();
            String jar = BuildInfo.getJarName();
            String buildDate = BuildInfo.getBuildDate();

            // Joins the formatted prefix, the license holder's name, the jar name and the build
            // date, using table entry 28 as the separator both times.
            copyright += company + strings[28] + jar + strings[28] + buildDate;
            // The safe-mode notice is added only when that feature is enabled.
            if(Feature.SafeMode.isEnabled()) {
            	String safe = Messages.format(strings[49], new Object[0]);
            	copyright += strings[13] + safe + "";
            }
            label.setText(copyright);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setFont(new Font(strings[19], Font.ITALIC, 9));
            panel_1.add(label, strings[47]);

            JPanel panel_2 = new JPanel();
            getContentPane().add(panel_2, strings[39]);
            panel_2.setLayout(new MigLayout(strings[22], strings[2], strings[30]));

            statusLabel = new JLabel(strings[5]);
            statusLabel.setFont(new Font(strings[17], Font.ITALIC, 10));
            panel_2.add(statusLabel, strings[9]);

            progress = new ProgressPanel();
            progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progress.getProgressBar().setBounds(10, 260, 348, 18);
            panel_2.add(progress.getProgressBar(), strings[26]);

            setSize(512 - 4, 375);
    		pack();
    		// Centering after pack() uses the final packed size; null centers the window on the
    		// screen.
    		setLocationRelativeTo(null);

    		// On touch screens the window stays above other windows and is brought forward.
    		if(Feature.TOUCH_SCREEN.isEnabled()) {
    			setAlwaysOnTop(true);
    			toFront();
    		}
        } catch (IllegalArgumentException | SecurityException e) {

        	// An IllegalArgumentException or SecurityException raised while building the window is
        	// logged and ends the process with status 0.
        	Log.logger.error(e.getMessage());
        	Log.logger.info(strings[10]);
    		System.exit(0);
		}
    }

	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns true for every key event without looking at it.
		return true;
	}
}
