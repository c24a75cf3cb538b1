/*
 * Shows a borderless loading window with a bundle's title, name, version, source location and
 * resolved directory, a footer with language and platform details, and a status label above a
 * progress bar. Loader code reports progress through the Output methods: writeText sets the status
 * line, writeNumber moves the bar, and flush hides the window. Layout constraints, font names and
 * message keys are read from a string table that the static initializer fills once, and that
 * initializer also creates the shared ResourceLocator. Every key event is accepted by the key
 * filter.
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
 * Undecorated frame showing the bundle details and the loading progress.
 * 
 */
public class LoadingFrame extends JFrame implements Output, KeyFilter2 {
	private static final long serialVersionUID = 1L;
	private AppContext2 owner;
	static ResourceLocator resources;
	static boolean ready;
	private ProgressPanel progress;
	private JLabel statusLabel;
	/**
	 * Static, so it is shared by all instances; the constructor resets it to null before it
	 * attaches the drag listeners.
	 */
	static Point dragOrigin;
	private static final String[] strings;

	static {
		// Decodes the packed string table; the second part uses another key
		String[] decoded = new String[50];
		// Index of the next free slot in decoded, so the table's entries keep the order in which
		// their segments are read.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first segment's length is fixed here; each later length is read from the character
		// that follows the previous segment.
		int partLength = 4;
		int position = -1;
		int key = 114;
		boolean secondPart = false;

		while (true) {
			++position;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;

			do {
				int mask;
				// The mask cycles with period 7 over the character's position within its segment
				// and is combined with the current part's key.
				switch (index % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 9;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 32;
					break;
				default:
					mask = 80;
				}

				// XORs each character with key ^ mask, so the same character value decodes
				// differently at different positions and in different parts.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += partLength;
			// position now points at the length character, and the ++position at the top of the
			// loop steps past it before the next substring is taken.
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}

			// Stops once the second part is used up; otherwise it switches to the second part with
			// its own key and starting length.
			if (secondPart) {
				break;
			}

			packed = "";
			packedLength = packed.length();
			partLength = 13;
			position = -1;
			key = 3;
			secondPart = true;
		}

		strings = decoded;
		resources = new ResourceLocator();
	}

	@Override
	public void writeText(String string) {
		// Replaces the status text rather than appending to it, so each call shows only the latest
		// message.
		this.statusLabel.setText(string + " ");
	}

	@Override
	public void writeNumber(double amount) {
		int max = this.progress.getProgressBar().getMaximum();
		int min = this.progress.getProgressBar().getMinimum();
		// Maps a fraction onto the bar's range, and the int cast truncates: with min 0, max 100
		// and amount 0.257, (int) 25.7 sets the bar to 25.
		int scaledValue = (int) (min + (max - min) * amount);
		this.progress.getProgressBar().setValue(scaledValue);
	}

	@Override
	public void flush() {
		// Hides the frame without disposing it.
		setVisible(false);
	}

	/**
	 * Create the frame.
	 * 
	 */
	public LoadingFrame(AppContext2 context, String title, InstallableBundle bundle) {
		try {
			setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));
			
			this.owner = context;
			Container contentPane = this.getContentPane();
			
			// Closing this window ends the whole JVM.
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			setTitle(title);
			// With no title bar, the mouse listeners added below are what let the user move the
			// window.
			setUndecorated(true);
			dragOrigin = null;
			addMouseListener(new WindowDragStart(this));
			addMouseMotionListener(new WindowDragListener(this));

