package unnamed;

import java.util.List;

/**
 * An entry of a property panel: a row, a group of rows, or a choice.
 */
public interface MenuEntry2 {

	/**
	 * Adds the lines that describe this entry, indented by {@code indent} levels.
	 */
	default void appendTo(List<String> lines, int indent) {
		// A negative indent counts as zero. Each level adds two spaces before the entry's
		// toString.
		lines.add("  ".repeat(Math.max(0, indent)) + this);
	}
}
