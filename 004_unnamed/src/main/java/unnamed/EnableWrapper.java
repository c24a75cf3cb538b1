/*
 * Tree element that always reports itself enabled and keeps a reference to its owning app state.
 */
package unnamed;

class EnableWrapper implements TreeElement {
   final AppState owner;

   EnableWrapper(AppState owner) {
      this.owner = owner;
   }

   @Override
   public boolean isEnabled() {
      return true;
   }
}
