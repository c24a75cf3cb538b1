/*
 * Exposes a count and a CacheReader item; implementations define both.
 */
package unnamed;

public interface Slot {
   int getCount();

   CacheReader getItem();
}
