package unnamed;

public interface Config2 {

	String getName();

	String getVersion();

	// the identity of the configuration (its profile name), normalized for file names when asked
	String getIdentifier(boolean normalized);
}
