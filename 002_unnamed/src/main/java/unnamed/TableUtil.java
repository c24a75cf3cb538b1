/*
 * Wires right-click popup menus onto a text field, text area, label or table, so their text can be
 * copied to the system clipboard. The constructors do all their work by attaching listeners and
 * menu items, and the created instance holds no state. Copied text passes through clean or through
 * a set of label replacements before it reaches the clipboard. Table copies turn each row into a
 * ClipItem through a caller-supplied function, then encode it with ValueCodec.
 */
package unnamed;

import geometry.ClipItem;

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

public class TableUtil {

	/**
	 * These flags are set by the static initializer and supply the defaults used by the
	 * one-argument clean.
	 */
	public static boolean ready = false, failed = false;
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] ret = new String[8];
		int i = 0;
		String s = "";
		int l = "".length();
		char c = 6;
		int j = -1;
		int key = 49;
		boolean second = false;
		while (true) {
			j++;
			char[] chars = s.substring(j, j + c).toCharArray();
			for (int m = 0; m < chars.length; m++) {
				int mask;
				switch (m % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 17;
						break;
				}
				chars[m] = (char) (chars[m] ^ (key ^ mask));
			}
			ret[i++] = new String(chars).intern();
			j += c;
			if (j < l) {
				c = s.charAt(j);
				continue;
			}
			if (second) {
				break;
			}
			s = "";
			l = "".length();
			c = 34;
			j = -1;
			key = 27;
			second = true;
		}
		strings = ret;
		ready = true;
		failed = false;
	}

	public static String toText(ClipItem model) {
		return ValueCodec.encode(model);
	}

	public static String clean(String s) {
		return clean(s, ready, failed);
	}

	/**
	 * When d is true, text matching the current length unit's pattern is removed first. The last
	 * step turns every remaining single space into a tab, so a result of "a b" is copied as
	 * "a\tb".
	 */
	public static String clean(String s, boolean d, boolean f) {
		if (d) {
			s = s.replaceAll(LengthUnit.getCurrent().getPattern(), "");
		}
		if (f) {
			s = s.replace("", "");
		}
		return s.trim().replaceAll("", "").replaceAll("", " ")
				.replaceAll(strings[3], " ").replaceAll(strings[2], " ").replaceAll(" ", "\t");
	}

	/**
	 * p must not be null, because it is compared with equals. A non-empty p is placed before the
	 * cleaned text with a tab in between.
	 */
	public TableUtil(JTextField c, String s, String p) {
		JPopupMenu menu = new JPopupMenu();
		attachMenu(c, menu);
		JMenuItem item = new JMenuItem(s);
		item.addActionListener(e -> {
			StringSelection clipboardString;
			if (!p.equals("")) {
				clipboardString = new StringSelection(p + "\t" + clean(c.getText()));
			} else {
				clipboardString = new StringSelection(clean(c.getText()));
			}
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipboardString, null);
		});
		menu.add(item);
	}

	/**
	 * Unlike the text-field version, the area's text is copied without passing through clean.
	 */
	public TableUtil(JTextArea c, String s, String p) {
		JPopupMenu menu = new JPopupMenu();
		attachMenu(c, menu);
		JMenuItem item = new JMenuItem(s);
		item.addActionListener(e -> {
			StringSelection clipboardString;
			if (!p.equals("")) {
				clipboardString = new StringSelection(p + "\t" + c.getText());
			} else {
				clipboardString = new StringSelection(c.getText());
			}
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipboardString, null);
		});
		menu.add(item);
	}

	/**
	 * s1 chooses whether the tooltip or the visible text is copied. If p is non-empty and present,
	 * everything before its first occurrence is dropped, and p itself is kept.
	 */
	public TableUtil(JLabel l, String s, String p, boolean s1) {
		JPopupMenu menu = new JPopupMenu();
		attachMenu(l, menu);
		JMenuItem item = new JMenuItem(s);
		item.addActionListener(e -> {
			String t = "";
			if (s1) {
				t = l.getToolTipText();
			} else {
				t = l.getText();
			}
			t = t.replace(strings[0], "").replace(strings[4], "").replace(strings[1], "\n");
			if (p != null && !p.equals("")) {
				if (t.contains(p)) {
					t = t.substring(t.indexOf(p));
				}
			}
			StringSelection clipboardString = new StringSelection(t);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipboardString, null);
		});
		menu.add(item);
	}

	/**
	 * The row item passes getSelectedRow, which is a view index and is -1 when nothing is
	 * selected, directly to func. The copy-all item calls func with model indices from 0 up to the
	 * model's row count.
	 */
	public static void addTableMenu(JTable table, IntFunction<ClipItem> func, String s) {
		JPopupMenu p = new JPopupMenu();
		attachMenu(table, p);
		JMenuItem copyRow = new JMenuItem(Localizer.getString(strings[6]));
		copyRow.addActionListener(event -> Clipboard2.setClipboardItem(func.apply(table.getSelectedRow())));
		p.add(copyRow);
		JMenuItem copyAll = new JMenuItem(Localizer.getString(strings[7]));
		copyAll.addActionListener(event -> {
			// The cast requires the table to use a DefaultTableModel; any other model fails here
			// when the item is clicked.
			int count = ((DefaultTableModel) table.getModel()).getRowCount();
			// s starts the text as a header, and each row is then appended as a separator followed
			// by its encoded form.
			StringBuilder builder = new StringBuilder(s);
			for (int i = 0; i < count; i++) {
				ClipItem toAdd = func.apply(i);
				builder.append(String.format(strings[5]));
				builder.append(TableUtil.toText(toAdd));
			}
			Clipboard2.setClipboardText(builder.toString());
		});
		p.add(copyAll);
	}

	/**
	 * Chosen by overload resolution when the argument's static type is JTable. The constructors
	 * pass text components and labels, so they get the Component version below.
	 */
	protected static void attachMenu(JTable table, JPopupMenu p) {
		table.addMouseListener(new TableMenuListener(table, p));
	}

	protected static void attachMenu(Component comp, JPopupMenu p) {
		comp.addMouseListener(new ComponentMenuListener(p));
	}
}
