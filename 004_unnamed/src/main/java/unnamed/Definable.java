package unnamed;

public class Definable {
	public double argumentCount;

	public double getArgumentCount() {
		return argumentCount;
	}
}
