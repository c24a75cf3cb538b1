/*
 * Interface that redeclares toString, which every class already inherits from Object.
 */
package unnamed;

interface Describable {
	@Override
	String toString();
}
