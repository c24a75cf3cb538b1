/*
 * Mutable pair of an arbitrary value and a boolean flag. The flag starts false, and the value
 * starts null unless the constructor is given one.
 */
package unnamed;

public class FlaggedValue {
   private boolean flag = false;
   private Object value;

   public FlaggedValue() {
      this.value = null;
   }

   public FlaggedValue(Object value) {
      this.value = value;
   }

   public boolean getFlag() {
      return this.flag;
   }

   public void setFlag(boolean f) {
      this.flag = f;
   }

   public Object getValue() {
      return this.value;
   }

   public void setValue(Object v) {
      this.value = v;
   }
}
