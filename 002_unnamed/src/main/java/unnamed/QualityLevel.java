package unnamed;

public enum QualityLevel {
    NONE("None"),
    MEDIUM("Medium"),
    HIGH("High");

    private final Messages label;

    QualityLevel(String label) {
        this.label = new Messages(label);
    }

    public Messages getLabel() {
        return label;
    }

    public boolean matches(QualityLevel other) {
        return this == other;
    }

    /**
     * True only when this level is strictly above the cap, so equal levels give false; exceeds
     * answers the same.
     */
    public boolean isAllowed(QualityLevel cap) {
        return ordinal() > cap.ordinal();
    }

    public boolean exceeds(QualityLevel cap) {
        return isAllowed(cap);
    }

    // the quality steps of the diffuse and specular textures at this level (GUESS: both at the level's own step)
    public int getPrimary() {
        return ordinal();
    }

    public int getSecondary() {
        return ordinal();
    }

    public static QualityLevel fromIndex(int index) {
        QualityLevel[] levels = values();
        // Out-of-range indexes are clamped: a negative index gives NONE, and 3 or more gives HIGH.
        return levels[Math.max(0, Math.min(levels.length - 1, index))];
    }
}
