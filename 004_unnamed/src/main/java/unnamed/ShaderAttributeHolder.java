/*
 * Wraps one shader attribute so a value is written only when it differs. A single static
 * suppression flag, shared by every holder, is read through isSuppressed and isActive.
 */
package unnamed;

import annotations.NotNull;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttributeObject;

public class ShaderAttributeHolder {
    private ShaderAttributeObject attribute;
    private ShaderAppearance appearance;

    /**
     * Static, so one setting covers all holders; neither setter here consults it.
     */
    private static boolean suppressed;

    static {
        // The flag starts false, so isActive is true at class load and the flag is turned on;
        // after initialisation attributes count as suppressed until setSuppressed(false) is
        // called.
        if (isActive())
            setSuppressed(true);
    }

    public ShaderAttributeHolder(@NotNull final ShaderAttributeObject attribute, ShaderAppearance appearance) {
        this.attribute = attribute;
        this.appearance = appearance;
    }

    public boolean setValueIfChanged(final Object value) {
        // The value must be non-null, since equals is called on it; an equal value skips the write
        // and returns false.
        if (value.equals(attribute.getValue()))
            return false;
        attribute.setValue(value);
        return true;
    }

    public void setValue(final Object value) {
            attribute.setValue(value);
    }

    public static void setSuppressed(final boolean suppressed) {
        ShaderAttributeHolder.suppressed = suppressed;
    }

    /**
     * @return <code>true</code> if shader attributes are suppressed,
     *      <code>false</code> otherwise
     */
    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isActive() { return !isSuppressed(); }
}
