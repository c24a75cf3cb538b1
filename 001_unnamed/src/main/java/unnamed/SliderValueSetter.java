/*
 * When run, pushes the value captured at construction into the model of the owner's listeners
 * component.
 */
package unnamed;

class SliderValueSetter implements Runnable {
   final MainFrame2 owner;
   private final int value;

   SliderValueSetter(MainFrame2 owner, int value) {
      this.owner = owner;
      this.value = value;
   }

   @Override
   public void run() {
      this.owner.listeners.getModel().setValue(this.value);
   }

}
