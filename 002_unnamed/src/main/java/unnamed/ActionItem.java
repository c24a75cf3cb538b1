package unnamed;

import javax.swing.Icon;

/**
 * Menu entry that runs an action when chosen.
 */
public class ActionItem implements MenuEntry {
	private final Runnable action;
	private final String iconName;
	private Messages text;
	private Icon icon;
	private Item help;
	private boolean checked;
	private boolean bold;
	private boolean enabled = true;

	public ActionItem(Messages text, boolean checked, String iconName, Runnable action) {
		// A null text becomes EMPTY, so getText never meets null.
		this.text = text == null ? Messages.EMPTY : text;
		this.checked = checked;
		this.iconName = iconName;
		this.action = action;
	}

	public ActionItem(Messages text, boolean checked, Icon icon, Runnable action) {
		// The cast selects the icon-name constructor; the icon set next is returned as it is, so
		// no icon is loaded by name.
		this(text, checked, (String) null, action);
		this.icon = icon;
	}

	public ActionItem(String text, boolean checked, Icon icon, Runnable action) {
		this(new Messages(text), checked, icon, action);
	}

	public ActionItem(String text, boolean checked, String iconName, Runnable action) {
		this(new Messages(text), checked, iconName, action);
	}

	public ActionItem(Messages text, String iconName, Runnable action) {
		this(text, false, iconName, action);
	}

	public ActionItem(String text, String iconName, Runnable action) {
		this(new Messages(text), false, iconName, action);
	}

	@Override
	public boolean isGrouped() {
		return false;
	}

	@Override
	public boolean isCheckable() {
		return checked;
	}

	@Override
	public boolean isEnabled() {
		// An item without an action is disabled whatever its flag says.
		return enabled && action != null;
	}

	@Override
	public MenuEntry setEnabled(boolean value) {
		enabled = value;
		return this;
	}

	@Override
	public boolean isBold() {
		return bold;
	}

	@Override
	public MenuEntry setBold(boolean value) {
		bold = value;
		return this;
	}

	@Override
	public MenuEntry setText(Messages text) {
		this.text = text == null ? Messages.EMPTY : text;
		return this;
	}

	@Override
	public String getText() {
		return text.getText();
	}

	// the item in a description: its text, indented by its depth
	public void appendDescription(java.util.List<String> lines, int depth) {
		// Each level adds two spaces, e.g. depth 2 gives four; a negative depth makes repeat throw
		// IllegalArgumentException.
		lines.add("  ".repeat(depth) + getText());
	}

	@Override
	public Runnable getAction() {
		return action;
	}

	// loaded from the icon set on first use
	@Override
	public Icon getIcon() {
		// The icon is loaded once at 16 pixels and kept; if loading gives null, it is tried again
		// on the next call.
		if (icon == null && iconName != null && !iconName.isEmpty())
			icon = IconLoader.load("", iconName, 16);
		return icon;
	}

	@Override
	public MenuEntry setIcon(Icon icon) {
		// This replaces even a loaded icon; setting null lets the next getIcon load by name again.
		this.icon = icon;
		return this;
	}

	@Override
	public MenuEntry setHelp(Item item) {
		help = item;
		return this;
	}

	@Override
	public Item getHelp() {
		return help;
	}

	@Override
	public MenuEntry setChecked(boolean value) {
		checked = value;
		return this;
	}
}
