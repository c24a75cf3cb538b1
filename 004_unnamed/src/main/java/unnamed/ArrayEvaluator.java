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

	default void onTabClosed(JobEvent event) {
	}

	default void onTabMoved(JobEvent event) {
	}

	default void onTabSelected(JobEvent event) {
	}

	default void onIdle(JobEvent event) {
	}

	default void onPreview(JobEvent event) {
	}

	default void onPostAction(JobEvent event) {
	}

	default void onSkip(JobEvent event) {
	}
}
