/*
 * Produces context-menu entries for a click whose provider is a Group2, and returns an empty list
 * for any other provider. Normal entries come from ContextMenu.buildEntries only when every child
 * is writable and no audio child is in the recycle bin. An extra action appears when at least one
 * child counts as locked. Its two labels come from a table decoded once at class load.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.util.ArrayList;
import java.util.List;

public class ContextActionFactory {
	private static final String[] labels;

	static {
		String[] names = new String[2];
		char c;
		int n = 0;
		String s = "";
		int bsz = s.length();
		c = 32;
		int offset = -1;

		// the labels are XOR-encoded chunks, each chunk's length stored inline before it
		while (true) {
			++offset;
			String chunk = s.substring(offset, offset + c);
			char[] cs = chunk.toCharArray();
			int l = cs.length;
			int i2 = 0;
			// The key is reset for every chunk, so each chunk decodes independently of the ones
			// before it.
			int v = 36;

			do {
				switch (i2 % 7) {
				case 0:
					cs[i2] = (char) (cs[i2] ^ (v ^ 85));
					break;
				case 1:
					cs[i2] = (char) (cs[i2] ^ (v ^ 44));
					break;
				case 2:
					cs[i2] = (char) (cs[i2] ^ (v ^ 35));
					break;
				case 3:
					cs[i2] = (char) (cs[i2] ^ (v ^ 122));
					break;
				case 4:
					cs[i2] = (char) (cs[i2] ^ (v ^ 86));
					break;
				case 5:
					cs[i2] = (char) (cs[i2] ^ (v ^ 106));
					break;
				case 6:
					cs[i2] = (char) (cs[i2] ^ (v ^ 66));
					break;
				}
				++i2;
			} while (l > i2);

			String o = new String(cs).intern();

			names[n++] = o;
			if ((offset += c) >= bsz)
				break;
			c = s.charAt(offset);
		}

		labels = names;
	}

	public static List<MenuEntry> buildActions(@ParamMemberTarget ClickContext context, 
			@ParamMemberTarget AppContext4 appContext) {
		List<MenuEntry> items = new ArrayList<>();
		MenuProvider2 lifecycle;

		if ((lifecycle = context.provider()) instanceof Group2) {
			Group2 group = (Group2) lifecycle;
			List<ActiveTool> children = group.getChildren();
			// allMatch is true on an empty child list, so a group with no children still reaches
			// buildEntries.
			boolean readable = children.stream().allMatch(selected -> {
				return !selected.isReadOnly() 
						&& (!(selected instanceof AudioContent) 
						|| !FileFlags.RecycleBin.isSet((AudioContent) selected));
			});

			if (readable) {
				ContextMenu.buildEntries(items, children, context, null);
			}
			if (isSelectionLocked(children)) {
				// The action captures the group and builds its component only when chosen.
				items.add(new ActionItem(new Messages(labels[0]), false, labels[1], () -> ComponentBuilder.buildFor(group)));
			}
		}
		return items;
	}

	/**
	 * True if any non-null item meets one of these: its ImportedFiles state is 1, it is imported
	 * audio, it is recycled audio, it is a read-only group, or it is a non-group that is not
	 * playable audio. For example, a plain non-audio, non-group item counts as locked, and an
	 * empty list gives false.
	 */
	private static boolean isSelectionLocked(List<ActiveTool> items) {
		return items.stream().anyMatch(item -> {
			if (item == null) {
				return false;
			}
			boolean flag = false;
			boolean flag2 = false;
			boolean flag3 = false;

			if (item instanceof AudioContent) {
				flag = ((AudioContent) item).isPlayable();
				flag3 = FileFlags.ImportedFiles.isSet((AudioContent) item);
				flag2 = FileFlags.RecycleBin.isSet((AudioContent) item);
			}
			if (item.getState(FileFlags.ImportedFiles) != 1 && !flag3
					&& (item.isGroup() || flag)
					&& (!item.isGroup() || !item.isReadOnly()) && !flag2) {
				return false;
			}
			return true;
		});
	}
}
