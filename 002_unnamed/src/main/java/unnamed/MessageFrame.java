package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private static final String[] strings;
	static {
		String[] decoded = new String[7];
		int count = 0;

		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 5;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] cArr = source.substring(pos, pos + chunkLength).toCharArray();

			// decrypt, always touching at least the first character
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 48;
					break;
				}
				cArr[j] = (char) (cArr[j] ^ (key ^ mask));
				j++;
			} while (j < cArr.length);

			decoded[count++] = new String(cArr).intern();
			if ((pos += chunkLength) < sourceLength) {
				chunkLength = source.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\n';
			pos = -1;
			key = 74;
			secondPart = true;
		}
		strings = decoded;
	}
	private JPanel contentPanel;
	private JTextPane messageArea;

	public static void main(String[] args) {
		EventQueue.invokeLater(new MessageLauncher());
	}

	/**
	 * Shows the given text in the message area.
	 */
	public void showMessage(String text) {
		messageArea.setText(text);
		messageArea.setCaretPosition(0);
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame() {

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);

		{
			messageArea = new JTextPane();
			messageArea.setContentType(strings[3]);
			messageArea.setEditable(false);
			messageArea.setOpaque(false);
			contentPanel.add(messageArea, strings[0]);
		}
		{
			final JTextArea textArea = new JTextArea();
			contentPanel.add(textArea, strings[1]);
		}
		{
			final JButton closeButton = new JButton(strings[5]);
			closeButton.addActionListener(e -> dispose());
			contentPanel.add(closeButton, strings[6]);
		}
	}

	public void setMessage(String message) {
		messageArea.setMaximumSize(new Dimension(100, 50));
		messageArea.setText(strings[2] + message + strings[4]);
	}
}
