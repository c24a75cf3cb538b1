package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SlotEntryTest
{
    @Test
    void aKeySeenBeforeInTheSameGroupFailsTheCheck()
    {
        SlotRegistry registry = new SlotRegistry("equipment");
        assertTrue(new SlotEntry(registry, 1, "pumps", "P-100", "").validate());
        // The same key in the same group fails, while the same key in another group passes.
        assertFalse(new SlotEntry(registry, 2, "pumps", "P-100", "").validate());
        assertTrue(new SlotEntry(registry, 3, "valves", "P-100", "").validate());
        // An empty key passes, but a null key fails.
        assertTrue(new SlotEntry(registry, 4, "pumps", "", "S-7").validate());
        assertFalse(new SlotEntry(registry, 5, "pumps", null, "S-7").validate());
    }
}
