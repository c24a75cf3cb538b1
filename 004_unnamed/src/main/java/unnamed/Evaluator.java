/*
 * Defines an evaluation contract: the static evaluate hands work to Lookup, and most instance
 * hooks default to no-ops or null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface Evaluator {

    /**
     * Interface fields are implicitly public static final, so each list is one instance shared by
     * all implementers, and its contents stay mutable.
     */
    List<MethodDescriptor> releasedDescriptors = new ArrayList<>();
    List<MethodDescriptor> retainedDescriptors = new ArrayList<>();

    static Object evaluate(String expression, Object target) {
        return Lookup.evaluate(expression, target);
    }

    default Object evaluate(String expression, String... flags) {
        return invoke(expression, flags);
    }

	default void buildPanel(SettingsStore settingsStore) {}
	default Object getValue(String text) { return null; }
	default Object invoke(MenuRequest menuRequest) { return null; }
	default Object invoke(String text, String[] strings) { return evaluate(text, strings); }
	default Object matches(Object value, MenuRequest menuRequest) { return null; }
	default Object result() { return null; }
}
