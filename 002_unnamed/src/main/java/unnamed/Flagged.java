package unnamed;

/**
 * A single abstract method, so a lambda can implement it.
 */
public interface Flagged {
	void setFlag(boolean flag);
}
