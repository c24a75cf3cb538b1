package unnamed;

public class Binding3 {
	public Object value;
	public Binding3(Object value) {
		this.value = value;
	}

	public void load() {
	}

	public void store() {
	}
}
