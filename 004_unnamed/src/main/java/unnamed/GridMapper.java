package unnamed;

public class GridMapper {
	public double extent() {
		return 0;
	}

	public double pixelsPerUnit() {
		return 0;
	}

	public int toPixel(double d) {
		return 0;
	}

	public double toUnits(double d) {
		return 0;
	}

	public double unitsPerPixel() {
		return 0;
	}
}
