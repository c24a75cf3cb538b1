package unnamed;

// whether placement samples the surroundings, and at which scale and offset
public class PlacementPolicy {
    private boolean enabled;
    private double scale;
    private double offset;

    public PlacementPolicy(boolean enabled, double scale, double offset) {
        configure(enabled, scale, offset);
    }

    /**
     * The constructor also goes through here, so a new policy and a reconfigured one set the same
     * fields.
     */
    public void configure(boolean enabled, double scale, double offset) {
        this.enabled = enabled;
        this.scale = scale;
        this.offset = offset;
    }
}
