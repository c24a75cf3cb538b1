package unnamed;

public class CancelFlag {
	public boolean set;
	public boolean flag;

	public CancelFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isSet() {
		return set;
	}

	public void set(boolean flag) {
	}
}
