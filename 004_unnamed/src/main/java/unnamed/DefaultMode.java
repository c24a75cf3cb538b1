package unnamed;

public class DefaultMode {
	public static DefaultMode DEFAULT_SIZE;
}
