package unnamed;

public class Canvas2 {
	public String path;

	public String getPath() {
		return path;
	}
}
