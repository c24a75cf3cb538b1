package unnamed;

/** Heap sizes below which the quality and priority ceilings are lowered. */
public enum MemoryThreshold {
    /**
     * The constants run from the largest heap size to the smallest.
     */
    HIGH(8.0F),
    MEDIUM(4.0F),
    LOW(2.0F),
    VERYLOW(1.0F);

    private final float gigabytes;

    MemoryThreshold(float gigabytes) {
        this.gigabytes = gigabytes;
    }

    public float gigabytes() {
        return gigabytes;
    }
}
