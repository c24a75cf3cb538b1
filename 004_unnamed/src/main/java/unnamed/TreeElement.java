package unnamed;

// an element of the scene and filter trees; each kind answers only the questions that concern it
public interface TreeElement {
    default boolean isEnabled() {
        return true;
    }

    default boolean isReady() {
        return true;
    }

    default boolean isValid() {
        // Follows isReady unless overridden.
        return isReady();
    }

    // the text with this element's fields filled in; an element without fields leaves it as it is
    default String format(String s) {
        return s;
    }

    default Object resolve(String s) {
        return null;
    }

    default TreeNode3 buildTree(boolean toplevel) {
        TreeNode3 node = new TreeNode3();
        node.setContent(new NodeTransferable(this));
        return node;
    }

    // the same tree under the names the element kinds give it
    default TreeNode3 buildTreeNode(boolean toplevel) {
        // Both aliases go through buildTree, so overriding buildTree changes all three.
        return buildTree(toplevel);
    }

    default TreeNode3 toTreeNode(boolean toplevel) {
        return buildTree(toplevel);
    }

    default boolean isFilePresent() {
        return false;
    }

    default boolean isCompatible(TreeElement other) {
        // Only the same runtime class counts; subclasses do not, and a null other throws.
        return getClass() == other.getClass();
    }

    default boolean isReadOnly() {
        return false;
    }

    default boolean matches(TreeElement other) {
        // Equality unless overridden.
        return equals(other);
    }
}
