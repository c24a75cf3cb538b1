package unnamed;

public interface Owner {

	String name();

	String getName();

	String getPath();

	float alphaAt(float progress);
}
