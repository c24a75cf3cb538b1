package unnamed;

import geometry.ClipItem;

import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class Clipboard2 {
	public static boolean isFlavorAvailable(DataFlavor flavor) {
		Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		return transferable != null && transferable.isDataFlavorSupported(flavor);
	}
	@Nullable
	public static String getClipboardText() {
		return (String) getClipboardData(DataFlavor.stringFlavor);
	}
	@Nullable
	public static ClipItem getClipboardItem() {
		return (ClipItem) getClipboardData(itemFlavor);
	}
	public static void setClipboardText(String s) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection stringselection = new StringSelection(s);
		clipboard.setContents(stringselection, null);
	}
	public static void setClipboardItem(ClipItem clipitem) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(toTransferable(clipitem), null);
	}
	@Nullable
	public static Object getClipboardData(DataFlavor flavor) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transferable = clipboard.getContents(null);
		try {
			if (transferable != null && transferable.isDataFlavorSupported(flavor)) {
				return transferable.getTransferData(flavor);
			}
		} catch (UnsupportedFlavorException | IOException ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
		return null;
	}
	private Clipboard2() {
	}
	public static Transferable toTransferable(ClipItem clipitem) {
		return new ClipItemTransferable(clipitem);
	}
	public static final DataFlavor listFlavor;
	public static final DataFlavor intArrayFlavor;
	public static final DataFlavor itemFlavor;
	static {
		// decode the packed flavor names
		String as[] = new String[3];
		int count = 0;
		String s = "";
		int length = s.length();
		char chunk = '\u000f';
		int j = -1;
		while (true) {
			j++;
			char ac[] = s.substring(j, j + chunk).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 36;
					break;
				case 4:
					key = 11;
					break;
				case 5:
					key = 102;
					break;
				default:
					key = 45;
					break;
				}
				ac[k] ^= (char) (39 ^ key);
			} while (++k < ac.length);
			as[count++] = new String(ac).intern();
			if ((j += chunk) >= length) {
				break;
			}
			chunk = s.charAt(j);
		}
		listFlavor = new DataFlavor(ArrayList.class, as[1]);
		intArrayFlavor = new DataFlavor(int[].class, as[2]);
		itemFlavor = new DataFlavor(ClipItem.class, as[0]);
	}
}
