/*
 * Builds a right-click submenu with two information actions for a bundle, plus the label table
 * they use. A static initializer fills that table once, when the class loads. buildMenu creates
 * two Runnable actions and wraps them with a separator in a text group. It appends that group and
 * another separator to the caller's entry list. Each action reads the bundle through host's
 * registry factory only when it runs, and shows its result in a dialog on frame.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ContextMenuBuilder {
	/**
	 * Seven strings filled once by the static block below and indexed directly by buildMenu
	 * (indices 0 to 6), so their order must match those indices.
	 */
	private static final String[] labels;

	static {
		String[] names = new String[7];
		char c;
		int n = 0;
		String s = "";
		int bsz = s.length();
		c = 19;
		int offset = -1;
		int key = 65;
		boolean secondPart = false;

		// the labels are XOR-encoded chunks in two strings, each chunk's length stored inline before it
		while (true) {
			++offset;
			String chunk = s.substring(offset, offset + c);
			char[] cs = chunk.toCharArray();
			int l = cs.length;
			int i2 = 0;

			// Each character is XORed with key combined with one of seven constants, picked by its
			// position modulo 7. The second string's chunks use a different key.
			do {
				switch (i2 % 7) {
				case 0:
					cs[i2] = (char) (cs[i2] ^ (key ^ 84));
					break;
				case 1:
					cs[i2] = (char) (cs[i2] ^ (key ^ 99));
					break;
				case 2:
					cs[i2] = (char) (cs[i2] ^ (key ^ 116));
					break;
				case 3:
					cs[i2] = (char) (cs[i2] ^ (key ^ 14));
					break;
				case 4:
					cs[i2] = (char) (cs[i2] ^ (key ^ 90));
					break;
				case 5:
					cs[i2] = (char) (cs[i2] ^ (key ^ 98));
					break;
				case 6:
					cs[i2] = (char) (cs[i2] ^ (key ^ 48));
					break;
				}
				++i2;
			} while (l > i2);

			String o = new String(cs).intern();

			names[n++] = o;
			// Jumps past the chunk just decoded. The character found there is the length of the
			// next chunk, and offset is pre-incremented at the loop top to step over it.
			if ((offset += c) < bsz) {
				c = s.charAt(offset);
				continue;
			}
			// After the second string runs out the loop ends. After the first, it restarts on the
			// second string with a new first-chunk length and key.
			if (secondPart)
				break;
			secondPart = true;
			s = "";
			bsz = s.length();
			c = 16;
			offset = -1;
			key = 52;
		}

		labels = names;
	}

	/**
	 * Entries are appended to the caller's list, so anything already in it stays ahead of the new
	 * group.
	 */
	public static void buildMenu(@ParamMemberTarget final BundleBase bundle, 
			final ComponentHost host, final Point point, List<MenuEntry> entries, 
			final JFrame frame) {

		List<MenuEntry> dupes = new ArrayList<MenuEntry>();
		// Deferred action: renders the bundle to text only when the item is clicked. When frame is
		// null it computes the text but shows nothing.
		Runnable runnable = () -> {
			String name = host.getRegistry().getFactory().render(bundle);

			if (frame != null) {
				JOptionPane.showMessageDialog(frame, name, labels[5],
						JOptionPane.INFORMATION_MESSAGE);
			}
		};

		String[] sv = MenuBuilder.loadStrings();
		dupes.add(new ActionItem(new Messages(labels[6]), labels[3], runnable));

		// Deferred action that sums getData().getSize() over every item of a freshly created view
		// and shows the total in a dialog. Like the first action, it shows nothing when frame is
		// null.
		Runnable runnable2 = () -> {
			ItemView view = host.getRegistry().getFactory().createView(bundle);
			Counter counter = new Counter();

			view.forEach(item -> {
				counter.add(item.getData().getSize());
			}, false);
			String total = String.valueOf(counter.getTotal());
			if (frame != null) {
				JOptionPane.showMessageDialog(frame, total, labels[1],
						JOptionPane.INFORMATION_MESSAGE);
			}
		};

		dupes.add(new ActionItem(new Messages(labels[2]), labels[4], runnable2));
		dupes.add(new Separator());

		if (CollectionUtils.isEmpty(dupes)) {
			return;
		}

		// The group shares labels[4] with the second action item.
		ActionItem2 item = MenuBuilder2.createTextGroup(new Messages(labels[0]), labels[4]);
		item.addEntries(dupes);
		entries.add(item);
		entries.add(new Separator());
		if (sv != null)
			Settings3.log("");
	}
}
