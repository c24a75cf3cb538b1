package unnamed;

public interface Evaluator {

    Object evaluate(String expression, String... flags);

	default void buildPanel(SettingsStore settingsStore) {}
	default Object getValue(String text) { return null; }
	default Object invoke(MenuRequest menuRequest) { return null; }
	default Object invoke(String text, String[] strings) { return null; }
	default Object matches(Object value, MenuRequest menuRequest) { return null; }
	default Object result() { return null; }
}
