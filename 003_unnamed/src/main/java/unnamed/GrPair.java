/*
 * Groups two ItemState values into one immutable pair.
 */
package unnamed;

record GrPair(
	ItemState first,
	ItemState second
) {
}
