/*
 * Groups six Access values in a fixed order, package-private and unchecked.
 */
package unnamed;

record SixSlots(Access first, Access second, Access third, Access fourth, Access fifth, Access sixth)
{}
