package unnamed;

// holds the one selection manager, created on first use
final class SelectionManagerHolder {
    /**
     * Built when first read; class initialisation makes the creation lazy and happen once.
     */
    static final SelectionManager INSTANCE = new SelectionManager(new SelectionManagerHolder());

    private SelectionManagerHolder() {
    }
}
