package unnamed;

import java.util.List;

import javax.swing.Icon;

/** A context menu entry: a label, the name of its icon, and the action it runs. */
public class ActionEntry implements MenuEntry, MenuEntry2, PropertyRow {

	/**
	 * Icons loaded by name come in at 16 pixels square.
	 */
	private static final int ICON_SIZE = 16;

	private Messages text;
	private final String iconName;
	private final Runnable action;
	private final boolean iconOnly;
	private Icon icon;
	private boolean enabled = true;
	private boolean bold;
	private boolean checked;
	private Item help;

	public ActionEntry(Messages text, String iconName, Runnable action) {
		this(text, false, iconName, action);
	}

	/**
	 * iconOnly is fixed here, while the text can still be swapped through setText.
	 */
	public ActionEntry(Messages text, boolean iconOnly, String iconName, Runnable action) {
		this.text = text;
		this.iconOnly = iconOnly;
		this.iconName = iconName;
		this.action = action;
	}

	@Override
	public boolean isGrouped() {
		return false;
	}

	@Override
	public boolean isCheckable() {
		// Answers whatever setChecked last set, so an entry is not checkable until
		// setChecked(true).
		return checked;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public ActionEntry setEnabled(boolean value) {
		// Each setter answers this, so calls can be chained.
		this.enabled = value;
		return this;
	}

	@Override
	public boolean isBold() {
		return bold;
	}

	@Override
	public ActionEntry setBold(boolean value) {
		this.bold = value;
		return this;
	}

	@Override
	public ActionEntry setText(Messages text) {
		this.text = text;
		return this;
	}

	/** The label; empty for an entry that shows only its icon. */
	@Override
	public String getText() {
		return iconOnly || text == null ? "" : text.toString();
	}

	/** Writes the label, indented by depth, as one line of a text description; an entry without a label writes none. */
	public void appendLines(List<String> lines, int depth) {
		String label = getText();
		if (!label.isEmpty())
			lines.add("\t".repeat(depth) + label);
	}

	@Override
	public void appendTo(List<String> lines, int indent) {
		appendLines(lines, indent);
	}

	@Override
	public Runnable getAction() {
		return action;
	}

	@Override
	public Icon getIcon() {
		// Loaded on first ask and kept. A null or empty name never loads, and a load that answers
		// null is tried again on the next call.
		if (icon == null && iconName != null && !iconName.isEmpty()) {
			icon = IconLoader.load("", iconName, ICON_SIZE);
		}
		return icon;
	}

	@Override
	public ActionEntry setIcon(Icon icon) {
		// A non-null icon set here stops any later load by name.
		this.icon = icon;
		return this;
	}

	@Override
	public ActionEntry setHelp(Item item) {
		this.help = item;
		return this;
	}

	@Override
	public Item getHelp() {
		return help;
	}

	@Override
	public ActionEntry setChecked(boolean value) {
		this.checked = value;
		return this;
	}
}
