package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	JPasswordField passwordField;
	private Component owner;
	private int maxLength = 8;
	private final char echoChar = '•';

	ActionListener escapeAction = e -> {
		passwordField.setText("");
		close();
	};

	public String getPassword() {
		return String.valueOf(passwordField.getPassword());
	}

	public static void main(String[] args) {
		try {
			PasswordDialog pe = new PasswordDialog(null);
			pe.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String password = pe.askPassword();
			JOptionPane.showMessageDialog(null, strings[13] + password, strings[16], JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	public PasswordDialog(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		String info = AppInfo.getInfo();

		setTitle(strings[4]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.owner = owner;
		setType(Type.UTILITY);
		setResizable(false);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new ClearAndCloseListener(this));

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[17]);
		contentPanel.setLayout(new MigLayout("", strings[32], strings[26]));

		{
			JLabel iconLabel = new JLabel("");
			iconLabel.setIcon(IconLoader.load(strings[28], strings[1], 24));
			contentPanel.add(iconLabel, strings[18]);
		}
		{
			JLabel passwordLabel = new JLabel(strings[5]);
			passwordLabel.setFont(new Font(strings[15], Font.BOLD, 16));
			contentPanel.add(passwordLabel, strings[6]);
		}
		{
			JButton toggleEchoButton = new JButton("");
			toggleEchoButton.addMouseListener(new EchoToggleListener(this));
			contentPanel.add(toggleEchoButton, strings[8]);
			toggleEchoButton.setContentAreaFilled(false);
			toggleEchoButton.setBorder(null);
			toggleEchoButton.setIcon(IconLoader.load(strings[25], strings[27], 24));
			toggleEchoButton.setPressedIcon(IconLoader.load(strings[25], strings[10], 24));
		}
		{
			JPanel fieldPanel = new JPanel();
			contentPanel.add(fieldPanel, strings[22]);
			fieldPanel.setLayout(new MigLayout(strings[11], strings[30], strings[23]));
			passwordField = new JPasswordField();
			passwordField.setEchoChar(echoChar);
			passwordField.setText("");
			passwordField.addActionListener(e -> close());
			passwordField.setHorizontalAlignment(JTextField.CENTER);
			passwordField.setFont(new Font(strings[12], Font.BOLD, 40));
			passwordField.setText("");
			ComponentUtil.onChange(passwordField, this::limitLength);
			String copy = info;
			fieldPanel.add(passwordField, strings[19]);
			passwordField.setColumns(10);
		}
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[14]);
			buttonPane.setLayout(new MigLayout("", strings[7], strings[31]));
			{
				JButton cancelButton = new JButton(strings[9]);
				cancelButton.addActionListener((e) -> {
					passwordField.setText("");
					close();
				});
				cancelButton.setActionCommand(strings[3]);
				cancelButton.setIcon(IconLoader.load(strings[25], strings[29], 16));
				buttonPane.add(cancelButton, strings[33]);
			}
			{
				JButton okButton = new JButton(strings[24]);
				okButton.addActionListener(e -> {
					close();
				});
				okButton.setFont(new Font(strings[0], Font.BOLD, 14));
				okButton.setActionCommand(strings[21]);
				okButton.setIcon(IconLoader.load(strings[25], strings[2], 16));
				buttonPane.add(okButton, strings[20]);
				getRootPane().setDefaultButton(okButton);
			}
		}

		passwordField.setText("");
		pack();
		if (Settings3.current() != null) {
			Settings4.update("");
		}
	}

	private void limitLength(ChangeEvent e) {
		JTextField abstractDocument = (JTextField) e.getSource();
		if (abstractDocument != null) {
			String text = abstractDocument.getText();
			if (text.length() > maxLength) {
				abstractDocument.setText(text.substring(0, maxLength));
			}
		}
	}

	public String askPassword() {
		this.setLocationRelativeTo(owner);
		this.setVisible(true);
		return getPassword();
	}

	final void close() {
		this.setVisible(false);
		dispose();
	}

	private static final String[] strings;

	// Decodes the string table used by this dialog.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 64;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = chunkKey;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (currentStage) {
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									continue outer;
								}
								data = "";
								dataLength = ""
										.length();
								chunkLength = ' ';
								pos = -1;
								break;
							}
							key = 84;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mask = chunkKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int outIndex = position;
						int maskValue = mask;
						char current = target[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 2;
							break;
						case 1:
							salt = 7;
							break;
						case 2:
							salt = 71;
							break;
						case 3:
							salt = 57;
							break;
						case 4:
							salt = 3;
							break;
						case 5:
							salt = 121;
							break;
						default:
							salt = 18;
							break;
						}
						out[outIndex] = (char) (current ^ (maskValue ^ salt));
						index++;
						if (chunkKey != 0) {
							checkEnd = 1;
							break;
						}
						mask = chunkKey;
						target = buffer;
						position = chunkKey;
					}
				}
			}
		}
	}

}
