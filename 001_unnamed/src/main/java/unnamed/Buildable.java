package unnamed;

public interface Buildable {

    default boolean canBuild() {
        return true;
    }

    /**
     * Both answer true unless canBuild is overridden; isValid follows it.
     */
    default boolean isValid() {
        return canBuild();
    }

    default DataSource buildTree(boolean finish) {
        DataSource node = new DataSource();
        node.add(new ModelTransferable(this));
        return node;
    }

    /**
     * flush is passed on as buildTree's finish flag; the default buildTree does not read it.
     */
    default DataSource build(boolean flush) {
        return buildTree(flush);
    }
}
