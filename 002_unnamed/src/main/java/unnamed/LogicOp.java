package unnamed;

/**
 * Constant order fixes the ordinals, so append new operators rather than inserting them.
 */
public enum LogicOp {
	L_AND,
	L_OR
}
