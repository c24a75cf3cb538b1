package unnamed;

// a brush size preset: the size (width), the offset in percent (height) and whether strokes are smoothed (enabled)
public interface SizePreset {
    /**
     * Setters change a preset in place. For an enum preset, every user sees the change.
     */
    String getName();

    void setName(String name);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    // the built-in preset with the same values, or this one when none matches
    SizePreset findPreset();
}
