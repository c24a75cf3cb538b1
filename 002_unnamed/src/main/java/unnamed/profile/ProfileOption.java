package unnamed.profile;

// how a profile's image source is handed out: as it is, or with its data loaded at once
public enum ProfileOption {
	NONE,
	PRELOAD
}
