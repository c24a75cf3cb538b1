package unnamed;

public class ListOwner {
	public void a() {
	}

	public void g() {
	}

	public void refresh() {
	}
}
