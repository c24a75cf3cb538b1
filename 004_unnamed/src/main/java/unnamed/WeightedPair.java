/*
 * Links an Element3 source to a Node4 target with a double weight, unchecked.
 */
package unnamed;

record WeightedPair(Element3 source, Node4 target, double weight)
{}
