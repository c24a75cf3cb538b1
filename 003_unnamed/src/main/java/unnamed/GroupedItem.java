package unnamed;

public class GroupedItem extends ListItem {
	// a configuration opened from the item browser: the bus hands it to its listeners (GUESS: the binding is not read)
	public static void openConfig(Config config, DocumentBinding binding) {
		EventBus.getInstance().post(config);
	}
}
