package unnamed;

/**
 * Splits the band of a parent progress into consecutive bands. Each new status moves on to the next band,
 * which then runs as the nested band of the parent.
 */
public class ProgressScale {

    private final ProgressSegment parent;
    private final ProgressSegment[] bands;
    private int index;

    public ProgressScale(ProgressSegment parent, ProgressSegment[] bands) {
        this.parent = parent;
        this.bands = bands;
        this.index = 0;
        // The parent starts on the first band. With no bands nothing is set, and setStatus does
        // nothing.
        if (parent != null && bands.length > 0) {
            parent.getStats().setSegment(bands[0]);
        }
    }

    public ProgressSegment getSegment() {
        return bands.length == 0 ? null : bands[index];
    }

    public void setStatus(ShaderRef status) {
        if (bands.length == 0) {
            return;
        }
        // Moves on before storing, so band 0 never gets a status. At the last band the index stays
        // put and that band takes every further status.
        if (index < bands.length - 1) {
            index++;
        }
        bands[index].getStats().setStatus(status);
        if (parent != null) {
            parent.getStats().setSegment(bands[index]);
        }
    }
}
