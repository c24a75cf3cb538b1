package geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class RgbColorTest
{
    @Test
    void anAwtColorComesBackThroughItsComponents()
    {
        Color orange = new Color(255, 102, 0);
        RgbColor color = RgbColor.fromAwtColor(orange);
        // 102 / 255 = 0.4, so Y holds green scaled to 0..1.
        assertEquals(0.4f, color.getFloatY(), 1e-6f);
        assertEquals(orange, color.toAwtColor());
    }
}
