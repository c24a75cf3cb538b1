package unnamed;

import java.awt.Color;

// a point written field by field: its position and its packed RGB colour (PatternMatcher fills them from a preview image)
public class MutableVertex extends Vertex {

    public void setPosition(float x, float y, float z) {
        set(x, y, z);
    }

    /**
     * new Color(int) reads only the low 24 bits, so the colour is always opaque.
     */
    public void setColor(int rgb) {
        setColor(new Color(rgb));
    }
}
