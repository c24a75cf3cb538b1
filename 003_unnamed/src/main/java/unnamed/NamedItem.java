/*
 * Contract for objects with a changeable name; self() returns the object unless overridden.
 */
package unnamed;

public interface NamedItem {
   String getName();

   void setName(String name);

   default NamedItem self() {
      return this;
   }
}
