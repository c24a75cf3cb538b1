package unnamed;

import java.util.List;

public interface ArrayEvaluator {
	default Object evaluate(String text) {
		return null;
	}

	default Object evaluate(String text, String[] strings) {
		return null;
	}

	default BaseSelection getSelection() {
		return null;
	}
}
