package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class LogDialog extends JDialog {

	private JPanel contentPanel;
	public JTextPane textPane;
	public Style normalStyle;
	public Style fontStyle;
	public Style errorStyle;

	/**
	 * Create the dialog.
	 */
	public LogDialog(Window owner) {
		super(owner, ModalityType.MODELESS);
		String dummy = Environment.getState();
		{
			setType(Type.POPUP);
			
			setTitle(strings[0]);
			
			setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
			setBounds(100, 100, 450, 300);
			contentPanel = new JPanel();
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			setContentPane(contentPanel);
			contentPanel.setLayout(new MigLayout(strings[17], strings[9], strings[11]));
			{
				JPanel panel = new JPanel();
				contentPanel.add(panel, strings[12]);
				panel.setLayout(new MigLayout(strings[1], strings[3], strings[3]));
				{
					textPane = new JTextPane();
					panel.add(textPane, strings[15]);
				}
			}
		}
		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane, strings[8]);
			buttonPane.setLayout(new MigLayout("", strings[5], strings[16]));
			{
				JButton closeButton = new JButton(strings[10]);
				closeButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				});
				buttonPane.add(closeButton, strings[4]);
			}
		}
		
		normalStyle = textPane.getStyle(strings[6]);
		
		fontStyle = textPane.addStyle(strings[7], normalStyle);
		StyleConstants.setFontFamily(fontStyle, strings[14]);

		errorStyle = textPane.addStyle(strings[2], fontStyle);
		StyleConstants.setForeground(errorStyle, Color.RED);
		if( dummy == null ) Checks.setEnabled(	!Checks.isEnabled() );
	}

	/**
	 * Prints the message and appends it to the text pane.
	 *
	 * @param msg the message
	 */
	public void append(String msg) {
		System.out.println(msg);
		
		try {
			
			Document doc = textPane.getDocument();
			textPane.setCaretPosition(doc.getLength());
			textPane.replaceSelection(msg);

			Rectangle viewRect = textPane.modelToView(doc.getLength());
			if (viewRect != null) {
				textPane.scrollRectToVisible(viewRect);
			}
		} catch (BadLocationException ex) {
			System.out.println(strings[13] + ex);
		}
	}

	/**
	 * Removes all text from the text pane.
	 */
	public void clear() {
		this.textPane.setText("");
	}
	
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0004';
		int offset = -1;
		outer: while (true) {
			int key = 126;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int end = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int decodedStep;
				if (charCount <= 1) {
					decodedStep = 0;
				} else {
					decodedStep = 1;
				}
				while (true) {
					if (decodedStep != 0) {
						int limit = end;
						char[] bufferCopy = buffer;
						int keyCopy = chunkKey;
						end = limit;
						if (limit <= pos) {
							String value = new String(buffer).intern();
							int limitCopy = end;
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0002';
									offset = -1;
									break;
							}
							key = 105;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						decodedStep = 0;
						continue;
					}
					int stepKey = chunkKey;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char[] out = target;
						int outIndex = index;
						int xorKey = stepKey;
						char ch = target[index];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 111;
								break;
							case 1:
								mask = 17;
								break;
							case 2:
								mask = 32;
								break;
							case 3:
								mask = 87;
								break;
							case 4:
								mask = 58;
								break;
							case 5:
								mask = 114;
								break;
							default:
								mask = 84;
								break;
						}
						out[outIndex] = (char) (ch ^ (xorKey ^ mask));
						pos++;
						if (chunkKey != 0) {
							decodedStep = 1;
							break;
						}
						stepKey = chunkKey;
						target = buffer;
						index = chunkKey;
					}
				}
			}
		}
	}
	
} // class
