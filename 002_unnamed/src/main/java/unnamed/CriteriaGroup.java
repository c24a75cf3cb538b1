package unnamed;

// a condition that items are tested against, such as the filter of a tree
@FunctionalInterface
public interface CriteriaGroup {
	/**
	 * The only method, so a lambda or a method reference can implement it.
	 */
	boolean matches(Object item);
}
