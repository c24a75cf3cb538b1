package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorsTest
{
    @Test
    void darkenAndLightenClampEachChannelAndKeepAlpha()
    {
        Color color = new Color(10, 100, 250, 128);
        // Each channel moves by 20 and is clamped, 10 - 20 to 0 and 250 + 20 to 255, while alpha
        // 128 stays.
        assertEquals(new Color(0, 80, 230, 128), Colors.darken(color, 20));
        assertEquals(new Color(30, 120, 255, 128), Colors.lighten(color, 20));
    }
}
