/*
 * Holds a label plus three integer settings (radius, passes, iterations) as a mutable
 * SecondaryPart, built from defaults, from explicit values or as a copy of another part.
 * matchPreset compares the three numbers against each SecondaryPreset constant and returns the
 * first equal one, or this object when none matches; the label plays no part in that comparison.
 * toString passes the label through Messages.format with no arguments. A static initializer
 * computes the shared default label that the constructors without a provider assign.
 */
package unnamed;

public final class Preset implements SecondaryPart {
    private String label;
    private int radius;
    private int passes;
    private int iterations;

    public Preset() {
        // Defaults are radius 1, 5 passes and 10 iterations.
        this(1, 5, 10);
    }

    public Preset(int radius, int passes, int iterations) {
        setLabel(defaultName);
        setRadius(radius);
        setPasses(passes);
        setIterations(iterations);
    }

    /**
     * Reads each value once through the provider's getters, so later setter calls on the provider
     * leave this preset unchanged.
     */
    public Preset(SecondaryPart provider) {
        setLabel(provider.getLabel());
        setRadius(provider.getRadius());
        setPasses(provider.getPasses());
        setIterations(provider.getIterations());
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public int getPasses() {
        return passes;
    }

    @Override
    public void setPasses(int passes) {
        this.passes = passes;
    }

    @Override
    public int getIterations() {
        return iterations;
    }

    @Override
    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    @Override
    public String toString() {
        return Messages.format(label, new Object[0]);
    }

    @Override
    public SecondaryPart matchPreset() {
        final var tag = UnitSettingsDialog.getTag();
        // Scans constants in the order values() returns them and stops at the first whose radius,
        // passes and iterations all equal this preset's.
        for (var preset : SecondaryPreset.values()) {
            final var match = preset.getRadius() == getRadius()
                    && preset.getPasses() == getPasses()
                    && preset.getIterations() == getIterations();
            if (match) {
                return preset;
            }
        }
        // No constant matched, so the caller gets this custom preset back.
        return this;
    }

    private static final String defaultName;

    // Decodes the default label: each char is xor-ed with the key and a seven-step mask.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        boolean checkLength = chars.length > 1;
        while (true) {
            if (checkLength && chars.length <= index) {
                break;
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 6;
                    break;
            }
            // Each char is rewritten in place, and the effective key at a position is 19 combined
            // by xor with that position's mask.
            chars[index] = (char) (chars[index] ^ (19 ^ mask));
            index++;
            checkLength = true;
        }
        // Interning makes every equal label share one String instance.
        defaultName = new String(chars).intern();
    }

}
