package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitFlagTest
{
    enum Side implements BitFlag
    {
        LEFT, RIGHT, TOP
    }

    @Test
    void eachItemOwnsTheBitOfItsOrdinal()
    {
        // Bits follow the ordinal: LEFT is 0b001, RIGHT 0b010 and TOP 0b100, so LEFT with TOP is
        // 0b101.
        int flags = Side.LEFT.combine(Side.TOP);
        assertEquals(0b101, flags);
        assertTrue(Side.TOP.isSet(flags));
        assertFalse(Side.RIGHT.isSet(flags));

        assertEquals(0b111, Side.RIGHT.with(flags));
        assertEquals(0b100, Side.LEFT.without(flags));
        // anySet holds when any of the given values has this item's bit, here 0b010.
        assertTrue(Side.RIGHT.anySet(0b001, 0b010));
        assertFalse(Side.RIGHT.anySet(0b001, 0b100));
    }
}
