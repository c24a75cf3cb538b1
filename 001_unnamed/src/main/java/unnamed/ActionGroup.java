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
	private AtomicBoolean expanded = new AtomicBoolean(true);
	private AtomicBoolean visible = new AtomicBoolean(true);

	public ActionGroup(Messages title, MenuEntry... entries) {
		this(title, 0, null, entries);
	}

	public ActionGroup(Messages title, List<? extends MenuEntry> entries) {
		this(title, 0, null, entries.toArray(new MenuEntry[0]));
	}

	public ActionGroup(Messages title, int style, MenuEntry... entries) {
		this(title, style, null, entries);
	}

	public ActionGroup(Messages title, int style, LayoutBuilder layout, MenuEntry... entries) {
		super(title, (String) null, (Runnable) null);
		this.style = style;
		if (entries != null)
			for (MenuEntry entry : entries)
				if (entry != null)
					this.entries.add(entry);
	}

	public ActionGroup(Messages title, String iconName, MenuEntry... entries) {
		super(title, iconName, (Runnable) null);
		this.style = 0;
		if (entries != null)
			setEntries(Arrays.asList(entries));
	}

	@Override
	public boolean isGrouped() {
		return true;
	}

	public List<MenuEntry> getEntries() {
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
}
