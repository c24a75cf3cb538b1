package unnamed;

public class Crossing {
	public int index;
	public Object point;

	public int getIndex() {
		return index;
	}

	public Object getPoint() {
		return point;
	}
}
