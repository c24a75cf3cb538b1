package unnamed;

public class JsWindow {
	public Object createListener(ErrorPanel errorPanel) {
		return null;
	}

	public void detach(ErrorPanel errorPanel) {
	}

	public void init() {
	}
}
