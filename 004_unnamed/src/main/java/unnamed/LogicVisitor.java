package unnamed;

public class LogicVisitor {
	public static void painterResolve(long l, long l2) {
	}

	public static Number parseNumber(String text, String text2, boolean flag) {
		return null;
	}
}
