package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EquipmentCheckRegistryTest
{
    @Test
    void aModelSeenTwiceInOneGroupIsReportedOnce()
    {
        EquipmentCheckRegistry registry = new EquipmentCheckRegistry("equipment");
        assertTrue(registry.createCheck(1, "pumps", "P-100", "").isSuppressed());
        // the second sighting of P-100 in pumps is the one reported; the first is suppressed.
        assertFalse(registry.createCheck(2, "pumps", "P-100", "").isSuppressed());
        // sightings count per group, so a first one in valves is suppressed again.
        assertTrue(registry.createCheck(3, "valves", "P-100", "").isSuppressed());
        // a blank model is suppressed.
        assertTrue(registry.createCheck(4, "pumps", "", "").isSuppressed());
    }
}
