package app.image;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResourceFilterTest
{
    @Test
    void aTimedResourceIsReusableUntilItsLimitPassesAndRefreshExtendsIt()
    {
        // A limit of -1000 has already passed, so the resource is not reusable until
        // refresh(60_000) extends it.
        TimedExpiry<Object> expiry = ResourceFilter.ofLimit(-1000);
        assertFalse(expiry.test(null));
        expiry.refresh(60_000);
        assertTrue(expiry.test(null));
        // A timed expiry counts as weak, while alwaysTrue does not.
        assertTrue(expiry.isWeak());
    }

    @Test
    void aWeaklyHeldResourceIsReusableWhileItsOwnerLives()
    {
        Object owner = new Object();
        ResourceFilter<Object> filter = ResourceFilter.weakRef(owner);
        assertTrue(filter.test(null));
        assertTrue(filter.isWeak());
        assertFalse(ResourceFilter.alwaysTrue().isWeak());
    }
}
