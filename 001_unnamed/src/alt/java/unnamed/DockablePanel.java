/*
 * Wraps a settings tree in a dockable panel. The constructor registers an action source that
 * starts empty and sets a BorderLayout before calling initialize(). setTree later puts the tree in
 * a tinted scroll pane and sets the title text from the title message key. Until setTree runs,
 * getTree and getMainComponent both return null.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;

public class DockablePanel extends Dockable2 {

	private SettingsBase tree;
	/**
	 * The action array starts empty, and the hint places any actions on the left side of the
	 * dockable itself.
	 */
	private DefaultDockActionSource actions = new DefaultDockActionSource(
			new LocationHint(
					// Origin
					LocationHint.DOCKABLE,
					// Hint
					LocationHint.LEFT), new DockAction[0]);
	/**
	 * Assigned once, in the static block, and used only as the message key passed to Messages2.
	 */
	private static final String title;
	public SettingsBase getTree() {
		return tree;
	}

	public DockablePanel(@ParamMemberTarget AppContext6 context, String title2) {
		super(context, new bibliothek.util.Path(title2));
		
		
		setActionOffers(actions);
		// setTree adds its scroll pane without a constraint, which BorderLayout places in the
		// center region.
		this.setLayout(new BorderLayout());
		initialize();
	}

	@Override
	@ParamMemberTargetAlt
	protected java.nio.file.Path getPath() {
		return null;
	}

	public void setTree(SettingsBase tree2) {
		tree = tree2;
		JScrollPane cmp = new JScrollPane(tree);
		// The viewport must be opaque for its background colour to show around a tree smaller than
		// the view.
		cmp.getViewport().setOpaque(true);
		cmp.getViewport().setBackground(new Color(150, 150, 250));
		this.add(cmp);
		setTitleText(Messages2.getString(title));
	}

	@Override
	public Component getMainComponent()
	{
		return getTree();
	}
	
	static {
		char[] arr = "".toCharArray();
		int length = arr.length;
		int offset = 0;
		do {
			int key;
			switch (offset % 7) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 55;
				break;
			case 4:
				key = 98;
				break;
			case 5:
				key = 28;
				break;
			default:
				key = 94;
				break;
			}
			arr[offset] = (char) (arr[offset] ^ (113 ^ key));
			offset++;
		} while (offset < length);
		String tmp = new String(arr);
		title = tmp.intern();
	}
}
