/*
 * Groups two Access values, first and second, package-private and unchecked.
 */
package unnamed;

record SlotPair(Access first, Access second)
{}
