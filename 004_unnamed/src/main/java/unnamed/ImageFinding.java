package unnamed;

public class ImageFinding {
	public Candidate key;
	public Object image;
}
