package unnamed;

public class ArcSolver {
	public static ArcData compute(float f, float f2, float f3, float f4, float f5) {
		return null;
	}
}
