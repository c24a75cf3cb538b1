package unnamed;

public interface Owner {

	String name();

	float alphaAt(float progress);
}
