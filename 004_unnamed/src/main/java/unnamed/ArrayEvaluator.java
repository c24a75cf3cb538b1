package unnamed;

import java.util.List;

public interface ArrayEvaluator {
	/**
	 * Each default returns null, so an implementation overrides only the forms it supports.
	 */
	default Object evaluate(String text) {
		return null;
	}

	default Object evaluate(String text, String[] strings) {
		return null;
	}

	// the expression's value; the flag asks for it as shown (GUESS: the same value)
	default Object evaluate(String text, boolean formatted) {
		return evaluate(text);
	}

	default BaseSelection getSelection() {
		return null;
	}
}
