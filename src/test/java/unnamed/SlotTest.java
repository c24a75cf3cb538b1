package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;

import org.junit.jupiter.api.Test;

class SlotTest
{
    @Test
    void setIfLessKeepsTheSmallestValueOffered()
    {
        Slot<Integer> slot = Slot.empty();
        assertTrue(slot.setIfLess(5, Comparator.naturalOrder()));
        // The result is true only when the value was replaced: 7 is not below 5, so 5 stays.
        assertFalse(slot.setIfLess(7, Comparator.naturalOrder()));
        assertTrue(slot.setIfLess(2, Comparator.naturalOrder()));
        assertTrue(slot.matches(v -> v == 2));
    }

    @Test
    void takingTheValueEmptiesTheSlotButAWrongTypeLeavesIt()
    {
        Slot<Object> slot = Slot.of("text");
        // A type mismatch gives null and keeps the value; a matching getAs takes it out, leaving a
        // slot that matches nothing.
        assertNull(slot.getAs(Integer.class));
        assertTrue(slot.isPresent());
        assertEquals("text", slot.getAs(String.class));
        assertFalse(slot.isPresent());
        assertFalse(slot.matches(v -> true));
    }
}
