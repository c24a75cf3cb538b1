package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class SplittingAction {
	private final TextLabel selectedLabel;
	private final TextLabel unselectedLabel;
	private final Consumer<Boolean> onToggle;
	private final Supplier<Boolean> state;

	public SplittingAction(TextLabel selectedLabel, TextLabel unselectedLabel, Consumer<Boolean> onToggle, Supplier<Boolean> state) {
		this.selectedLabel = selectedLabel;
		this.unselectedLabel = unselectedLabel;
		this.onToggle = onToggle;
		this.state = state;
	}

	public boolean isSelected() {
		// A null from the state supplier reads as not selected.
		return Boolean.TRUE.equals(state.get());
	}

	public TextLabel getLabel() {
		return isSelected() ? selectedLabel : unselectedLabel;
	}

	public void toggle() {
		// The state is not stored here. The consumer gets the opposite of what the supplier
		// reports now, and the label follows the supplier afterwards.
		onToggle.accept(!isSelected());
	}
}
