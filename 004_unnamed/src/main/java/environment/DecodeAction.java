package environment;

public class DecodeAction {
	public Object output;

	public Object getOutput() {
		return output;
	}
}
