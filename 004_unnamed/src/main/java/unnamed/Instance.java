package unnamed;

public class Instance {
	public java.nio.file.Path directory;

	public java.nio.file.Path getDirectory() {
		return directory;
	}
}
