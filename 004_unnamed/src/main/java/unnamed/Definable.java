package unnamed;

/**
 * A function a Definition calls.
 */
public interface Definable {
	int getArgumentCount();
}
