package unnamed;

public class BinGroup {
	public boolean samples;
	public Object indices;
	public PatchFitter projection;
	public String name;
}
