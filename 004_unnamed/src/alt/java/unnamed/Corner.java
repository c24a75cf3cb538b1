/*
 * Holds one detected point: its owning detector, pixel position and response strength.
 */
package unnamed;

class Corner {
	final HarrisDetector owner;
	int x, y;
	float strength;

	public Corner(HarrisDetector owner, int x, int y, float strength) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.strength = strength;
	}
}
