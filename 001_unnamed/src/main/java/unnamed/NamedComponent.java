package unnamed;

/**
 * A component that can report a name for itself.
 */
public interface NamedComponent {
	String getName();
}
