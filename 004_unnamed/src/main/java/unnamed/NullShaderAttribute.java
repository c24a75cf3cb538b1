/*
 * Holder whose setters do nothing: setValueIfChanged always reports no change and setValue drops
 * its argument, so the wrapped attribute is never written through it.
 */
package unnamed;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttributeObject;

class NullShaderAttribute extends ShaderAttributeHolder {
    NullShaderAttribute(ShaderAttributeObject obj, ShaderAppearance appearance) {
        super(obj, appearance);
    }

    @Override
    public boolean setValueIfChanged(final Object v) {
        return false;
    }

    @Override
    public void setValue(final Object v) {
    }
}
