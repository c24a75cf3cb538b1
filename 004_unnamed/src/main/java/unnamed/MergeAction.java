package unnamed;

public enum MergeAction {
	NOTHING, CANCEL, REPLACEALL, SKIPALL
}
