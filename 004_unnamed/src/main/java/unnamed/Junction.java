package unnamed;

public class Junction {
	public static Junction L_AND;
}
