package app.oblevo;

public class ComputeException {
	public Object message;

	public Object getMessage() {
		return message;
	}
}
