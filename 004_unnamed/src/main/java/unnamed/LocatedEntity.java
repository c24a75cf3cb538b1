package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Coordinate;

import java.util.Objects;

/**
 * The locator, the coordinate holder, the channel type, the field of view and the parent panel.
 *
 * @param locator a non-null locator.
 * @param holder the coordinate holder.
 * @param type the channel type.
 * @param fov the field of view.
 * @param parent the non-null reference panel.
 */
public record LocatedEntity(@NotNull FileEntry locator, @NotNull Coordinate holder,
                            @NotNull ArtifactType type, @NotNull Double fov, @NotNull PovPanel parent) {

    private static String label = "";

    // decoded string table
    private static final String[] strings = decodeStrings();

    private static String[] decodeStrings() {
        String[] result = new String[5];
        int count = decodeChunks(result, 0, "", '\u0011', 33);
        decodeChunks(result, count, "", '\b', 108);
        return result;
    }

    // each chunk is preceded by its length (except the first) and xored with the key and a rotating mask
    private static int decodeChunks(String[] target, int index, String data, int firstLength, int key) {
        int[] mask = {18, 49, 41, 69, 4, 34, 62};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    public void setHolderValue(Coordinate target) {
        this.holder.set(target);
    }

    public LocatedEntity(@NotNull PovPanel parent, @NotNull FileEntry locator, @NotNull Double fov, @NotNull ArtifactType aType) {
        this(Objects.requireNonNull(locator, strings[2]), new Coordinate(), aType, fov, parent);
        final var stack = new Throwable().getStackTrace()[1];
        Log.logger.debug(strings[3] + this + strings[4] + stack.getMethodName());
    }

    @Override
    public String toString() {
        final var owner = parent.getTitle();
        final var displayName = locator.getName();
        return strings[0] + owner + strings[1] + displayName;
    }

    /**
     * Access the inner locator.
     *
     * @return null or the displayable name.
     */
    public @Nullable String getLocatorName() {
        return (locator == null) ? null
                : locator.getName();
    }

    @Override
    public int hashCode() {
        return locator == null ? 0 : Objects.hashCode(locator.getFile());
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof LocatedEntity) && isSameLocator((LocatedEntity) obj);
    }

    /**
     * Test identity context locator only.
     *
     * @param context the input entry.
     * @return false if not same locator.
     */
    public boolean isSameLocator(LocatedEntity context) {
        if (context == null) return false;
        if (locator == null) return context.locator == null;
        return locator.isSameAs(context.locator);
    }

    public @NotNull FileEntry locator() {
        return locator;
    }

    public @NotNull Coordinate holder() {
        return holder;
    }

    public @NotNull ArtifactType type() {
        return type;
    }

    public @NotNull Double fov() {
        return fov;
    }

    public @NotNull PovPanel parent() {
        return parent;
    }

    public static void setLabel(String label) {
        LocatedEntity.label = label;
    }

    public static String getLabel() {
        return label;
    }
}
