package unnamed;

/**
 * Declaration order fixes ordinal values, so reordering changes ordinal() and compareTo results.
 */
public enum LicenseField {
	KEYSTRING,
	LICCODE,
	LICDNS,
	LICHWID,
	PROJECTID
}
