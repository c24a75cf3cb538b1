package environment;

import unnamed.DecodeResult;

public class DecodeAction {
	public Object output;

	public Object getOutput() {
		return output;
	}

	public Object input(Object value) {
		return null;
	}

	public boolean run(DecodeResult decodeResult, Object value, Object value2, boolean flag) {
		return false;
	}
}
