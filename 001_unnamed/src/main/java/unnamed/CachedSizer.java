/*
 * Sizes itself automatically to a cached share of its source's extent, and refuses measurement
 * while that source is being asked.
 */
package unnamed;

import controls.Control;

final class CachedSizer extends Control
{
   public CachedSizer()
   {
      super();
      setAutoSize(true);
   }

   @Override protected boolean canMeasure() { return !this.busy; }

   private int cachedSize;
   //4/5 of the source extent, computed once; busy is set while the source is asked
   @Override public int getExtent()
   {
      if (this.cachedSize <= 0 && source != null)
      {
         try
         {
            this.busy = true;
            // Multiplying first keeps precision: 101 gives 404 / 5 = 80; a zero result leaves the
            // cache unset, so the next call asks again.
            this.cachedSize = source.getExtent() * 4 / 5;
         }
         finally
         {
            // Cleared even when the source throws, so measurement is not blocked afterwards.
            this.busy = false;
         }
      }
      return this.cachedSize;
   }

   private boolean busy;
   @Override public int getMinimumExtent() { return 1; }
   @Override protected int getInset() { return 0; }
}
