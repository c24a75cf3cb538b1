package unnamed;

public class HitLayer {
	public static boolean SCENE;
}
