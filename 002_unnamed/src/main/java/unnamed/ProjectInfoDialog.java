package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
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

public class ProjectInfoDialog extends JDialog implements KeyHandler {

	private AppContext4 registry = null;
	private static final long serialVersionUID = -1544412928926339905L;
	private AppContext2 workspace;
	Window owner = null;
	ActionListener escapeListener = (event) -> {
		this.dispose();
	};
	private static final String[] strings;

	public ProjectInfoDialog(AppContext4 registry, Window owner, AppContext2 workspace) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.registry = registry;
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.registry.register(this);
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		int[] flags = Util.getCache();
		this.getRootPane().registerKeyboardAction(this.escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.addComponentListener(new ResizeTracker(this));
		this.owner = owner;
		this.setResizable(false);
		this.setTitle(Localizer.translate(strings[13]));
		this.workspace = workspace;
		Container contentPane = this.getContentPane();
		contentPane.setLayout(null);
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBackground(UIManager.getColor(strings[7]));
		panel.setBounds(10, 102, 528, 256);
		panel.setLayout(null);
		contentPane.add(panel);
		Document5 document = AppContext5.getInstance().getCurrentDocument();
		if (document != null) {
			this.addProjectInfo(panel, document);
			if (flags == null) {
				Settings4.apply("");
				Log.logger.warn(strings[17]);
			}
		} else {
			Log.logger.warn(strings[17]);
		}
		document = AppContext5.getInstance().getCurrentDocument();
		Path workspacePath = this.workspace.getDocumentFolder(document);
		JLabel pathLabel;
		(pathLabel = new JLabel(workspacePath.toString())).setToolTipText(workspacePath.toString());
		UiStyles.attachPathHandler(this, pathLabel, workspacePath);
		pathLabel.setFont(new Font(strings[3], Font.PLAIN, 10));
		pathLabel.setBounds(62, 205, 342, 14);
		panel.add(pathLabel);
		JLabel captionLabel;
		(captionLabel = new JLabel(Localizer.translate(strings[10]))).setBounds(10, 116, 56, 14);
		panel.add(captionLabel);
		captionLabel.setFont(new Font(strings[19], Font.PLAIN, 10));
		JLabel emptyLabel;
		(emptyLabel = new JLabel((String)null)).setBounds(62, 116, 342, 14);
		panel.add(emptyLabel);
		emptyLabel.setFont(new Font(strings[19], Font.PLAIN, 10));
		JLabel infoLabel;
		(infoLabel = new JLabel(Localizer.translate(strings[9]))).setFont(new Font(strings[19], Font.PLAIN, 10));
		infoLabel.setBounds(10, 133, 56, 14);
		panel.add(infoLabel);
		JLabel textLabel;
		(textLabel = new JLabel(Localizer.translate(strings[0]))).setFont(new Font(strings[19], Font.PLAIN, 10));
		textLabel.setBounds(10, 150, 95, 14);
		panel.add(textLabel);
		String linkText;
		JLabel linkLabel;
		(linkLabel = new JLabel(linkText = strings[11])).addMouseListener(new EmailLinkListener(this, linkText));
		linkLabel.setForeground(UiStyles.getAccentColor());
		linkLabel.setFont(new Font(strings[19], Font.ITALIC, 10));
		linkLabel.setBounds(98, 150, 112, 14);
		panel.add(linkLabel);
		(textLabel = new JLabel(Localizer.translate(strings[12]))).setFont(new Font(strings[19], Font.PLAIN, 10));
		textLabel.setBounds(10, 223, 95, 14);
		panel.add(textLabel);
		(linkLabel = new JLabel(linkText = strings[18])).addMouseListener(new LinkListener(this, linkText));
		linkLabel.setForeground(UiStyles.getAccentColor());
		linkLabel.setFont(new Font(strings[19], Font.ITALIC, 10));
		linkLabel.setBounds(98, 223, 112, 14);
		panel.add(linkLabel);
		(infoLabel = new JLabel(this.workspace.getProfileName())).setFont(new Font(strings[19], Font.PLAIN, 10));
		infoLabel.setBounds(62, 133, 342, 14);
		panel.add(infoLabel);
		(panel = new JPanel()).setBorder(null);
		panel.setBounds(10, 11, 528, 92);
		this.getContentPane().add(panel);
		panel.setLayout(null);
		textLabel = new JLabel();
		textLabel.setText(Localizer.translate(strings[15]) + BuildInfo.getVersionDescription() + " " + BuildInfo.getBuildTime());
		textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		textLabel.setFont(new Font(strings[1], Font.PLAIN, 10));
		textLabel.setBounds(32, 68, 486, 24);
		panel.add(textLabel);
		JLabel iconLabel;
		(iconLabel = new JLabel("")).setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setIcon(ResourceLocator.getIcon(false));
		iconLabel.setBounds(0, 0, 528, 72);
		panel.add(iconLabel);
		this.setSize(552, 395);
		this.setLocationRelativeTo(this.owner);
	}

