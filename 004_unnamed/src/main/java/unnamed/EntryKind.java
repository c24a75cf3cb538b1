package unnamed;

// the kinds of entries of the status menu; each makes its own entry for the menu (the toolkit)
public enum EntryKind implements ActionHandler {
	FILES, PROGRESSBAR, SUBSCRIPTIONNOTIFICATION, MESSAGEWITHACTION;

	@Override
	public DisplayItem create(Toolkit2 toolkit, Object... objects) {
		switch (this) {
		case PROGRESSBAR: {
			ErrorPanel panel = new ErrorPanel(toolkit);
			if (objects.length > 0 && objects[0] != null)
				panel.setTitle(objects[0].toString());
			// A progress of any other type, such as a Double, is ignored.
			if (objects.length > 1 && objects[1] instanceof Float)
				panel.setProgress((Float) objects[1]);
			return panel;
		}
		case SUBSCRIPTIONNOTIFICATION: {
			ExpandablePanel panel = new ExpandablePanel(toolkit);
			if (objects.length > 0 && objects[0] != null)
				panel.setTitle(objects[0].toString());
			return panel;
		}
		case MESSAGEWITHACTION: {
			ToolPanel4 panel = new ToolPanel4(toolkit);
			if (objects.length > 0 && objects[0] != null)
				panel.setTitle(objects[0].toString());
			return panel;
		}
		// FILES has no entry of its own and ends here.
		default:
			throw new IllegalArgumentException(name() + " makes no status entry");
		}
	}

	// a progress entry is asked for with its label and, optionally, its progress
	public boolean matches(Object[] objects) {
		// Only PROGRESSBAR matches; e.g. ("Saving") and ("Saving", 0.5f) match, ("Saving", 1) does
		// not.
		return this == PROGRESSBAR && objects.length > 0 && objects[0] instanceof String
				&& (objects.length < 2 || objects[1] == null || objects[1] instanceof Float);
	}

	@Override
	public boolean execute(Object... args) {
		return matches(args);
	}
}
