/*
 * Holds an event bus owner and reports that building is always possible.
 */
package unnamed;

class ReportTaskWrapper implements Buildable {
    final EventBus owner;

    ReportTaskWrapper(EventBus owner) {
        this.owner = owner;
    }

    @Override
    public boolean canBuild() {
        return true;
    }
}
