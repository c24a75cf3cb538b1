package unnamed;

/**
 * Every field is an untyped Object that is stored and returned as is; any of them may be null, and
 * callers must cast.
 */
public class GameVersion {
	public Object id;
	public Object name;
	public Object type;
	public Object mainClass;
	public Object assetIndex;
	public Object parent;
	public Object jarName;
	public Object releaseTime;
	public Object arguments;
	public Object complianceLevel;

	public Object getArguments() {
		return arguments;
	}

	public Object getAssetIndex() {
		return assetIndex;
	}

	public Object getComplianceLevel() {
		return complianceLevel;
	}

	public Object getId() {
		return id;
	}

	public Object getJarName() {
		return jarName;
	}

	public Object getMainClass() {
		return mainClass;
	}

	public Object getName() {
		return name;
	}

	public Object getParent() {
		return parent;
	}

	public Object getReleaseTime() {
		return releaseTime;
	}

	public Object getType() {
		return type;
	}
}
