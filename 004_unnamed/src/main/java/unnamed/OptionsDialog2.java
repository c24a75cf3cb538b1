/*
 * Builds a modal dialog that shows, by absolute pixel placement, the current job's title,
 * platform, operating system and system info, the binary, working and job paths, the install
 * checksum, two link-styled labels, and a version and build line under a logo. Nearly all visible
 * text comes from a static string table decoded once when the class loads, and most of it passes
 * through Localizer.translate. The constructor registers the dialog with the registry's key
 * handlers and binds Escape to dispose. dispose unregisters it, so a closed dialog is dropped from
 * the registry. openUrl and encodeUrlComponent are static helpers that build and open a browser
 * URL without needing a dialog instance.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class OptionsDialog2 extends JDialog implements KeyHandler
{
   /**
    * Registry the dialog adds itself to as a key handler in the constructor; dispose uses the same
    * reference to remove it, so it must be non-null before either runs.
    */
   private AppContext5 registry = null;
	private static final long serialVersionUID = -1544412928926339905L;

	/**
	 * Settings source read for the job path, the binary path and the install checksum; it is
	 * assigned before any of those lookups in the constructor.
	 */
	private AppContext2 paths;

	/**
	 * Kept for positioning: setLocationRelativeTo centers the dialog on this window at the end of
	 * the constructor.
	 */
	Window parentWindow = null;
	/**
	 * A field initializer, so the bound method reference already exists when the constructor body
	 * registers it for Escape.
	 */
	ActionListener escapeAction = this::onEscape;

	public OptionsDialog2(final AppContext5 pregistry, final Window parentWindow, final AppContext2 settings)
	{
		super(parentWindow, ModalityType.APPLICATION_MODAL);
		registry = pregistry;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		registry.addKeyHandler(this);

	    KeyStroke escapeStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
	    // WHEN_IN_FOCUSED_WINDOW makes Escape fire from any focused child component, not just the
	    // root pane, and it closes the dialog through onEscape.
	    getRootPane().registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
	    addComponentListener(new CenterOnShowListener(this));
		this.parentWindow = parentWindow;
		setResizable(false);
		// Only its null check matters here: a non-null tag with a current job runs the guard and
		// logs the warning.
		String tag = UnitSettingsDialog.getTag();
		setTitle(Localizer.translate(strings[10]));
		paths = settings;
		final Container contentPane = getContentPane();
		// With a null layout every component below is placed by setBounds, and the bounds must fit
		// inside the 552x395 window set at the end.
		contentPane.setLayout(null);

		final JPanel panelDetails = new JPanel();
		panelDetails.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelDetails.setBackground(UIManager.getColor(strings[12]));
		// Occupies y 102 to 358 (102+256), directly below the 92-pixel build panel that starts at
		// y 11.
		panelDetails.setBounds(10, 102, 528, 256);
		panelDetails.setLayout(null);
		contentPane.add(panelDetails);



		// With no current job, the header and path rows from addDetailLabels are left out and only
		// the warning is logged.
		ClashJob clashExecutor = AppState.getInstance().getCurrentJob();
		if (clashExecutor != null)
		{
			addDetailLabels(panelDetails, clashExecutor);
			if (tag != null)
			{
				Guard2.check(new Guard2[3]);
				Log.logger.warn(strings[11]);
			}
		}
		else
		{
			Log.logger.warn(strings[11]);
		}

		// Re-reads the job, which may be null when the earlier check took the else branch;
		// getJobPath is called with it either way.
		clashExecutor = AppState.getInstance().getCurrentJob();
		Path clashPath = paths.getJobPath(clashExecutor, false);
		JLabel lblClashA = new JLabel(clashPath.toString());
		lblClashA.setToolTipText(clashPath.toString());
		Swing.addPathDropListener(this, lblClashA, clashPath);
		lblClashA.setFont(new Font(strings[6], Font.PLAIN, 10));
		// Value column at x 62, sharing row y 205 with the caption added in addDetailLabels; the
		// tooltip repeats the path because the 342-pixel width can cut it off.
		lblClashA.setBounds(62, 205, 342, 14);
		panelDetails.add(lblClashA);

		JLabel lblHelpFile = new JLabel(Localizer.translate(strings[7]));
		lblHelpFile.setBounds(10, 116, 56, 14);
		panelDetails.add(lblHelpFile);
		lblHelpFile.setFont(new Font(strings[6], Font.PLAIN, 10));

		// Created with no text; only its position and font are set.
		JLabel lblHelpFilePath = new JLabel((String) null);
		lblHelpFilePath.setBounds(62, 116, 342, 14);
		panelDetails.add(lblHelpFilePath);
		lblHelpFilePath.setFont(new Font(strings[6], Font.PLAIN, 10));

		JLabel lblChecksum = new JLabel(Localizer.translate(strings[20]));
		lblChecksum.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblChecksum.setBounds(10, 133, 56, 14);
		panelDetails.add(lblChecksum);

		JLabel lblSystem = new JLabel(Localizer.translate(strings[13]));
		lblSystem.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblSystem.setBounds(10, 150, 95, 14);
		panelDetails.add(lblSystem);

		String feedbackLabel = strings[21];
		JLabel lblFeedback = new JLabel(feedbackLabel);
		// The listener gets the same text that is shown, and the selection color and italic font
		// below make it look like a link.
		lblFeedback.addMouseListener(new UrlLinkListener(this, feedbackLabel));

		lblFeedback.setForeground(Swing.getSelectionColor());
		lblFeedback.setFont(new Font(strings[6], Font.ITALIC, 10));
		lblFeedback.setBounds(98, 150, 112, 14);
		panelDetails.add(lblFeedback);

		JLabel lblAccount = new JLabel(Localizer.translate(strings[18]));
		lblAccount.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblAccount.setBounds(10, 223, 95, 14);
		panelDetails.add(lblAccount);

		String accountText = strings[4];
		JLabel lblWebsiteLabel = new JLabel(accountText);
		lblWebsiteLabel.addMouseListener(new UrlLinkListener(this, accountText));
		lblWebsiteLabel.setForeground(Swing.getSelectionColor());
		lblWebsiteLabel.setFont(new Font(strings[6], Font.ITALIC, 10));
		lblWebsiteLabel.setBounds(98, 223, 112, 14);
		panelDetails.add(lblWebsiteLabel);

		// Chained call: the install info, its checksum and that checksum's value are all
		// dereferenced without null checks.
		JLabel checksum = new JLabel(paths.getInstallInfo().getChecksum().getValue());
		checksum.setFont(new Font(strings[6], Font.PLAIN, 10));
		checksum.setBounds(62, 133, 342, 14);
		panelDetails.add(checksum);

		final JPanel buildPanel = new JPanel();
		buildPanel.setBorder(null);
		buildPanel.setBounds(10, 11, 528, 92);
		getContentPane().add(buildPanel);
		buildPanel.setLayout(null);

		JLabel lblVersionLabel = new JLabel();
		// Joins the translated prefix, the version string, a space and the build time into one
		// right-aligned line.
		lblVersionLabel.setText(Localizer.translate(strings[5]) + BuildInfo.getVersionString() + " " + BuildInfo.getBuildTime());
		lblVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblVersionLabel.setFont(new Font(strings[8], Font.PLAIN, 10));
		lblVersionLabel.setBounds(32, 68, 486, 24);
		buildPanel.add(lblVersionLabel);

		JLabel labelLogo = new JLabel("");
		labelLogo.setHorizontalAlignment(SwingConstants.CENTER);
		labelLogo.setIcon(ResourceLocator2.getThemedIcon(false));
		labelLogo.setBounds(0, 0, 528, 72);
		buildPanel.add(labelLogo);

		setSize(552, 395);
		// Runs after setSize so centering uses the final 552x395 size; the CenterOnShowListener
		// added earlier also reacts when the dialog is shown.
		setLocationRelativeTo(parentWindow);

	}

	/**
	 * Adds the job's four centered header lines at y 8, 28, 48 and 68 (20-pixel steps), then
	 * captions for the binary, working and job paths, plus the values for the first two.
	 */
	private void addDetailLabels(final JPanel panelDetails, ClashJob clashExecutor)
	{
		JLabel lblPlatform = new JLabel( clashExecutor.getTitle());
		lblPlatform.setHorizontalAlignment(SwingConstants.CENTER);
		lblPlatform.setFont(new Font(strings[9], Font.BOLD, 14));
		lblPlatform.setBounds(10, 8, 528, 18);
		panelDetails.add(lblPlatform);

		JLabel lblOperatingSystem = new JLabel(clashExecutor.getPlatform());
		lblOperatingSystem.setHorizontalAlignment(SwingConstants.CENTER);
		lblOperatingSystem.setFont(new Font(strings[8], Font.BOLD, 14));
		lblOperatingSystem.setBounds(10, 28, 528, 18);
		panelDetails.add(lblOperatingSystem);

		JLabel lblAbout = new JLabel(clashExecutor.getOperatingSystem());
		lblAbout.setHorizontalAlignment(SwingConstants.CENTER);
		lblAbout.setFont(new Font(strings[8], Font.BOLD, 14));
		lblAbout.setBounds(10, 48, 528, 18);
		panelDetails.add(lblAbout);

		JLabel systemInfo = new JLabel(Localizer.translate(strings[15]) + strings[17] +clashExecutor.getSystemInfo());
		systemInfo.setHorizontalAlignment(SwingConstants.CENTER);
		systemInfo.setFont(new Font(strings[8], Font.BOLD, 14));
		systemInfo.setBounds(10, 68, 528, 18);
		panelDetails.add(systemInfo);

		JLabel lblBinaryPath = new JLabel(Localizer.translate(strings[0]));
		lblBinaryPath.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblBinaryPath.setBounds(10, 178, 56, 14);
		panelDetails.add(lblBinaryPath);

		JLabel lblWorkingDir = new JLabel(Localizer.translate(strings[19]));
		lblWorkingDir.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblWorkingDir.setBounds(10, 191, 56, 14);
		panelDetails.add(lblWorkingDir);

		JLabel lblClashPath = new JLabel(Localizer.translate(strings[2]));
		lblClashPath.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblClashPath.setBounds(10, 205, 56, 14);
		panelDetails.add(lblClashPath);

		// The binary path comes from settings, not from the job.
		JLabel lblClashJpath = new JLabel(paths.getBinaryPath());
		lblClashJpath.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblClashJpath.setBounds(62, 178, 276, 14);
		panelDetails.add(lblClashJpath);

		Path workingPath = clashExecutor.getWorkingPath();
		JLabel lblWorkingPath = new JLabel(workingPath.toString());
		lblWorkingPath.setToolTipText(workingPath.toString());
		Swing.addPathDropListener(this, lblWorkingPath, workingPath);
		lblWorkingPath.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblWorkingPath.setBounds(62, 191, 342, 14);
		panelDetails.add(lblWorkingPath);
	}

	/**
	 * Fills the format string from the table with the base URL and the two encoded components,
	 * then opens it only when the platform supports Desktop and its BROWSE action; otherwise it
	 * returns without doing anything. The URI constructor can throw URISyntaxException and browse
	 * can throw IOException.
	 */
	public static void openUrl(String baseUrl, String email, String code) throws IOException, URISyntaxException
	{
		String url = String.format(strings[3], baseUrl, encodeUrlComponent(email),encodeUrlComponent(code));

		Desktop desktop = null;
		// first check if Desktop is supported by Platform or not
		if (Desktop.isDesktopSupported())
		{
			desktop = Desktop.getDesktop();
		}

		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
		{
			Desktop.getDesktop().browse(new URI(url));
		}
	}

	/**
	 * URL-encodes one component with the charset name from the table, then applies a replacement
	 * taken from the table to the result.
	 */
	private final static String encodeUrlComponent(final String decodedURLComponent)
	{
		try
		{
			final String enc = strings[1];
			String encodedURLComponent = URLEncoder.encode(decodedURLComponent, enc).replace("", strings[14]);
			return encodedURLComponent;
		}
		catch (UnsupportedEncodingException impossible)
		{
			// Wraps the checked exception thrown when the charset name is not supported.
			throw new RuntimeException(impossible);
		}
	}

	@Override
	public void dispose()
	{
		// Undoes the addKeyHandler from the constructor before the window is released; this runs
		// for Escape, the close button (DISPOSE_ON_CLOSE) and direct calls.
		registry.removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent e)
	{
		// Returns true for every key event without inspecting it.
		return true;
	}

   private void onEscape(ActionEvent e)
   {
      dispose();
   }

	/**
	 * Filled once by the static block below; indices 0 to 21 are all read elsewhere in the class
	 * as font names, UI keys, label text and format strings.
	 */
	private static final String[] strings;
	static
	{
		// Decodes the string table: two encoded blocks of length-prefixed chunks,
		// each char XORed with a block-specific base and a 7-step key
		String[] decoded = new String[22];
		int count = 0;
		String s = "";
		int length = s.length();
		// Length of the first chunk; later lengths are read from the character just before each
		// chunk, which the pos++ at the top of the loop then skips.
		char chunkLength = '\u0018';
		int pos = -1;
		int xorBase = 8;
		boolean secondBlock = false;
		while (true)
		{
			pos++;
			char[] arr = s.substring(pos, pos + chunkLength).toCharArray();
			int k2 = 0;
			while (k2 < arr.length)
			{
				int l;
				switch (k2 % 7)
				{
				case 0:
					l =29;  // 0x1d
					break;
				case 1:
					l = 98;
					break;
				case 2:
					l = 78;  // 0x4e
					break;
				case 3:
					l = 93;  // 0x5d
					break;
				case 4:
					l = 33;  // 0x21
					break;
				case 5:
					l = 49;  // 0x31
					break;
				default:
					l = 6;  // 0x6
					break;
				}
				// The mask is the block base XOR the key for k2 mod 7; for the first block at k2 =
				// 0 it is 8 ^ 29 = 21.
				char sl = (char)(arr[k2] ^ (xorBase ^ l));
				arr[k2] = sl;
				k2++;
			}
			// Decoded strings are stored in the order they appear and interned.
			decoded[count++] = (new String(arr)).intern();
			// If data remains, the next char gives the next chunk's length; otherwise the current
			// block is finished.
			if ((pos += chunkLength) < length)
			{
				chunkLength = s.charAt(pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			// After the first block, switches to the second block with its own starting length 27
			// and base 2; finishing the second block ends the loop.
			secondBlock = true;
			s = "";
			length = s.length();
			chunkLength = '\u001b';
			pos = -1;
			xorBase = 2;
		}
		strings = decoded;
	}
}
