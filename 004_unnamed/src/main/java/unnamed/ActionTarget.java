package unnamed;

public class ActionTarget {
	public void perform() {
	}
}
