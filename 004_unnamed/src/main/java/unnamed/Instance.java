package unnamed;

public class Instance {
	public Object directory;

	public Object getDirectory() {
		return directory;
	}
}
