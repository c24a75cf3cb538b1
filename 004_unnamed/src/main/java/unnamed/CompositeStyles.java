package unnamed;

import java.awt.Composite;

/**
 * Both composites start null, and nothing in this class assigns them.
 */
public class CompositeStyles {
	public static Composite composite50;
	public static Composite composite20;
}