			this.getContentPane().setLayout(new MigLayout("", strings[19], strings[8]));
			{
				JPanel vbox1 = new JPanel();
				vbox1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				vbox1.setBackground(UIManager.getColor(strings[44]));
				contentPane.add(vbox1, strings[17]);
				vbox1.setLayout(new MigLayout("", strings[21], strings[25]));

				{
					JPanel hbox1 = new JPanel();
					vbox1.add(hbox1, strings[48]);
					hbox1.setLayout(new MigLayout("", strings[33], strings[4]));
					// A missing bundle is logged and the process exits with status 1 before any
					// bundle getter is called.
					if (bundle == null) {
						Log.logger.error(strings[40]);
						System.exit(1);
					}
					
					
					/** Title panel */
					{
						JLabel infoTitle = new JLabel(bundle.getTitle());
						infoTitle.setHorizontalAlignment(SwingConstants.CENTER);
						hbox1.add(infoTitle, strings[46]);
						infoTitle.setFont(new Font(strings[29], Font.BOLD, 14));
					}
					
					{
						String str3 = bundle.getName() + strings[15] + bundle.getVersion();
						JLabel infoTitle = new JLabel(str3);
						infoTitle.setHorizontalAlignment(SwingConstants.CENTER);
						hbox1.add(infoTitle, strings[32]);
						infoTitle.setFont(new Font(strings[34], Font.BOLD, 14));
					}
					
					{
						String str3 = DefaultMessages.localize(strings[20]) + strings[47] + bundle.getVersion();
						JLabel infoTitle = new JLabel(str3);
						infoTitle.setHorizontalAlignment(SwingConstants.CENTER);
						hbox1.add(infoTitle, strings[9]);
						infoTitle.setFont(new Font(strings[34], Font.BOLD, 14));
					}

					{
						JPanel hbox2 = new JPanel();
						vbox1.add(hbox2, strings[12]);
						hbox2.setLayout(new MigLayout("", strings[14], strings[36]));

						{
							JLabel label = new JLabel(DefaultMessages.localize(strings[18]));
							hbox2.add(label, strings[2]);
							label.setFont(new Font(strings[22], Font.PLAIN, 10));
						}
						{
							JLabel label = new JLabel(this.owner.getDisplayName());
							hbox2.add(label, strings[43]);
							label.setFont(new Font(strings[41], Font.PLAIN, 10));
						}
						{
							JLabel label = new JLabel(DefaultMessages.localize(strings[7]));
							hbox2.add(label, strings[37]);
							label.setFont(new Font(strings[41], Font.PLAIN, 10));
						}
						{
							JLabel label = new JLabel(bundle.getLocationText());
							hbox2.add(label, strings[10]);
							label.setToolTipText(label.getText());
							label.setFont(new Font(strings[41], Font.PLAIN, 10));
							label.setMaximumSize(new Dimension(430, 20));
							// A bundle without a location passes a null path to the link helper.
							ComponentUtil.attachPathLink(this, label, bundle.getLocation() == null ? null : bundle.getLocation().toPath());
						}
						
						{
							JLabel label = new JLabel(DefaultMessages.localize(strings[13]));
							hbox2.add(label, strings[45]);
							label.setFont(new Font(strings[41], Font.PLAIN, 10));
						}
						{
							// The resolved directory is shown as text and also attached as a link
							// to that path.
							Path appDir = this.owner.resolvePath(bundle, false);
							JLabel label = new JLabel(appDir.toString());
							hbox2.add(label, strings[24]);
							label.setToolTipText(label.getText());
							label.setFont(new Font(strings[41], Font.PLAIN, 10));
							label.setMaximumSize(new Dimension(430, 20));
							ComponentUtil.attachPathLink(this, label, appDir);
						}
					}
				}

			}

			/**
			 * Footer panel
			 */
			{
				JPanel vbox1 = new JPanel();
				vbox1.setBorder(null);
				getContentPane().add(vbox1, strings[1]);
				vbox1.setLayout(new MigLayout("", strings[23], strings[6]));

				{
					JLabel label = new JLabel("");
					label.setIcon(ResourceLocator.getThemedIcon(false));

					vbox1.add(label, strings[38]);
				}

				{
					
					// The language name is rendered in its own locale, so a German locale displays
					// as "Deutsch".
					Locale locale = DefaultMessages.getLocale();
					String chosenLang = locale.getDisplayLanguage(locale);
					JLabel label = new JLabel();
					label.setText(chosenLang);
					label.setHorizontalAlignment(SwingConstants.LEFT);
					label.setFont(new Font(strings[34], Font.ITALIC, 9));
					vbox1.add(label, strings[5]);
				}

				{
					JLabel label = new JLabel();
					String prefix = Messages.format(strings[49], new Object[0]);
					String platformType = this.owner.getConfiguration().getPlatform().getName();
					// Host platform name
					String platName = SystemInfo.getPlatformName();
					// Host platform version
					String platVer = SystemInfo.getPlatformVersion();

					// Joins the platform type from the configuration and the host platform name
					// and version, with the same separator entry between each part.
					String msgLabel = prefix + platformType + strings[16] + platName + strings[16] + platVer;

					// The safe mode notice is added only while that feature is enabled.
					if (Feature.SafeMode.isEnabled()) {

						String safeModeMsg = Messages.format(strings[27], new Object[0]);
						msgLabel += strings[35] + safeModeMsg + "";

					}

					label.setText(msgLabel);
					label.setHorizontalAlignment(SwingConstants.RIGHT);
					label.setFont(new Font(strings[34], Font.ITALIC, 9));

					vbox1.add(label, strings[11]);
				}

			}

			/**
			 * Action panel
			 */
			{
				JPanel vbox1 = new JPanel();
				this.getContentPane().add(vbox1, strings[26]);
				vbox1.setLayout(new MigLayout(strings[42], strings[39], strings[31]));

				{
					this.statusLabel = new JLabel(strings[0]);
					this.statusLabel.setFont(new Font(strings[41], Font.ITALIC, 10));
					vbox1.add(this.statusLabel, strings[3]);
				}

				/** Progress bar */
				progress = new ProgressPanel();
				progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				progress.getProgressBar().setBounds(10, 260, 348, 18);
				vbox1.add(progress.getProgressBar(), strings[30]);

			}

			this.setSize(508, 375);
			
			
			pack();
			// Centering runs after pack so it uses the frame's final size.
			this.setLocationRelativeTo(null);

			// In touch screen mode the window stays on top and is brought to the front.
			if (Feature.TOUCH_SCREEN.isEnabled()) {
				this.setAlwaysOnTop(true);
				this.toFront();
			}
		}

		catch (java.lang.IllegalArgumentException | SecurityException e) {
			Log.logger.error(e.getMessage());
			Log.logger.info(strings[28]);

			System.exit(0);
		}
	}


	/**
	 * No key event is filtered out.
	 */
	@Override
	public boolean accepts(KeyEvent event) {
		return true;
	}
}
