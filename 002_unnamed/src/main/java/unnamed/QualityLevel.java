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

    public boolean isAllowed(QualityLevel cap) {
        return ordinal() > cap.ordinal();
    }

    public boolean exceeds(QualityLevel cap) {
        return isAllowed(cap);
    }

    public static QualityLevel fromIndex(int index) {
        QualityLevel[] levels = values();
        return levels[Math.max(0, Math.min(levels.length - 1, index))];
    }
}
