/*
 * Shows a block of text read-only in a modeless window, with a bold hint line naming a file path
 * above it and a row of buttons below. The constructor builds the hint panel and the wrapped text
 * area. buildContent then adds buttons to copy the text, to open the first file that
 * Log.findLogFiles returns or its folder, and to hide the dialog. Showing the dialog registers it
 * with the AppContext4 instance when one exists, and disposing it unregisters it. The titles,
 * layout constraints, icon path and button texts all come from the labels array filled in the
 * static block.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextViewDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;
	private JScrollPane scrollPane;

	private JTextArea textArea;

	public TextViewDialog(Window aOwner, String aTitle, String aFilePath, String aText) {

		super(aOwner, ModalityType.MODELESS);
		// Excluded from application modality, so it stays usable while an application-modal dialog
		// is open.
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		if (CollectionUtils.isEmpty(aTitle))
			aTitle = labels[13];
		setTitle(aTitle);

		KeyStroke tEscStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape disposes the dialog, whereas the Close button only hides it.
		rootPane.registerKeyboardAction(escapeAction, tEscStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ServerKeyDialog.class.getResource(labels[15])));
		getContentPane().setLayout(new MigLayout(labels[14], labels[21], labels[3]));
		{
			JPanel tHintPanel = new JPanel();
			getContentPane().add(tHintPanel, labels[20]);
			tHintPanel.setLayout(new MigLayout("", labels[19], labels[10]));
			JLabel hint = new JLabel(labels[24]);
			hint.setFont(new Font(labels[22], Font.BOLD, 12));

			// Replaces the label's initial text with a prefix followed by the path.
			hint.setText(labels[25] + aFilePath);
			tHintPanel.add(hint, labels[0]);
		}
		{
			scrollPane = new JScrollPane();
			getContentPane().add(scrollPane, labels[16]);
			{
				textArea = new JTextArea();
				textArea.setLineWrap(true);
				textArea.setEditable(false);
				textArea.setText(aText);
				scrollPane.setViewportView(textArea);
				buildContent(aText);
				// Moves the caret to offset 0 so the view opens at the first line of the text.
				scrollToTop();
			}

		}
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(aOwner);
	}

	private void buildContent(String text) {
		final int[] tmp = RuntimeGuard.guardState();
		{
			JPanel tPanel = new JPanel();
			getContentPane().add(tPanel, labels[8]);
			tPanel.setLayout(new MigLayout(labels[18], labels[1], labels[17]));
			JButton tButCopy = new JButton(Messages.format(labels[4], new Object[0]));
			tPanel.add(tButCopy, labels[11]);
			tButCopy.setToolTipText(labels[7]);
			tButCopy.addActionListener(e -> {
				try {
					// Copies the text passed to the constructor; it does not read the text back
					// from the text area.
					StringSelection tSelection = new StringSelection(text);
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(tSelection, null);
				} catch (Exception ex) {
					// Clipboard failures, such as the system clipboard being unavailable, are only
					// logged.
					Log.logger.error(labels[2]);
				}
			});
			JButton btnOpen = new JButton(Messages.format(labels[5], new Object[0]));
			tPanel.add(btnOpen, labels[9]);
			JButton btnOpenDir = new JButton(Messages.format(labels[27], new Object[0]));
			tPanel.add(btnOpenDir, labels[23]);
			// Both open buttons act on the first entry of this array, so they are disabled when it
			// is empty.
			File[] files = Log.findLogFiles(Log.logFile, 1);

			if (files.length == 0) {
				btnOpen.setEnabled(false);
				btnOpenDir.setEnabled(false);
			}
			// with a non-null guard state the listeners are attached even without files
			if (files.length != 0 || tmp != null) {
				btnOpen.addActionListener(e -> BrowserLauncher.open(files[0]));
				btnOpenDir.addActionListener(e -> BrowserLauncher.open(files[0].getParentFile()));
			}
			JButton tButClose = new JButton(Messages.format(labels[26], new Object[0]));
			tPanel.add(tButClose, labels[12]);
			// Close only hides the dialog, so it stays registered with the main frame and can be
			// shown again.
			tButClose.addActionListener(this::hideDialog);
		}
	}

	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		AppContext4 tMainFrame = AppContext4.getInstance();
		// Unregisters from the main frame before the window is released; when no AppContext4
		// instance exists, the dialog is simply disposed.
		if (tMainFrame != null)
			tMainFrame.unregisterWindow(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean aVisible) {
		AppContext4 tMainFrame = AppContext4.getInstance();
		// Registers on every call, including calls that hide the dialog; only dispose unregisters
		// it.
		if (tMainFrame != null)
			tMainFrame.registerWindow(this);
		super.setVisible(aVisible);
	}

	@Override
	public boolean handleKey(KeyEvent aEvent) {
		// Reports the key as handled only while this dialog is the active window; it takes no
		// other action on the key.
		return isActive();
	}

	private void closeDialog(ActionEvent aEvent) {
		dispose();
	}

	private void hideDialog(ActionEvent aEvent) {
		setVisible(false);
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener already exists
	 * when the Escape key is registered.
	 */
	private ActionListener escapeAction = this::closeDialog;

	private static final String decodedKey;

	private static final String[] labels;
	static {
		// Holds the 28 entries from both blocks in order, so each labels index refers to a fixed
		// position in the packed data.
		String[] rawlabels = new String[28];
		int tCount = 0;
		// two packed blocks, each a run of entries made of a length char followed by the entry's chars
		String tBlock = "";
		boolean tSecondBlock = false;
		int tLength = '\u0019';
		int tPos = -1;
		while (true) {
			// Entries in the first block are combined with key 47 and those in the second with 82,
			// each alongside the seven-value mask cycle.
			int tKey = tSecondBlock ? 82 : 47;
			tPos++;
			char[] tChars = tBlock.substring(tPos, tPos + tLength).toCharArray();
			int tIndex = 0;
			do {
				int tMask;
				switch (tIndex % 7) {
				case 0:
					tMask = 124;
					break;
				case 1:
					tMask = 80;
					break;
				case 2:
					tMask = 7;
					break;
				case 3:
					tMask = 99;
					break;
				case 4:
					tMask = 108;
					break;
				case 5:
					tMask = 82;
					break;
				default:
					tMask = 79;
					break;
				}
				tChars[tIndex] = (char) (tChars[tIndex] ^ (tKey ^ tMask));
				tIndex++;
			} while (tIndex < tChars.length);
			rawlabels[tCount++] = new String(tChars).intern();

			tPos += tLength;
			if (tPos < tBlock.length()) {
				tLength = tBlock.charAt(tPos);
			} else if (!tSecondBlock) {
				tBlock = "";
				tLength = '$';
				tPos = -1;
				tSecondBlock = true;
			} else {
				break;
			}
		}
		labels = rawlabels;
		decodedKey = labels[6];
	}
}
