package unnamed;

public class ClashFileSet {
	public static float threshold;
	public static int minCount;
	public static int maxCount;
	public SceneBuilder2 builder;
	// the set's root group, made with the set; the file tree's groups hang under it
	public Builder root = new Builder(this);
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

	public Builder getRoot() {
		return root;
	}
}
