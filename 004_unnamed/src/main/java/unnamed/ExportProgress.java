package unnamed;

public class ExportProgress {
	public boolean empty;

	public void addEntry(String text, String text2) {
	}

	public boolean isEmpty() {
		return empty;
	}

	public Object toText() {
		return null;
	}
}
