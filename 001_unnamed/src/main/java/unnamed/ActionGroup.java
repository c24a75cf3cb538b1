package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A titled group of entries, laid out in a style (0 plain, 1 compact rows, 2 side by side); whether it is
 * expanded and whether it is shown can be tied to flags shared with other views.
 */
public class ActionGroup extends ActionEntry implements MenuEntry2 {
	private final int style;
	private final List<MenuEntry> entries = new ArrayList<>();
	// the property panel rows of the group (entries that are no menu entries)
	private final List<MenuEntry2> rows = new ArrayList<>();
	/**
	 * Replaced, not set, by withExpanded. A flag passed in is shared, so other views holding it
	 * see and change the same state. Null falls back to a fresh open flag.
	 */
	private AtomicBoolean expanded = new AtomicBoolean(true);
	private AtomicBoolean visible = new AtomicBoolean(true);

	public ActionGroup(Messages title, MenuEntry... entries) {
		this(title, 0, null, entries);
	}

	// a list of menu entries, or of property panel rows (MenuEntry2)
	public ActionGroup(Messages title, List<?> entries) {
		this(title, 0, null, entries);
	}

	// the property panel's forms take lists: arrays of rows would make the calls with ActionEntry arrays ambiguous
	// (ActionEntry is both a MenuEntry and a MenuEntry2)
	public ActionGroup(Messages title, int style, List<?> entries) {
		this(title, style, null, entries);
	}

	public ActionGroup(Messages title, int style, LayoutBuilder layout, List<?> entries) {
		// The main constructor runs first with no entries; addAll then sorts each element into
		// entries or rows by its type.
		this(title, style, layout, new MenuEntry[0]);
		addAll(entries);
	}

	private void addAll(List<?> list) {
		// An element that is both a MenuEntry and a MenuEntry2 goes to entries only. One that is
		// neither is dropped.
		for (Object entry : list)
			if (entry instanceof MenuEntry menuEntry)
				entries.add(menuEntry);
			else if (entry instanceof MenuEntry2 row)
				rows.add(row);
	}

	public ActionGroup(Messages title, int style, MenuEntry... entries) {
		this(title, style, null, entries);
	}

	public ActionGroup(Messages title, int style, LayoutBuilder layout, MenuEntry... entries) {
		super(title, (String) null, (Runnable) null);
		this.style = style;
		// A null array adds nothing, and null elements are skipped.
		if (entries != null)
			for (MenuEntry entry : entries)
				if (entry != null)
					this.entries.add(entry);
	}

	public ActionGroup(Messages title, String iconName, MenuEntry... entries) {
		super(title, iconName, (Runnable) null);
		// This form always takes style 0.
		this.style = 0;
		if (entries != null)
			setEntries(Arrays.asList(entries));
	}

	@Override
	public boolean isGrouped() {
		return true;
	}

	public List<MenuEntry> getEntries() {
		// This is a read-only view. Changes go through setEntries, which drops nulls.
		return Collections.unmodifiableList(entries);
	}

	public void setEntries(List<? extends MenuEntry> list) {
		entries.clear();
		for (MenuEntry entry : list)
			if (entry != null)
				entries.add(entry);
	}

	// 2 lays the entries out side by side
	public boolean isHorizontal() {
		return style == 2;
	}

	public ActionGroup withExpanded(AtomicBoolean flag) {
		this.expanded = flag != null ? flag : new AtomicBoolean(true);
		return this;
	}

	// the group's state is whether it stands open (PropertyEditorFactory)
	public ActionGroup withState(AtomicBoolean flag) {
		return withExpanded(flag);
	}

	// a flag kept across rebuilds of the panel keeps the group open or closed (ExportShareActions)
	public ActionGroup withFlag(AtomicBoolean flag) {
		return withExpanded(flag);
	}

	// the property panels' name: the flag keeps the group open or closed across rebuilds
	public ActionGroup setCollapsible(AtomicBoolean flag) {
		return withExpanded(flag);
	}

	public ActionGroup setVisibility(AtomicBoolean flag) {
		this.visible = flag != null ? flag : new AtomicBoolean(true);
		return this;
	}

	public boolean isExpanded() {
		return expanded.get();
	}

	public boolean isVisible() {
		return visible.get();
	}

	// the group's line, then its rows and the entries that are rows, one level deeper
	@Override
	public void appendTo(List<String> lines, int indent) {
		// An entry that is also a row is written under the group. All rows come after all entries.
		super.appendTo(lines, indent);
		for (MenuEntry entry : entries)
			if (entry instanceof MenuEntry2 row)
				row.appendTo(lines, indent + 1);
		for (MenuEntry2 row : rows)
			row.appendTo(lines, indent + 1);
	}
}
