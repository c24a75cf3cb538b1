package unnamed;

public class Canvas2 {
	public String path;

	public String getPath() {
		return path;
	}

	public void writeTo(ExportSink exportSink, String text, String text2, Object value, boolean flag, Object value2) {
	}
}