	private void addProjectInfo(JPanel panel, Document5 document) {
		JLabel label;
		(label = new JLabel(document.getTitle())).setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font(strings[6], Font.BOLD, 14));
		label.setBounds(10, 8, 528, 18);
		panel.add(label);
		(label = new JLabel(document.getSubtitle())).setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font(strings[6], Font.BOLD, 14));
		label.setBounds(10, 28, 528, 18);
		panel.add(label);
		(label = new JLabel(document.getSummary())).setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font(strings[6], Font.BOLD, 14));
		label.setBounds(10, 48, 528, 18);
		panel.add(label);
		String heading = Localizer.translate(strings[4]);
		String detail = document.getDetail();
		(label = new JLabel(heading + strings[14] + detail)).setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font(strings[6], Font.BOLD, 14));
		label.setBounds(10, 68, 528, 18);
		panel.add(label);
		(label = new JLabel(Localizer.translate(strings[5]))).setFont(new Font(strings[19], Font.PLAIN, 10));
		label.setBounds(10, 178, 56, 14);
		panel.add(label);
		(label = new JLabel(Localizer.translate(strings[2]))).setFont(new Font(strings[19], Font.PLAIN, 10));
		label.setBounds(10, 191, 56, 14);
		panel.add(label);
		(label = new JLabel(Localizer.translate(strings[21]))).setFont(new Font(strings[19], Font.PLAIN, 10));
		label.setBounds(10, 205, 56, 14);
		panel.add(label);
		(label = new JLabel(this.workspace.getDisplayName())).setFont(new Font(strings[19], Font.PLAIN, 10));
		label.setBounds(62, 178, 276, 14);
		panel.add(label);
		Path documentPath = document.getFilePath();
		(label = new JLabel(documentPath.toString())).setToolTipText(documentPath.toString());
		UiStyles.attachPathHandler(this, label, documentPath);
		label.setFont(new Font(strings[19], Font.PLAIN, 10));
		label.setBounds(62, 191, 342, 14);
		panel.add(label);
	}

	public static void openInBrowser(String base, String first, String second) throws IOException, URISyntaxException {
		String address = String.format(strings[8], base, encodeParam(first), encodeParam(second));
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
		}

		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI(address));
		}

	}

	private static final String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, strings[20]).replace("", strings[16]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void dispose() {
		this.registry.unregister(this);
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}

	// Decodes the packed string table: length-prefixed chunks, each XORed with a rotating key.
	static {
		String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '#';
		int position = -1;
		int salt = 6;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 31;
						break;
					case 1:
						key = 90;
						break;
					case 2:
						key = 127;
						break;
					case 3:
						key = 18;
						break;
					case 4:
						key = 68;
						break;
					case 5:
						key = 92;
						break;
					default:
						key = 113;
						break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			salt = 109;
			lastPart = true;
		}

		strings = decoded;
	}
}
