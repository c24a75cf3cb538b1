/*
 * Swing action that, when fired while the owner's model is idle, stores the triggering control's
 * icon file name in ProjectModel.iconName, then asks the owner panel to check the selected solid's
 * type and select a command. The model is notified of the action when it was busy, or afterwards
 * if the flag was set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

import org.apache.commons.io.FilenameUtils;

class IconNamedAction extends AbstractAction {

	final OptionsPanel2 owner;
	private static final String[] STRINGS;

	// String table, decoded once when the class is loaded
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\n';
		int key = 53;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 24;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}

	IconNamedAction(OptionsPanel2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Read before any work, so the result decides whether the idle path also notifies.
		final boolean flag = BaseOptionsPanel.isFlagged();
		if (!this.owner.getModel().isBusy()) {
			BaseSolid solid = this.owner.getModel().getSelectedSolid();
			{
				// A missing selection is passed on as -1.
				int solidType = solid != null
						? solid.getTypeId() : -1;
				final Icon icon;
				Object source = e.getSource();
				// Dropdowns supply their main button's icon; other sources give null.
				icon = source instanceof JButton
						? ((JButton) source).getIcon() : !(source instanceof ActionDropdown)
						? null : ((ActionDropdown) source).getMainButton().getIcon();
				// getName keeps only the last path segment of the icon's string form, with
				// STRINGS[1] as fallback.
				ProjectModel.iconName = FilenameUtils
						.getName(icon != null ? icon.toString() : STRINGS[1]);
				this.owner.canSelect(solidType, 3202, "");
				this.owner.selectCommand(STRINGS[0]);
			}
			if (!flag)
				return;
		}
		{
			// Reached when the model is busy or the flag was set.
			this.owner.getModel().notifyAction(this);
		}
	}
}
