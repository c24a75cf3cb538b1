package unnamed;

public class Frame {
	public Object kind;

	public Object getKind() {
		return kind;
	}

	public void show(MessagePanel messagePanel) {
	}
}
