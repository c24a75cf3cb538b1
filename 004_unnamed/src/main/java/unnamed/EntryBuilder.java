package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class EntryBuilder {
	public Consumer<Boolean> selectionHandler;
	public String text;
	public boolean selected;

	public static SplittingAction createToggle(TextLabel textLabel, TextLabel textLabel2, Consumer<Boolean> consumer, Supplier<Boolean> supplier) {
		// Each call builds a new action; nothing is kept here.
		return new SplittingAction(textLabel, textLabel2, consumer, supplier);
	}

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}
}
