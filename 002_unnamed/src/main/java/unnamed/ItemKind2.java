package unnamed;

public enum ItemKind2 {
	ANGLE,
	BOOLEAN,
	BUTTON,
	COLOR_INTENSITY,
	COLOR_IRGB,
	COLOR_RGB,
	COORDS,
	DIRECTION3,
	DIRECTION3_INVARIANT,
	FOLDER_PATH,
	HYPERPATH,
	LENGTH,
	MOUSE_BUTTON,
	NORMAL,
	NULL,
	PATH,
	PIPE_DIAM,
	POSITION3,
	QUALITY_V1,
	SOURCE_ID,
	STRING,
	STRING_LOG,
	STRING_MULTILINE,
	AutoloadFiles,
	ConnectedImports,
	DacElements,
	ImportedFiles,
	PlanningImports,
	RecycleBin,
	Subscriptions,
	TagElements,
	ValidationProcess,
	ViewportObjects;

	// how values of the kind are shown (their quantity, unit and decimals): angles, lengths (coordinates and positions are
	// lengths), pipe diameters; none for a kind that is no measure
	public DateConfig getConfig() {
		// Only these kinds are measures. Every other kind gets null, and callers must allow for
		// that.
		switch (this) {
		case ANGLE:
			return DateConfig.ANGLE_GENERIC;
		case LENGTH:
		case COORDS:
		case POSITION3:
			return DateConfig.LENGTH_GENERIC;
		case PIPE_DIAM:
			return DateConfig.PIPE_DIAM;
		default:
			return null;
		}
	}

	// the same, as the value registry names it when it asks for the unit
	public DateConfig getSpec() {
		return getConfig();
	}

	// the number a kind is stored and compared under (GUESS: its place in this list)
	public int getCode() {
		// Codes follow the order of the constants, so inserting or moving one changes the code of
		// every kind after it.
		return ordinal();
	}

	public int getId() {
		return getCode();
	}

	// the tree flags a kind's content tree is made with (GUESS: none; CellHolder.createTree ignores them)
	public int getFlags() {
		return 0;
	}

	// an entry for a link setting: chosen, it hands the action to the link's handler (which follows the link)
	public static ActionEntry createLinkItem(Messages label, CheckItem item, Action2 action, CheckFactory owner,
			javax.swing.Action handler) {
		return new ActionEntry(label, (String) null,
				() -> handler.actionPerformed(new java.awt.event.ActionEvent(item, java.awt.event.ActionEvent.ACTION_PERFORMED, action.name())));
	}

	// one entry per item, named by its key; a boolean value shows as the entry's check state
	public static ActionEntry[] buildEntries(CheckItem[] items, CheckFactory owner) {
		ActionEntry[] entries = new ActionEntry[items.length];
		for (int i = 0; i < items.length; i++) {
			// Entries have no action of their own. The check state is set only when the value is a
			// Boolean.
			entries[i] = new ActionEntry(new Messages(items[i].getKey()), (String) null, (Runnable) null);
			if (owner.getValue(items[i]) instanceof Boolean checked)
				entries[i].setChecked(checked);
		}
		return entries;
	}
}
