/*
 * Groups six ItemState values, in a fixed order, into one immutable record.
 */
package unnamed;

record GrSextet(
	ItemState first,
	ItemState second,
	ItemState third,
	ItemState fourth,
	ItemState fifth,
	ItemState sixth
) {
}
