package unnamed;

// a target that can be hidden from the lists that offer it
public interface ContextualTarget {
	boolean isHidden();
}
