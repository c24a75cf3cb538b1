/*
 * Accepts a cached item only if it is a CacheEntry matching the locator of the owner's host view.
 */
package unnamed;

import java.util.function.Predicate;

class SelectionFilter implements Predicate<CacheItem>
{
    final SpinnerOverlayLoader owner;

    SelectionFilter(SpinnerOverlayLoader owner) {
        this.owner = owner;
    }

    @Override
    public boolean test(final CacheItem item)
    {
        // Rejecting other item types first keeps the cast below from failing.
        if (!(item instanceof CacheEntry)) {
            return false;
        }

        if (((CacheEntry) item).matches(owner.host.getView().getLocator())) return true;

        return false;
    }
}
