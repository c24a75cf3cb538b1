package geometry;

public class GridIndex {
	public double x;
	public double y;
	public double z;

	public void add(GridIndex gridIndex) {
	}
}
