package unnamed;

// A solver's state and, while it runs, how far it has got (0 to 1).
public class StatusEvent {
    private final SolveState state;
    /**
     * Zero until withProgress is called. The result stays null until withResult.
     */
    private double progress;
    private ProjectedBox result;

    public StatusEvent(SolveState state) {
        this.state = state;
    }

    /**
     * Changes this event and returns it for chaining; no copy is made.
     */
    public StatusEvent withProgress(double progress) {
        this.progress = progress;
        return this;
    }

    public SolveState getState() {
        return state;
    }

    public double getProgress() {
        return progress;
    }

    public StatusEvent withResult(ProjectedBox result) {
        this.result = result;
        return this;
    }

    public ProjectedBox getResult() {
        return result;
    }
}
