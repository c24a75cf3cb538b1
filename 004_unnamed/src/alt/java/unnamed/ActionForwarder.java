/*
 * Reapplies the stored Config to the owning Application each time a structure action event
 * arrives.
 */
package unnamed;

class ActionForwarder implements StructureListener {
    final Application owner;

    private final Config config;

    ActionForwarder(Application owner, Config config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onAction(StructureEvent event) {
        config.apply(owner);
    }
}
