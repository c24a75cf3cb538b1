package unnamed;

import java.awt.event.ActionListener;

// the kinds of entries of the notification list; each makes its entry from the arguments it accepts
public enum ItemFactory {
	// a message: its title
	SUBSCRIPTIONNOTIFICATION {
		@Override
		public boolean accepts(Object... args) {
			// accepts checks the types that createItem casts to. Call create only after accepts
			// has answered true, or the casts fail.
			return args.length == 1 && args[0] instanceof String;
		}

		@Override
		public ActionRequest createItem(ComponentFactory2 owner, Object... args) {
			StatusPanel panel = new StatusPanel(owner);
			panel.setTitle((String) args[0]);
			return panel;
		}
	},
	// a progress meter: its title and its progress, if known
	PROGRESSBAR {
		@Override
		public boolean accepts(Object... args) {
			// A null progress is allowed and passed on as it is, for progress that is not known.
			return args.length == 2 && args[0] instanceof String && (args[1] == null || args[1] instanceof Float);
		}

		@Override
		public ActionRequest createItem(ComponentFactory2 owner, Object... args) {
			ProgressItemPanel panel = new ProgressItemPanel(owner);
			panel.setTitle((String) args[0]);
			panel.setProgress((Float) args[1]);
			return panel;
		}
	},
	// a message: its title and its text
	MESSAGE {
		@Override
		public boolean accepts(Object... args) {
			return args.length == 2 && args[0] instanceof String && args[1] instanceof String;
		}

		@Override
		public ActionRequest createItem(ComponentFactory2 owner, Object... args) {
			MessageItemPanel panel = new MessageItemPanel(owner);
			panel.setTitle((String) args[0]);
			panel.setMessage((String) args[1]);
			return panel;
		}
	},
	// a message with an action button: its text and what the button does
	MESSAGEWITHACTION {
		@Override
		public boolean accepts(Object... args) {
			// MESSAGE also takes two arguments. The type of the second one tells them apart: a
			// String makes a message, an ActionListener makes this entry.
			return args.length == 2 && args[0] instanceof String && args[1] instanceof ActionListener;
		}

		@Override
		public ActionRequest createItem(ComponentFactory2 owner, Object... args) {
			ActionItemPanel panel = new ActionItemPanel(owner);
			panel.setMessage((String) args[0]);
			panel.addActionListener((ActionListener) args[1]);
			return panel;
		}
	};

	public abstract boolean accepts(Object... args);

	public abstract ActionRequest createItem(ComponentFactory2 owner, Object... args);

	public ActionRequest create(ComponentFactory2 owner, Object... args) {
		// This does not check accepts itself.
		return createItem(owner, args);
	}
}
