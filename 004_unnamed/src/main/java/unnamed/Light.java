package unnamed;

public class Light {
	public Object valueA;
	public Object valueB;
	public Object valueC;
	public Object valueD;
}
