/*
 * A modal support dialog that offers two routes for getting help: copy an error report to the
 * clipboard and open the help page in a browser, or compose a message whose subject and body carry
 * version, build, system, environment, caller text and username details. The constructor builds
 * the UI in a fixed chain (initContent, then initForm with its radio section and action buttons,
 * then initButtonPanel), all adding to the shared panel and radioGroup. Button listeners run later
 * and read the dialog field and info. Every literal comes from a string table decoded once when
 * the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog which allows a user to send error reports or requests for further info / support
 * 
 */
public class SupportDialog extends JDialog {

	/**
	 * Filled once by the static initializer and read only at fixed indexes; the highest index used
	 * is 60 of the 61 slots.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table: length-prefixed chunks, each XORed with a
		// part key and a mask that repeats every seven characters.
		String[] table = new String[61];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '%';
		int offset = -1;
		int key = 101;
		boolean secondPart = false;
		while (true) {
			offset++;
			// offset starts at -1 and after each chunk points at the length character, so this
			// increment skips that character before the chunk is cut.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 5;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 7;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 16;
						break;
				}
				// XOR with key ^ mask is its own inverse, so the same step both encodes and
				// decodes each character.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			// When data remains, the character at offset is the next chunk's length, read as its
			// char code.
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the first part runs out, decoding restarts on the second data with key 77 and
			// a first length of 12; the second run ends the loop.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			offset = -1;
			key = 77;
			secondPart = true;
		}
		strings = table;
	}

	private static final long serialVersionUID = 1L;
	protected final JPanel panel = new JPanel();
	/**
	 * Set from the constructor's username and appended as the final section of the message body
	 * when a message is sent.
	 */
	public String info = "";
	protected final ButtonGroup radioGroup = new ButtonGroup();
	private JDialog dialog;

	/**
	 * Opens a link built from the given recipient, subject and body.
	 */
	public static void openMailto(String to, String subject, String body)
			throws IOException, URISyntaxException {

		// Only subject and body are URL-encoded; the recipient is inserted into the template as
		// given.
		String uri = String.format(strings[54], to, encodeParam(subject),
				encodeParam(body));
		Desktop.getDesktop().browse(new URI(uri));
	}

	private static final String encodeParam(String v) {
		try {
			return URLEncoder.encode(v, strings[47]).replace("",
					strings[35]);
		} catch (UnsupportedEncodingException e) {
			// Wrapped as unchecked so callers need not handle it, since the method declares no
			// checked exceptions.
			throw new RuntimeException(e);
		}
	}

