package unnamed;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

// the renderer of a text option row (ComponentUtils): the row it shows
public class TextRenderer implements Renderer<String> {
	/**
	 * Held only so getItem can hand it back.
	 */
	private final ComponentContext item;

	public TextRenderer(ComponentContext item) {
		this.item = item;
	}

	public ComponentContext getItem() {
		return item;
	}

	// values a text field can show and read back: text, numbers and coordinate tuples (guess: lists, matrices, buttons and enumerations are not)
	public static boolean supportsEditing(ValueType type) {
		return type.isOfType(String.class) || type.isOfType(Number.class) || type.isOfType(Tuple3d.class)
				|| type.isOfType(Tuple2d.class);
	}
}
