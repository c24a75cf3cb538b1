package unnamed;

import annotations.NotNull;

class StatusEventHandler implements LoadListener {

   final SampleGrid provider;

   StatusEventHandler(SampleGrid aProvider) {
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
