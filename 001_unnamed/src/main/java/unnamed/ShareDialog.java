/*
 * Builds a modal utility dialog that shows an exception report and offers two ways to send it. The
 * first way copies report text to the system clipboard and opens a report URL in the browser. The
 * second way composes a mail through a URI built from a subject and a body. The constructor stores
 * the exception text, then `initContent` fills the content panel through `initBody`, which calls
 * `initOptions` and `initActions`, and `initButtons` adds a close button. All captions, layout
 * constraints and format patterns come from the `strings` table, filled once when the class loads
 * and mostly passed through `Messages.get`.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ShareDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	protected final JPanel contentPanel = new JPanel();
	protected final ButtonGroup buttonGroup = new ButtonGroup();
	
	/**
	 * Set from the constructor's exception text and appended near the end of the mail body by
	 * `buildBody`, which reads it only when the mail button is clicked.
	 */
	public String defaultText = "";
	/**
	 * Holds this dialog so that the anonymous close listener and `copyAndOpen` can dispose or hide
	 * it.
	 */
	private JDialog dialog;

	/**
	 * Create the dialog.
	 */
	public ShareDialog(JDialog parent, boolean isPro, String appName, String exceptionString, AppInfo appInfo) {
		super(parent);
		this.setResizable(false);
		this.setType(Type.UTILITY);
		this.setTitle(Messages.get(strings[22]));
		// Assigned before `initContent` creates the listeners that use the field.
		dialog = this;
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		this.defaultText = exceptionString;
		
		initContent(isPro, appName, appInfo);		
		// `pack` runs after all content is added, so the final size follows the components and
		// replaces the size set by `setBounds` in `initContent`. Centring on the parent comes
		// after it so that it uses that final size.
		this.pack();
		this.setLocationRelativeTo(parent);
	}
	
	protected void initContent (boolean isPro, String appName, AppInfo appInfo) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[13]);
		contentPanel.setLayout(new MigLayout("", strings[12], strings[19]));
		
		String label = Messages.get(strings[45]);
		// Non-pro users get a different heading text than pro users.
		if( !isPro ) {
			label = Messages.get(strings[4]);
		}
		JLabel contentLabel = new JLabel( label );
		contentPanel.add(contentLabel, strings[51]);
		
		{
			{
				initBody(isPro, appName, appInfo);
			}
		}
		{
			initButtons();
		}
	}
	
	/**
	 * Puts a separate panel holding one close button into the content pane, beside the central
	 * content panel. Clicking the button disposes the dialog.
	 */
	protected void initButtons () {
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[8]);
		final JButton btnClose = new JButton(Messages.get(strings[47]));
		btnClose.setActionCommand(strings[34]);
		buttonPane.setLayout(new MigLayout("", strings[38], strings[39]));
		
		ActionListener listener = new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		};
		
		btnClose.addActionListener(listener);
		btnClose.setIcon(IconLoader.load(strings[9], strings[30], 16));
		buttonPane.add(btnClose, strings[40]);
		// Making close the default button lets Enter dismiss the dialog.
		getRootPane().setDefaultButton(btnClose);
	}
	
	private void initBody (boolean isPro, String appName, AppInfo app) {
		String labelbody = Messages.get(strings[56]);
		
		JLabel label = new JLabel(labelbody);
		contentPanel.add(label, strings[27]);
	
		{
			initOptions(isPro, app);
		}
		{
			initActions(isPro, appName, app);
		}
	}

	/**
	 * Adds the first radio button, which is preselected, and a button whose caption names the host
	 * of the report URL. Below them come explanatory labels, some of whose texts depend on
	 * `isPro`.
	 */
	protected void initOptions (boolean isPro, AppInfo appInfo) {
		JRadioButton radioButton;
		radioButton = new JRadioButton(Messages.get(strings[21]));
		// Select default
		radioButton.setSelected(true);
		buttonGroup.add(radioButton);
		contentPanel.add(radioButton, strings[32]);
			
		// The host of this URL is shown in the button caption, and the same URL is opened on
		// click.
		URL mailto = appInfo.getReportUrl(isPro);
		
		final String TEXTFOR = Messages.get(strings[44]);
		String domain = mailto.getHost();
		
		String copy = strings[16]+TEXTFOR+strings[17]+domain+strings[18];
		JButton button = new JButton(copy);
		button.setVerticalAlignment(SwingConstants.TOP);
		// `getReportText` is called when the button is clicked, not when the dialog is built, so
		// the copied text reflects the state at click time.
		ActionListener action = e -> copyAndOpen(mailto, appInfo.getReportText(isPro));
		button.addActionListener(action);
		contentPanel.add(button, strings[54]);

		{
			JLabel btnAbort = new JLabel(Messages.get(strings[41]));
			contentPanel.add(btnAbort, strings[14]);
			
			JLabel btnAbort2 = new JLabel(Messages.get(strings[49]));
			contentPanel.add(btnAbort2, strings[11]);
			
			String whenever = Messages.get(strings[55]);
			if( !isPro ) {
				whenever = Messages.get(strings[53]);
			}
			JLabel btnAbort4 = new JLabel(whenever);
			contentPanel.add(btnAbort4, strings[20]);
			
			JLabel btnAbort5 = new JLabel(Messages.get(strings[0]));
			contentPanel.add(btnAbort5, strings[35]);
			
			String alwaysObfuscation = Messages.get(strings[42]);
			if( !isPro ) {
				alwaysObfuscation = Messages.get(strings[24]);
			}
			JLabel btnAbort6 = new JLabel(alwaysObfuscation);
			contentPanel.add(btnAbort6, strings[36]);
		}
	}
	
	/**
	 * Copies `content` to the system clipboard first, so the text is available even when browsing
	 * is unsupported or fails. If `Desktop` or its BROWSE action is unavailable, the method
	 * returns and the dialog stays visible. The dialog is hidden only after `browse` returns
	 * without an exception. Failures from `toURI` or `browse` are logged, not rethrown.
	 */
	protected void copyAndOpen (URL mailto, String content) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		final StringSelection stringSelection = new StringSelection(content);
		Clipboard clipboard = toolkit.getSystemClipboard();
		// A null owner means no callback is made when another program later replaces the clipboard
		// contents.
		clipboard.setContents(stringSelection, null);
		
        try {
            URI mailtoURI = mailto.toURI();
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            if( desktop == null || !desktop.isSupported(Desktop.Action.BROWSE) ) 
                return;
            desktop.browse(mailtoURI);
            dialog.setVisible(false);
        } catch (Exception e) {
			String message = e.getMessage();
			Log.logger.error(strings[23] + message);
        }
	}
	
	/**
	 * Adds the second radio button, which joins the same group as the one from `initOptions`. It
	 * also adds a mail button whose click calls `sendMail` with the arguments captured here.
	 */
	protected void initActions (boolean isPro, String appName, AppInfo appInfo) {
		JRadioButton radioButton;
		{
			radioButton = new JRadioButton(Messages.get(strings[48]));
			buttonGroup.add(radioButton);
			contentPanel.add(radioButton, strings[29]);
			
			JLabel btnMoreDetails = new JLabel(Messages.get(strings[58]));
			contentPanel.add(btnMoreDetails, strings[52]);
			
			String text = Messages.get(strings[31]);
			if( !isPro ) {
				text = Messages.get(strings[26]);
			}
			final JButton MAIL = new JButton(text);
			ActionListener action = e -> sendMail(isPro, appName, appInfo);
			MAIL.addActionListener(action);
			contentPanel.add(MAIL, strings[15]);
			
			JLabel lblWaittill = new JLabel(Messages.get(strings[1]));
			contentPanel.add(lblWaittill, strings[46]);
		}
	}

	/**
	 * Builds the mail body. Pro users get a first line from pattern 57. Non-pro users, and pro
	 * users with a license, get a line from pattern 7. So a licensed pro user gets both lines, an
	 * unlicensed pro user gets only the first, and a non-pro user gets only the second. After
	 * those come the OS name and version, the app version, the details, `appName` and the
	 * exception text, each followed by the separator `strings[2]`.
	 */
	protected String buildBody (boolean isPro, String appName, AppInfo appInfo) {
		String licensed = AppInfo.getLicense();
						
		StringBuilder sb = new StringBuilder();
		
		if( isPro ) {
			sb.append( String.format(Messages.get(strings[57]), appInfo.getName()) );
		}
		
		if( !isPro || licensed != null ) {
			sb.append( String.format(Messages.get(strings[7]), appInfo.getName()) );
		}
		
		sb.append(strings[50]);
		sb.append(strings[10]);
		sb.append( SystemInfo.getOsName() ); 
		sb.append("");
		sb.append( SystemInfo.getOsVersion() ); 
		sb.append(strings[2]);
		sb.append( appInfo.getVersion() ); 
		sb.append(strings[2]);
		sb.append( appInfo.getDetails() ); 
		sb.append(strings[2]);

		sb.append( strings[25] ); 
		sb.append(appName); 
		sb.append(strings[2]);
		sb.append( strings[5] ); 
		sb.append(defaultText); 
		sb.append(strings[2]);
		
		return sb.toString();
	}
	
	/**
	 * Chooses the subject: `strings[59]` only for a pro user without a license, `strings[28]` in
	 * every other case. It formats the subject with the app name and sends it with the body
	 * through `openUrl`. `IOException` and `URISyntaxException` are logged.
	 */
	protected void sendMail (boolean isPro, String appName, AppInfo appInfo) {
		String licensed = AppInfo.getLicense();
		try {
			final String screenshotURL = "";
			String subject; 
			if( isPro ) {
				subject = Messages.get(strings[59]);
				if( licensed != null ) {
					subject = Messages.get(strings[28]);
				}
			} else {
				subject = Messages.get(strings[28]);
			}

			String subjectFormat = String.format(subject, appInfo.getName());
			String body = buildBody(isPro, appName, appInfo);
			
			openUrl(strings[33], subjectFormat, body+screenshotURL);
		} catch (IOException e) {
			String message = e.getMessage();
			Log.logger.error(strings[43] + message);
		} catch (URISyntaxException e) {
			String message = e.getMessage();
			Log.logger.error(strings[37] + message);
		}
	}
	
	/**
	 * Fills pattern 60 with the schema and the URL-encoded subject and content, then asks the
	 * desktop to open the resulting URI. Unlike `copyAndOpen`, it does not check
	 * `isDesktopSupported`, so an `UnsupportedOperationException` from `Desktop.getDesktop`
	 * reaches the caller.
	 */
	public static void openUrl (String schema, String subject, String content)
		throws IOException, URISyntaxException {
		String msg = String.format(strings[60], schema, encode(subject), encode(content) );
		URI uri = new URI(msg);
		Desktop.getDesktop().browse(uri);
	}
	
	/**
	 * Encodes `param` with the charset named by `strings[3]`. An unsupported charset is turned
	 * into an unchecked `RuntimeException`, so callers need no checked handler.
	 */
	private static final String encode (String param) {
		try {
			return URLEncoder.encode(param, strings[3]).replace("", strings[6]);
		} catch ( UnsupportedEncodingException e ) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Filled once in the static block and indexed by position everywhere in the class, so entries
	 * must stay at their positions.
	 */
	private static final String[] strings;
	
	static {
		// Reads two data blocks in turn, each with its own key. Within a block, a chunk of
		// `chunkLength` characters is decoded, and the character right after it, if any, gives the
		// next chunk's length. When a block runs out, the second block is loaded, and the
		// `secondPart` flag ends the loop after that block.
		String[] decoded = new String[61];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '%';
		int pos = -1;
		int key = 46;
		boolean secondPart = false;
		while( true ) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			decoded[count++] = decode(chunk, key);
			pos += chunkLength;
			if( pos < dataLength ) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if( secondPart ) {
				break;
			}
			// continue with the second block, which uses another key
			data = "";
			dataLength = "".length();
			chunkLength = '%';
			pos = -1;
			key = 81;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * XORs each character with `key` XOR a mask chosen by the index modulo 7. For example, index 8
	 * gives 8 % 7 = 1, so the mask is 76. The do-while runs its body before testing the index, so
	 * an empty chunk would fail on `chars[0]`.
	 */
	private static String decode (String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch( i % 7 ) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 73;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 45;
					break;
			}
			chars[i] = (char) ( chars[i] ^ ( key ^ mask ) );
			i++;
		} while( i < chars.length );
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
