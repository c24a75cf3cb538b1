/*
 * Shows a modal dialog that lists one panel per string item, each built from the license info's
 * meter data for that item and followed by a separator. The panels sit in a vertically scrolling
 * pane above a single button that disposes the dialog. The sizes of the dialog and the pane depend
 * on the parent window and on the value from Flags.flag(). The title and layout constraints come
 * from a string table that the static initializer fills during class initialization, so it is
 * ready before any constructor runs.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class ListDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as given, with no copy; the varargs constructor passes an Arrays.asList view of its
	 * array.
	 */
	private List<String> items;

	public ListDialog(JFrame parent, LicenseInfo x, String... items) {
		this(parent, x, Arrays.asList(items));
	}

	public ListDialog(JFrame parent, LicenseInfo x, List<String> items) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// The counter is read before the layout is built and raised by one afterwards only when
		// Settings3.current() is non-null, so 4 becomes 5.
		int marker = Flags.counter();
		int i = marker;
		// This must be assigned before buildLayout, because buildItemsPane iterates these items.
		this.items = items;
		buildLayout(x);
		if (Settings3.current() != null)
			Flags.setCounter(i + 1);
	}

	private void buildLayout(LicenseInfo x) {
		int flag = Flags.flag();
		int i = flag;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(strings[5]);
		getContentPane().setLayout(new MigLayout("", strings[1], strings[2]));
		setResizable(false);
		// With a parent, the dialog first takes the parent's corner and a maximum of half the
		// parent's size, so an 800 by 600 parent gives 400 by 300. A non-zero flag keeps that; a
		// zero flag falls through to the fixed placement at 100,100 with a 512 by 512 maximum.
		bounds: {
			if (getParent() != null) {
				setBounds(getParent().getX(), getParent().getY(), 356, 356);
				setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
				if (i != 0)
					break bounds;
			}
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}

		JScrollPane sp = buildItemsPane(x);
		getContentPane().add(sp, strings[10]);

		JButton btnNewButton = new JButton(strings[3]);
		btnNewButton.addActionListener(e -> dispose());
		getContentPane().add(btnNewButton, strings[6]);

		// pack runs last so that the final size fits the scroll pane and button added above.
		pack();
	}

	private JScrollPane buildItemsPane(LicenseInfo x) {
		int flag = Flags.flag();
		JPanel panel = new JPanel();
		StringBuilder rowPositions = new StringBuilder();
		rowPositions.append(strings[4]);
		// with the flag clear, the first row is added before the size is checked
		for (int row = 0; (flag == 0 && row == 0) || row < items.size(); row++) {
			// One row specification is added per item, after the leading one from strings[4].
			rowPositions.append(strings[8]);
		}
		panel.setLayout(new MigLayout("", strings[9], rowPositions.toString()));
		int i = 0;
		Iterator<String> iterator = items.iterator();
		// likewise the first item is taken without checking hasNext()
		boolean first = flag == 0;
		while (first || iterator.hasNext()) {
			String item = iterator.next();
			ListItemPanel f = new ListItemPanel(x.getMeterInfo(item));
			// The counter advances twice per item, so item k is placed with 2k and its separator
			// with 2k+1; three items use 0 to 5.
			panel.add(f, String.format(strings[0], i++));

			panel.add(new JSeparator(), String.format(strings[7], i++));
			first = false;
		}

		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// As with the dialog bounds, the parent-based limit of full width and half height survives
		// only with a non-zero flag; otherwise 356 by 356 replaces it.
		if (getParent() != null) {
			scrollPane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
			if (flag != 0)
				return scrollPane;
		}
		scrollPane.setMaximumSize(new Dimension(356, 356));
		return scrollPane;
	}

	private static final String[] strings;

	// Decodes the string table used by this dialog.
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\r';
		int pos = -1;
		// Each chunk's length is read from the character just before it. Every character is XORed
		// with the pass key and with a salt picked by its index modulo 7, and the result is
		// interned and stored in order.
		outer: while (true) {
			int key = 41;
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
								chunkLength = '+';
								pos = -1;
								break;
							}
							// When the first pass runs out of data, a second pass starts with a
							// new data string, key 63 and stage 0. The end of that pass publishes
							// the table and leaves the outer loop.
							key = 63;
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
							salt = 42;
							break;
						case 1:
							salt = 71;
							break;
						case 2:
							salt = 53;
							break;
						case 3:
							salt = 96;
							break;
						case 4:
							salt = 72;
							break;
						case 5:
							salt = 90;
							break;
						default:
							salt = 17;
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
