package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DoubleValueTest
{
    @Test
    void aNumberKeepsItsFraction()
    {
        assertEquals(2.5, new DoubleValue(Double.valueOf(2.5)).getValue());
    }
}
