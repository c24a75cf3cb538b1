package unnamed;

import java.util.function.Consumer;

// hands the updater's progress ratios and results to the two functions it was given
class Callbacks implements UpdateListener {
   private final Consumer<Double> ratioFn;
   private final Consumer<Geometry3> resultFn;

   Callbacks(Consumer<Double> ratioFn, Consumer<Geometry3> resultFn) {
      this.ratioFn = ratioFn;
      this.resultFn = resultFn;
   }

   @Override
   public void onEvent(Event3 event) {
      switch (event.getType()) {
         case ON_GOING:
            // An ongoing event whose result is not a Double is dropped, so the ratio function only
            // ever gets numbers.
            if (event.getResult() instanceof Double) {
               ratioFn.accept((Double) event.getResult());
            }
            break;
         case RESULT_UPDATED:
            // The cast is unchecked: a result that is not a Geometry3 throws ClassCastException.
            resultFn.accept((Geometry3) event.getResult());
            break;
         default:
            break;
      }
   }
}
