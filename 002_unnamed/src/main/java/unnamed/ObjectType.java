package unnamed;

public enum ObjectType implements Symbol {
    NOTHING,
    ARROWS,
    RECTANGLES,
    CIRCLES,
    TEXTS,
    ASSEMBLY,
    SUBLIST_COLUMN,
    ADD_META_IMPORT;

    /**
     * Shared by all constants; setMarks stores the given array itself, not a copy.
     */
    private static int[] marks = new int[0];

    public static int[] getMarks() {
        return marks;
    }

    public static void setMarks(int[] newMarks) {
        marks = newMarks;
    }

    /**
     * Trimmed and case-insensitive: " texts " gives TEXTS; unknown text or null gives null.
     */
    public static ObjectType lookup(String text) {
        if (text == null) return null;
        for (ObjectType t : values()) {
            if (t.name().equalsIgnoreCase(text.trim())) return t;
        }
        return null;
    }

    public boolean usesStroke() {
        return this == ARROWS || this == RECTANGLES || this == CIRCLES;
    }

    public boolean usesFontSize() {
        return this == TEXTS;
    }

    public boolean usesPrimaryColor() {
        return this == ARROWS || this == RECTANGLES || this == CIRCLES || this == TEXTS;
    }

    public boolean usesSecondaryColor() {
        return this == RECTANGLES || this == CIRCLES || this == TEXTS;
    }

    public boolean usesMenu() {
        return this == TEXTS;
    }

    @Override
    public int rank() {
        // Rank is declaration order, so reordering the constants changes both rank and getNumber.
        return ordinal();
    }

    public int getNumber() {
        return rank();
    }
}
