package unnamed;

public class LevelProperty {
	public static LevelProperty LEVEL;
}
