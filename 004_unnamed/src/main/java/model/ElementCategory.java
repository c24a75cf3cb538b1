package model;

public class ElementCategory {
	/**
	 * False until some code sets it; it is a mutable static.
	 */
	public static boolean CLASHES;
}
