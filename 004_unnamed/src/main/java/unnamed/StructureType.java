package unnamed;

public enum StructureType {
	SITE_STRUCTURE, GROUP_STRUCTURE
}
