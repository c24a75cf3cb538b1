package unnamed;

record WeightedItem(
	Feature item,
	CachedSceneNode source,
	double weight
) {
}
