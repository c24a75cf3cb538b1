package app;

import unnamed.Shape;

// decides the process mode a mode filter takes
public interface ModeSource
{
   ProcessMode modeFor(ModeFilter filter);

   // a mode filter over the target in the mode this source decides for it (GUESS: no node of its own)
   default ModeFilter createFilter(Shape target)
   {
      ModeFilter filter = new ModeFilter(target, null, ProcessMode.AS_IS);
      // The mode is set after creation, so modeFor sees the filter still in AS_IS.
      filter.setMode(modeFor(filter));
      return filter;
   }
}
