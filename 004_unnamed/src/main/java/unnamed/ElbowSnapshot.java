package unnamed;

public class ElbowSnapshot {
	public static Object of(float f, float f2, float f3, int n, boolean flag) {
		return null;
	}
}