	public SupportDialog(JDialog owner, boolean forceRecipient, String text,
			String username, SystemInfo sysInfo) {
		// info and dialog are assigned before initContent, so the listeners it installs see both.
		// pack() then replaces the size given by setBounds, and only after that can
		// setLocationRelativeTo centre on the owner with the final size.
		super(owner);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Localizer.translate(strings[48]));
		dialog = this;
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.info = username;
		this.initContent(forceRecipient, text, sysInfo);
		pack();
		this.setLocationRelativeTo(owner);
	}

	protected void initContent(boolean forceRecipient, String text,
			SystemInfo sysInfo) {
		setBounds(100, 100, 672, 425);
		this.getContentPane().setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[27]);
		panel.setLayout(new MigLayout("", strings[44], strings[43]));

		String introStr = "";
		String reportString = Localizer.translate(strings[45]);
		// forceRecipient picks which of two translated intro texts is shown; the same switch
		// recurs for several labels below.
		if (!forceRecipient) {
			reportString = Localizer.translate(strings[11]);

		}
		final JLabel intro = new JLabel(reportString);
		panel.add(intro, strings[6]);

		this.initForm(forceRecipient, text, sysInfo);
		this.initButtonPanel();
	}

	protected void initButtonPanel() {
		final JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[52]);

		final JButton okButton = new JButton(Localizer.translate(strings[8]));
		okButton.setActionCommand(strings[56]);
		// Closing only disposes the dialog, matching DISPOSE_ON_CLOSE; nothing is sent from here.
		okButton.addActionListener(event -> {
				dialog.dispose();
		});
		buttonPane.setLayout(new MigLayout("", strings[14], strings[36]));
		okButton.setIcon(IconLoader.loadIcon(strings[16], strings[1], 16)); //$NON-NLS-1$
		buttonPane.add(okButton, strings[15]);
		// Makes Enter in the dialog trigger the OK button.
		getRootPane().setDefaultButton(okButton);
	}


	/**
	 * Create the form.
	 */
	private void initForm(boolean forceRecipient, String text,
			SystemInfo sysInfo) {
		final JLabel lblWhatDoYou = new JLabel(Localizer.translate(strings[2]));
		panel.add(lblWhatDoYou, strings[4]);
		this.initRadioSection(forceRecipient, sysInfo);
		this.initActionButtons(forceRecipient, text, sysInfo);


	}

	protected void initRadioSection(boolean forceRecipient, SystemInfo sysInfo) {
		
		final JRadioButton rdbtnReadTheFaq = new JRadioButton(Localizer.translate(strings[19]));
		// Preselected, and the group keeps the two options mutually exclusive.
		rdbtnReadTheFaq.setSelected(true);
		radioGroup.add(rdbtnReadTheFaq);
		panel.add(rdbtnReadTheFaq, strings[24]);


		// the answers to common questions are on the help pages (GUESS: the same page whoever the report goes to)
		final URL url = ResourceLocator2.getHelpUrl();
		String buttonLabel = Localizer.translate(strings[23]);
		String host = url.getHost();
		buttonLabel = strings[25] + buttonLabel + strings[3] + host + strings[40];

		final JButton button = new JButton(buttonLabel); 
		button.setVerticalAlignment(SwingConstants.TOP);
		panel.add(button, strings[46]);
		button.addActionListener(event -> {
				// The report is built when clicked, not when the dialog opens, so it reflects
				// state at that moment.
				copyAndBrowse(url, sysInfo.getErrorReport(forceRecipient));
		});


		final JLabel lblOpenW = new JLabel(Localizer.translate(strings[37]));
		panel.add(lblOpenW, strings[21]);

		final JLabel lblCtrlvTheCopied = new JLabel(Localizer.translate(strings[55]));
		panel.add(lblCtrlvTheCopied, strings[10]);

		String lblNewLabelString = Localizer.translate(strings[58]);
		if (!forceRecipient) {
			lblNewLabelString = Localizer.translate(strings[29]);

		}
		final JLabel lblNewLabel = new JLabel(lblNewLabelString);
		panel.add(lblNewLabel, strings[30]);

		final JLabel lblIfYoureStill = new JLabel(Localizer.translate(strings[20]));
		panel.add(lblIfYoureStill, strings[53]);

		String lblIfYouAnswered = Localizer.translate(strings[38]);
		if (!forceRecipient) {
			lblIfYouAnswered = Localizer.translate(strings[26]);

		}
		final JLabel lblIfYouAnswered_1 = new JLabel(lblIfYouAnswered);
		panel.add(lblIfYouAnswered_1, strings[51]);
	}


	protected void copyAndBrowse(final URL url, String errorReport) {
		// The report is put on the clipboard before browsing, so it stays there even if opening
		// the browser fails.
		final StringSelection stringSelection = new StringSelection(errorReport);
		final Clipboard clpbrd = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		clpbrd.setContents(stringSelection, null);
		try {
			final URI uri = url.toURI();
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop
					.getDesktop() : null;
			// The dialog is hidden only when browsing is supported and browse() returns without
			// throwing; otherwise it stays open.
			if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

				desktop.browse(uri);
				dialog.setVisible(false);
			}
		} catch (final Exception e) {
			Log.logger.error(strings[28] + e.getMessage());

		}
	}



	protected void initActionButtons(boolean forceRecipient, String text,
			SystemInfo sysInfo) {
		final JRadioButton rdbtnSendUsAn = new JRadioButton(Localizer.translate(strings[41]));
		radioGroup.add(rdbtnSendUsAn);
		panel.add(rdbtnSendUsAn, strings[31]);

		final JLabel lblStartChat = new JLabel(Localizer.translate(strings[49]));

		panel.add(lblStartChat, strings[50]);

		String buttonLabel = Localizer.translate(strings[13]);
		if (!forceRecipient) {
			buttonLabel = Localizer.translate(strings[0]);
		}

		final JButton sendButton = new JButton(buttonLabel);
		sendButton.addActionListener(event -> {
				sendEmail(forceRecipient, text, sysInfo);
		});
		panel.add(sendButton, strings[39]);


		final JLabel lblThisWillCreate = new JLabel(Localizer.translate(strings[5]));
		panel.add(lblThisWillCreate, strings[59]);
	}

	protected void sendEmail(boolean forceRecipient, String text, SystemInfo sysInfo) {
		final String md5 = SystemInfo.getMd5();
		try {
			String recipient = strings[9];
			String subject = "";
			// Subject choice: with forceRecipient and a null MD5, strings[60] is used; with
			// forceRecipient and a non-null MD5, strings[60] is formatted and then replaced by
			// strings[17]; without forceRecipient, strings[17] is used directly. Each is formatted
			// with the version.
			if (forceRecipient) {
				subject = String.format(Localizer.translate(strings[60]),
						sysInfo.getVersion());
				if (md5!=null){
					
					subject = String.format(Localizer.translate(strings[17]), sysInfo.getVersion());
				}
				
			} else {
				subject = String.format(Localizer.translate(strings[17]),
						sysInfo.getVersion());
			}

			openMailto(recipient, subject,
					buildEmailBody(forceRecipient, text, sysInfo));
		} catch (final IOException e) {
			Log.logger.error(strings[57] + e.getMessage());
		} catch (final URISyntaxException e) {
			Log.logger.error(strings[34] + e.getMessage());
		}
	}

	protected String buildEmailBody(boolean forceRecipient, String text,
			SystemInfo sysInfo) {
		final String md5 = SystemInfo.getMd5();
		StringBuilder body = new StringBuilder();
		// With forceRecipient, the strings[42] header is always added, followed by the strings[12]
		// line only when an MD5 exists. Otherwise only the strings[12] line is added.
		if (forceRecipient) {
			body.append(String.format(Localizer.translate(strings[42]),
						sysInfo.getVersion()));
			if (md5!=null){
				 
				 body.append(String.format(Localizer.translate(strings[12]), sysInfo.getVersion()));
			}

		} else {
			body.append(String.format(Localizer.translate(strings[12]),
					sysInfo.getVersion()));
		}

		body.append(strings[7]);
		body.append(strings[32]);
		body.append(BuildInfo.getVersionDescription());
		body.append("").append(BuildInfo.getBuildTime());
		// One separator string is reused between every later section, so the body reads: system
		// summary, environment summary, caller text, then username, each framed by that separator.
		String sys = strings[33];
		body.append(sys).append(sysInfo.getSystemSummary()).append(sys);
		body.append(sysInfo.getEnvironmentSummary()).append(sys + strings[18]);
		body.append(text).append(sys + strings[22]);
		body.append(info).append(sys);

		return body.toString();
	}

}
