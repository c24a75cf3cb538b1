package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorScaleTest
{
    private final ColorScale scale = new ColorScale(1f);

    @Test
    void eachLevelTakesItsHueAndValuesBetweenAreInterpolated()
    {
        // Levels are 0 green, 1 yellow, 10 red, -1 cyan and -10 blue.
        assertEquals(Color.GREEN, scale.colorAt(0));
        assertEquals(Color.YELLOW, scale.colorAt(1));
        assertEquals(Color.RED, scale.colorAt(10));
        assertEquals(Color.CYAN, scale.colorAt(-1));
        assertEquals(Color.BLUE, scale.colorAt(-10));
        // 5 lies between the yellow and red levels and gives (255, 141, 0).
        assertEquals(new Color(255, 141, 0), scale.colorAt(5));
    }

    @Test
    void valuesBeyondTheOuterLevelsAreClamped()
    {
        // Values far past the outer levels give the same color as ±30.
        assertEquals(scale.colorAt(30), scale.colorAt(1000));
        assertEquals(scale.colorAt(-30), scale.colorAt(-1000));
    }
}
