package unnamed;

public class LoadState {
	public static LoadState ON_GOING;
}
