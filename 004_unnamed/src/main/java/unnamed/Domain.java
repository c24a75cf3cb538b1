package unnamed;

public class Domain {
	public Object leftWidth;
}
