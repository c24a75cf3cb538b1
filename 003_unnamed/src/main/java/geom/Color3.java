package geom;

import org.jogamp.vecmath.Color3f;
import java.awt.Color;

public class Color3 extends Color3f {
    public Color3() {
    }

    public Color3(float r, float g, float b) {
        super(r, g, b);
    }

    public Color3(Color3f t) {
        super(t);
    }

    public Color3(Color t) {
        // Channels go from 0..255 to 0..1, and alpha is dropped.
        super(t.getRed() / 255.0f, t.getGreen() / 255.0f, t.getBlue() / 255.0f);
    }

    public Color toColor() {
        // Each channel is clamped to 0..1 first, since Color rejects floats outside that range.
        return new Color(Math.max(0f, Math.min(1f, x)), Math.max(0f, Math.min(1f, y)), Math.max(0f, Math.min(1f, z)));
    }
}
