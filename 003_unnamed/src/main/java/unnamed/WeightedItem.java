/*
 * Ties a ScanPoint to a CachedSceneNode and a double weight.
 */
package unnamed;

record WeightedItem(
	ScanPoint item,
	CachedSceneNode source,
	double weight
) {
}
