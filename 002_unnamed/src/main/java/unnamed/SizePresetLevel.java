package unnamed;

public enum SizePresetLevel implements SizePreset {
    /**
     * SMALL: size 2, offset 10 percent, smoothed.
     */
    SMALL(2, 10, true), MEDIUM(4, 25, true), POWERFUL(8, 50, true);

    /**
     * The constants are shared for the whole run. Setters change them until restart, and the name
     * starts as the constant's name.
     */
    private String label;
    private int width;
    private int height;
    private boolean enabled;

    SizePresetLevel(final int width, final int height, final boolean enabled) {
        this.label = name();
        this.width = width;
        this.height = height;
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public void setName(final String name) {
        this.label = name;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(final int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(final int height) {
        this.height = height;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public SizePreset findPreset() {
        // Each constant is itself the built-in preset, so it always matches.
        return this;
    }
}
