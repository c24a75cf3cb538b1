/*
 * Records one detected corner: its pixel column and row, its log-scaled response strength, and the
 * detector that found it.
 */
package unnamed;

class Corner {
    int x, y;
    float strength;
    final CornerDetector owner;

    public Corner(CornerDetector cornerDetector, int x, int y, float strength) {
        this.owner = cornerDetector;
        this.x = x;
        this.y = y;
        this.strength = strength;
    }
}
