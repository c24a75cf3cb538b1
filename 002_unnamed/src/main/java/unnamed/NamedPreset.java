/*
 * A mutable size preset holding a name, width, height and enabled flag, which can be built from
 * explicit values or copied from any other SizePreset. Every constructor goes through the public
 * setters, so the fields are set in the same way as later edits. findPreset maps an instance back
 * onto a matching SizePresetLevel value when one exists.
 */
package unnamed;

public final class NamedPreset implements SizePreset {
    private String name;
    private int width;
    private int height;
    private boolean enabled;

    private static final String DEFAULT_NAME = decode("");

    /**
     * Delegates with width 4, height 0 and enabled true, so it also picks up the shared default
     * name.
     */
    public NamedPreset() {
        this(4, 0, true);
    }

    public NamedPreset(final int width, final int height, final boolean enabled) {
        setName(DEFAULT_NAME);
        setWidth(width);
        setHeight(height);
        setEnabled(enabled);
    }

    /**
     * Reads all four properties through the interface, so any SizePreset implementation can be
     * copied; the name string is shared, not rebuilt.
     */
    public NamedPreset(final SizePreset preset) {
        setName(preset.getName());
        setWidth(preset.getWidth());
        setHeight(preset.getHeight());
        setEnabled(preset.isEnabled());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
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

    /**
     * The name is used as a message key, so the text shown is its localized form rather than the
     * raw name.
     */
    @Override
    public String toString() {
        return Messages.get(name);
    }

    /**
     * The name is ignored; width, height and enabled must all match, and the first match in
     * values() order wins. A 4x0 enabled preset returns the level with exactly those values, or
     * this object if none has them.
     */
    @Override
    public SizePreset findPreset() {
        for (final SizePreset preset : SizePresetLevel.values()) {
            if (preset.getWidth() == getWidth()
                    && preset.getHeight() == getHeight()
                    && preset.isEnabled() == isEnabled()) {
                return preset;
            }
        }
        return this;
    }

    // The constant is stored XOR-encoded.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int salt;
            switch (i % 7) {
                case 0:
                    salt = 3;
                    break;
                case 1:
                    salt = 104;
                    break;
                case 2:
                    salt = 85;
                    break;
                case 3:
                    salt = 84;
                    break;
                case 4:
                    salt = 54;
                    break;
                case 5:
                    salt = 113;
                    break;
                default:
                    salt = 24;
                    break;
            }
            // The fixed key 91 is mixed with a salt that repeats every seven characters; the
            // result is interned.
            chars[i] = (char) (chars[i] ^ (91 ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
