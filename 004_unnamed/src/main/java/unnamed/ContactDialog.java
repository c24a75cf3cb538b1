/*
 * Builds a modal utility dialog that offers two ways to request a license: copying a manual
 * request to the clipboard and opening the license website, or opening a prefilled mail report.
 * The constructor stores the licensee text in message. initContent then lays out a header,
 * initMessage adds the license section and then the report section, and initButtons adds an OK
 * button that disposes the dialog. Most layout constraints, message keys and mail fragments come
 * from the strings table, which the static initializer fills when the class loads. The button
 * listeners call copyAndBrowse or sendReport, and sendReport builds its mail body with
 * buildReport.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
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
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ContactDialog extends JDialog {
    private static final long serialVersionUID = 1;
    protected final JPanel contentPanel = new JPanel();
    /**
     * Holds the licensedTo text from the constructor; buildReport appends it after strings[17],
     * apart from its own message parameter, which carries the request type.
     */
    public String message = "";
    protected final ButtonGroup radioGroup = new ButtonGroup();
    /**
     * Set to this in the constructor so listeners and copyAndBrowse can dispose or hide the
     * window.
     */
    private JDialog dialog;
    private static final String[] strings;

    // Decodes the obfuscated string table when the class is loaded
    static {
        // Sized for 61 entries; a table yielding more chunks would throw
        // ArrayIndexOutOfBoundsException at the store below.
        String[] decoded = new String[61];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk, 37; each later length is read from the character that follows
        // the previous chunk.
        char chunkLength = '%';
        // Starts at -1 because the loop increments before reading, so the first chunk begins at
        // offset 0 and each later one begins just past its length character.
        int position = -1;
        int key = 4;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key^mask, the mask cycling over seven values by
                // index; with key 4 the first character uses 4^34 = 38 and the second uses 4^110 =
                // 106.
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if text remains, the character there becomes the next chunk
            // length.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first part, the loop restarts once on a second part with initial chunk
            // length 12 and key 21, so its first character uses 21^34 = 55; lastPart ends the loop
            // after that part.
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\f';
            position = -1;
            key = 21;
            lastPart = true;
        }
        strings = decoded;
    }

    public static void openMailTo(String email, String subject, String body) throws IOException, URISyntaxException {
        // Fills the mailto template with the address and the URL-encoded subject and body, then
        // opens it through the desktop browse action; a template result that is not a valid URI
        // raises URISyntaxException before anything is launched.
        String uri = String.format(strings[23], email, urlEncode(subject), urlEncode(body));
        Desktop.getDesktop().browse(new URI(uri));
    }

    private static final String urlEncode(String string) {
        try {
            // Encodes with the charset named by strings[31]; the checked
            // UnsupportedEncodingException is rethrown unchecked so callers need not declare it.
            return URLEncoder.encode(string, strings[31]).replace("", strings[45]);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public ContactDialog(JDialog parent, boolean replacement, String requestType, String licensedTo, LicenseManager2 licenseManager) {
        super(parent);
        setResizable(false);
        setType(Window.Type.UTILITY);
        setTitle(Messages2.getString(strings[18]));
        this.dialog = this;
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // 2 is DISPOSE_ON_CLOSE, so closing releases the window rather than only hiding it.
        setDefaultCloseOperation(2);
        this.message = licensedTo;
        // Components are added before pack so pack sizes the dialog to them, replacing the bounds
        // set in initContent; centering runs after pack so it uses the final size.
        initContent(replacement, requestType, licenseManager);
        pack();
        setLocationRelativeTo(parent);
    }

    protected void initContent(boolean replacement, String requestType, LicenseManager2 licenseManager) {
        setBounds(100, 100, 672, 425);
        getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(this.contentPanel, strings[55]);
        this.contentPanel.setLayout(new MigLayout("", strings[13], strings[50]));
        String header = Messages2.getString(strings[22]);
        // The replacement flag chooses between two header texts; the license and report sections
        // pick some labels the same way.
        if (!replacement) {
            header = Messages2.getString(strings[3]);
        }
        JLabel lblHeader = new JLabel(header);
        this.contentPanel.add(lblHeader, strings[59]);
        initMessage(replacement, requestType, licenseManager);
        initButtons();
    }

    protected void initButtons() {
        JPanel panelButtonsContainer = new JPanel();
        getContentPane().add(panelButtonsContainer, strings[40]);
        JButton btnOK = new JButton(Messages2.getString(strings[5]));
        btnOK.setActionCommand(strings[54]);
        btnOK.addActionListener(e -> dialog.dispose());
        panelButtonsContainer.setLayout(new MigLayout("", strings[30], strings[26]));
        btnOK.setIcon(IconLoader.getIcon(strings[4], strings[9], 16));
        panelButtonsContainer.add(btnOK, strings[36]);
        // Makes Enter trigger OK and dispose the dialog.
        getRootPane().setDefaultButton(btnOK);
    }

    private void initMessage(boolean replacement, String requestType, LicenseManager2 licenseManager) {
        JLabel className = new JLabel(Messages2.getString(strings[7]));
        this.contentPanel.add(className, strings[25]);
        // The license section is added before the report section, so its components come first in
        // the MigLayout flow.
        initLicenseSection(replacement, licenseManager);
        initReportSection(replacement, requestType, licenseManager);
    }

    protected void initLicenseSection(boolean replacement, LicenseManager2 licenseManager) {
        JRadioButton radioGather = new JRadioButton(Messages2.getString(strings[56]));
        // Selected by default; both radios join radioGroup, so choosing the report option
        // deselects this one.
        radioGather.setSelected(true);
        this.radioGroup.add(radioGather);
        this.contentPanel.add(radioGather, strings[38]);
        URL url = licenseManager.getLicenseUrl(replacement);
        String applyLabel = Messages2.getString(strings[51]);
        String hostName = url.getHost();
        // The button text embeds the host of the license URL between fixed fragments from the
        // table.
        String buttonText = strings[8] + applyLabel + strings[24] + hostName + strings[49];
        JButton btnOpenWebsite = new JButton(buttonText);
        btnOpenWebsite.setVerticalAlignment(1);
        // The manual request text is fetched from the license manager at click time, not when the
        // dialog is built.
        btnOpenWebsite.addActionListener(e -> copyAndBrowse(url, licenseManager.getManualRequest(replacement)));
        this.contentPanel.add(btnOpenWebsite, strings[21]);
        JLabel className2 = new JLabel(Messages2.getString(strings[20]));
        this.contentPanel.add(className2, strings[39]);
        JLabel lblNewLabel_3 = new JLabel(Messages2.getString(strings[10]));
        this.contentPanel.add(lblNewLabel_3, strings[11]);
        String applyLabel2 = Messages2.getString(strings[29]);
        if (!replacement) {
            applyLabel2 = Messages2.getString(strings[48]);
        }
        JLabel lblNewLabel_4 = new JLabel(applyLabel2);
        this.contentPanel.add(lblNewLabel_4, strings[44]);
        JLabel lblNewLabel = new JLabel(Messages2.getString(strings[57]));
        this.contentPanel.add(lblNewLabel, strings[6]);
        String applyMessage = Messages2.getString(strings[12]);
        if (!replacement) {
            applyMessage = Messages2.getString(strings[34]);
        }
        JLabel lblNewLabel_1 = new JLabel(applyMessage);
        this.contentPanel.add(lblNewLabel_1, strings[27]);
    }

    protected void copyAndBrowse(URL url, String message) {
        // The clipboard is filled before any browse attempt, so the request stays copied even when
        // no desktop or browse action is available or browsing fails.
        StringSelection stringSelection = new StringSelection(message);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        try {
            URI uri = url.toURI();
            Desktop desktop = !Desktop.isDesktopSupported() ? null : Desktop.getDesktop();
            // Without desktop support the method returns quietly and leaves the dialog open.
            if (desktop == null) {
                return;
            }
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(uri);
                // The dialog is hidden only after browse returns without an exception.
                this.dialog.setVisible(false);
            }
        } catch (Exception e) {
            // Any failure in URI conversion or browsing is logged, not rethrown.
            Log.logger.error(strings[33] + e.getMessage());
        }
    }

    /**
     * Here message receives the constructor's requestType and is passed unchanged to sendReport.
     */
    protected void initReportSection(boolean replacement, String message, LicenseManager2 licenseManager) {
        JRadioButton radioEntry = new JRadioButton(Messages2.getString(strings[32]));
        this.radioGroup.add(radioEntry);
        this.contentPanel.add(radioEntry, strings[46]);
        JLabel lblNewLabel_4 = new JLabel(Messages2.getString(strings[58]));
        this.contentPanel.add(lblNewLabel_4, strings[52]);
        String reportLabel = Messages2.getString(strings[28]);
        if (!replacement) {
            reportLabel = Messages2.getString(strings[47]);
        }
        JButton btnReport = new JButton(reportLabel);
        // The replacement flag arrives in sendReport and buildReport as isEntry.
        btnReport.addActionListener(e -> sendReport(replacement, message, licenseManager));
        this.contentPanel.add(btnReport, strings[35]);
        JLabel lblNewLabel_24 = new JLabel(Messages2.getString(strings[0]));
        this.contentPanel.add(lblNewLabel_24, strings[41]);
    }

    protected void sendReport(boolean isEntry, String message, LicenseManager2 licenseManager) {
        String[] lookupStrings = LicenseManager2.getLookupStrings();
        try {
            String mailto = strings[16];

            String requestType = "";
            // The subject uses the strings[42] text only when isEntry is true and getLookupStrings
            // returns null; every other case ends with the strings[60] text, because the inner
            // assignment overrides the first.
            if (isEntry) {
                requestType = String.format(Messages2.getString(strings[42]), licenseManager.getProductName());
                if (lookupStrings != null) {
                    requestType = String.format(Messages2.getString(strings[60]), licenseManager.getProductName());
                }
            } else {
                requestType = String.format(Messages2.getString(strings[60]), licenseManager.getProductName());
            }
            // IOException from browsing and URISyntaxException from URI parsing are logged under
            // separate prefixes; a RuntimeException from urlEncode is not caught here.
            openMailTo(mailto, requestType, buildReport(isEntry, message, licenseManager));
        } catch (IOException e1) {
            Log.logger.error(strings[37] + e1.getMessage());
        } catch (URISyntaxException e2) {
            Log.logger.error(strings[53] + e2.getMessage());
        }
    }

    protected String buildReport(boolean isEntry, String message, LicenseManager2 licenseManager) {
        String[] lookupStrings = LicenseManager2.getLookupStrings();
        StringBuilder sb = new StringBuilder();
        // Unlike the subject in sendReport, these appends accumulate: with isEntry true and
        // non-null lookup strings the body starts with both the strings[15] and strings[19] texts,
        // and with isEntry false it starts with only strings[19].
        if (isEntry) {
            sb.append(String.format(Messages2.getString(strings[15]), licenseManager.getProductName()));
            if (lookupStrings != null) {
                sb.append(String.format(Messages2.getString(strings[19]), licenseManager.getProductName()));
            }
        } else {
            sb.append(String.format(Messages2.getString(strings[19]), licenseManager.getProductName()));
        }
        // Next come the build version and time, license id, license key, the request type passed
        // as message and the licensee held in this.message, each group followed by strings[14].
        sb.append(strings[1]);
        sb.append(strings[2]);
        sb.append(BuildInfo.getVersionString());
        sb.append("");
        sb.append(BuildInfo.getBuildTime());
        sb.append(strings[14]);
        sb.append(licenseManager.getLicenseId());
        sb.append(strings[14]);
        sb.append(licenseManager.getLicenseKey());
        sb.append(strings[14]);
        sb.append(strings[43]);
        sb.append(message);
        sb.append(strings[14]);
        sb.append(strings[17]);
        sb.append(this.message);
        sb.append(strings[14]);
        return sb.toString();
    }
}
