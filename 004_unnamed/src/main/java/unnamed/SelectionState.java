/*
 * Mutable selection and gesture state: a picked item and key context, a selected coordinate, drag,
 * move, resize, rotate and press flags, plus bounds, payload, label and target.
 */
package unnamed;

import geometry.Coordinate;
public class SelectionState {
   public Item2 first = null;
   public KeyContext second = null;
   private Coordinate selection = null;
   public boolean dragging = false;
   public boolean moving = false;
   public boolean resizing = false;
   public boolean rotating = false;
   public boolean pressed = false;
   public boolean released = false;
   public boolean locked = false;
   public int[] bounds = new int[2];
   public Object payload = null;
   public boolean changed = false;
   public String label = null;
   public Coordinate target = null;

   public Coordinate getSelection() {
      return this.selection;
   }

   /**
    * True once setSelection is given a non-null coordinate, until reset or setSelection(null).
    */
   public boolean hasSelection() {
      return this.selection != null;
   }

   public void setSelection(Coordinate selection) {
      this.selection = selection;
   }

   /**
    * Restores every field to its initial value except bounds, which keeps its array and contents.
    */
   public void reset() {
      this.first = null;
      this.second = null;
      this.selection = null;
      this.dragging = false;
      this.moving = false;
      this.resizing = false;
      this.rotating = false;
      this.pressed = false;
      this.released = false;
      this.locked = false;
      this.payload = null;
      this.changed = false;
      this.label = null;
      this.target = null;
   }
}
