/*
 * Holds six public int counters for a Project, all set to zero on construction; code holding a
 * reference reads and updates them directly, with no method guarding them.
 */
package unnamed;

/**
 * Groups counters belonging to a {@link Project}.
 */
public class ViewCounters {
    final Project owner;
    public int activityCount;
    public int businessCount;
    public int selectedCount;
    public int dirtyCount;
    public int errorCount;
    public int pendingCount;

    public ViewCounters(Project owner) {
        this.owner = owner;
        this.activityCount = 0;
        this.businessCount = 0;
        this.selectedCount = 0;
        this.dirtyCount = 0;
        this.errorCount = 0;
        this.pendingCount = 0;
    }
}
