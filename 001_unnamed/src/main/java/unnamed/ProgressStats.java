package unnamed;

/**
 * What is known of the work in one progress band: its status text, how many steps it takes and the
 * nested band that is running inside it, if any.
 */
public class ProgressStats {

    /**
     * RESET until a status is set.
     */
    private ShaderRef status = ShaderRef.RESET;
    private int total;
    private ProgressSegment segment;

    /**
     * Package-private, so stats are made together with their band in ProgressSegment.
     */
    ProgressStats(int total) {
        this.total = total;
    }

    public ProgressSegment getSegment() {
        return segment;
    }

    /**
     * Package-private; ProgressScale points the parent's stats at the band now running.
     */
    void setSegment(ProgressSegment segment) {
        this.segment = segment;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStatus(ShaderRef status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return status + " (" + total + ")";
    }
}
