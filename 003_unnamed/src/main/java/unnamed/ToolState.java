package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

// A command that takes its inputs one by one, one for each of its bindings, and runs once it has them all.
public abstract class ToolState {

	// While this stays null, the callers' loops run their first pass before testing their bound.
	private static Checks[] checks;

	// the inputs taken so far, in the order of the bindings
	protected final List<ToolInput> inputs = new ArrayList<>();
	private boolean active;
	private boolean finished;

	protected ToolState() {
	}

	// adds the command's entry to a menu's entries
	protected ToolState(List<? super MenuItem> entries, int index) {
		MenuItem entry = new MenuItemImpl(getKey(), null, this::toggle);
		// The index is clamped to 0..size: -3 inserts first, an index past the end appends.
		entries.add(Math.min(Math.max(index, 0), entries.size()), entry);
	}

	// places the command's button on a toolbar
	protected ToolState(JToolBar bar, int index) {
		// No icon size is given to this button.
		JComponent button = createButton(null).build();
		// Clamped like the menu index, to 0..component count.
		bar.add(button, Math.min(Math.max(index, 0), bar.getComponentCount()));
	}

	// adds the command's button to a toolbar's button factories
	protected ToolState(int iconSize, List<ButtonFactory> buttonFactories) {
		buttonFactories.add(createButton(iconSize));
	}

	private ButtonFactory createButton(Integer iconSize) {
		AbstractAction action = new AbstractAction(getKey().getText()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				// A button's selection is the wanted state, other sources flip it; toggling only
				// on a difference keeps a repeated event from undoing itself.
				boolean on = source instanceof AbstractButton ? ((AbstractButton) source).isSelected() : !active;
				if (on != active) {
					toggle();
				}
			}
		};
		return new ButtonFactory(getKey().getText(), getLabel(), null, iconSize, null, Boolean.FALSE,
				JToggleButton.class).withAction(action);
	}

	private void toggle() {
		if (active) {
			stop(false);
		} else {
			// Started from the menu or button with no data and no check.
			start(null, null);
		}
	}

	public static Checks[] getChecks() {
		return checks;
	}

	public abstract Messages getKey();

	public abstract String getLabel();

	public abstract Object execute();

	public abstract List<ClassListConfig> createBindings();

	// whether the object is one of the classes the next binding takes
	public boolean accepts(Object o) {
		List<ClassListConfig> bindings = createBindings();
		// Null bindings, or every binding already filled, means nothing more is accepted.
		if (o == null || bindings == null || inputs.size() >= bindings.size()) {
			return false;
		}
		// Only the binding at the next input's position counts, so inputs must arrive in binding
		// order.
		for (Class<?> c : bindings.get(inputs.size()).getInputClasses()) {
			if (c.isInstance(o)) {
				return true;
			}
		}
		return false;
	}

	// the object as an input of the command, null where it stands for none
	public ToolInput wrap(Object item) {
		return item instanceof ToolInput ? (ToolInput) item : null;
	}

	// whether the command has what it needs to run
	protected boolean isReady() {
		List<ClassListConfig> bindings = createBindings();
		// Null bindings are never ready; an empty list counts as ready, though apply then accepts
		// nothing.
		return bindings != null && inputs.size() >= bindings.size();
	}

	// starts taking inputs: the data it is started with must pass the check, and is its first input where it is one
	public void start(Object data, Function<Object, ToolCheckResult> check) {
		// A restart drops earlier inputs and the finished flag.
		inputs.clear();
		finished = false;
		// A failing check leaves the command inactive with no inputs.
		if (check != null && check.apply(data) != ToolCheckResult.SUCCESS) {
			active = false;
			return;
		}
		active = true;
		// Data that is not a ToolInput is only checked, never taken as an input.
		ToolInput first = data == null ? null : wrap(data);
		if (first != null && accepts(first)) {
			// This may run execute at once when a single binding is enough.
			apply(first);
		}
	}

	// takes the input where the next binding accepts it, and runs once the command is ready
	public boolean apply(ToolInput input) {
		if (!active || input == null || !accepts(input)) {
			return false;
		}
		inputs.add(input);
		if (isReady()) {
			// The result of execute is dropped; the inputs stay until the next start.
			execute();
			finished = true;
			active = false;
		}
		return true;
	}

	public List<ToolInput> getItems() {
		return inputs;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isFinished() {
		return finished;
	}

	// ends the command; false where it still held inputs it had not run on
	public boolean stop(boolean force) {
		// Clean means finished or nothing taken; force deactivates anyway, but still reports
		// unclean.
		boolean clean = finished || inputs.isEmpty();
		if (clean || force) {
			active = false;
		}
		return clean;
	}

	public void dispose(boolean force) {
		// The finished flag is left as it was.
		inputs.clear();
		active = false;
	}
}
