package unnamed;

// decides which nodes a traversal accepts
public interface NodeMatcher {

    /**
     * Takes any object, so an implementation must cope with input that is not a node.
     */
    boolean matches(Object obj);

    boolean matchesAll(NodeMatcher other);
}
