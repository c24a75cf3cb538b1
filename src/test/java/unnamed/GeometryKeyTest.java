package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GeometryKeyTest
{
    @Test
    void keysOfTheSameLayoutMatchAndPackIntoOneHash()
    {
        GeometryKey key = new GeometryKey(1, 2, 3, 4);
        // one byte each: the second value lowest, then the first, the third and the fourth, giving
        // 0x04030102.
        assertEquals(0x04030102, key.hashCode());
        // keys built from bytes match keys built from ints of the same values.
        assertTrue(key.matches(new GeometryKey((byte) 1, (byte) 2, (byte) 3, (byte) 4)));
        assertFalse(key.matches(new GeometryKey(1, 2, 3, 5)));
    }
}
