package unnamed;

public interface Evaluator {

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
