package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;

// one uniform of a shader appearance, written while the scene is live
public class FloatAttribute {
    private final ShaderAttributeValue uniform;

    public FloatAttribute(ShaderAttributeValue uniform) {
        this.uniform = uniform;
        uniform.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
        uniform.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
    }

    public void set(Object value) {
        if (value != null && !value.equals(uniform.getValue()))
            uniform.setValue(value);
    }

    // puts the uniform back to its starting value, whether or not it differs
    public void reset(Object value) {
        uniform.setValue(value);
    }
}
