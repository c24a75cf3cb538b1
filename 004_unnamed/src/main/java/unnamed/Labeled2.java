package unnamed;

public class Labeled2 {
	public String subtitle;
	public String title;

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}
}
