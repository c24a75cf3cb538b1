package unnamed;

public class ApplicationContext {
	public static int[] flags;

	public static int[] getFlags() {
		return flags;
	}
}
