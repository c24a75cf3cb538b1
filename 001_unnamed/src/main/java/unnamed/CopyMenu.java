package unnamed;

import geometry2.Coordinate;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.function.IntFunction;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class CopyMenu {
	private static final String[] strings;
	static {
		String[] obfu = new String[8];
		int obfuIndex = 0;
		String source = "";
		int sourceLength = "".length();
		char partLength = '\u0002';
		int position = -1;
		int key = 75;
		boolean secondSource = false;
		while (true) {
			char[] chars = source.substring(++position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 75;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 14;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 87;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			obfu[obfuIndex++] = new String(chars).intern();
			if ((position += partLength) < sourceLength) {
				partLength = source.charAt(position);
				continue;
			}
			if (secondSource) {
				break;
			}
			// the remaining strings come from a second source with its own key
			source = "";
			sourceLength = "".length();
			partLength = '\u0004';
			position = -1;
			key = 96;
			secondSource = true;
		}
		strings = obfu;
	}

	// Configurable
	public static boolean stripTags = true;
	public static boolean collapseSpaces = false;


	public static String formatRow(Coordinate row) {
		return NumericCheck.format(row);
	}


	public static String cleanText(String source) {
		return CopyMenu.cleanText(source, CopyMenu.stripTags, CopyMenu.collapseSpaces);
	}

	public static String cleanText(String source, boolean isRemoveTags, boolean isCollapseSpace) {
		String text = source;
		if (isRemoveTags) {
			text = text.replaceAll(LengthUnit.getInstance().getStripPattern(), "");
		}

		if (isCollapseSpace) {
			text = text.replace("", "");
		}
		
		text = text.trim();
		text = text.replaceAll("", "");
		
		text = text.replaceAll("", " ");
		text = text.replaceAll(strings[1], " ");
		text = text.replaceAll(strings[3], " ");
		text = text.replaceAll(" ", "\t");
		return text;
	}

	public CopyMenu(JTextField tf, String title, String prefix) {
		JPopupMenu popup = new JPopupMenu();
		CopyMenu.attachPopup(tf, popup);
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(event -> {
						String marker = ComponentUtil.getMarker();
						String text = CopyMenu.cleanText(tf.getText());
				if (prefix.equals("")) {
					StringSelection stringSelection = new StringSelection(text);
					if (marker != null) {
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
						return;
					}
				}
				StringSelection stringSelection = new StringSelection(prefix + "\t" + text);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
		});
		popup.add(item);
	}

	public CopyMenu(JTextArea ta, String title, String prefix) {
		JPopupMenu popup = new JPopupMenu();
		CopyMenu.attachPopup(ta, popup);
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(event -> {
						String marker = ComponentUtil.getMarker();
						String text = ta.getText();
				if (prefix.equals("")) {
					StringSelection stringSelection = new StringSelection(text);
					if (marker != null) {
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
						return;
					}
				}
				StringSelection stringSelection = new StringSelection(prefix + "\t" + text);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
		});
		popup.add(item);
	}

	public CopyMenu(JLabel label, String title, String prefix, boolean includeTooltip) {
		JPopupMenu popup = new JPopupMenu();
		CopyMenu.attachPopup(label, popup);
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(event -> {
			String marker = ComponentUtil.getMarker();
			String text;
			if (includeTooltip) {
				text = label.getToolTipText();
				if (marker == null) {
					text = label.getText();
				}
			} else {
				text = label.getText();
			}

			text = text.replace(strings[7], "");
			text = text.replace(strings[4], "");
			text = text.replace(strings[6], "\n");

			if (prefix != null && prefix.equals("")) {
				if (text.contains(prefix)) {
					int start = text.indexOf(prefix);
					text = text.substring(start);
				}
			}

			StringSelection stringSelection = new StringSelection(text);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
		});
		popup.add(item);
	}


	public static void addTableMenu(JTable table, IntFunction<Coordinate> supplier, String prefix) {
		JPopupMenu popup = new JPopupMenu();
		CopyMenu.attachPopup(table, popup);
		String title = Messages2.getString(strings[5]);
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(event -> {
					ClipboardUtil.setClipboardItem(supplier.apply(table.getSelectedRow()));
		});

		popup.add(item);

		title = Messages2.getString(strings[2]);
		item = new JMenuItem(title);
		item.addActionListener(e -> {
			int rows = ((DefaultTableModel) table.getModel()).getRowCount();
			String marker = ComponentUtil.getMarker();
			StringBuilder builder = new StringBuilder(prefix);
			Coordinate row;
			int i = 0;
			// without a marker the first row, where there is one, is appended before the row count is checked
			if ((marker == null && rows > 0) || i < rows) {
				do {
					row = supplier.apply(i);
					builder.append(String.format(strings[0]));
					builder.append(formatRow(row));
					i++;
				} while (i < rows);
			}
			ClipboardUtil.setClipboardText(builder.toString());
		});

		popup.add(item);
	}


	protected static void attachPopup(JTable c, JPopupMenu popup) {
		c.addMouseListener(new TablePopupListener(c, popup));
	}

	protected static void attachPopup(Component c, JPopupMenu popup) {
		c.addMouseListener(new PopupTriggerListener2(popup));
	}


}
