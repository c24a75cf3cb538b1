package unnamed;

public class ClashFileSet {
	public static float threshold;
	public static int minCount;
	public static int maxCount;
	public SceneBuilder2 builder;
	public Object root;
	public boolean flag;
	public Object value;

	public ClashFileSet(boolean flag, Object value) {
		this.flag = flag;
		this.value = value;
	}

	public void dispatch(ChangeType changeType, Builder builder, boolean flag, Object value) {
	}

	public Builder findBuilder(int n) {
		return null;
	}

	public Object findById(long l) {
		return null;
	}

	public Object findByIndex(int n) {
		return null;
	}

	public SceneBuilder2 getBuilder() {
		return builder;
	}

	public Object getRoot() {
		return root;
	}
}
