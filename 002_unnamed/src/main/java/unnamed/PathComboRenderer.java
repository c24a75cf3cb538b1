/*
 * Renders each combo box entry as its string form and uses that text as the tooltip too. The
 * private pathLabel helper turns a path string into a label of the form "( head ) tail". It
 * returns a single space when the input or either part is empty.
 */
package unnamed;

import java.awt.Component;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

@Deprecated
public class PathComboRenderer extends BasicComboBoxRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		String newVal = "";
		if (value instanceof String) {
			newVal = (String) value;

		} else {
			newVal = value.toString();
		}
		
		setText(newVal);
		setToolTipText(newVal);

		return this;
	}
	
	private static String pathLabel(String valAsPath) {
		FlowFlag[] flags = FlowState.flags();
		if (CollectionUtils.isEmpty(valAsPath)) {
			return " ";
		}
		
		String res = "";
		String head = "";
		String tail = "";
		Path p = Paths.get(valAsPath);
		int n = p.getNameCount();
		Path root = p.getRoot();
		// Without a root, head is the first name element when there are several names, or the
		// whole path otherwise or when flags is non-null.
		if (root == null) {
			if (n > 1) {
				root = p.getName(0);
				if (flags != null) {
					root = p;
				}
			} else {
				root = p;
			}
		}
		
		head = root.toString();

		// An existing regular file uses its parent folder's name as tail, or its own name when
		// flags is non-null; anything else uses its last element.
		if (p.toFile().isFile() && n > 1) {
			Path parent = p.getParent();
			if (parent != null) {
				tail = parent.getFileName().toString();
				if (flags != null) {
					tail = p.getFileName().toString();
				}
			}
		} else {
			tail = p.getFileName().toString();
		}
		
		if (CollectionUtils.isEmpty(head) || CollectionUtils.isEmpty(tail)) {
			return " ";
		}
		
		// For example, a directory path "/home/user/dir" gives head "/" and tail "dir", so the
		// label is "( / ) dir".
		res = String.join(" ", "(", head, ")", tail);
		
		return res;
	}
}
