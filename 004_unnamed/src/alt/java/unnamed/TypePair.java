/*
 * Pairs two Point22 values as left and right; neither is checked for null.
 */
package unnamed;

public record TypePair(geometry.Point22 left, geometry.Point22 right) {
}
