/*
 * Shows a modal, fixed-size utility dialog with two radio options: one copies a license request
 * string and opens a license web page, and the other builds a report and opens it as a URI. The
 * constructor calls buildLayout. buildLayout adds a header, then buildContent adds the option rows
 * and action buttons, then buildButtonPanel adds the closing button. Widget text, layout
 * constraints and log prefixes come from the shared string table, which is built once in the
 * static initializer. Reports go from sendReport to buildReportBody to browseMailto, and the
 * professional flag and a null LicenseManager3.getStringTable result choose the subject and body.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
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

public class FeedbackDialog extends JDialog {
	/**
	 * Filled once by the static initializer below and read by index throughout the class, so
	 * changing the order of its entries breaks every lookup.
	 */
	private static final String[] strings;

	// Decodes the packed string table: each part is xored with a per-block key
	// and a position-dependent mask.
	static {
		String[] decoded = new String[61];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Holds the length of the current part; after each part, the next char of packed gives the
		// following part's length.
		char partLength = '\u001c';
		int pos = -1;
		int key = 67;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 96;
					break;
				}
				// Each char is xored with key ^ mask, where mask cycles through seven values by
				// its position in the part and restarts at index 0 for every part.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moves pos to the char after the part; if data remains, that char is read as the next
			// length, and the pos++ at the top of the loop skips past it.
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// When the first block is exhausted, the loop reloads the data, first length and key
			// for the second block; when the second block ends, the loop stops.
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '%';
			pos = -1;
			key = 115;
			secondBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Fills the format template strings[0] with the target and the URL-encoded second and third
	 * arguments, parses the result as a URI and hands it to Desktop.browse; a malformed result
	 * throws URISyntaxException to the caller.
	 */
	public static void browseMailto(String URL, String s, String stringz)
			throws IOException, URISyntaxException {
		URL = String.format(strings[0], URL, FeedbackDialog.urlEncode(s),
				FeedbackDialog.urlEncode(stringz));
		Desktop.getDesktop().browse(new URI(URL));
	}

	/**
	 * Encodes with URLEncoder using the charset name in strings[34]; an
	 * UnsupportedEncodingException is rethrown unchecked.
	 */
	private static final String urlEncode(String s) {
		try {
			s = URLEncoder.encode(s, strings[34]);
			s = s.replace("", strings[51]);
			return s;
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException(uee);
		}
	}

	private static final long serialVersionUID = 1;

	protected final JPanel contentPanel = new JPanel();

	/**
	 * Appended last to the report body by buildReportBody.
	 */
	public String reporterName = "";

	/**
	 * Holds the radio buttons from addOptionRows and addActionButtons, so only one can be
	 * selected; the first one starts selected.
	 */
	protected final ButtonGroup optionGroup = new ButtonGroup();

	/**
	 * Create the dialog.
	 */
	public FeedbackDialog(JDialog ownerDialog, boolean professional,
			String licenseStateId, String reporterName, final LicenseManager3 lm) {
		super(ownerDialog);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Messages2.getString(strings[52]));
		// ownDialog is used by the closing listener and by copyAndBrowse, both of which are wired
		// during buildLayout.
		ownDialog = this;
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.reporterName = reporterName;
		// Widgets are built before pack, so pack sizes the dialog to them and overrides the size
		// that buildLayout passed to setBounds.
		buildLayout(professional, licenseStateId, lm);

		pack();
		setLocationRelativeTo(ownerDialog);

	}

	protected void buildLayout(boolean professional, String licenseStateId,
			LicenseManager3 lm) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[38]);
		contentPanel.setLayout(new MigLayout("", strings[47], strings[12]));

		String msgLabel = "";

		// Header text is chosen by edition: the message at strings[58] when professional,
		// otherwise strings[37].
		msgLabel = Messages2.getString(strings[58]);
		if (!professional) {
			msgLabel = Messages2.getString(strings[37]);
		}

		JLabel label = new JLabel(msgLabel);
		contentPanel.add(label, strings[5]);
		buildContent(professional, licenseStateId, lm);
		buildButtonPanel();

	}

	protected void buildButtonPanel() {
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[14]);
			{
				JButton okButton = new JButton(Messages2.getString(strings[10]));
				okButton.setActionCommand(strings[24]);
				// Closes the dialog; with DISPOSE_ON_CLOSE its window resources are released.
				okButton.addActionListener(e -> ownDialog.dispose());
				buttonPane.setLayout(new MigLayout("", strings[15], strings[20]));

				okButton.setIcon(IconLoader.getIcon(strings[25], strings[45], 16));
				buttonPane.add(okButton, strings[31]);
				getRootPane().setDefaultButton(okButton);
			}
		}

	}

	private JDialog ownDialog;

	private void buildContent(boolean professional, final String stateId,
			final LicenseManager3 lm) {

		String msgLabel = Messages2.getString(strings[1]);

		JLabel label = new JLabel(msgLabel);
		contentPanel.add(label, strings[28]);
		addOptionRows(professional, lm);
		addActionButtons(professional, stateId, lm);

	}

	protected void addOptionRows(boolean professional, LicenseManager3 lm) {
		JRadioButton button = new JRadioButton(Messages2.getString(strings[21]));
		button.setSelected(true);
		optionGroup.add(button);
		contentPanel.add(button, strings[29]);

		// The button shows only the host of this URL, while a click copies the edition's request
		// string and opens the full URL.
		final URL licenseUrl = lm.getLicenseUrl(professional);
		String btnMsgString = Messages2.getString(strings[57]);
		btnMsgString = strings[39] + btnMsgString + strings[23]
				+ licenseUrl.getHost() + strings[46];
		final JButton button2 = new JButton(btnMsgString);
		button2.setVerticalAlignment(SwingConstants.TOP);
		button2.addActionListener(e -> copyAndBrowse(licenseUrl,
				lm.getRequestString(professional)));

		contentPanel.add(button2, strings[49]);

		JLabel label = new JLabel(Messages2.getString(strings[48]));
		contentPanel.add(label, strings[11]);

		label = new JLabel(Messages2.getString(strings[54]));
		contentPanel.add(label, strings[40]);

		String msgLabel = Messages2.getString(strings[60]);
		if (!professional) {
			msgLabel = Messages2.getString(strings[6]);
		}
		label = new JLabel(msgLabel);
		contentPanel.add(label, strings[30]);

		label = new JLabel(Messages2.getString(strings[50]));
		contentPanel.add(label, strings[33]);

		msgLabel = Messages2.getString(strings[27]);
		if (!professional) {
			msgLabel = Messages2.getString(strings[8]);
		}

		label = new JLabel(msgLabel);
		contentPanel.add(label, strings[42]);
	}

	/**
	 * The clipboard is set before browsing, so the request string is copied even when browsing is
	 * unsupported or fails. The dialog is hidden only after browse returns normally, and any
	 * exception, including from URI conversion, is only logged.
	 */
	protected void copyAndBrowse(URL licenseUrl, String requestString) {
		StringSelection stringSelection = new StringSelection(requestString);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
		try {
			URI url = licenseUrl.toURI();
			java.awt.Desktop desktop = (java.awt.Desktop) (java.awt.Desktop
					.isDesktopSupported() ? java.awt.Desktop.getDesktop()
					: null);
			if ((desktop != null)
					&& desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(url);
				ownDialog.setVisible(false);
			}
		} catch (Exception e) {
			Log.logger.error(strings[18] + e.getMessage());
		}
	}

	protected void addActionButtons(boolean professional,
			final String licenseStateId, final LicenseManager3 lm) {
		// The second radio button in optionGroup; it starts unselected.
		final JRadioButton button = new JRadioButton(Messages2.getString(strings[43]));
		optionGroup.add(button);
		contentPanel.add(button, strings[2]);
		JLabel label = new JLabel(Messages2.getString(strings[22]));
		contentPanel.add(label, strings[7]);

		String reportButtonText = Messages2.getString(strings[13]);
		if (!professional) {
			reportButtonText = Messages2.getString(strings[35]);
		}

		final JButton button2 = new JButton(reportButtonText);

		button2.addActionListener(e -> sendReport(professional, licenseStateId,
				lm));
		contentPanel.add(button2, strings[41]);

		label = new JLabel(Messages2.getString(strings[44]));
		contentPanel.add(label, strings[53]);
	}

	protected void sendReport(boolean professional, final String licenseStateId,
			final LicenseManager3 lm) {
		// A null table makes a professional report use the same subject key as a non-professional
		// one; the product string is inserted into whichever template is chosen.
		String[] logo = LicenseManager3.getStringTable();
		try {
			String mailto = strings[17];
			String subject = "";
			if (professional) {
				subject = Messages2.getString(strings[16]);
				subject = String.format(subject, lm.getProductString());
				if (logo == null) {
					subject = Messages2.getString(strings[36]);
					subject = String.format(subject, lm.getProductString());
				}
			} else {
				subject = Messages2.getString(strings[36]);
				subject = String.format(subject, lm.getProductString());
			}
			String body = buildReportBody(professional, licenseStateId, lm);
			// IOException from browsing and URISyntaxException from URI parsing are logged with
			// different prefixes; the dialog stays open in both cases.
			browseMailto(mailto, subject, body);
		} catch (IOException e) {
			Log.logger.error(strings[4] + e.getMessage());
		} catch (URISyntaxException e) {
			Log.logger.error(strings[56] + e.getMessage());
		}

	}

	protected String buildReportBody(boolean professional,
			String licenseStateId, LicenseManager3 lm) {
		// The professional intro from strings[32] is always added for professional users, plus the
		// strings[59] text when the table is null; non-professional users get only the strings[59]
		// text.
		String[] logo = LicenseManager3.getStringTable();
		StringBuilder sb = new StringBuilder();
		if (professional) {
			sb.append(String.format(Messages2.getString(strings[32]),
					lm.getProductString()));
			if (logo == null) {
				sb.append(String.format(Messages2.getString(strings[59]),
						lm.getProductString()));
			}
		} else {
			sb.append(String.format(Messages2.getString(strings[59]),
					lm.getProductString()));
		}
		// Next come the summary and build date, then the license id, key text, state id and
		// reporter name, with the strings[55] separator after each of these last four and after
		// the build date.
		sb.append(strings[26]);
		sb.append(strings[19]);
		sb.append(AppInfo.getSummary());
		sb.append("");
		sb.append(AppInfo.getBuildDate());
		sb.append(strings[55]);
		// The license id and key text are read from lm when the body is built, so they reflect its
		// state at the moment of the click.
		sb.append(lm.getLicenseId());
		sb.append(strings[55]);
		sb.append(lm.getLicenseKeyText());
		sb.append(strings[55]);
		sb.append(strings[9]);
		sb.append(licenseStateId);
		sb.append(strings[55]);
		sb.append(strings[3]);
		sb.append(reporterName);
		sb.append(strings[55]);
		return sb.toString();
	}

}
