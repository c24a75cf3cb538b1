/*
 * Holds two actions fixed at construction and runs either one on request.
 */
package unnamed;

import annotations.NotNull;
import annotations.NonNull;

import java.util.Objects;

public class RunnablePair {
   @NotNull
   protected Runnable first;
   @NotNull
   protected Runnable second;

   /**
    * A null for either argument throws NullPointerException with an empty message.
    */
   RunnablePair(@NonNull Runnable primary, @NonNull Runnable secondary) {
      this.first = Objects.requireNonNull(primary, "");
      this.second = Objects.requireNonNull(secondary, "");
   }

   public void runFirst() {
      this.first.run();
   }

   public void runSecond() {
      this.second.run();
   }
}
