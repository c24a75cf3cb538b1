package unnamed;

public enum ReplyType {
	/**
	 * The constant order fixes ordinal() and values(); append new replies to keep ordinals stable.
	 */
	Pending, Validated, Refused
}
