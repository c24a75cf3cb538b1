/*
 * Passes ON_GOING load events to the provider's handleLoadEvent and ignores every other state.
 */
package unnamed;

import annotations.NotNull;

class StatusEventHandler implements LoadListener {

   final SubtreeProvider provider;

   StatusEventHandler(SubtreeProvider aProvider) {
      provider = aProvider;
   }

   @Override
   public void handleEvent(@NotNull LoadEvent event) {
      switch (event.getState()) {
         case ON_GOING:
            provider.handleLoadEvent(event);
            break;
      }
   }

}
