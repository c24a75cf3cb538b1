package geometry;

// a rectangle of pixel cells, from left/top to right/bottom inclusive
public record IntRect(int left, int top, int right, int bottom) {
}
