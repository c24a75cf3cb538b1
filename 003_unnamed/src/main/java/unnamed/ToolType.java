package unnamed;

public enum ToolType {
    /**
     * Flags in order: thickness, font size, primary colour, secondary colour.
     */
    NOTHING(false, false, false, false),
    ARROWS(true, false, true, false),
    RECTANGLES(true, false, true, true),
    CIRCLES(true, false, true, true),
    TEXTS(false, true, true, true);

    private final boolean thickness;
    private final boolean fontSize;
    private final boolean primaryColor;
    private final boolean secondaryColor;

    ToolType(boolean thickness, boolean fontSize, boolean primaryColor, boolean secondaryColor) {
        this.thickness = thickness;
        this.fontSize = fontSize;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    public boolean hasThickness() {
        return thickness;
    }

    public boolean hasFontSize() {
        return fontSize;
    }

    public boolean hasPrimaryColor() {
        return primaryColor;
    }

    public boolean hasSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Every type but NOTHING gets a menu bar, whatever its flags.
     */
    public boolean hasMenuBar() {
        return this != NOTHING;
    }
}
